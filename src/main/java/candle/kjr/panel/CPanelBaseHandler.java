/*
 * Provides a base handler that prepares a built Swing panel and moves field values between the
 * panel's components and a PanelDataPool. The calls are meant to run in this order.
 * beforePanelBuilt and savePanelReference store the dialog and the panel. afterPanelBuilt walks
 * the component tree to set accessible names, group radio buttons and attach this object as a
 * focus listener. setData stores the pool and fills the components, and getData, resetData and
 * defaultData depend on it having run. focusLost and focusGained together send focus back to a
 * text field that fails checkValidity, and cleanup detaches listeners and drops every reference.
 */
package candle.kjr.panel;

import candle.kjr.JR_Utility;
import candle.kjr.swing.ColorComboBox;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.swing.FixedLengthPlainDocument;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Interpreter;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Base panel handler class.
 */
public class CPanelBaseHandler implements CPanelHandler, FocusListener, Serializable 
	{

	static final long 	serialVersionUID = 262144L;
	/**
	 * Trace unit shared by every instance; each method opens a Function from it on entry and
	 * closes it with exit or exitFunction.
	 */
	private static Unit unit = null;
		static{unit = new Unit("CPanelBaseHandler", "candle.kjr.panel", "1.10");}

	/**
	 * Holds the Hashtable reference passed to setContext, not a copy, so cleanup's clear also
	 * empties the caller's table.
	 */
	protected Hashtable context = null;
	/**
	 * Dialog stored by beforePanelBuilt; cleanup sets it back to null.
	 */
	protected CPanelDialog xDi = null;
	/**
	 * Panel whose children afterPanelBuilt and cleanup walk and whose field-number keys drive
	 * setData and getData; it must be set through savePanelReference before those calls.
	 */
	protected CPanel tPanel = null;
	/**
	 * Text field that failed checkValidity in focusLost; the next focusGained on any listened
	 * component moves focus back to it and clears this.
	 */
	private JComponent needsFocus = null;
	/**
	 * Set only when setData receives a PanelDataPool; while it is null, getData, resetData and
	 * defaultData do nothing.
	 */
	private PanelDataPool thePool = null;


 public CPanelBaseHandler()
   {
   // Nothing is initialised here; every field stays null until the lifecycle calls fill it.
   Function function = unit.entry(entryOf.Public, "CPanelBaseHandler()");
   function.exit();
   }


public CPanel tPanel()
   {
   // Returns null until savePanelReference has run, and again after cleanup.
   Function function = unit.entry(entryOf.Public, "tPanel()");
   return (CPanel)function.exitFunction(this.tPanel);
   }


private void driller(Component thisComponent)
	{
	// Recursively sets accessibility text and listeners. The checks for text components, toggles,
	// buttons, tables and labels are independent ifs, but from JComboBox on only the first
	// matching branch of the else-if chain runs. Only JPanel, JTabbedPane and JSplitPane children
	// and scroll-pane views are descended into, so components inside other containers get no
	// setup.
	Function function = unit.entry(entryOf.Public, "driller(Component)");


	// Text components get this listener regardless of tPanel, because focusLost validates text
	// fields through it.
	if (thisComponent instanceof JTextComponent)
		{
		JTextComponent thisTextComponent = (JTextComponent)thisComponent;
		thisTextComponent.getAccessibleContext().setAccessibleName("I18N: Text area");
		thisTextComponent.getAccessibleContext().setAccessibleDescription("I18N: Enter text");
		thisTextComponent.addFocusListener(this);
		}

	if (thisComponent instanceof JToggleButton)
		{
		JToggleButton thisToggle = (JToggleButton)thisComponent;
		// The accessible name comes from the button text only when there is text; the description
		// is set either way.
		if (thisToggle.getText() != null)
			{thisToggle.getAccessibleContext().setAccessibleName(thisToggle.getText());}
		thisToggle.getAccessibleContext().setAccessibleDescription("I18N: press spacebar to toggle.");
		}

	if (thisComponent instanceof JButton)
		{
		JButton thisButton = (JButton)thisComponent;
		if (thisButton.getText() != null)
			{thisButton.getAccessibleContext().setAccessibleName(thisButton.getText());}
		thisButton.getAccessibleContext().setAccessibleDescription("I18N: Press spacebar to activate.");
		}

	if (thisComponent instanceof JTable)
		{
		JTable thisTable = (JTable)thisComponent;
		thisTable.getAccessibleContext().setAccessibleName("I18N: Tabular data");
		thisTable.getAccessibleContext().setAccessibleDescription("I18N: Tabular data");
		}

	if (thisComponent instanceof JLabel)
		{
		JLabel thisLabel = (JLabel)thisComponent;
		String labelText = thisLabel.getText();
		// A label with null or empty text keeps its existing accessible name, description and
		// tooltip.
		if (labelText != null)
			{
			if (!labelText.equals(""))
				{
				thisLabel.getAccessibleContext().setAccessibleName(thisLabel.getText());
				thisLabel.getAccessibleContext().setAccessibleDescription(thisLabel.getText());
				thisLabel.setToolTipText(thisLabel.getText());
				}
			}
		}
	if (thisComponent instanceof JComboBox)
		{
		JComboBox thisComboBox = (JComboBox)thisComponent;
		thisComboBox.getAccessibleContext().setAccessibleName("I18N: Choice");
		thisComboBox.getAccessibleContext().setAccessibleDescription("I18N: Select from the list.");
		// Caps the open drop-down at four visible rows before it scrolls.
		thisComboBox.setMaximumRowCount(4);
		// The listener is added only once a panel is saved, so that focusGained can call populate
		// on this combo.
		if (tPanel != null)
			{thisComboBox.addFocusListener(this);}
		}
	else if (thisComponent instanceof ColorComboBox)
		{
		ColorComboBox thisColorComboBox = (ColorComboBox)thisComponent;
		// This branch is reached only when the component did not match JComboBox above. Any
		// exception from the accessibility calls is swallowed so the walk of the remaining
		// components continues.
		if (tPanel != null)
			{
			thisColorComboBox.addFocusListener(this);
			try {
				thisColorComboBox.getAccessibleContext().setAccessibleName("I18N: Select from the list");
				thisColorComboBox.getAccessibleContext().setAccessibleDescription("I18N: Select from the list");
				} catch (Exception theException) {}
			}
		}
	else if (thisComponent instanceof JSlider)
		{
		JSlider thisSlider = (JSlider)thisComponent;
		if (tPanel != null)
			{
			thisSlider.addFocusListener(this);
			thisSlider.getAccessibleContext().setAccessibleName("I18N: Slider control");
			thisSlider.getAccessibleContext().setAccessibleDescription("I18N: Slider control");
			}
		}

	else if (thisComponent instanceof JScrollPane)
		{
		JScrollPane thisScrollPane = (JScrollPane)thisComponent;
		thisScrollPane.getAccessibleContext().setAccessibleName("I18N: Scroll Pane");
		thisScrollPane.getAccessibleContext().setAccessibleDescription("I18N: Scroll Pane");
		JViewport thisViewport = thisScrollPane.getViewport();
		thisViewport.getAccessibleContext().setAccessibleName("I18N: View Port");
		thisViewport.getAccessibleContext().setAccessibleDescription("I18N: View Port");
		// Descending into the view means a table or text field inside a scroll pane gets the same
		// setup as one placed directly in a panel.
		if (thisViewport != null)
			{
			Component thisViewComponent = thisViewport.getView();
			if (thisViewComponent != null)
				{driller(thisViewComponent);}
			}
		}

	else if (thisComponent instanceof JPanel ||
		thisComponent instanceof JTabbedPane ||
		thisComponent instanceof JSplitPane)
		{
		JComponent thisContainerPanel = (JComponent)thisComponent;
		// Runs before descending so that each container's own radio buttons are grouped at the
		// level where they sit.
		radioSetup(thisContainerPanel);
		int childCount = thisContainerPanel.getComponentCount();
		for (int i=0; i < childCount; ++i)
			{driller(thisContainerPanel.getComponent(i));}
		}

	function.exit();
	}


private void radioSetup(JComponent thisPanel)
   {
   // Groups only the direct children of this container, creating one group on the first radio
   // button found and none if there are none. For example, a panel holding radios A and B plus a
   // sub-panel holding C ends with A and B sharing one group and C in a separate one, made when
   // driller reaches the sub-panel.
   Function function = unit.entry(entryOf.Public, "radioSetup(JPanel)");
   ButtonGroup thisGroup = null;
   
   int panelComponentCount = thisPanel.getComponentCount();
   for (int i=0 ; i<panelComponentCount ; ++i)
      {
      Component panelComponent = thisPanel.getComponent(i);
      
      if (panelComponent instanceof JRadioButton)
         {
         JRadioButton thisRadio = (JRadioButton)panelComponent;
         if (thisGroup == null)
            {thisGroup = new ButtonGroup();}
         thisGroup.add(thisRadio);
         }
      }

   function.exit();
   }


public void savePanelReference(CPanel thePanel)
   {
   Function function = unit.entry(entryOf.Public, "savePanelReference(CPanel)");
   this.tPanel = thePanel;
   function.exit();
   }


public void afterPanelBuilt()
   {
   Function function = unit.entry(entryOf.Public, "afterPanelBuilt");
   // Only the panel's top-level children are passed in; driller reaches nested components by
   // recursion. savePanelReference must have run first.
   int componentCount = tPanel.getComponentCount();
   for (int i=0 ; i < componentCount ; ++i)
      {driller(tPanel.getComponent(i));}
   function.exit();
   }


public void afterDataLoaded()
   {
   }


   //----------------------------------------------
   //
   // This method checks the validity of the panel.
   //
   //----------------------------------------------
public boolean isValid()
   {
   // The base version accepts every panel and returns true through exitFunction.
   Function function = unit.entry(entryOf.Public, "isValid()");
   return(function.exitFunction(true));
   }


   //--------------------------------------------------------
   //
   // Gets the current data directly from the panel's
   // components and puts them as currentValues into the
   // pool.
   //--------------------------------------------------------
   //
public void getData()
   {
   Function function = unit.entry(entryOf.Public, "getData()");

   // Without a pool from a previous setData, nothing is written back.
   if (thePool != null)
      {
      if (function.isTracing(classOf.Detail))
         {function.print("\n--- GetData - Run through all field keys ---");}

      // Each field-number key is mapped to a pool key, and the current pool value is read only to
      // choose the format in which the component's state is stored back.
      Enumeration fieldKeys = tPanel.getFieldNumberKeys();
      while (fieldKeys.hasMoreElements())
         {
         String thisFieldKey = (String)fieldKeys.nextElement();
         String thisDataKey = convertToPoolKey(thisFieldKey);
         String fieldName = tPanel.getFieldNumberReference(thisFieldKey);
         Object propertyValue = thePool.getCurrentValue(thisDataKey);

         if (function.isTracing(classOf.Detail))
            {function.print("---> fieldKey: " + thisFieldKey + ", dataKey: " + thisDataKey);}

         if (function.isTracing(classOf.Detail))
            {function.print("---> fieldName: " + fieldName + ", propertyValue: " + propertyValue);}
      
         // Keys that name no field, and fields with no component, are skipped and leave the pool
         // unchanged.
         if (fieldName != null)
            {
            //
            // make the field component available
            //
            JComponent theComponent = tPanel.getComponent(fieldName);
      
            if (function.isTracing(classOf.Detail))
               {function.print("---> field Component is a: " + (theComponent == null ? "NULL" : theComponent.getClass().getName()));}

            if (theComponent != null)
               {

               if (theComponent instanceof JTextComponent)
                  {
                  JTextComponent thisTextComponent = (JTextComponent)theComponent;
                  // The text is stored as a String whatever type the pool held before.
                  String text = thisTextComponent.getText();
                  Document doc = thisTextComponent.getDocument();
                  // setData's shortened display of a value too long for the field, unedited: keep the value
                  if (propertyValue instanceof String && doc instanceof FixedLengthPlainDocument &&
                      text.equals(shortenedDisplay((String)propertyValue, ((FixedLengthPlainDocument)doc).maxLength())))
                     {text = (String)propertyValue;}
                  
                  //
                  // update text
                  //
                  thePool.setCurrentValue(thisDataKey, text);
                  if (function.isTracing(classOf.Detail))
                     {function.print("------> text poolData: " + thisTextComponent.getText());}
                  }

               else if (theComponent instanceof JToggleButton)
                  {
                  // The stored type follows the existing pool value. Null or Boolean stores
                  // Boolean.TRUE or FALSE, a String stores "1" or "0", and a Number stores Integer
                  // 1 or 0. For example, a selected button whose pool value is "0" writes "1". Any
                  // other existing type leaves the pool untouched. The continue statements only
                  // skip the trace at the end of the loop body.
                  boolean thisButtonState = ((JToggleButton)theComponent).isSelected();
                  //
                  // update object
                  //
                  if (propertyValue == null ||
                      propertyValue instanceof Boolean)
                     {
                     Boolean poolValue = Boolean.FALSE;
                     if (thisButtonState)
                        {poolValue = Boolean.TRUE;}
                     thePool.setCurrentValue(thisDataKey, poolValue);
                     if (function.isTracing(classOf.Detail))
                        {function.print("------> boolean toggle poolData: " + thisButtonState);}
                     continue;
                     }

                  //
                  // update text
                  //
                  else if (propertyValue instanceof String)
                     {
                     String poolValue = "0";
                     if (thisButtonState)
                        {poolValue = "1";}
                     thePool.setCurrentValue(thisDataKey, poolValue);
                     if (function.isTracing(classOf.Detail))
                        {function.print("------> String toggle poolData: " + poolValue);}
                     continue;
                     }

                  //
                  // update number
                  //
                  else if (propertyValue instanceof Number)
                     {
                     int poolValue = 0;
                     if (thisButtonState)
                        {poolValue = 1;}
                     thePool.setCurrentValue(thisDataKey, new Integer(poolValue));
                     if (function.isTracing(classOf.Detail))
                        {function.print("------> Numeric toggle poolData: " + poolValue);}
                     continue;
                     }

                  }

               else if (theComponent instanceof DurationSpinner)
                  {
                  DurationSpinner thisSpinner = (DurationSpinner)theComponent;
                  // The duration is stored as an Integer, which setData reads back through its
                  // Number branch.
                  thePool.setCurrentValue(thisDataKey, new Integer(thisSpinner.getDuration()));
                  if (function.isTracing(classOf.Detail))
                     {function.print("------> duration poolData: " + thisSpinner.getDuration());}
                  }

               else if (theComponent instanceof JList)
                  {
                  JList thisList = (JList)theComponent;
                  // An empty selection stores null. Single-selection mode stores the one selected
                  // element. Any other mode stores the Object array from getSelectedValues, which
                  // setData's array branch turns back into indices.
                  if (thisList.isSelectionEmpty())
                     {thePool.setCurrentValue(thisDataKey, null);}
                  else
                     {
                     if (thisList.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
                        {
                        thePool.setCurrentValue(thisDataKey, thisList.getSelectedValue());
                        }
                     else
                        {
                        thePool.setCurrentValue(thisDataKey, thisList.getSelectedValues());
                        }
                     }
                  }

               else if (theComponent instanceof JComboBox)
                  {
                  JComboBox thisComboBox = (JComboBox)theComponent;
                  // Stores the selected item as it is, which is null when nothing is selected.
                  thePool.setCurrentValue(thisDataKey, thisComboBox.getSelectedItem());
                  if (function.isTracing(classOf.Detail))
                     {function.print("------> combo box poolData: " + thisComboBox.getSelectedItem());}
                  }
                  
               else if (theComponent instanceof JSlider)
                  {
                  JSlider thisSlider = (JSlider)theComponent;
                  // Stores the slider position as an Integer, the type setData's slider branch
                  // casts to.
                  thePool.setCurrentValue(thisDataKey, new Integer(thisSlider.getValue()));
                  if (function.isTracing(classOf.Detail))
                     {function.print("------> slider poolData: " + thisSlider.getValue());}
                  }
                  
               }   //theComponent
            }   //fieldName
         }   //enumeration
      }   //thePool
   function.exit();
   }


   //--------------------------------------------------------
   //
   // Saves the context into the handler
   //
   //--------------------------------------------------------
public void setContext(Hashtable theContext)
   {
   // Stores the reference as given; cleanup later clears this same table.
   Function function = unit.entry(entryOf.Public, "setContext(Hashtable)");
   this.context = theContext;
   function.exit();
   }


public void beforePanelBuilt(CPanelDialog theDialog)
   {
   // Only records the dialog; nothing in this class reads it back before cleanup clears it.
   Function function = unit.entry(entryOf.Public, "beforePanelBuilt(CPanelDialog)");
   //
   // save the Dialog reference
   //
   this.xDi = theDialog;
   function.exit();
   }


   //--------------------------------------------------------
   //
   // This method initializes the panel components from the
   // values held in the PanelDataPool object it is passed.
   //
   //--------------------------------------------------------
public void setData(Object tObject)
   {
   Function function = unit.entry(entryOf.Public, "setData(Object)");

   // An argument that is not a PanelDataPool is ignored entirely and leaves any previously stored
   // pool in place. A pool argument is kept so that getData, resetData and defaultData can use it
   // later.
   if (tObject instanceof PanelDataPool)
      {
      //
      // save this for later
      //
      thePool = (PanelDataPool)tObject;
      
      if (function.isTracing(classOf.Detail))
         {function.print("\n--- SetData - Run through all field keys ---");}

      Enumeration fieldKeys = tPanel.getFieldNumberKeys();
      while (fieldKeys.hasMoreElements())
         {
         String thisFieldKey = (String)fieldKeys.nextElement();
         String thisDataKey = convertToPoolKey(thisFieldKey);
         // Key mapping and field lookup are the same as in getData, so both directions address the
         // same pool entry for each field.
         String fieldName = tPanel.getFieldNumberReference(thisFieldKey);
         if (function.isTracing(classOf.Detail))
            {function.print("---> fieldKey: " + thisFieldKey + ", dataKey: " + thisDataKey);}
         if (function.isTracing(classOf.Detail))
            {function.print("---> fieldName: " + fieldName);}
         if (fieldName != null)
            {
            // Looks up the value in the order current, then initial, then default, and takes the
            // first non-null one. If all three are null, the component keeps whatever it showed
            // before.
            Object propertyValue = thePool.getCurrentValue(thisDataKey);
            if (propertyValue == null)
               {propertyValue = thePool.getInitialValue(thisDataKey);}
            if (propertyValue == null)
               {propertyValue = thePool.getDefaultValue(thisDataKey);}
            if (function.isTracing(classOf.Detail))
               {function.print("---> propertyValue: " + propertyValue);}
            if (propertyValue == null)
               {continue;}  //no property by this name found
            //
            // make the field component available
            //
            JComponent theComponent = tPanel.getComponent(fieldName);
            if (theComponent != null &&
                propertyValue != null)
               {

               if (theComponent instanceof JTextComponent)
                  {
                  JTextComponent textComponent = (JTextComponent)theComponent;
                  // Text components expect a String value; any other type fails the cast.
                  textComponent.setText((String)propertyValue);
                  if (function.isTracing(classOf.Detail))
                     {function.print("------> JTextComponent set");}
                  int maxLength;
                  Document document = textComponent.getDocument();
                  // Only FixedLengthPlainDocument fields are checked. Their limit is compared with
                  // the value's length as measured by JR_Utility.getUTF8ByteLength, not with its
                  // character count. A value over the limit is shown shortened, with the full
                  // value in the tooltip. getData recognises the unchanged shortened text and
                  // keeps the full value.
                  if (document instanceof FixedLengthPlainDocument)
                     {
                     maxLength = ((FixedLengthPlainDocument)document).maxLength();
                     if (function.isTracing(classOf.Detail))
                        {function.print("---> maxLength: " + maxLength);}
                     if (maxLength < JR_Utility.getUTF8ByteLength((String)propertyValue))
                        {
                        if (function.isTracing(classOf.Detail))
                           {function.print("---> getUTF8ByteLength: " + JR_Utility.getUTF8ByteLength((String)propertyValue));}
                        textComponent.setText(shortenedDisplay((String)propertyValue, maxLength));
                        textComponent.setToolTipText((String)propertyValue);
                        }
                     }
                  }

               else if (theComponent instanceof JLabel)
                  {
                  JLabel label = (JLabel)theComponent;
                  // Labels are only displayed, and getData has no branch for them, so a label
                  // value never flows back into the pool.
                  label.setText((String)propertyValue);
                  if (function.isTracing(classOf.Detail))
                     {function.print("------> JLabel component set");}
                  }

               else if (theComponent instanceof JToggleButton)
                  {
                  JToggleButton thisButton = (JToggleButton)theComponent;
                  // Boolean uses its own value. A String selects unless it is "0" or empty, so "2"
                  // selects. A Number selects when intValue is non-zero, so a Double 0.5 truncates
                  // to 0 and leaves the button cleared. Any other type clears the button.
                  boolean selected = false;
                  if (propertyValue instanceof Boolean)
                     {selected = ((Boolean)propertyValue).booleanValue();}
                  else if (propertyValue instanceof String)
                     {selected = !((String)propertyValue).equals("0") && ((String)propertyValue).length() != 0;}
                  else if (propertyValue instanceof Number)
                     {selected = ((Number)propertyValue).intValue() != 0;}
                  thisButton.setSelected(selected);
                  if (function.isTracing(classOf.Detail))
                     {function.print("------> JToggleButton component set");}
                  }
                  
               else if (theComponent instanceof DurationSpinner)
                  {
                  DurationSpinner thisSpinner = (DurationSpinner)theComponent;
                  // A value that is not a Number leaves the spinner at its current duration.
                  if (propertyValue instanceof Number)
                     {thisSpinner.setDuration(((Number)propertyValue).intValue());}
                  if (function.isTracing(classOf.Detail))
                     {function.print("------> DurationSpinner component set");}
                  }

               else if (theComponent instanceof JList)
                  {
                  JList thisList = (JList)theComponent;
                  // An array value must be an Object array. Each value is matched against every
                  // list element with equals, and the last matching index wins. For example,
                  // values {"b","z"} against model [a, b, c] give indices {1, -1}, which selects
                  // only b. A non-array value selects one element without scrolling.
                  if (propertyValue.getClass().isArray())
                     {
                     int i,j;
                     ListModel model = thisList.getModel();
                     Object[] values = (Object[])propertyValue;
                     int[] indices = new int[values.length];
                     java.util.Arrays.fill(indices, -1);   // a value no longer listed selects nothing
                     //associate the values with the proper index in the list
                     for (i=0 ; i<model.getSize() ; ++i)
                        {
                        for (j=0 ; j<values.length ; ++j)
                           {
                           if (values[j].equals(model.getElementAt(i)))
                              {indices[j] = i;}
                           }
                        }
                     
                     thisList.setSelectedIndices(indices);
                     }
                  else
                     {thisList.setSelectedValue(propertyValue,false);}
                  }

               else if (theComponent instanceof JComboBox)
                  {
                  JComboBox thisCombo = (JComboBox)theComponent;
                  // The item is passed straight to setSelectedItem, so it must match the combo's
                  // elements as that method compares them.
                  thisCombo.setSelectedItem(propertyValue);
                  if (function.isTracing(classOf.Detail))
                     {function.print("------> JComboBox component set");}
                  }

               else if (theComponent instanceof JSlider)
                  {
                  JSlider thisSlider = (JSlider)theComponent;
                  // A slider value must be an Integer for this cast to succeed.
                  Integer theValue = (Integer)propertyValue;
                  thisSlider.setValue(theValue.intValue());
                  if (function.isTracing(classOf.Detail))
                     {function.print("------> JSlider component set");}
                  }

               }   //theComponent
            }   //fieldName
         }   //enumeration
      }   //thePool

   function.exit();
   }


   // the display of a value too long for a field of maxLength bytes
private static String shortenedDisplay(String value, int maxLength)
   {
   // Leaves a budget of maxLength minus 4 for the prefix, which is the length of the " ..."
   // suffix. For example, maxLength 10 gives a prefix limit of 6. getData calls this same helper
   // to recognise unedited shortened text, so any change here applies to both directions at once.
   return JR_Utility.getUTF8MaxString(value, maxLength - 4) + " ...";
   }


private String convertToPoolKey(String fieldKey)
   {
   // A key whose first character is a digit is used unchanged, so "12" maps to "12". Any other key
   // is looked up through Interpreter.getValue, and a null result falls back to the key itself.
   // The key must be non-empty, because charAt(0) is read.
   Function function = unit.entry(entryOf.Public, "convertToPoolKey(String)");
   String thisDataKey = null;

   if (!Character.isDigit(fieldKey.charAt(0)))
      {
      thisDataKey = (String)Interpreter.getValue(fieldKey,null);
      }
   if (thisDataKey == null)
      {thisDataKey = new String(fieldKey);}

   if (function.isTracing(classOf.Detail))
      {function.print("FieldNumber key <" + fieldKey + "> converted to Pool Key <" + thisDataKey + ">");}

   return((String)function.exitFunction(thisDataKey));
   }


   //--------------------------------------------------------
   //
   // Forces the pool's currentValues back to the
   // initialValues, then calls setData to encode them
   // into the panel.
   //
   //--------------------------------------------------------
   //
public void resetData()
   {
   // Copies each initial value into the current value, then redraws through setData. Because
   // setData looks at current values first, the initial values win.
   Function function = unit.entry(entryOf.Public, "resetData()");

   if (thePool != null)
      {
      // Does nothing if setData has never received a pool.
      thePool.setCurrentValuesFromInitial();
      //
      // now do the redraw via the normal channel
      //
      setData(thePool);
      }
   function.exit();
   }


   //--------------------------------------------------------
   //
   // Sets the pool's currentValues back to their defaults,
   // then calls setData to encode them into the panel.
   //
   //--------------------------------------------------------
   //
public void defaultData()
   {
   // Works like resetData but copies defaults into the current values before redrawing through
   // setData.
   Function function = unit.entry(entryOf.Public, "defaultData()");

   if (thePool != null)
      {
      thePool.setCurrentValuesFromDefault();
      //
      // now do the redraw via the normal channel
      //
      setData(thePool);
      }
   function.exit();
   }



   //----------------------------------------------------------------------------------
   // Support routine - focusGained
   //----------------------------------------------------------------------------------
public void focusGained(FocusEvent thisEvent)
   {
   // A JComboBox has its choices filled by populate on every focus. A ColorComboBox is populated
   // and then loses this listener, so it is filled only on its first focus. Afterwards, any field
   // left in needsFocus by a failed validation takes focus back, and needsFocus is cleared so this
   // happens once.
   Function function = unit.entry(entryOf.Public, "focusGained(FocusEvent)");
   Component theComponent = thisEvent.getComponent();

	if (theComponent instanceof JComboBox)
		{populate((JComboBox)theComponent);}
   if (theComponent instanceof ColorComboBox)
      {
      populate((JComponent)theComponent);
      theComponent.removeFocusListener(this);
      }

	if (needsFocus != null)
		{
		needsFocus.grabFocus();
		needsFocus = null;
		}
   function.exit();
	}


   //----------------------------------------------------------------------------------
   // Support routine - focusLost
   //----------------------------------------------------------------------------------
public void focusLost(FocusEvent thisEvent)
	{
   // Only JTextField components are validated, although driller attaches the listener to every
   // text component. The listener is removed around the check and added again afterwards. A
   // failing field is not refocused here; it is remembered in needsFocus for the next focusGained.
   Function function = unit.entry(entryOf.Public, "focusLost(FocusEvent)");
   Component theComponent = thisEvent.getComponent();

   //
   // make sure we don't get invoked recursively
   //
   theComponent.removeFocusListener(this);

   if (theComponent instanceof JTextField)
      {
      JTextComponent thisText = (JTextComponent)theComponent;
      if (!checkValidity(thisText))
         {
         needsFocus = thisText;
         }
      }

   //
   // make sure we can be invoked again
   //
   theComponent.addFocusListener(this);
   function.exit();
	}


   //----------------------------------------------------------------------------------
   //                                                                                  
   // Subroutine to populate a list of choices at the time of focus to such combo's     
   //                                                                                   
   //----------------------------------------------------------------------------------
public void populate(JComponent thisCombo)
   {
   }


/**
 * Empty hook that focusGained calls each time a listened JComboBox gains focus, so a subclass can
 * fill in its choices then. The JComponent overload above serves ColorComboBox in the same way,
 * but only on its first focus.
 */
public void populate(JComboBox thisCombo)
   {
   }


//--------------------------------
//
// Test a text component for valid data
//
//--------------------------------
public boolean checkValidity(JTextComponent theText)
	{
   // The base check accepts any text. An override that returns false makes focusLost store the
   // field in needsFocus so that focus is pulled back to it.
   Function function = unit.entry(entryOf.Public, "checkValidity(JTextComponent)");
	return(function.exitFunction(true));   //trivially, the data is valid
	}


//--------------------------------
//
// Test a text component for an integer within min..max
//
//--------------------------------
public boolean checkRange(JTextComponent theText, int min, int max, boolean required)
	{
   // Null or empty text passes only when the field is not required. Text that Integer.parseInt
   // rejects fails, including surrounding spaces and numbers outside the int range. Otherwise the
   // check is inclusive at both ends. For example, with min 1 and max 12, "12" passes, "0" fails,
   // "abc" fails, and "" passes when required is false.
   Function function = unit.entry(entryOf.Public, "checkRange(JTextComponent,int,int,boolean)");
   if (theText == null)
      {return(!required);}
   String theValue = theText.getText();
   if (theValue.length() < 1)
      {return(!required);}
   int thisValue = 0;
   try {
      thisValue = Integer.parseInt(theValue);
      } catch (Exception parseException) {return(false);}
   boolean isOkay = true;
   if (thisValue < min ||
       thisValue > max)
      {isOkay = false;}
	return(function.exitFunction(isOkay));
	}


public void cleanup()
	{
   Function function = unit.entry(entryOf.Public, "cleanup()");

	// Reads tPanel before it is nulled below, so savePanelReference must have run.
	int componentCount = tPanel.getComponentCount();
	for (int i=0 ; i < componentCount ; ++i)
		{		
		// Listeners come off while tPanel is still set, because cleaner removes them from combos
		// and sliders only when tPanel is not null.
		cleaner(tPanel.getComponent(i));
		}

   if (context != null)  //Hashtable
		{
		// Empties the table passed to setContext, which any other holder of that table also sees.
		context.clear();
		context = null;
		}

	if (tPanel != null)   //CPanel
		{
		// Detaches every child, so after cleanup the handler needs a new savePanelReference before
		// it can walk or fill a panel again.
		tPanel.removeAll();
		tPanel = null;
		}

	needsFocus = null;
	thePool = null;
	xDi = null;
	
   function.exit();
	}


private void cleaner(Component thisComponent)
	{
   // Undoes driller's listener registration for text components, combos, color combos and sliders.
   // Exceptions from the removals are swallowed so the walk continues. It descends only into
   // scroll-pane views and JPanel children.
   Function function = unit.entry(entryOf.Public, "cleaner(Component)");

	if (thisComponent instanceof JTextComponent)
		{
		JTextComponent thisTextComponent = (JTextComponent)thisComponent;
		thisTextComponent.removeFocusListener(this);
		}

	else if (thisComponent instanceof JComboBox)
		{
		try {
			JComboBox thisComboBox = (JComboBox)thisComponent;
			if (tPanel != null)
				{thisComboBox.removeFocusListener(this);}
			} catch (Exception theException) {}
		}

	else if (thisComponent instanceof ColorComboBox)
		{
		try {
			ColorComboBox thisColorComboBox = (ColorComboBox)thisComponent;
			if (tPanel != null)
				{thisColorComboBox.removeFocusListener(this);}
			} catch (Exception theException) {}
		}

	else if (thisComponent instanceof JSlider)
		{
		try {
			JSlider thisSlider = (JSlider)thisComponent;
			if (tPanel != null)
				{thisSlider.removeFocusListener(this);}
			} catch (Exception theException) {}
		}

	else if (thisComponent instanceof JScrollPane)
		{
		JScrollPane thisScrollPane = (JScrollPane)thisComponent;
		JViewport thisViewport = thisScrollPane.getViewport();
		if (thisViewport != null)
			{
			Component thisViewComponent = thisViewport.getView();
			if (thisViewComponent != null)
				{cleaner(thisViewComponent);}
			}
		}

	else if (thisComponent instanceof JPanel)
		{
		JPanel thisContainerPanel = (JPanel)thisComponent;
		int childCount = thisContainerPanel.getComponentCount();
		for (int i=0; i < childCount; ++i)
			{
			cleaner(thisContainerPanel.getComponent(i));
			}
		}

    function.exit();
    }

}
