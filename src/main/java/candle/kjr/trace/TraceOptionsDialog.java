/*
 * Dialog for editing the trace parameter string held by Client. The constructor calls init, which
 * sizes the buttons, fills a combo box with three localized presets that map to the codes ERROR,
 * ALL and NONE, and seeds the text field from Client.params(). Picking a preset writes its code
 * into the text field, where NONE becomes an empty field; OK stores the text field's content with
 * Client.setParams and Cancel stores nothing. When treeOn is set, showClasses adds a tree of the
 * components, units and functions that Client reports.
 */
package candle.kjr.trace;

import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;

public class TraceOptionsDialog extends JDialog implements KjrIds
{
  private static final String IBMCopyright =
    "Licensed Materials-Property of Acme\n"
         + "5724-C04\n"
         + "Copyright Acme Ltd 1998,2013 All Rights Reserved\n"      
         + "US Govt Users Restricted Rights-Use,duplication or\n"     
         + "disclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";

  /**
   * Loaded by a field initializer, so it is ready before the constructor body calls init, which
   * takes every label and mnemonic from it.
   */
  private Bundle resources = KjrBundle.getBundle();

  /**
   * The three borders are kept as fields; compoundBorder3 nests compoundBorder1 (two 4-pixel empty
   * margins) outside compoundBorder2 (an etched line plus 4 pixels of padding).
   */
  Border compoundBorder1;
  Border compoundBorder2;
  Border compoundBorder3;

  /**
   * Stays null until showClasses runs; classButton_actionPerformed checks it so the tree is added
   * only once.
   */
  JScrollPane              treeView;
  JTree                    tree;
  /**
   * Set by the constructor before init runs, because init reads it to decide whether to build the
   * tree.
   */
  boolean                  treeOn        = false;
  /**
   * Last code taken from the combo box, such as "ALL"; a selection that is neither an
   * OptionListParameter nor a String leaves the previous value.
   */
  String                   listItem      = null;
  /**
   * Used only inside init to size the three buttons alike, then emptied and set to null.
   */
  Vector                   buttons       = null;
  //
  JPanel  dialogPanel = new JPanel();
  /**
   * Replaced by a new panel in init before anything is added to it.
   */
  JPanel  buttonPanel = new JPanel();

  JButton okButton = new JButton();
  JButton cancelButton  = new JButton();
  JButton helpButton = new JButton();
  JButton classButton = new JButton();
  JTextField paramText = new JTextField();
  JComboBox  paramList = new JComboBox();

  /**
   * Removes itself from the dialog when the window is closed and clears this field.
   */
  WindowAdapter  winAdapter      = null;
  JLabel labelLine1   = new JLabel();
  JLabel labelLine2   = new JLabel();

  /**
   * Replaced by a new root node each time showClasses runs.
   */
  DefaultMutableTreeNode              top           = new DefaultMutableTreeNode();

  Box buttonBox     = Box.createHorizontalBox();
  Box controlBox    = Box.createVerticalBox();
  Box labelBox1      = Box.createHorizontalBox();
  Box labelBox2      = Box.createHorizontalBox();

  //Class helper for listbox contents to handle mapping of english to code string
  //
  private class OptionListParameter
  {
     /**
      * Localized text shown in the combo box, returned by toString.
      */
     private String displayedName     =    null;
     /**
      * Code written into the text field when the item is chosen, returned by getRasName.
      */
     private String englishName       =    null;

     /**
      * JComboBox renders items through toString, so the user sees the localized label, not the
      * code.
      */
     public String toString ()
     {
       return displayedName;
     }
     public String   getRasName()  {return englishName;}
     public OptionListParameter(String displayedName, String rasName)
     {
        this.displayedName = displayedName;
        this.englishName = rasName;
     }
  }

  /**
   * The parent is cast to Frame, so it must be a Frame or null, or a ClassCastException is thrown.
   * An exception from init is only printed, and the dialog is still packed and returned, possibly
   * half-built. pack runs after init so the window takes the preferred sizes of everything init
   * added, including the tree.
   */
  public TraceOptionsDialog(Container parent, String title, boolean modal, boolean treeOn)
  {
    // pass up the explicit Frame type
    super((Frame) parent, title, modal);

    this.treeOn = treeOn;

    try
    {
      init();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    // pack controls
    pack();

    // add behaviors
    winAdapter = new WindowAdapter()
    {
      public void windowOpened(WindowEvent e)
      {
      }

      public void windowClosed(WindowEvent e)
      {
        removeWindowListener(winAdapter);
        winAdapter = null;
      }
    };

    // register listeners
    addWindowListener(winAdapter);

  }

  /**
   * Non-modal form; the title passed in is replaced by init.
   */
  public TraceOptionsDialog(Container parent, String title, boolean treeOn)
  {
    this((Frame) parent, title, false, treeOn);
  }

  /**
   * Non-modal form with an empty title, which init replaces with the localized one.
   */
  public TraceOptionsDialog(Container parent, boolean treeOn)
  {
    this((Frame) parent, "", false, treeOn);
  }

  /*
  ---  Name : init
  ---  Description : initialize all components on the dialog
  ---  Parameters : None
  ---  Return Value : None
  */
  private void init() throws Exception
  {
    // Every constructor's title argument is overwritten here.
    setTitle(resources.getString("KJR310"));

    // set minimum width and height of all buttons to default Java button size
    buttons = new Vector();
    // Starting floor of 75 by 23; the loop below raises each side to the largest preferred size.
    // Example: preferred sizes 60x23, 82x26 and 70x24 give 82x26 for all three buttons.
    Dimension maxButtonSize = new Dimension(75, 23);

    // The label and the mnemonic come from separate keys, the mnemonic from the key with "_m"
    // appended.
    cancelButton.setText(resources.getMnemonicString("KJR020").toString());
    cancelButton.setMnemonic( resources.getMnemonic( "KJR020_m" ));
    cancelButton.addActionListener( new TraceOptionsDialog_cancelButton_actionAdapter( this ));

    okButton.setText(resources.getMnemonicString("KJR030").toString());
    okButton.setMnemonic( resources.getMnemonic( "KJR030_m" ));
    okButton.addActionListener( new TraceOptionsDialog_okButton_actionAdapter( this ));

    // Makes Enter in the dialog trigger OK, which saves the text field.
    okButton.setDefaultCapable( true );
    getRootPane().setDefaultButton( okButton );

    helpButton.setText(resources.getMnemonicString("KJRa048").toString());
    helpButton.setMnemonic( resources.getMnemonic( "KJRa048" ));
    helpButton.addActionListener( new TraceOptionsDialog_helpButton_actionAdapter( this ));

    buttons.addElement(cancelButton);
    buttons.addElement(okButton);
    buttons.addElement(helpButton);

    for(int i=0; i < buttons.size(); i++)
    {
      Dimension d = ((JButton) buttons.elementAt(i)).getPreferredSize();
      if(d.width > maxButtonSize.width)
        maxButtonSize.width = d.width;
      if(d.height > maxButtonSize.height)
        maxButtonSize.height = d.height;
    }

    // Preferred, current, minimum and maximum sizes are all set so the box layout neither
    // stretches nor shrinks any button.
    for(int i=0; i < buttons.size(); i++)
    {
      ((JButton) buttons.elementAt(i)).setPreferredSize(maxButtonSize);
      ((JButton) buttons.elementAt(i)).setSize(maxButtonSize);
      ((JButton) buttons.elementAt(i)).setMinimumSize(maxButtonSize);
      ((JButton) buttons.elementAt(i)).setMaximumSize(maxButtonSize);
    }

    buttons.removeAllElements();
    buttons = null;

    setFont(new Font("dialog", Font.PLAIN, 12));
    setResizable(false);

    //
    // Add the parameters 
    //
    OptionListParameter errorParameter    = new OptionListParameter(resources.getString("KJR322"),"ERROR");             
    // The presets are added in the order ERROR, ALL, NONE; each keeps its code apart from its
    // displayed label.
    paramList.addItem( errorParameter );
    OptionListParameter allParameter = new OptionListParameter(resources.getString("KJR321"),"ALL");           
    paramList.addItem( allParameter );
    OptionListParameter noParameter = new OptionListParameter(resources.getString("KJR327"),"NONE");            
    paramList.addItem( noParameter );

    // Registered after the items are added, so adding them does not trigger the handler.
    paramList.addActionListener( new TraceOptionsDialog_paramList_actionAdapter( this ));
    // Client.params() is a String and the combo holds OptionListParameter objects, which it does
    // not equal; for an uneditable combo box, JComboBox leaves the selection unchanged when the
    // item is not in the list.
    paramList.setSelectedItem( Client.params() );
    // The text field, not the combo box, shows the current setting, and it is the value that OK
    // stores.
    paramText.setText( Client.params() );

    // Forces a heavyweight popup window for the combo box list.
    paramList.setLightWeightPopupEnabled(false);

    //
    // Layout the dialog
    //
    labelLine1.setText( resources.getString ("KJR325" ) );
    labelLine2.setText( resources.getString ("KJR326" ) );

    // Border layout: the controls go to NORTH and the optional tree to CENTER.
    dialogPanel.setLayout(new BorderLayout());

    // Set proper border for dialog panel (all white area)
    compoundBorder1 = BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(4, 4, 4, 4),
                            BorderFactory.createEmptyBorder(4, 4, 4, 4));
    compoundBorder2 = BorderFactory.createCompoundBorder(
                            BorderFactory.createEtchedBorder(),
                            BorderFactory.createEmptyBorder(4, 4, 4, 4));
    compoundBorder3 = BorderFactory.createCompoundBorder(
                            compoundBorder1,
                            compoundBorder2);

    dialogPanel.setBorder(compoundBorder3);

    //
    //  Add components 
    //
    labelBox1.add( labelLine1  );    labelBox1.add(Box.createHorizontalGlue());
    labelBox2.add( labelLine2  );    labelBox2.add(Box.createHorizontalGlue());

    // Top to bottom: first label, text field, second label, combo box, separated by 4- and 6-pixel
    // struts.
    controlBox.add(Box.createVerticalStrut(4));
    controlBox.add(labelBox1);       controlBox.add(Box.createVerticalStrut(4));
    controlBox.add(paramText);
    controlBox.add(Box.createVerticalStrut(6));
    controlBox.add(labelBox2);       controlBox.add(Box.createVerticalStrut(4));
    controlBox.add(paramList);


    //
    // Add the OK, Cancel and Help buttons
    //
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

    // Layout the button panel
    buttonBox.add(Box.createHorizontalGlue());
    // Leading glue pushes the buttons to the right edge in the order OK, Cancel, Help, with a
    // 6-pixel gap at the end.
    buttonBox.add(okButton);     buttonBox.add(Box.createHorizontalStrut(4));
    buttonBox.add(cancelButton); buttonBox.add(Box.createHorizontalStrut(4));
    buttonBox.add(helpButton);   buttonBox.add(Box.createHorizontalStrut(6));

    buttonPanel.add(buttonBox);
    buttonPanel.add(Box.createVerticalStrut(6));

    //
    // Set the dialog's preferred size
    //
    Dimension d = new Dimension(450, 130);
    dialogPanel.setPreferredSize(d);

    //
    // Now we're ready to add controls
    //
    dialogPanel.add(controlBox, BorderLayout.NORTH);
    // Builds the tree during init, so the constructor's pack already includes it.
    if ( treeOn)
      showClasses();

    getContentPane().setLayout(new BorderLayout(3,3));
    getContentPane().add(dialogPanel,  BorderLayout.CENTER);
    getContentPane().add(buttonPanel,  BorderLayout.SOUTH); 
  }

  /*
  ---  Name : okButton_actionPerformed
  ---  Description : The action handler of OK button
  ---  Parameters :
  ---     e - The action event
  ---  Return Value : None
  */
  void okButton_actionPerformed( ActionEvent e ) {
    // Saves whatever is in the text field, typed or filled from a preset, then closes the dialog.
    Client.setParams( paramText.getText());
    dispose();
  }  //  okButton_actionPerformed

  /*
  ---  Name : cancelButton_actionPerformed
  ---  Description : The action handler of cancel button
  ---  Parameters :
  ---     e - The action event
  ---  Return Value : None
  */
  void cancelButton_actionPerformed( ActionEvent e ) {
    // Closes without calling Client, so edits are discarded.
    dispose();
  }  //  cancelButton_actionPerformed

  /*
  ---  Name : helpButton_actionPerformed
  ---  Description : The action handler of help button
  ---  Parameters :
  ---     e - The action event
  ---  Return Value : None
  */
  void helpButton_actionPerformed( ActionEvent e )
  {
    HelpManager.loadTopic( "kfw.dialog.trace", null ); // $NON-NLS-1$
  } 

  void classButton_actionPerformed( ActionEvent e )
  {
    // Builds the tree only if it has not been built, so a second tree is never added.
    if ( treeView == null )
      showClasses();
  } 

  /*
  ---  Name : paramList_actionPerformed
  ---  Description : The action handler of list box 
  ---  Parameters :
  ---     e - The action event
  ---  Return Value : None
  */
  void paramList_actionPerformed( ActionEvent e )
  {
    Object selectedItem = paramList.getSelectedItem();
    // An OptionListParameter yields its code, while a String is used as it stands; either result
    // is then shown in the text field.
    if (selectedItem instanceof OptionListParameter)
    {
      listItem = ((OptionListParameter) selectedItem).getRasName();
    }
    if (selectedItem instanceof String)
      listItem = (String)selectedItem;
    displayItem(listItem);
  }  //  paramList_actionPerformed

  /*
  ---  Name : displayItem
  ---  Description : Shows the selected parameter in the text box
  ---  Parameters :
  ---     item  == string to display in text box
  ---  Return Value : None
  */
  void displayItem( String item )
  {

    // "NONE" clears the field, and JTextComponent.setText(null) also leaves it empty; any other
    // code, such as "ERROR", is shown as it is.
    if (item != null && item.equals("NONE"))
    {
       paramText.setText("");
    }
    else
       paramText.setText( item  );
  }  

  /**
   * Builds a three-level tree from Client: a root labelled "package", one node per component from
   * getComps, one per unit from getUnits, and one per function from getFunctions. A null unit
   * iterator leaves a component with no children. An exception while reading functions is
   * swallowed, and the unit keeps only the function nodes added before it.
   */
  void showClasses() {

    String  comp, unit;
    DefaultMutableTreeNode  compNode, unitNode;
    Iterator units;


    top = new DefaultMutableTreeNode("package");
    Iterator comps = Client.getComps();
    while (comps.hasNext())
    {
         comp = (String)comps.next();
         compNode = new DefaultMutableTreeNode( comp );
         units    = Client.getUnits( comp );

         while ( units != null  && units.hasNext())
         {
           unit = (String)units.next();
           unitNode = new DefaultMutableTreeNode( unit );
           compNode.add( unitNode );
           try
           {
             Iterator funcs = Client.getFunctions(comp, unit);
             if (funcs != null)
             {
                while (funcs.hasNext())
                {
                   // The object returned by the iterator becomes the node's user object, so the
                   // tree shows its toString text.
                   DefaultMutableTreeNode funcNode = new DefaultMutableTreeNode( funcs.next() );
                   unitNode.add(funcNode);
                }
             }
           } catch (Exception e) {}

         }
         top.add( compNode );
    }
    tree     = new JTree( top );
    treeView = new JScrollPane( tree );

    // Enlarges the panel for the tree, adds the tree in the centre, and revalidates and repacks so
    // the window grows to the new preferred size.
    Dimension d = new Dimension(400, 300);
    dialogPanel.setPreferredSize( d );
    dialogPanel.add( treeView,  BorderLayout.CENTER);
    this.invalidate();
    this.validate();
    this.repaint();
    pack();
  }

  /**
   * Closes without saving, like Cancel.
   */
  void this_windowClosing(WindowEvent e)
  {
    dispose();
  }


}

/**
 * Forwards the OK button's action to the dialog's package-private handler; the three adapters
 * below do the same for Cancel, Help and the combo box.
 */
class TraceOptionsDialog_okButton_actionAdapter implements ActionListener
{
  TraceOptionsDialog adaptee;

  TraceOptionsDialog_okButton_actionAdapter(TraceOptionsDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.okButton_actionPerformed(e);
  }
}

class TraceOptionsDialog_cancelButton_actionAdapter implements ActionListener
{
  TraceOptionsDialog adaptee;

  TraceOptionsDialog_cancelButton_actionAdapter(TraceOptionsDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.cancelButton_actionPerformed(e);
  }
}

class TraceOptionsDialog_helpButton_actionAdapter implements ActionListener
{
  TraceOptionsDialog adaptee;

  TraceOptionsDialog_helpButton_actionAdapter(TraceOptionsDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.helpButton_actionPerformed(e);
  }
}

class TraceOptionsDialog_paramList_actionAdapter implements ActionListener
{
  TraceOptionsDialog adaptee;

  TraceOptionsDialog_paramList_actionAdapter(TraceOptionsDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.paramList_actionPerformed(e);
  }
}
