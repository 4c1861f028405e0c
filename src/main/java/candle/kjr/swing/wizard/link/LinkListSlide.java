/*
 * Shows the links defined for a link source in a single-selection list under an information panel,
 * with an extra first entry labelled NEWLINK. Each settled selection change puts the wizard in
 * edit mode for a link the workplace maps the selection to, add mode when it maps to none, or
 * select mode when nothing is selected, then requests a resync. synchronize sets the wizard title
 * from the message bundle, selects the NEWLINK entry when nothing is selected, and enables the
 * navigation buttons. resetLinkNameList fetches a fresh list from the workplace and moves the
 * selection back by one position.
 */
package candle.kjr.swing.wizard.link;

import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.swing.wizard.Slide;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 *   <B>Overview</b><br>
 *   List of links defined for a target
 *   <P>
 */

public class LinkListSlide extends Slide implements ListSelectionListener
{

  private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n" +  //$NON-NLS-1$
                                            "5724-C04\n" +  //$NON-NLS-1$
                                            "Copyright Example Corp 1998,2013 All Rights Reserved\n" +  //$NON-NLS-1$
                                            "US Govt Users Restricted Rights-Use,duplication or\n" +  //$NON-NLS-1$
                                            "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";  //$NON-NLS-1$

   static Unit unit = null;

   static
   {
      unit = new Unit("LinkListSlide", "candle.kjr.swing.wizard.link", "1.3");
   }

   private Bundle bundle = KjrBundle.getBundle();
   private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.kjr.resources.KjrMessageBundle");
   private LinkWizard wizard;
   private JComponent infoPanel;
   private WorkplacePeer workplace;
   private LinkSourcePeer source;
   private JList linkList;
   /**
    * Colour of the list border's title text, shared by all instances.
    */
   private static Color BorderTextFgColor = new Color(0x99, 0x00, 0x00);
   /**
    * Label of the first list entry; synchronize selects it by this exact string.
    */
   private String NEWLINK = bundle.getString("KJRe001a");

/**
  *  Constructor that sets initial state
  *  @param wizard LinkWizard
  *  @param workplace WorkplacePeer
  *  @param source LinkSourcePeer
  */

   public LinkListSlide(LinkWizard wizard, WorkplacePeer workplace, LinkSourcePeer source)
   {
      super(wizard, "Link List Slide");

      Font f = new Font("dialog", Font.PLAIN, 12);

      // Only wizard and workplace are required; source may be null and is passed on to the
      // workplace as is.
      if (wizard == null || workplace == null)
         throw new NullPointerException("EXCEPTION: required parameter is null");

      this.wizard = wizard;
      this.workplace = workplace;
      this.source = source;

      // Placeholders for components encapsulating a panel
      infoPanel  = workplace.makeInformationPanel("kfw.slide.linkdefine");
      linkList = workplace.getLinkList(source);
      if (linkList != null)
      {
         // NEWLINK is inserted at index 0, so real links start at index 1, which getLinkNames
         // relies on.
         workplace.insertElementAt(linkList, NEWLINK, 0);
         // valueChanged uses this name to recognise events from this list.
         linkList.setName("LinkListSlide.linkList");
         linkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         String tipText = KjrBundle.getBundle().getString("KJRg012");
         linkList.setToolTipText(tipText);
         linkList.addListSelectionListener(this);
      }

      // If the workplace returned no list, the scroll pane shows an empty view.
      JScrollPane jsp = new JScrollPane(linkList);

      JPanel jp = new JPanel(new BorderLayout());
      jp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),bundle.getString("KJRe001"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, f, BorderTextFgColor));
      jp.add(jsp, BorderLayout.CENTER);

      setLayout(new BorderLayout());
      add(infoPanel, BorderLayout.CENTER);
      add(jp, BorderLayout.SOUTH);
   }

   public void resetLinkNameList()
   {
      // Without a parent the method does nothing. The fresh list is added back to that same parent
      // container.
      Container p = linkList.getParent();
      int idx = linkList.getSelectedIndex();
      if (p != null)
      {
         p.remove(linkList);

         linkList = workplace.getLinkList(source);
         if (linkList != null)
         {
            workplace.insertElementAt(linkList, NEWLINK, 0);
            linkList.setName("LinkListSlide.linkList");
            linkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            linkList.addListSelectionListener(this);
            // The saved index is moved back one and clamped at 0. For example, 3 becomes 2, while
            // 0 and -1 (no selection) both become 0.
            if (--idx < 0)
            {
               idx = 0;
            }
            linkList.setSelectedIndex(idx);
         }

         if (linkList != null)   // the workplace may have no list to give
            p.add(linkList);
      }
   }

   public void valueChanged(ListSelectionEvent e)
   {
      Object source = e.getSource();

      // Only events from the list named in the constructor are acted on.
      String comp = ((Component)source).getName();

      if (comp.equals("LinkListSlide.linkList"))
      {
         // Adjusting events are skipped, so a drag across rows causes only one mode change.
         if (!e.getValueIsAdjusting())
         {
            if (isLinkSelected())
            {
               LinkPeer link = getSelectedLink();
               if (link != null)
               {
                  wizard.setEditMode(link);
               }
               else
               {
                  wizard.setAddMode();
               }
            }
            else
            {
               wizard.setSelectMode();
            }
            doSync(e);
         }
      }
   }

/**
 *  Cleanup resources maintained for this object
 */

   public void cleanup()
   {
      Function f = null;
      f = unit.entry(entryOf.Public, "cleanup()");

      super.cleanup();

      if (workplace != null)
      {
         workplace.destroyInformationPanel(infoPanel);

      }

      infoPanel = null;
      bundle = null;
      wizard = null;
      workplace = null;
      source = null;
      linkList = null;

      f.exit();
   }

   /**
    * The event is not used; each call simply requests a resync.
    */
   public void doSync(ListSelectionEvent e)
   {
      requestSync();
   }

   public void synchronize(JButton back, JButton cancel, JButton next, JButton finish)
   {
      // The edit title gets the selected link's name as its single argument, and the new-link
      // title gets an empty string. A template that is empty or fails to format is passed to the
      // wizard unchanged.
      if (isLinkSelected())
      {
         Object value = linkList.getSelectedValue();
         if (value instanceof LinkPeer)
         {
            String title = msgBundle.getString("TITLE_EDIT_LINK_TEXT");
            if (!title.equals(""))
            {
               Object[] args = new Object[]{((LinkPeer)value).getName()};
               try
               {
                  title = FixMessageFormat.format(title, args);
               }
               catch (IllegalArgumentException e)
               {
               }
            }

            wizard.setTitle(title);
         }
         else
         {
            String title = msgBundle.getString("TITLE_DEFINE_NEW_LINK_TEXT");
            if (!title.equals(""))
            {
               Object[] args = new Object[]{""};
               try
               {
                  title = FixMessageFormat.format(title, args);
               }
               catch (IllegalArgumentException e)
               {
               }
            }

            wizard.setTitle(title);
         }
      }
      else if (linkList != null)
      {
         // nothing selected: select the new link entry
         linkList.setSelectedValue(NEWLINK,true);
      }
      // These are evaluated after the possible auto-selection above, so they see that selection.
      back.setEnabled(isLinkSelected() && !wizard.isAddMode());
      next.setEnabled(isLinkSelected());
      finish.setEnabled(wizard.isTargeted() && wizard.isNamed());
   }

   /**
    * Selects the link and scrolls to it. JList leaves the selection unchanged when the value is
    * not in the list, and clears it when the value is null.
    */
   void selectLink(LinkPeer link)
   {
      linkList.setSelectedValue(link, true);
   }

   public boolean isLinkSelected()
   {
      boolean result = false;

      if (linkList != null)
      {
         result = !linkList.isSelectionEmpty();
      }

      return result;
   }

   public LinkPeer getSelectedLink()
   {
      LinkPeer result = null;


      if (linkList != null)
      {
         Object value = linkList.getSelectedValue();
         // The workplace maps the list value to its link, and valueChanged chooses add mode when
         // this returns null.
         result = workplace.getLink(linkList, value);
      }

      return result;
   }

   /**
    * Index 0 (the NEWLINK entry) is skipped and the rest are cast to LinkPeer. For example, the
    * model [NEWLINK, A, B] gives the names of A and B, while a list holding only NEWLINK gives an
    * empty Array.
    */
   public Array getLinkNames()
   {
      ListModel lm = linkList.getModel();
      int nsize = lm.getSize();
      Array a = new Array();
      if (nsize > 1)
      {
         for (int i=1;i<nsize;i++)
         {
            LinkPeer lp = (LinkPeer)lm.getElementAt(i);
            a.add(lp.getName());
         }
      }
      return a;
   }

}
