/*
 * Shows a NamedValueEditorPanel above a right-aligned OK/Cancel button row, building all content
 * in initialize rather than in the constructor. The full constructor calls initialize directly.
 * The two-argument constructor leaves the dialog empty, so a caller must call initialize before
 * showing it. OK asks the panel for its named values and then closes with 1; Cancel closes with 0.
 * The panel field both holds the editor and marks whether the content has been built.
 */
package candle.kjr.swing;

import candle.kjr.KjrConstants;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Dialog hosting a NamedValueEditorPanel with OK and Cancel buttons.
 *  OK reads the named values from the panel and closes the dialog;
 *  Cancel just closes it.
**/
public class
NamedValueEditorDialog
extends
BaseDialog
implements KjrConstants, KjrIds
{
    /**
     * Supplies the button labels and mnemonics by key.
     */
    private Bundle resources = KjrBundle.getBundle();

    /**
     * Builds no content; until initialize runs, getPanel returns null.
     */
    public
    NamedValueEditorDialog( Frame parent, boolean model)
    {
        super( parent, model);
    }// public Constructor

    public
    NamedValueEditorDialog( Frame parent, boolean model,
                            String title,
                            String nameColumn, String valueColumn,
                            Array nameValuePairs, boolean allowEditing)
    {
        super( parent, model);
        setTitle( title);
        initialize( nameColumn, valueColumn, nameValuePairs, allowEditing);
    }// public Constructor

    /**
     * Runs only while panel is null, so a second call changes nothing and its arguments are
     * ignored.
     */
    public void
    initialize( String nameColumn, String valueColumn,
                Array nameValuePairs, boolean allowEditing)
    {
        if ( panel == null)
        {
            Container content = getContentPane();
            content.setLayout( new BorderLayout());
            panel = new NamedValueEditorPanel( nameColumn, valueColumn,
                                               nameValuePairs, allowEditing);
            content.add( panel, BorderLayout.CENTER);

            JPanel buttons = new JPanel();
            buttons.setLayout( new BoxLayout( buttons, BoxLayout.X_AXIS));
            buttons.setBorder( BorderFactory.createEmptyBorder( 5,5,5,5));

            // The label comes from key KJR030 and the mnemonic from the matching KJR030_m key;
            // Cancel follows the same pattern with KJR020.
            okButton = new JButton( resources.getMnemonicString( "KJR030").toString());
            okButton.setMnemonic( resources.getMnemonic("KJR030_m"));
            okButton.addActionListener
            (
                new ActionListener()
                {
                    public void
                    actionPerformed( ActionEvent event)
                    {
                        okButton_actionPerformed( event);
                    }// public void actionPerformed( ActionEvent)
                }// new ActionListener()
            );// addActionListener()
            // Leading glue pushes both buttons to the right edge of the row.
            buttons.add( Box.createHorizontalGlue());
            buttons.add( okButton);

            // A label of two blanks acts as a fixed gap between OK and Cancel.
            buttons.add( new JLabel("  "));
            
            cancelButton = new JButton( resources.getMnemonicString( "KJR020").toString());
            cancelButton.setMnemonic( resources.getMnemonic("KJR020_m"));
            cancelButton.addActionListener
            (
                new ActionListener()
                {
                    public void
                    actionPerformed( ActionEvent event)
                    {
                        cancelButton_actionPerformed( event);
                    }// public void actionPerformed( ActionEvent)
                }// new ActionListener()
            );// addActionListener()
            buttons.add( cancelButton);

            content.add( buttons, BorderLayout.SOUTH);

            // Sizing uses the content pane's preferred size plus a margin, not this dialog's fixed
            // getPreferredSize; for example, content of 250x180 gives a 280x230 dialog.
            Dimension contentSize = content.getPreferredSize();
            contentSize.width  += 30;
            contentSize.height += 50;

            setSize( contentSize);

            // Centres the dialog on the frame that getFrame finds from the content pane.
            Frame parentFrame = getFrame(content);
            setLocationRelativeTo( parentFrame);
        }// if ( panel == null)
    }// public void initialize()

    private void
    okButton_actionPerformed( ActionEvent event)
    {
        // Reads the panel's values before close(1), so they are gathered while the dialog is still
        // open.
        panel.getNamedValues();
        // close with OK result
        close( 1);
    }// private void okButton_actionPerformed( ActionEvent)

    private void
    cancelButton_actionPerformed( ActionEvent event)
    {
        // close with Cancel result
        close( 0);
    }// private void cancelButton_actionPerformed( ActionEvent)

    public Dimension
    getMinimumSize()
    {
        // A fixed floor that does not depend on the panel's contents.
        return new Dimension( 200, 200);
    }// public Dimension getMinimumSize()

    public Dimension
    getPreferredSize()
    {
        return new Dimension( 300, 200);
    }// public Dimension getPreferredSize()
    
    public NamedValueEditorPanel
    getPanel()
    {
        return panel;
    }// public NamedValueEditorPanel getPanel()
    /**
     * Null until initialize builds the content; initialize uses that null as its run-once guard.
     */
    private NamedValueEditorPanel panel = null;

    // Variables declaration
    private JButton                  okButton;
    private JButton                  cancelButton;
    // End of variables declaration
}// NamedValueEditorDialog
