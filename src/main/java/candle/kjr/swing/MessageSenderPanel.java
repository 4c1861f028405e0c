/*
 * Stacks a message chooser above a titled, scrollable list of destinations and a Send button, and
 * passes Send presses on to the caller's ActionListeners. initialize builds this layout on its
 * first call. Later calls only swap in new messages and destinations, with the component listeners
 * detached while they do. syncSendButton recomputes the Send button's enabled state from the
 * list's enabled state and selection; a list-selection listener and the setters call it. Callers
 * read the chosen message through the chooser and the selected destinations from the list, and
 * call cleanup to detach the component listeners.
 */
package candle.kjr.swing;

import candle.kjr.KjrConstants;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MessageSenderPanel extends JPanel implements KjrConstants, KjrIds, MessageNotifier
{
    private static final String IBMCopyright =
    "Licensed Materials-Property of Northwind Software\n" +
    "5724-C04\n" +
    "Copyright Northwind Software 1998,2013 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/Northwind Software";

    /**
     * Localized strings: the Send button's label, accessible name, description and mnemonic all
     * come from the key KJR040.
     */
    private Bundle    resources = KjrBundle.getBundle();
    /**
     * Created only by the first initialize. A non-null value tells initialize that the layout
     * already exists, and the delegating setters check it before use.
     */
    private MessageChooserPanel       chooserPanel;
    private JList              targetList;
    private JButton            sendButton;
    /**
     * Kept so deregisterComponentListeners can remove exactly the instance that
     * registerComponentListeners added; transient, so it is not serialized.
     */
    private transient ActionListener    sendButtonActionListener;
    private transient ListSelectionListener targetListSelectionListener;


    /**
     * Leaves every component null, so initialize must run before the panel shows anything. Until
     * then the null-checking setters do nothing, and methods without a check, such as getMessage,
     * throw NullPointerException.
     */
    public MessageSenderPanel()
    {
    }
  //------------------------------------------------------------------------------------

    public MessageSenderPanel(String title, String tip, String chooserTitle, Vector messages, Vector destinations)
    {
        initialize(title, tip, chooserTitle, messages, destinations);
    }

    public void initialize(String title, String tip, String chooserTitle, Vector messages, Vector destinations)
    {
      // A repeated call only replaces messages and destinations. title, tip and chooserTitle are
      // ignored because the label and borders built the first time are kept.
      if (chooserPanel != null)
      {
        // We've already been initialized.  Reset what we should
        //  and keep the other parts intact

        // Remove our component listeners so we don't get swamped
        //  while we're being initialized; we'll add them back later
        deregisterComponentListeners();

        chooserPanel.setMessages(messages);

        // setTargets re-syncs the Send button itself, which matters here because the selection
        // listener is detached at this point.
        setTargets(destinations);

        // Add the component listeners back now that we can allow
        //  them to start getting notifications
        registerComponentListeners();

        // Refresh everything
        revalidate();
        return;
      }
      Font font = new Font("SansSerif", Font.BOLD, 16);
      Font borderFont = new Font("dialog", Font.PLAIN, 12);
      // Sets a preferred width of 240 pixels for the destination box. Its zero height leaves the
      // vertical size to the grid-bag weights below.
      Dimension dimension = new Dimension(240, 0);

      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      if (title != null)
      {
        JLabel label = new JLabel(title, JLabel.CENTER);
        label.setFont(font);
        add(label, BorderLayout.NORTH);
      }

      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      chooserPanel = new MessageChooserPanel(tip, messages);

      JPanel destinationPanel = new JPanel(new BorderLayout());
      destinationPanel.setBorder
        (BorderFactory.createTitledBorder(
                 BorderFactory.createEtchedBorder(),
                 chooserTitle,
                 TitledBorder.LEFT,
                 TitledBorder.DEFAULT_POSITION,
                 borderFont,
                 Colors.borderTextForeground()));

      if (targetList == null)
      {
        targetList = new JList(destinations);
        targetList.getAccessibleContext().setAccessibleName("I18N: Destination systems");
        targetList.getAccessibleContext().setAccessibleDescription("I18N: List of destinations");
        targetList.setCellRenderer(new NamedElementListCellRenderer());
        destinationPanel.add(new JScrollPane(targetList), BorderLayout.CENTER);
        destinationPanel.setPreferredSize(dimension);
      }
      else
        setTargets (destinations);

      JPanel buttonPanel = null;
      // When setSendButton supplied a button beforehand, no button row is built and the caller
      // must place that button. This panel then only manages its enabled state and action
      // listener.
      if (sendButton == null)
      {
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        sendButton = new JButton(resources.getString("KJR040"));
        sendButton.getAccessibleContext().setAccessibleName(resources.getString("KJR040"));
        sendButton.getAccessibleContext().setAccessibleDescription(resources.getString("KJR040"));
        sendButton.setMnemonic(resources.getMnemonic("KJR040"));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(sendButton);
      }

      // Nothing is selected yet, so this leaves the Send button disabled.
      syncSendButton();

      GridBagConstraints gridbagconstraints = new GridBagConstraints();
      gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
      Insets insets = new Insets(0, 7, 5, 7);

      // The chooser, the destinations and the button row sit in one column as rows 0, 1 and 2. The
      // vertical weights 10 and 90 share spare height, so 100 spare pixels give the chooser 10 and
      // the destination list 90.
      gridbagconstraints.gridx = GridBagConstraints.RELATIVE;
      gridbagconstraints.gridy = 0;
      gridbagconstraints.gridwidth = 1;
      gridbagconstraints.gridheight = 1;
      gridbagconstraints.fill = GridBagConstraints.BOTH;
      gridbagconstraints.weightx = 100D;
      gridbagconstraints.weighty = 10D;
      gridbagconstraints.insets = insets;
      panel.add(chooserPanel, gridbagconstraints);

      gridbagconstraints.gridx = GridBagConstraints.RELATIVE;
      gridbagconstraints.gridy = 1;
      gridbagconstraints.gridwidth = 1;
      gridbagconstraints.gridheight = 1;
      gridbagconstraints.fill = GridBagConstraints.BOTH;
      gridbagconstraints.weightx = 100D;
      gridbagconstraints.weighty = 90D;
      gridbagconstraints.insets = insets;
      panel.add(destinationPanel, gridbagconstraints);

      if (buttonPanel != null)
      {
        gridbagconstraints.gridx = GridBagConstraints.RELATIVE;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        // Zero weights and horizontal fill keep the button row at its natural height, while the
        // glue pushes the button to the right edge.
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.insets = insets;
        panel.add(buttonPanel, gridbagconstraints);
      }
      add(panel, BorderLayout.CENTER);

      // Preselects the first destination so Send starts enabled whenever any destination exists;
      // an empty vector leaves it disabled.
      if (destinations.size() > 0)
        targetList.setSelectedIndex(0);
      syncSendButton(); // again, now that a destination may be selected

      // Attached only now because registerComponentListeners skips any component that is still
      // null.
      registerComponentListeners();

      revalidate();
    }
  //------------------------------------------------------------------------------------

    public void setMessageTextReadOnly(boolean flag)
    {
      if (chooserPanel != null)
        chooserPanel.setMessageTextReadOnly(flag);
    }
  //------------------------------------------------------------------------------------

    public void registerComponentListeners()
    {
      // Each call creates new listener objects and overwrites the stored references. It must
      // therefore be the first call or follow deregisterComponentListeners, or an earlier listener
      // stays attached with no reference left to remove it.
      if (sendButton != null)
      {
        sendButtonActionListener = new ActionListener() {
          public void actionPerformed(ActionEvent event)
          {
            sendButton_actionPerformed(event);
          }};
        sendButton.addActionListener(sendButtonActionListener);
      }

      if (targetList != null)
      {
        targetListSelectionListener = new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent event)
          {
            // Any selection change, including clearing the selection, re-evaluates whether Send
            // may be enabled.
            syncSendButton();
          }};

        targetList.addListSelectionListener(targetListSelectionListener);
      }
    }
  //------------------------------------------------------------------------------------

    public void deregisterComponentListeners()
    {
      if (sendButton != null)
      {
        // if found and we've been assigned a listener, pull it off
        if (sendButtonActionListener != null)
        {
          // Clearing the reference after removal makes a repeated deregister a no-op.
          sendButton.removeActionListener(sendButtonActionListener);
          sendButtonActionListener = null;
        }
      }

      if (targetList != null)
      {
        if (targetListSelectionListener != null)
        {
          targetList.removeListSelectionListener(targetListSelectionListener);
          targetListSelectionListener = null;
        }
      }

    }
  //------------------------------------------------------------------------------------

    public void addMessageListener(MessageListener messagelistener)
    {
      // Before initialize there is no chooser, so the listener is dropped rather than queued.
      if (chooserPanel != null)
      {
         chooserPanel.addMessageListener(messagelistener);
      }
    }

    /**
     * Remove a message listener from chooser list-of-listeners that are notified
     * when the message text in the chooser panel changes.
     */
    public void removeMessageListener(MessageListener messagelistener)
    {
      if (chooserPanel != null)
      {
         chooserPanel.removeMessageListener(messagelistener);
      }
    }

    /**
     * Replaces the default Send button with the given one.
     */
    public void setSendButton(JButton button)
    {
       // Only the field changes. Call it before initialize, which then builds no default button
       // and only wires up this one's listener and enabled state.
       sendButton = button;
    }

    public void setMessages(Vector vector)
    {
        if (chooserPanel != null)
        {
            chooserPanel.setMessages(vector);
        }
    }

    public void setMessageTip(String s)
    {
        if (chooserPanel != null)
        {
            chooserPanel.setMessageTip(s);
        }
    }

    public void setTargets(Vector vector)
    {
        if (targetList != null)
        {
            // Replacing the list data drops any previous selection. With several entries Send
            // stays disabled until the user picks one, and a single entry is selected
            // automatically.
            targetList.setListData(vector);

            // If only one thing in the list, select it
            if (vector.size() == 1)
                targetList.setSelectedIndex(0);

        }

        // Called in every case because initialize's repeat path runs this with the selection
        // listener detached.
        syncSendButton();
    }
  //------------------------------------------------------------------------------------

    public void setSelectedIndex(int i)
    {
        // Throws NullPointerException before initialize because there is no null check. Afterwards
        // the selection listener updates the Send button.
        targetList.setSelectedIndex(i);
    }
  //------------------------------------------------------------------------------------

    public void clearTargets()
    {
        if (targetList != null)
        {
            // Passes an empty vector rather than null, leaving a valid empty list; syncSendButton
            // is not called directly here.
            targetList.setListData(new Vector());
        }
    }
  //------------------------------------------------------------------------------------

    public void addActionListener(ActionListener actionlistener)
    {
        // Listeners stored here are notified only from the Send button's handler, not by changes
        // in the message chooser.
        actionListeners.addElement(actionlistener);
    }
  //------------------------------------------------------------------------------------

    public void removeActionListener(ActionListener actionlistener)
    {
        actionListeners.removeElement(actionlistener);
    }
  //------------------------------------------------------------------------------------

    private void sendButton_actionPerformed(ActionEvent actionevent)
    {
        // Each listener receives the button's own ActionEvent, in registration order. Listeners
        // added during dispatch are first called on the next press.
        for(Enumeration enumeration = ((Vector) actionListeners.clone()).elements(); enumeration.hasMoreElements(); ((ActionListener)enumeration.nextElement()).actionPerformed(actionevent));   // a listener may remove itself
    }
  //------------------------------------------------------------------------------------

    public Dimension getMinimumSize()
    {
        // Reporting zero lets enclosing layouts shrink the panel completely.
        return new Dimension(0, 0);
    }
  //------------------------------------------------------------------------------------

    public Dimension getPreferredSize()
    {
        // This size is fixed however many messages or destinations are shown; the grid-bag weights
        // decide how it is split.
        return new Dimension(200, 100);
    }
  //------------------------------------------------------------------------------------

    public String getMessage()
    {
        // Requires initialize to have run, since chooserPanel is not null-checked here.
        return chooserPanel.getMessage();
    }
  //------------------------------------------------------------------------------------

    public Object getActionMessage()
    {
        return chooserPanel.getActionMessage();
    }
  //------------------------------------------------------------------------------------

    public Object[] getSelectedDestinations()
    {
        // With JList's default selection mode several destinations can be selected; the array is
        // empty when nothing is selected.
        return targetList.getSelectedValues();
    }
  //------------------------------------------------------------------------------------

    public void setEnabled(boolean flag)
    {
        // Only the children change, not the panel's own enabled flag. Before initialize the null
        // fields raise an exception that is caught here, so the call does nothing.
        try
        {
            chooserPanel.setEnabled(flag);
            targetList.setEnabled(flag);
            // Disabling the list also disables Send through this call, even when a destination is
            // selected.
            syncSendButton();
        }
        catch (Exception exception) { }
    }
  //------------------------------------------------------------------------------------

    public void syncSendButton()
    {
        // Send is enabled only when a destination list exists, is enabled and has at least one
        // selected entry; every other case disables it.
        if (sendButton != null)
            if (targetList != null && targetList.isEnabled() && !targetList.isSelectionEmpty())
                sendButton.setEnabled(true);
            else
                sendButton.setEnabled(false);
    }
  //------------------------------------------------------------------------------------

    public boolean isEnabled()
    {
        // Reports the Send button's state rather than the panel's, so a panel with nothing
        // selected reads as disabled even after setEnabled(true).
        boolean flag = false;
        if (sendButton != null)
            flag = sendButton.isEnabled();
        return flag;
    }
  //------------------------------------------------------------------------------------

    public void cleanup()
    {
      // Detaches only the two component listeners; action listeners and message listeners added by
      // callers stay registered.
      deregisterComponentListeners();
    }
  //------------------------------------------------------------------------------------

    private Vector actionListeners = new Vector();
}
