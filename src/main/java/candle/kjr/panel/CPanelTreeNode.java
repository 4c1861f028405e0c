package candle.kjr.panel;

import candle.kjr.resource.BundleManager;

import java.awt.GridBagConstraints;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JSplitPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One node describes one Swing component in a panel definition that is read from and written to
 * XML. Child nodes are the nested components. Every child must be a CPanelTreeNode, because the
 * tree walks below cast each child without checking.
 */
public class CPanelTreeNode extends DefaultMutableTreeNode
{
    public static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\nCopyright Example Vendor All Rights Reserved";

    // The following are values for the below layoutType xml tag
    // This are values for the xml tag that indicates the layout for the component
    // For example, if a component is a card layout, this tag will be "CardLayout"
    public static final  int  IS_FLOWLAYOUT   = 1;
    public static final  int  IS_CARDLAYOUT   = 2;
    public static final  int  IS_BORDERLAYOUT = 3;
    public static final  int  IS_GRIDLAYOUT   = 4;
    public static final  int  IS_GRIDBAGLAYOUT   = 5;

    // The following are values for the getBorderPosition() function.
    // It is used to identify the position on the surrounding component.
    // For example, if a component has a BorderLayout and is in the North area,
    // then the getBorderPosition() will return BORDER_NORTH.
    public static final int   BORDER_CENTER = 1;
    public static final int   BORDER_NORTH  = 2;
    public static final int   BORDER_SOUTH  = 3;
    public static final int   BORDER_EAST   = 4;
    public static final int   BORDER_WEST   = 5;

    private String theName;                  // name for component

    // The windowName field names the type of component this will be.
    // It should be a string of one of the Swing components like
    // JButton, JLabel, JTextField, JTextArea, JRadioButton, JScrollPane, etc.
    // It will be filled in by an xml tag to identify the type of component
    // this member represents.
    private String windowName = null;

    // If a component has a Border Layout as a parent, and it the north area,
    // this component position will be set to NORTH.
    // This will come from an xml tag to say what kind of border layout this is.
    private int borderPosition = 0;

    // Layout of this component, one of the IS_ values above (0 if none)
    private int  layoutType   = 0;

    // If a component has a Grid Layout as a parent, the position and size
    // of the component will be set in the following fields.
    // This will come from an xml tag to help identify where this component belongs.
    //    For a reminder, the gridConstraints is an array of 4 values.
    //    1.  gridx     2.  gridy    3.  gridwidth    4.  gridheight
    private int[]   gridConstraints = { 0, 0, 1, 1 };     // array to define grid position, etc.

    // variables for additional values associated with
    // the above 'gridConstraints'
    private float   horizontalWeight = 0.0f;              // weightx
    private float   verticalWeight   = 0.0f;              // weighty
    private int     anchorPosition = GridBagConstraints.CENTER;          // anchor
    private int     fillPosition   = 0;                                  // 0:no fill  1:both  2:horiz  3:verical

    private int[]   insets = {0,0,0,0};  // array to define insets.   addition pixels surrounding the component.
                                 // 0=top,  1=left, 2=bottom 3=right
    private int     widthPad  = 0;       // pixels to add on the width
    private int     heightPad = 0;       // pixels to add on the height

    // The following indicates the text to be displayed in the component.
    // For example, a JLabel might have a "Login ID:" title.
    //
    //   NOTE: if the title starts with 'k' and has a ':' as its fourth character,
    //         it is a resource id, and getTitle() looks up the translated
    //         text through BundleManager.getString().
    //
    //   If this is not a resource id, then this is the title.   "Hello World!"
    private String theTitle = null;
    private String fieldNumber = null;
    private String extraParameters = null;
    private int resnum = -1;

    // If this is a JSplitPane, then it needs to record some extra information.
    private int    jspOrientation = JSplitPane.HORIZONTAL_SPLIT;  // indicates Horizontal (1) or Vertical (0)
    private boolean jspOneTouchProperty = false;
    private boolean jspContinuousLayoutProperty = false;

    //
    // The foll contains:
    //    theName    (this is the name for this tree node place)
    //    borderLayout
    //    kind of tree node
    //    kind of layout in this the tree node
    //    the name in the tree node
    //    the title
    //    the gridbag layout info
    //    the orientation
    //    other random and sundry information
    //
    public CPanelTreeNode(String name, String windowNameParm)
    {
      super(name);
      theName = name;
      windowName = windowNameParm;
    }

    public CPanelTreeNode()
    {
      super("<Untitled>");
      theName = "<Untitled>";
      windowName = null;
    }

    /**
     * Deep copy: the arrays are cloned and every child is copied recursively, so the copy shares
     * no arrays or child nodes with the source. titleIsResource starts out false and is set by the
     * next call to getTitle.
     */
    public CPanelTreeNode(CPanelTreeNode genDetails)
    {
      super(genDetails.theName);
      windowName = genDetails.windowName;
      borderPosition = genDetails.borderPosition;
      layoutType = genDetails.layoutType;
      gridConstraints = genDetails.gridConstraints.clone();
      horizontalWeight = genDetails.horizontalWeight;
      verticalWeight   = genDetails.verticalWeight;
      anchorPosition = genDetails.anchorPosition;
      fillPosition = genDetails.fillPosition;
      insets = genDetails.insets.clone();
      widthPad = genDetails.widthPad;
      heightPad = genDetails.heightPad;
      theName = genDetails.theName;
      theTitle = genDetails.theTitle;
      fieldNumber = genDetails.fieldNumber;
      extraParameters = genDetails.extraParameters;
      resnum = genDetails.resnum;
      jspOrientation = genDetails.jspOrientation;
      jspOneTouchProperty = genDetails.jspOneTouchProperty;
      jspContinuousLayoutProperty = genDetails.jspContinuousLayoutProperty;
      int childCount = genDetails.getChildCount();
      CPanelTreeNode child;
      for (int i = 0; i < childCount; i++)
      {
        child = (CPanelTreeNode) genDetails.getChildAt(i);
        add(new CPanelTreeNode(child));
      }
    }

    // This function is for debug and prints the xml level and all the special info.
    public void dump(int level)
    {
      // level must not exceed the length of this blank string, or substring throws
      // StringIndexOutOfBoundsException. Each nesting depth adds 4.
      String indent = new String("                                                         ").substring(0, level);
      System.out.println(indent + "==========");
      System.out.println(indent + "theName = " + theName);
      System.out.println(indent + "theTitle = " + theTitle);
      System.out.println(indent + "windowType = " + windowName);
      // windowName must be set before dump, save or the export methods run, since compareTo is
      // called on it directly.
      if (windowName.compareTo("JSplitPane") == 0)
      {
        System.out.println(indent + "orientation = " + (jspOrientation == JSplitPane.HORIZONTAL_SPLIT ? "Horizontal" : "Vertical"));
        System.out.println(indent + "one touch = " + (jspOneTouchProperty ? "true" : "false"));
        System.out.println(indent + "continuous layout = " + (jspContinuousLayoutProperty ? "true" : "false"));
      }
      System.out.println(indent + "borderPosition = " + borderPosition);
      System.out.println(indent + "layoutType = " + layoutType);
      System.out.println(indent + "gridConstraints = " + gridConstraints[0] + ", " +
                         gridConstraints[1] + ", " + gridConstraints[2] + ", " + gridConstraints[3]);
      System.out.println(indent + "horizontalWeight = " + horizontalWeight);
      System.out.println(indent + "verticalWeight = " + verticalWeight);
      System.out.println(indent + "anchorPosition = " + anchorPosition);
      System.out.println(indent + "fillPosition = " + fillPosition);
      System.out.println(indent + "insets = " + insets[0] + ", " +
                         insets[1] + ", " + insets[2] + ", " + insets[3]);
      System.out.println(indent + "widthPad = " + widthPad);
      System.out.println(indent + "heightPad = " + heightPad);
      System.out.println(indent + "resnum = " + resnum);
      int childCount = getChildCount();
      int ind;
      CPanelTreeNode child;
      for (ind=0; ind<childCount; ind++)
      {
        child = (CPanelTreeNode) this.getChildAt(ind);
        child.dump( (level+4));
      }
    }

    // This function will look at the name and value strings,
    // and it will set the correct xml tag field.
    public void addAttribute(String name, String value)
    {
      // Names are matched exactly, case included, and unknown names are ignored. Attributes are
      // applied in the order they arrive. A later weightx or weighty resets the fill, and a later
      // gridx or gridPosition overwrites an earlier one. Bad numbers throw NumberFormatException,
      // except for resnum.
      if (name.compareTo("type") == 0)
      {
        setType(value);
      }
      else if (name.compareTo("name") == 0)
      {
        setName(value);
      }
      else if (name.compareTo("gridPosition") == 0)
      {
        setGridPosition(value);
      }
      else if (name.compareTo("borderPosition") == 0)
      {
        setBorderPosition(value);
      }
      else if (name.compareTo("title") == 0)
      {
        setTitle(value);
      }
      else if (name.compareTo("layout") == 0)
      {
        setLayoutType(value);
      }
      else if (name.compareTo("parms") == 0)
      {
        setParameters(value);
      }
      else if (name.compareTo("fieldNumber") == 0)
      {
        setFieldNumber(value);
      }
      else if (name.compareTo("orientation") == 0)
      {
        setJSPOrientation(value);
      }
      else if (name.compareTo("oneTouch") == 0)
      {
        setJSPOneTouchProperty(value);
      }
      else if (name.compareTo("continuousLayout") == 0)
      {
        setJSPContinuousLayoutProperty(value);
      }
      else if (name.compareTo("resnum") == 0)
      {
        setResourceNumber(value);
      }
      else if (name.compareTo("gridx") == 0)
      {
        set_gridx(value);
      }
      else if (name.compareTo("gridy") == 0)
      {
        set_gridy(value);
      }
      else if (name.compareTo("gridwidth") == 0)
      {
        set_gridwidth(value);
      }
      else if (name.compareTo("gridheight") == 0)
      {
        set_gridheight(value);
      }
      else if (name.compareTo("weightx") == 0)
      {
        set_weightx(value);
      }
      else if (name.compareTo("weighty") == 0)
      {
        set_weighty(value);
      }
      else if (name.compareTo("anchor") == 0)
      {
        set_anchor(value);
      }
      else if (name.compareTo("fill") == 0)
      {
        set_fill(value);
      }
      else if (name.compareTo("insets") == 0)
      {
        set_insets(value);
      }
      else if (name.compareTo("ipadx") == 0)
      {
        set_ipadx(value);
      }
      else if (name.compareTo("ipady") == 0)
      {
        set_ipady(value);
      }
    }

    public void set_gridx(String value)
    {
      // The array returned is the node's own, so it is changed in place. The null check only
      // matters after setGridConstraints(null).
      int[] gridConstraints = getGridConstraints();
      if (gridConstraints == null)
      {
        gridConstraints = new int[4];
      }
      gridConstraints[0] = Integer.parseInt(value);
      setGridConstraints(gridConstraints);
    }
    public void set_gridy(String value)
    {
      int[] gridConstraints = getGridConstraints();
      if (gridConstraints == null)
      {
        gridConstraints = new int[4];
      }
      gridConstraints[1] = Integer.parseInt(value);
      setGridConstraints(gridConstraints);
    }
    public void set_gridwidth(String value)
    {
      int[] gridConstraints = getGridConstraints();
      if (gridConstraints == null)
      {
        gridConstraints = new int[4];
      }
      gridConstraints[2] = Integer.parseInt(value);
      setGridConstraints(gridConstraints);
    }
    public void set_gridheight(String value)
    {
      int[] gridConstraints = getGridConstraints();
      if (gridConstraints == null)
      {
        gridConstraints = new int[4];
      }
      gridConstraints[3] = Integer.parseInt(value);
      setGridConstraints(gridConstraints);
    }
    public void set_weightx(String value)
    {
      setHorizontalWeight(Float.parseFloat(value));
    }
    public void set_weighty(String value)
    {
      setVerticalWeight(Float.parseFloat(value));
    }
    public void set_anchor(String value)
    {
      setAnchorPosition(Integer.parseInt(value));
    }
    public void set_fill(String value)
    {
      setFillPosition(Integer.parseInt(value));
    }
    /**
     * Needs at least four comma-separated integers, in the order top, left, bottom, right; for
     * example "5,10,5,10". Fewer throw NoSuchElementException. Extra tokens are ignored, and
     * spaces make parseInt throw.
     */
    public void set_insets(String value)
    {
      StringTokenizer tok = new StringTokenizer(value, ",");
      int[] insetArray = new int[4];
      String tValue;

      tValue = tok.nextToken();
      insetArray[0] = Integer.parseInt(tValue);
      tValue = tok.nextToken();
      insetArray[1] = Integer.parseInt(tValue);
      tValue = tok.nextToken();
      insetArray[2] = Integer.parseInt(tValue);
      tValue = tok.nextToken();
      insetArray[3] = Integer.parseInt(tValue);
      setInsets(insetArray);
    }
    public void set_ipadx(String value)
    {
      setWidthPad(Integer.parseInt(value));
    }
    public void set_ipady(String value)
    {
      setHeightPad(Integer.parseInt(value));
    }
    /**
     * A value that does not parse leaves resnum unchanged and reports nothing.
     */
    public void setResourceNumber(String value)
    {
      try
      {
        resnum = Integer.parseInt(value);
      }
      catch(Exception ee)
      { }
    }
    /**
     * Matching is exact and case-sensitive. An unknown string keeps the previous position.
     */
    public void setBorderPosition(String borderPositionParm)
    {
      if (borderPositionParm.compareTo("Center") == 0)
      {
        borderPosition = this.BORDER_CENTER;
      }
      if (borderPositionParm.compareTo("North") == 0)
      {
        borderPosition = this.BORDER_NORTH;
      }
      if (borderPositionParm.compareTo("South") == 0)
      {
        borderPosition = this.BORDER_SOUTH;
      }
      if (borderPositionParm.compareTo("East") == 0)
      {
        borderPosition = this.BORDER_EAST;
      }
      if (borderPositionParm.compareTo("West") == 0)
      {
        borderPosition = this.BORDER_WEST;
      }
    }
    public void setParameters(String parm)
    {
      extraParameters = parm;
    }
    public String getParameters()
    {
      return extraParameters;
    }
    public void setType(String windowType)
    {
      windowName = windowType;
    }
    /**
     * Reads up to 14 comma-separated numbers in the order listed below. Missing trailing values
     * stay 0, and a 15th value throws ArrayIndexOutOfBoundsException. Integer fields are
     * truncated, so "1.7" gives 1. For example, "1,2,1,1,0.5" gives gridx 1, gridy 2, size 1x1,
     * weightx 0.5, anchor CENTER and fill HORIZONTAL.
     */
    public void setGridPosition(String xmlValue)
    {
      float[] tArray = new float[14];
      for (int ind=0; ind<14; ind++)
      {
        tArray[ind] = 0;
      }
      // StringTokenizer skips empty tokens, so the trailing comma save writes ("1,2,3,4,") reads
      // back as four values.
      StringTokenizer tok = new StringTokenizer(xmlValue, ",");
      double val;
      String tValue;
      int ind = 0;
      while (tok.hasMoreTokens())
      {
        tValue = tok.nextToken();
        val = Float.valueOf(tValue).floatValue();
        tArray[ind] = (float) val;
        ind = ind + 1;
      }
      // tArray[0] = gridx
      // tArray[1] = gridy
      // tArray[2] = gridwidth
      // tArray[3] = gridheight
      // tArray[4] = horizontal weight
      // tArray[5] = vertical weight
      // tArray[6] = anchor position
      // tArray[7] = fill position
      // tArray[8] = top insets
      // tArray[9] = left insets
      // tArray[10] = bottom insets
      // tArray[11] = right insets
      // tArray[12]   = width pad
      // tArray[13]   = height pad
      int[] gbArray = new int[4];
      gbArray[0] = (int) tArray[0];                  // gridConstraints[0] = gridx
      gbArray[1] = (int) tArray[1];                  // gridConstraints[1] = gridy
      gbArray[2] = (int) tArray[2];                  // gridConstraints[2] = gridwidth
      gbArray[3] = (int) tArray[3];                  // gridConstraints[3] = gridheight
      setGridConstraints(gbArray);

      // Weights go before fill so that setFillPosition below has the last word over
      // fixPositionIndicator.
      setHorizontalWeight(tArray[4]);
      setVerticalWeight(tArray[5]);
      setAnchorPosition((int) tArray[6]);
      setFillPosition((int) tArray[7]);
      int[] tInsets = new int[4];
      tInsets[0] = (int) tArray[8];
      tInsets[1] = (int) tArray[9];
      tInsets[2] = (int) tArray[10];
      tInsets[3] = (int) tArray[11];
      setInsets(tInsets);
      setWidthPad((int) tArray[12]);
      setHeightPad((int) tArray[13]);
    }

    public String getName()
    {
      return theName;
    }
    /**
     * The user object is updated too, so a tree view shows the new name.
     */
    public void setName(String theNameParm)
    {
      theName = theNameParm;
      setUserObject(theName);
    }
    private boolean titleIsResource = false;
    public boolean isTitleResource()
    {
      return titleIsResource;
    }
    public String getRawTitle()
    {
      return theTitle;
    }
    public String getTitle()
    {
      // A title counts as a resource id when it is longer than 3 characters, starts with 'k' and
      // has ':' at index 3. Only such titles update titleIsResource; a plain title leaves the
      // previous value in place.
      if (
          (theTitle != null) &&
          (theTitle.length() > 3) &&
          (theTitle.charAt(0) == 'k') &&
          (theTitle.charAt(3) == ':')   )
      {
        // This must be a resource number.
        String tt;
        tt = BundleManager.getString(theTitle);
        // A lookup that fails or gives an empty string returns "Unresolved:  " plus the id rather
        // than null.
        if (  (tt == null) || (tt.equals(""))  )
        {
          System.out.println("Could not resolve resId=" + theTitle);
          tt = "Unresolved:  " + theTitle;
          titleIsResource = false;
        }
        else
        {
          titleIsResource = true;
        }
        return tt;
      }
      return theTitle;
    }
    public void setTitle(String titleParm)
    {
      theTitle = titleParm;
    }
    public String getWindowType()
    {
      return windowName;
    }
    public void setBorderPosition(int positionParm)
    {
      borderPosition = positionParm;
    }
    public int getBorderPosition()
    {
      return borderPosition;
    }
    public void setLayoutType(int layoutTypeParm)
    {
      layoutType = layoutTypeParm;
    }

    public void setJSPOrientation(int orientationParm)
    {
        jspOrientation = orientationParm;
    }

    public void setJSPOneTouchProperty(boolean boolParm)
    {
        jspOneTouchProperty = boolParm;
    }

    public void setJSPContinuousLayoutProperty(boolean boolParm)
    {
        jspContinuousLayoutProperty = boolParm;
    }

    /**
     * Only the exact string "Horizontal" gives a horizontal split. Anything else, including
     * "horizontal", gives vertical.
     */
    public void setJSPOrientation(String parm)
    {
      if (parm.compareTo("Horizontal") == 0)
      {
          jspOrientation = JSplitPane.HORIZONTAL_SPLIT;
      }
      else
      {
          jspOrientation = JSplitPane.VERTICAL_SPLIT;
      }
    }

    /**
     * Only the exact string "true" sets the flag; "True" or "yes" clear it.
     */
    public void setJSPOneTouchProperty(String boolParm)
    {
      jspOneTouchProperty = (boolParm.compareTo("true") == 0 ? true : false);
    }

    public void setJSPContinuousLayoutProperty(String boolParm)
    {
      jspContinuousLayoutProperty = (boolParm.compareTo("true") == 0 ? true : false);
    }

    /**
     * Unlike setBorderPosition, an unknown string clears the layout back to 0 instead of keeping
     * the old value.
     */
    public void setLayoutType(String layoutTypeParm)
    {
      layoutType = 0;    // initialize to nothing found
      if (layoutTypeParm.compareTo("CardLayout") == 0)
      {
        layoutType = this.IS_CARDLAYOUT;
      }
      if (layoutTypeParm.compareTo("FlowLayout") == 0)
      {
        layoutType = this.IS_FLOWLAYOUT;
      }
      if (layoutTypeParm.compareTo("BorderLayout") == 0)
      {
        layoutType = this.IS_BORDERLAYOUT;
      }
      if (layoutTypeParm.compareTo("GridLayout") == 0)
      {
        layoutType = this.IS_GRIDLAYOUT;
      }
      if (layoutTypeParm.compareTo("GridBagLayout") == 0)
      {
        layoutType = this.IS_GRIDBAGLAYOUT;
      }
    }
    public void setFieldNumber(String fieldNumberParm)
    {
      fieldNumber = fieldNumberParm;
    }
    public String getFieldNumber()
    {
      return fieldNumber;
    }
    public int getLayoutType()
    {
      return layoutType;
    }

    public int getJSPOrientation()
    {
      return jspOrientation;
    }

    public boolean getJSPOneTouchProperty()
    {
      return jspOneTouchProperty;
    }

    public boolean getJSPContinuousLayoutProperty()
    {
      return jspContinuousLayoutProperty;
    }

    public boolean isGridBagLayout()
    {
      if (layoutType == this.IS_GRIDBAGLAYOUT)
      {
        return true;
      }
      return false;
    }
    public boolean isGridLayout()
    {
      if (layoutType == this.IS_GRIDLAYOUT)
      {
        return true;
      }
      return false;
    }

    public boolean isBorderLayout()
    {
      if (layoutType == this.IS_BORDERLAYOUT)
      {
        return true;
      }
      return false;
    }
    /**
     * The array is kept as given, not copied. save and dump read indexes 0..3, so it needs at
     * least four entries.
     */
    public void setGridConstraints(int[] gridConstraintsParm)
    {
      gridConstraints = gridConstraintsParm;
    }

    public int[]  getGridConstraints()
    {
      return gridConstraints;
    }

    /**
     * Kept as given, not copied. Needs four entries: top, left, bottom, right.
     */
    public void setInsets(int[] insetsParm)
    {
      insets = insetsParm;
    }

    public int[] getInsets()
    {
      return insets;
    }
    /**
     * Fill is derived from the weights: weightx 0.5 with weighty 0 gives HORIZONTAL, both nonzero
     * give BOTH, both zero give NONE. Every weight setter calls this, so any fill set earlier is
     * overwritten. An explicit fill must be applied after both weights.
     */
    private void fixPositionIndicator()
    {
      if (horizontalWeight != 0.0f)
      {
        if (verticalWeight != 0.0f)
        {
          // both
          fillPosition = GridBagConstraints.BOTH;
        }
        else
        {
          // Horizontal
          fillPosition = GridBagConstraints.HORIZONTAL;
        }
      }
      else
      {
        if (verticalWeight != 0.0f)
        {
          // vertical
          fillPosition = GridBagConstraints.VERTICAL;
        }
        else
        {
          // none
          fillPosition = GridBagConstraints.NONE;
        }
      }
    }
    public void setHorizontalWeight(float weight_x)
    {
      horizontalWeight = weight_x;
      fixPositionIndicator();
    }
    public float getHorizontalWeight()
    {
      return horizontalWeight;
    }
    public void setVerticalWeight(float weight_y)
    {
      verticalWeight = weight_y;
      fixPositionIndicator();
    }
    public float getVerticalWeight()
    {
      return verticalWeight;
    }
    /**
     * 0 is stored as CENTER, so the anchor is never 0 after this call.
     */
    public void setAnchorPosition(int anchor)
    {
      if (anchor == 0)
      {
        anchor = GridBagConstraints.CENTER;
      }
      anchorPosition = anchor;
    }
    public int getAnchorPosition()
    {
      if (anchorPosition == 0)
      {
        return GridBagConstraints.CENTER;
      }
      return anchorPosition;
    }
    /**
     * A fill of 0 is stored as HORIZONTAL.
     */
    public void setFillPosition(int fill)
    {
      if (fill == 0)
      {
        fill = GridBagConstraints.HORIZONTAL;
      }
      fillPosition = fill;
    }
    public int getFillPosition()
    {
      if (fillPosition == 0)
      {
        return GridBagConstraints.HORIZONTAL;
      }
      return fillPosition;
    }
    public void setWidthPad(int width)
    {
      widthPad = width;
    }
    public int getWidthPad()
    {
      return widthPad;
    }
    public void setHeightPad(int height)
    {
      heightPad = height;
    }
    public int getHeightPad()
    {
      return heightPad;
    }
    public int getResnum()
    {
      return resnum;
    }
    public void setResnum(int resnumParm)
    {
      resnum = resnumParm;
    }

    //
    // This function saves the entire xml tree in an xml file.
    // Remember that each node contains its relation xml
    // tree to anything else.  Each xml tree node has a
    // parent and some children.
    //
    public void save(FileWriter fileW, int level, CPanelDialog dialog)
    {
      int ind;
      // Same limit as in dump: level must not exceed the blank string's length, and each depth
      // adds 4.
      String indent = new String("                                                         ").substring(0, level);
      try
      {
        // write a line like the following
        /* Component type="JTextField"  name="TEXTFIELD1"  */
        fileW.write(indent +"<Component type=\"" + windowName + "\"");
        String theTitle = this.theTitle;
        if ( (theTitle != null) && (theTitle.length() > 0) )
        {
          // Escape the ampersands, quotes and angle brackets in the title so they don't get saved wrong.
          theTitle = theTitle.replace("&", "&amp;").replace("\"", "&quot;");
          int aLoc;
          aLoc = theTitle.indexOf("<");
          // Each pass replaces the first '<'. The loop ends because "&lt;" holds no '<'.
          while (aLoc >= 0)
          {
            String before;
            String after;
            if (aLoc > 0)
            {
              before = theTitle.substring(0, aLoc);
            }
            else
            {
              before = "";
            }
            before +=  "&lt;";
            if (aLoc < ( (theTitle.length()) - 1))
            {
              after = theTitle.substring(aLoc +1);
              before += after;
            }
            theTitle = before;
            aLoc = theTitle.indexOf("<");
          }
          aLoc = theTitle.indexOf(">");
          // Same as above for '>'. "&gt;" holds no '>', so the loop ends.
          while (aLoc >= 0)
          {
            String before;
            String after;
            if (aLoc > 0)
            {
              before = theTitle.substring(0, aLoc);
            }
            else
            {
              before = "";
            }
            before +=  "&gt;";
            if (aLoc < ( (theTitle.length()) - 1))
            {
              after = theTitle.substring(aLoc +1);
              before += after;
            }
            theTitle = before;
            aLoc = theTitle.indexOf(">");

          }

          fileW.write(" title=\"" + theTitle + "\"");
        }

        // Only a JPanel writes a layout, and only a JSplitPane writes its split settings. An unset
        // layout is written as an empty string.
        if (windowName.compareTo("JPanel") == 0)
        {
          fileW.write(" layout=\"");
          switch (layoutType)
          {
            case IS_FLOWLAYOUT: fileW.write("FlowLayout\"");
                    break;
            case IS_CARDLAYOUT: fileW.write("CardLayout\"");
                    break;
            case IS_BORDERLAYOUT: fileW.write("BorderLayout\"");
                    break;
            case IS_GRIDLAYOUT: fileW.write("GridLayout\"");
                    break;
            case IS_GRIDBAGLAYOUT: fileW.write("GridBagLayout\"");
                    break;
            default: fileW.write("\"");      // no layout set
                    break;
          }
        }
        else if (windowName.compareTo("JSplitPane") == 0)
        {
          fileW.write(" orientation=\"");
          switch (jspOrientation)
          {
            case JSplitPane.HORIZONTAL_SPLIT: fileW.write("Horizontal\"");
                    break;
            default:
                    fileW.write("Vertical\"");
                    break;
          }
          fileW.write(" oneTouch=\"" + (jspOneTouchProperty ? "true\"" : "false\"")  );
          fileW.write(" continuousLayout=\"" + (jspContinuousLayoutProperty ? "true\"" : "false\"")  );
        }

        if ( (theName != null) && (theName.length() > 0) )
        {
          fileW.write(" name=\"" + theName + "\"");
        }

        // A resnum below 1 counts as unset; the default is -1. Saving then takes the next number
        // from the dialog and stores it both here and in the dialog's maximum. Numbers are
        // therefore handed out in pre-order walk order, and a second save writes the same numbers
        // again.
        if (  resnum < 1  )
        {
          // resnum has not been set yet, so take the next free one from the dialog.
          resnum = dialog.getMaxResnum() + 1;
          dialog.setMaxResnum(resnum);
        }
        fileW.write(" resnum=\"" + resnum + "\"");

        if  (  (fieldNumber != null) && (fieldNumber.length() > 0)  )
        {
          fileW.write(" fieldNumber=\"" + fieldNumber + "\"");
        }

        // Which position attributes are written depends on the parent's layout. Moving a node
        // under a parent with another layout changes what is saved. The root, which has no parent,
        // writes none.
        CPanelTreeNode dNode = (CPanelTreeNode) this.getParent();
        if (dNode != null)
        {
          if  ( dNode.isBorderLayout()   )
          {
            fileW.write(" borderPosition=\"");
            if (borderPosition == this.BORDER_CENTER)
            {
              fileW.write("Center\"");
            }
            if (borderPosition == this.BORDER_NORTH)
            {
              fileW.write("North\"");
            }
            if (borderPosition == this.BORDER_SOUTH)
            {
              fileW.write("South\"");
            }
            if (borderPosition == this.BORDER_WEST)
            {
              fileW.write("West\"");
            }
            if (borderPosition == this.BORDER_EAST)
            {
              fileW.write("East\"");
            }
            // Any value outside 1..5, including the default 0, is written as an empty
            // borderPosition.
            if (borderPosition < this.BORDER_CENTER || borderPosition > this.BORDER_WEST)
            {
              fileW.write("\"");      // no position set
            }
          }
          if  ( dNode.isGridBagLayout()   )
          {
            fileW.write(" gridx=\"" + gridConstraints[0] + "\"" );
            fileW.write(" gridy=\"" + gridConstraints[1] + "\"" );
            fileW.write(" gridwidth=\"" + gridConstraints[2] + "\"" );
            fileW.write(" gridheight=\"" + gridConstraints[3] + "\""  );
            // Weights are written before fill. When the file is read back, fill is applied after
            // them, so the saved fill wins over the value fixPositionIndicator derives from the
            // weights.
            fileW.write(" weightx=\"" + horizontalWeight + "\"" );
            fileW.write(" weighty=\"" + verticalWeight + "\""   );
            fileW.write(" anchor=\"" + anchorPosition + "\"" );
            fileW.write(" fill=\"" + fillPosition + "\"" );
            fileW.write(" insets=\"" +   insets[0] + "," +
                        insets[1] + "," + insets[2] + "," + insets[3] + "\"" );
            fileW.write(" ipadx=\"" + widthPad + "\"" );
            fileW.write(" ipady=\"" + heightPad + "\"" );
          }
          if ( dNode.isGridLayout() )
          {
            // write a line like the following
            /* Component type="JTextField"  name="TEXTFIELD1"  gridPosition="1,2,3,4," */
            fileW.write(" gridPosition=\"");
            // Writes gridx, gridy, gridwidth and gridheight, each followed by a comma.
            for (ind=0; ind<4; ind++)
            {
              fileW.write( (new Integer(gridConstraints[ind])).toString() + ",");
            }
            fileW.write("\"");
          }
        }

        int childCount = getChildCount();
        CPanelTreeNode child;
        // A node without children is written as a self-closing tag. Otherwise the children are
        // written between the open and close tags, one depth deeper.
        if (childCount == 0)
        {
          //  There are no children, so go ahead and write the closing
          //  tags right here.
          fileW.write("/>\n");
        }
        else
        {
          // There are children, so we cannot write the ending tags now
          // because they have to wait for the children to be taken care of.
          fileW.write(">\n");
          // There are some children, so we have to write the ending tags
          // after the children are written.
          for (ind=0; ind<childCount; ind++)
          {
            child = (CPanelTreeNode) this.getChildAt(ind);
            child.save(fileW, (level+4), dialog);
          }
          fileW.write(indent + "</Component>\n");

        }
      }
      catch (IOException ee)
      {
        ee.printStackTrace();
      }
    }

    /**
     * Writes three full tree walks in this order: the field-number lines, then the field
     * declarations, then the assignments that look components up by name. Only JTextField,
     * JTextArea, JComboBox, JRadioButton and JCheckBox produce output.
     */
    public void exportDefinitions(FileWriter fileW)
    {
      exportPart3(fileW);
      exportPart1(fileW);
      exportPart2(fileW);
    }

    public void exportPart1(FileWriter fileW)
    {
      try
      {
        if (windowName.compareTo("JTextField") == 0)
        {
          fileW.write("private   JTextField  _" + getName() + " = null;\n");
        }
        if (windowName.compareTo("JTextArea") == 0)
        {
          fileW.write("private   JTextArea  _" + getName() + " = null;\n");
        }
        if (windowName.compareTo("JComboBox") == 0)
        {
          fileW.write("private   JComboBox  _" + getName() + " = null;\n");
        }
        if (windowName.compareTo("JRadioButton") == 0)
        {
          fileW.write("private   JRadioButton  _" + getName() + " = null;\n");
        }
        if (windowName.compareTo("JCheckBox") == 0)
        {
          fileW.write("private   JCheckBox  _" + getName() + " = null;\n");
        }
        int childCount = getChildCount();
        CPanelTreeNode child;
        for (int ind=0; ind < childCount; ind++)
        {
          child = (CPanelTreeNode) this.getChildAt(ind);
          child.exportPart1(fileW);
        }
      }
      catch (IOException ee)
      {
        ee.printStackTrace();
      }
    }

    private void exportPart2(FileWriter fileW)
    {
      int ind;
      try
      {
        if (windowName.compareTo("JTextField") == 0)
        {
          fileW.write("_" + getName() + " = (JTextField)(tPanel.getComponent(\"" + getName() + "\"));\n");
        }
        if (windowName.compareTo("JTextArea") == 0)
        {
          fileW.write("_" + getName() + " = (JTextArea)(tPanel.getComponent(\"" + getName() + "\"));\n");
        }
        if (windowName.compareTo("JComboBox") == 0)
        {
          fileW.write("_" + getName() + " = (JComboBox)(tPanel.getComponent(\"" + getName() + "\"));\n");
        }
        if (windowName.compareTo("JRadioButton") == 0)
        {
          fileW.write("_" + getName() + " = (JRadioButton)(tPanel.getComponent(\"" + getName() + "\"));\n");
        }
        if (windowName.compareTo("JCheckBox") == 0)
        {
          fileW.write("_" + getName() + " = (JCheckBox)(tPanel.getComponent(\"" + getName() + "\"));\n");
        }
        int childCount = getChildCount();
        CPanelTreeNode child;
        for (ind=0; ind < childCount; ind++)
        {
          child = (CPanelTreeNode) this.getChildAt(ind);
          child.exportPart2(fileW);
        }
      }
      catch (IOException ee)
      {
        ee.printStackTrace();
      }
    }

    private void exportPart3(FileWriter fileW)
    {
      int ind;
      try
      {
        // A non-null fieldNumber is exported even when it is empty.
        if (fieldNumber != null)
        {
          if (windowName.compareTo("JTextField") == 0)
          {
            fileW.write("\"" + fieldNumber + "\"  //  " + getName() + "\n");
          }
          else if (windowName.compareTo("JTextArea") == 0)
          {
            fileW.write("\"" + fieldNumber + "\"  //  " + getName() + "\n");
          }
          else if (windowName.compareTo("JComboBox") == 0)
          {
            fileW.write("\"" + fieldNumber + "\"  //  " + getName() + "\n");
          }
          else if (windowName.compareTo("JRadioButton") == 0)
          {
            fileW.write("\"" + fieldNumber + "\"  //  " + getName() + "\n");
          }
          else if (windowName.compareTo("JCheckBox") == 0)
          {
            fileW.write("\"" + fieldNumber + "\"  //  " + getName() + "\n");
          }
        }
        int childCount = getChildCount();
        CPanelTreeNode child;
        for (ind=0; ind < childCount; ind++)
        {
          child = (CPanelTreeNode) this.getChildAt(ind);
          child.exportPart3(fileW);
        }
      }
      catch (IOException ee)
      {
        ee.printStackTrace();
      }
    }

    static final long serialVersionUID = 262144L;

}
