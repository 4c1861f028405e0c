/*
 * Builds a Swing panel for choosing a font family, a size, optional bold and italic, and optional
 * foreground and background colors, with an optional sample text area that shows the result. The
 * constructor runs a fixed sequence: it stores the show flags, allocateControls creates only the
 * controls those flags request, prepControls copies the current font and colors into them,
 * layoutPane arranges them in a grid, and activateListeners wires them up. User edits come back
 * through setNewFont or setColor, which update the stored font or color and the sample, then
 * notify each registered TextStyleChangeListener through fireTextStyleChangeListener. Controls
 * that were not requested stay null, so methods that touch an optional control test the matching
 * show flag first.
 */
package candle.kjr.swing;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.EventListenerList;

/**
 * Implements KjrIds alongside JComponent, and its state is read out by callers through font(),
 * fgColor() and bgColor() rather than through getFont().
 */
public class TextStylePane extends JComponent  implements KjrIds {

// TextStylePane provides a panel for choosing font name, size, style and colors

   public TextStylePane(boolean showColors,
                        boolean showSample)
   {
      this(null,null,null,showColors,showSample);
   }

   public TextStylePane(boolean showColors,
                        boolean showSample,
                        boolean showStyle)
   {
      this(null,null,null,showColors,showSample,showStyle);
   }

   public TextStylePane(Font    theFont,
                        boolean showColors,
                        boolean showSample)
   {
      this(theFont,null,null,showColors,showSample);
   }

   public TextStylePane(Font    theFont,
                        boolean showColors,
                        boolean showSample,
                        boolean showStyle)
   {
      this(theFont,null,null,showColors,showSample,showStyle);
   }

   public TextStylePane(Font  theFont,
                        Color fgColorSelected,
                        Color bgColorSelected,
                        boolean showColors,
                        boolean showSample)
   {
      this(theFont,fgColorSelected,bgColorSelected,showColors,showSample,true);
   }

   public TextStylePane(Font    theFont,
                        Color   fgColorSelected,
                        Color   bgColorSelected,
                        boolean showColors,
                        boolean showSample,
                        boolean showStyle)
   {
      // A single showColors flag turns on both the foreground and the background color buttons.
      this(theFont,fgColorSelected,bgColorSelected,showColors,showColors,showSample,showStyle);
   }

   public TextStylePane(Font    theFont,
                        Color   fgColorSelected,
                        Color   bgColorSelected,
                        boolean showFgColor,
                        boolean showBgColor,
                        boolean showSample,
                        boolean showStyle)
   {
      // Each method opens a trace entry on the shared unit and closes it with exit or exitFunction
      // before returning.
      Function myFunction = unit.entry(entryOf.Public,
                                       "TextStylePane(Font,Color,Color, boolean, boolean, boolean)");
      // resources must be loaded before allocateControls and layoutPane, because both read every
      // label, tooltip and accessible text from it.
      resources = KjrBundle.getBundle();

      if (theFont != null) {
         // Stores a new Font built from the caller's name, style and size instead of keeping the
         // caller's object.
         this.theFont = new Font(theFont.getName(),theFont.getStyle(),theFont.getSize());
      } else {
         this.theFont = new Font("Helvetica",Font.PLAIN,12);
      }

      this.showFgColor = showFgColor;
      this.showBgColor = showBgColor;
      this.showSample  = showSample;
      this.showStyle   = showStyle;

      // The show flags must be set before this call, because allocateControls uses them to decide
      // which optional controls and listeners to create.
      allocateControls();

      if (bgColorSelected != null) {
         this.bgColorSelected = bgColorSelected;
      } else {
         this.bgColorSelected = Color.white;
      }

      if (fgColorSelected != null) {
         this.fgColorSelected = fgColorSelected;
      } else {
         this.fgColorSelected = Color.black;
      }

      // Runs after both colors have defaults, so the sample area is painted with non-null colors,
      // and runs before the listeners are attached, so selecting the initial font and size does
      // not fire setNewFont.
      prepControls();
      layoutPane();

      // Created before activateListeners so that any event raised by a control finds a non-null
      // list in fireTextStyleChangeListener.
      listenerList = new EventListenerList();
      activateListeners();

      myFunction.exit();
      return;
   }

   public void setFontNameList(String[] fontNameList) {

      Function myFunction = unit.entry(entryOf.Public,
                                       "setFontNameList");

      if (fontNameList == null) {
         throw new NullPointerException("Font list not provided");
      }

      // Emptying and refilling the combo box changes its selection, for example by selecting the
      // first item added. The flag makes fontNameListener ignore those changes, so no FONT_CHANGED
      // event is fired while the list is half built.
      ignoreFontNameChange = true;

      fontNames.removeAllItems();
      for (int i=0;i<fontNameList.length;i++) {
         fontNames.addItem(fontNameList[i]);
      }

      // Once the flag is cleared, the selection is whatever the refill left, usually the first
      // name, and it is not matched to theFont.
      ignoreFontNameChange = false;

      myFunction.exit();
      return;
   }

   public void setFont(Font theFont) {

      Function myFunction = unit.entry(entryOf.Public,
                                       "setFont");
      // Listeners are detached first, so the selections that prepControls makes below do not come
      // back through setNewFont and fire FONT_CHANGED for a font the caller set itself.
      deActivateListeners();
      super.setFont(theFont);
      // Keeps the caller's Font object as given; prepControls then reads its family, size and
      // style.
      this.theFont = theFont;

      prepControls();
      activateListeners();

      myFunction.exit();
      return;
   }

   /**
    * Rebuilds a Font from the controls: the family is the selected name, the size is the selected
    * Integer, and the style is the bits of the checked boxes. With bold and italic both checked,
    * style is Font.BOLD | Font.ITALIC. When showStyle is false the style stays PLAIN, whatever the
    * style of theFont.
    */
   public Font font() {

      Function myFunction = unit.entry(entryOf.Public,
                                       "font");

      // Big hack to ensure that it is at least plain

      int style=Font.PLAIN;

      if (showStyle) {
         if (fontBold.isSelected()) {
            style |= Font.BOLD;
         }

         if (fontItalic.isSelected()) {
            style |= Font.ITALIC;
         }
      }

      if (style == 0) {
         style = Font.PLAIN;
      }

      int size = ((Integer) fontSizes.getSelectedItem()).intValue();

      return (Font) myFunction.exitFunction(new Font((String) fontNames.getSelectedItem(),style,size));
   }

   public void setFGColor(Color fgColorSelected) {

      Function myFunction = unit.entry(entryOf.Public,
                                       "setFGColor");

      // prepControls runs here with the listeners still attached, so any change it makes to the
      // font or size selection reaches setNewFont.
      this.fgColorSelected = fgColorSelected;

      prepControls();

      myFunction.exit();
      return;
   }

   public void setBGColor(Color bgColorSelected) {

      Function myFunction = unit.entry(entryOf.Public,
                                       "setBGColor");

      this.bgColorSelected = bgColorSelected;

      prepControls();

      myFunction.exit();
      return;
   }

   public Color bgColor() {

      Function myFunction = unit.entry(entryOf.Public,"bgColor");

      // fgColor and bgColor report the stored colors, which change only through the setters or the
      // color dialog.
      return (Color) myFunction.exitFunction(bgColorSelected);
   }

   public Color fgColor() {

      Function myFunction = unit.entry(entryOf.Public,"fgColor");

      return (Color) myFunction.exitFunction(fgColorSelected);
   }

   private void allocateControls() {

      Function myFunction = unit.entry(entryOf.Public,
                                       "allocateControls");

      // The family names installed on the system fill the name combo. setFontNameList can replace
      // them later.
      fontNameList = GraphicsEnvironment.getLocalGraphicsEnvironment().
                     getAvailableFontFamilyNames();

      fontNames= new JComboBox(fontNameList);
      fontNames.setEditable(false);
      fontNames.setToolTipText(resources.getString("KJR330"));

      fontNames.getAccessibleContext().setAccessibleName(resources.getString("KJR460"));
      fontNames.getAccessibleContext().setAccessibleDescription(resources.getString("KJR330"));

      fontSizes = new JComboBox();
      fontSizes.setEditable(false);
      fontSizes.setToolTipText(resources.getString("KJR340"));

      fontSizes.getAccessibleContext().setAccessibleName(resources.getString("KJR470"));
      fontSizes.getAccessibleContext().setAccessibleDescription(resources.getString("KJR340"));

      // Adds the sizes 8 through 34 inclusive, 27 entries, as Integer objects, so prepControls can
      // match a size with setSelectedItem by Integer equality.
      for (int i=MIN_FONT_SIZE;i<=MAX_FONT_SIZE;i++) {
         fontSizes.addItem(new Integer(i));
      }

      if (this.showStyle) {
         fontBold = new JCheckBox(resources.getString("KJR390"));
         fontBold.setToolTipText(resources.getString("KJR350"));

         fontBold.getAccessibleContext().setAccessibleName(resources.getString("KJR390"));
         fontBold.getAccessibleContext().setAccessibleDescription(resources.getString("KJR350"));

         fontItalic = new JCheckBox(resources.getString("KJR400"));
         fontItalic.setToolTipText(resources.getString("KJR360"));

         fontItalic.getAccessibleContext().setAccessibleName(resources.getString("KJR400"));
         fontItalic.getAccessibleContext().setAccessibleDescription(resources.getString("KJR360"));
      }

      if (this.showBgColor) {
         bgColorButton = new JButton(resources.getString("KJR410"));
         bgColorButton.setToolTipText(resources.getString("KJR370"));

         bgColorButton.getAccessibleContext().setAccessibleName(resources.getString("KJR410"));
         bgColorButton.getAccessibleContext().setAccessibleDescription(resources.getString("KJR370"));
      }

      if (this.showFgColor) {
         fgColorButton = new JButton(resources.getString("KJR420"));
         fgColorButton.setToolTipText(resources.getString("KJR380"));

         fgColorButton.getAccessibleContext().setAccessibleName(resources.getString("KJR420"));
         fgColorButton.getAccessibleContext().setAccessibleDescription(resources.getString("KJR380"));
      }

      if ((showBgColor) ||
          (showFgColor)) {
         // One listener serves both color buttons, and setColor tells them apart by the event
         // source.
         buttonListener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
               setColor(ae);
            }
         };
      }

      if (showSample) {
         samplePane  = new JPanel(new BorderLayout(2,2));
         samplePane.setBorder(BorderFactory.createEtchedBorder());

         sampleBox = new JTextArea(resources.getString("KJR430"));

         sampleBox.getAccessibleContext().setAccessibleName(resources.getString("KJR430"));

         // The sample is read-only and not focusable, so it only displays text and is skipped in
         // keyboard traversal.
         sampleBox.setEditable(false);
         sampleBox.setFocusable(false);
         samplePane.add(sampleBox);
      }

      // Only this listener checks ignoreFontNameChange, because setFontNameList only rebuilds the
      // name combo.
      fontNameListener = new ItemListener() {
         public void itemStateChanged(ItemEvent ie) {
            if (!ignoreFontNameChange) setNewFont();
         }
      };

      fontSizeListener = new ItemListener() {
         public void itemStateChanged(ItemEvent ie) {
            setNewFont();
         }
      };

      if (showStyle) {
         // Checkbox clicks arrive as action events. The handler rereads all controls through
         // font() rather than changing the style bits itself.
         cBoxListener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
               setNewFont();
            }
         };
      }

      myFunction.exit();
      return;
   }

   private void prepControls() {

      Function myFunction = unit.entry(entryOf.Public,
                                       "prepControls");

      // Family, size and style are read from theFont, and the family is then looked up in the name
      // combo by exact, case-sensitive string comparison.
      String fontName   = theFont.getFamily();
      Integer fontSize  = new Integer(theFont.getSize());
      int     fontStyle = theFont.getStyle();

      if (myFunction.isTracing(classOf.Detail)) {
         myFunction.print("fontName = '" + fontName + "'");
      }

      boolean exactMatch = false;
      int     numItems   = fontNames.getItemCount();

      for (int i=0;!exactMatch && i<numItems;i++) {
         if (fontNames.getItemAt(i).toString().equals(fontName)) {
            exactMatch = true;
         }
      }

      if (myFunction.isTracing(classOf.Detail)) {
         myFunction.print("exact match = " + exactMatch);
      }

      if (!exactMatch) {
         try {

            // On a miss, reads the java.home/lib/font.properties file as properties. A missing
            // file, or a missing alias key, throws, and the empty catch below leaves fontName as
            // it was.
            String jreHome = System.getProperty("java.home") + "/lib/font.properties";
            jreHome = jreHome.replace('\\','/'); // Last catch for Windows
            if (myFunction.isTracing(classOf.Detail)) {
               myFunction.print("jreHome = '" + jreHome + "'");
            }
            // The stream is closed right after the PropertyResourceBundle has read it, since the
            // bundle keeps its own copy of the entries.
            FileInputStream fis = new FileInputStream(jreHome);
            PropertyResourceBundle p = new PropertyResourceBundle(fis);
            fis.close();

            // This loop only traces every alias entry at Detail level. It has no effect on the
            // lookup that follows.
            Enumeration e = p.getKeys();
            while (e.hasMoreElements()) {
               String theKey = e.nextElement().toString();
               if (theKey.startsWith("alias.")) {
                  if (myFunction.isTracing(classOf.Detail)) {
                     myFunction.print(theKey + " = " + p.getString(theKey));
                  }
               }
            }

            // See if the font name has an alias that is in the list

            String theValue = p.getString(("alias." + fontName).toLowerCase());

            if (myFunction.isTracing(classOf.Detail)) {
               myFunction.print("theValue = '" + theValue + "'");
            }

            // The alias value is compared with each combo item ignoring case. On a match, fontName
            // takes the item's own spelling so setSelectedItem can find it. For example, a family
            // "Helvetica" is looked up under the key "alias.helvetica".
            if ((theValue != null) &&
                (theValue.length() > 0))
            {
               for (int i=0;!exactMatch && i<numItems;i++) {
                  String nextValue = fontNames.getItemAt(i).toString();
                  if (nextValue.equalsIgnoreCase(theValue)) {
                     exactMatch  = true;
                     fontName    = nextValue;
                     if (myFunction.isTracing(classOf.Detail)) {
                        myFunction.print("resetting to logical font name:  '" + fontName + "'");
                     }
                  }
               }
            }
         } catch (Exception e) {
            ;
         }
      }
      // A non-editable JComboBox leaves its selection unchanged when given an item it does not
      // contain. An unknown family, or a size outside 8..34, therefore keeps the previous
      // selection.
      fontNames.setSelectedItem(fontName);
      fontSizes.setSelectedItem(fontSize);

      if (showStyle) {
         // Each checkbox mirrors one style bit. A style of BOLD | ITALIC checks both boxes, and
         // PLAIN clears both.
         fontBold.setSelected((fontStyle & Font.BOLD) != 0);
         fontItalic.setSelected((fontStyle & Font.ITALIC) != 0);
      }

      if (showSample) {
         sampleBox.setFont(theFont);
         // A color is applied to the sample only when its button is shown. Otherwise the text area
         // keeps its default color.
         if (showFgColor) {
            if (fgColorSelected != null) {
               sampleBox.setForeground(fgColorSelected);
            }
         }

         if (showBgColor) {
            if (bgColorSelected != null) {
               sampleBox.setBackground(bgColorSelected);
            }
         }
      }

      myFunction.exit();
      return;
   }

   private void setNewFont() {

      Function myFunction = unit.entry(entryOf.Public,
                                       "setNewFont");

      // Builds the font from the current control values, not from the event, so name, size and
      // style changes share one path.
      Font f = font();
      theFont = f;

      if (showSample) sampleBox.setFont(f);

      // Notifies listeners before the component is revalidated and repainted.
      fireTextStyleChangeListener(FONT_CHANGED);

      invalidate();
      validate();
      repaint();

      myFunction.exit();
      return;
   }

   private void setColor(ActionEvent ae) {

      Function myFunction = unit.entry(entryOf.Public,
                                       "setColor");

      // Any source other than bgColorButton is treated as the foreground button, since only the
      // two color buttons carry buttonListener.
      if (ae.getSource() == bgColorButton) {
         Color newColor = getColorSelection(bgColorSelected);
         // The dialog returns null when it is cancelled. Nothing changes and no event fires, but
         // the panel is still revalidated and repainted below.
         if (newColor != null) {
            bgColorSelected = newColor;
            if (showSample) sampleBox.setBackground(bgColorSelected);
            fireTextStyleChangeListener(BGCOLOR_CHANGED);
         }
      } else {
         Color newColor = getColorSelection(fgColorSelected);
         if (newColor != null) {
            fgColorSelected = newColor;
            if (showSample) sampleBox.setForeground(fgColorSelected);
            fireTextStyleChangeListener(FGCOLOR_CHANGED);
         }
      }

      invalidate();
      validate();
      repaint();

      myFunction.exit();
      return;
   }

   private Color getColorSelection(Color currentColor) {

      Function myFunction = unit.entry(entryOf.Public,
                                       "getColorSelection");

      // Opens a modal color chooser that starts at the current color.
      return (Color) myFunction.exitFunction(JColorChooser.showDialog(this,
                               resources.getString("KJR440"),
                               currentColor));
   }

   private void layoutPane() {

      Function myFunction = unit.entry(entryOf.Public,
                                       "layoutPane");

      setLayout(new GridBagLayout());
      setBorder(SwingUtil.standardTitledBorder(resources.getString("KJR450")));

      GridBagConstraints myGB = new GridBagConstraints();

      JLabel fontNameLabel = new JLabel(resources.getString("KJR460"));
      JLabel fontSizeLabel = new JLabel(resources.getString("KJR470"));

      // The grid has up to four columns: labels in row 0, the name and size combos in row 1 with
      // bold and italic in columns 2 and 3 when shown, then the color button row and the sample
      // row, each spanning four columns.
      myGB.gridwidth = 1;
      myGB.gridy     = 0;
      myGB.gridx     = 0;
      myGB.weightx   = 1.0;
      myGB.weighty   = 0.0;
      myGB.fill      = GridBagConstraints.HORIZONTAL;
      myGB.anchor    = GridBagConstraints.NORTHWEST;
      myGB.insets    = new Insets(0,4,2,4);

      add(fontNameLabel,myGB);
      myGB.gridx++;
      add(fontSizeLabel,myGB);

      myGB.gridy++;
      myGB.gridx   = 0;

      add(fontNames,myGB);
      myGB.gridx++;
      // Only the size combo gets 25 extra pixels of internal width. ipadx is restored so later
      // cells do not inherit it.
      int saveIpadx = myGB.ipadx;
      myGB.ipadx   += 25;
      add(fontSizes,myGB);
      myGB.ipadx = saveIpadx;

      if (showStyle) {
         myGB.gridx++;
         add(fontBold,myGB);
         myGB.gridx++;
         add(fontItalic,myGB);
      }

      if ((showFgColor) ||
          (showBgColor)) {

         myGB.gridy++;
         myGB.gridx = 0;
         // From here on, gridwidth stays 4, so the sample row below also spans the full width. The
         // taller insets set apart the button row.
         myGB.gridwidth = 4;
         myGB.insets    = new Insets(10,4,10,4);

         // The foreground button comes first with a 4-pixel strut after it, and trailing glue
         // keeps the buttons at the left.
         JPanel bottomPanel = new JPanel();
         bottomPanel.setLayout(new BoxLayout(bottomPanel,BoxLayout.X_AXIS));

         if (showFgColor) {
            bottomPanel.add(fgColorButton);
            bottomPanel.add(Box.createHorizontalStrut(4));
         }

         if (showBgColor) {
            bottomPanel.add(bgColorButton);
         }

         bottomPanel.add(Box.createHorizontalGlue());
         add(bottomPanel,myGB);
      }

      if (showSample) {
         // Row numbers are relative: without color buttons, the sample lands in row 2 instead of
         // row 3.
         myGB.insets = new Insets(4,4,4,4);
         myGB.gridy++;
         myGB.gridx = 0;
         myGB.gridwidth = 4;
         add(samplePane,myGB);
      }

      myFunction.exit();
      return;
   }

   private void activateListeners() {

      Function myFunction = unit.entry(entryOf.Public,
                                       "activateListeners");

      // Each add here is mirrored by a remove in deActivateListeners under the same flags. Calling
      // this twice without a removal in between would attach duplicate listeners.
      fontNames.addItemListener(fontNameListener);
      fontSizes.addItemListener(fontSizeListener);

      if (showStyle) {
         fontBold.addActionListener(cBoxListener);
         fontItalic.addActionListener(cBoxListener);
      }

      // buttonListener exists whenever either color flag is set, so each guarded button here has a
      // listener to attach.
      if (showFgColor) fgColorButton.addActionListener(buttonListener);
      if (showBgColor) bgColorButton.addActionListener(buttonListener);

      myFunction.exit();
      return;
   }

   private void deActivateListeners() {

      Function myFunction = unit.entry(entryOf.Public,
                                       "deActivateListeners");

      // Removes the same listener objects that activateListeners added, so the two must keep using
      // the same fields.
      fontNames.removeItemListener(fontNameListener);
      fontSizes.removeItemListener(fontSizeListener);

      if (showStyle) {
         fontBold.removeActionListener(cBoxListener);
         fontItalic.removeActionListener(cBoxListener);
      }

      if (showFgColor) fgColorButton.removeActionListener(buttonListener);
      if (showBgColor) bgColorButton.removeActionListener(buttonListener);

      myFunction.exit();
      return;
   }

   public void addTextStyleChangeListener(TextStyleChangeListener listener) {

      Function myFunction = unit.entry(entryOf.Public,
                                       "addTextStyleChangeListener");

      listenerList.add(TextStyleChangeListener.class, listener);

      myFunction.exit();
      return;
   }

   public void removeTextStyleChangeListener(TextStyleChangeListener listener) {

      Function myFunction = unit.entry(entryOf.Public,
                                       "removeTextStyleChangeListener");

      listenerList.remove(TextStyleChangeListener.class, listener);

      myFunction.exit();
      return;
   }

   protected void fireTextStyleChangeListener(int eventType) {

      Function myFunction = unit.entry(entryOf.Public,
                                       "fireTextStyleChangeListener");

      // The array holds pairs of listener class and listener. With two listeners it has length 4,
      // and the loop visits index 2 and then 0, so the most recently added listener is notified
      // first.
      Object[] listeners = listenerList.getListenerList();

      // Process the listeners last to first, notifying
      // those that are interested in this event

      for (int i = listeners.length-2; i>=0; i-=2) {
         if (listeners[i]==TextStyleChangeListener.class) {
            TextStyleChangeListener listener = (TextStyleChangeListener) listeners[i+1];

            // Lazily create the event:

            if (changeEvent == null) {
               // One event object, whose source is this panel, is created on the first
               // notification and reused for every later event of any type.
               changeEvent = new TextStyleChangeEvent(this);
            }

            // eventType chooses the callback. A value other than the three constants matches no
            // case and notifies no one.
            switch (eventType) {
               case FONT_CHANGED:    listener.fontChanged(changeEvent);
                                     break;

               case BGCOLOR_CHANGED: listener.bgColorChanged(changeEvent);
                                     break;

               case FGCOLOR_CHANGED: listener.fgColorChanged(changeEvent);
                                     break;
            }
         }
      }

      myFunction.exit();
      return;
   }

   protected void finalize() {

      Function myFunction = unit.entry(entryOf.Public,
                                       "finalize");

      // listenerList is cleared before deActivateListeners runs. The listener fields themselves
      // are cleared only after that call, which still needs them to detach.
      listenerList = null;
      changeEvent = null;

      deActivateListeners();

      theFont = null;

      bgColorSelected = null;
      fgColorSelected = null;

      // The combos are emptied after their listeners are removed, so no font-change handling runs
      // during cleanup.
      fontNames.removeAllItems();
      fontNames = null;

      fontSizes.removeAllItems();
      fontSizes = null;

      fontBold    = null;
      fontItalic  = null;
      sampleBox   = null;

      fontNameListener = null;
      fontSizeListener = null;
      buttonListener   = null;
      cBoxListener     = null;

      myFunction.exit();
      return;
   }

   private final static String copyright = "Licensed Materials-Property of Sample Vendor\n" +
                                           "5724-C04\n" +
                                           "Copyright Sample Vendor 1998,2013 All Rights Reserved\n" +
                                           "US Govt Users Restricted Rights-Use,duplication or\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract w/Sample Vendor";

   /**
    * Tracing unit shared by all instances. The static block creates it before any constructor can
    * call unit.entry.
    */
   static Unit unit = null;
   private Color bgColorSelected = null;
   private Color fgColorSelected = null;

   private boolean showFgColor=false;
   private boolean showBgColor=false;
   private boolean showSample=false;
   private boolean showStyle=false;

   private Font   theFont;

   private EventListenerList  listenerList;
   private TextStyleChangeEvent changeEvent;

   private ItemListener   fontNameListener;
   private ItemListener   fontSizeListener;
   private ActionListener buttonListener;
   private ActionListener cBoxListener;

   private Bundle resources;

   /**
    * Event type codes that fireTextStyleChangeListener maps to fontChanged, bgColorChanged and
    * fgColorChanged.
    */
   private static final int FONT_CHANGED    = 0;
   private static final int BGCOLOR_CHANGED = 1;
   private static final int FGCOLOR_CHANGED = 2;

   /**
    * Inclusive bounds of the size list. A font size outside them cannot be selected in the size
    * combo.
    */
   private static final int MIN_FONT_SIZE = 8;
   private static final int MAX_FONT_SIZE = 34;

   private JComboBox  fontNames = null;
   private JComboBox  fontSizes = null;
   private JCheckBox  fontBold = null;
   private JCheckBox  fontItalic = null;


   private JButton    bgColorButton = null;
   private JButton    fgColorButton = null;
   private JTextArea  sampleBox = null;
   private JPanel     samplePane = null;

   /**
    * Set only while setFontNameList rebuilds the name combo.
    */
   private boolean    ignoreFontNameChange = false;

   private String[]   fontNameList;

   static {
      // Registers the trace unit under this class and package name.
      unit = new Unit("TextStylePane","candle.kjr.swing","1.9");
   }
}
