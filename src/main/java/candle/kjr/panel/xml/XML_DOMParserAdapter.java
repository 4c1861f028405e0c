/*
 * Builds CPanelDialog objects from XML panel definitions. The static block loads the Xerces
 * DOMParser class by name, and each instance makes its own parser through its no-argument
 * constructor. The two xmlToCPanelDialog overloads call parse through a reflected Method, either
 * with an InputSource or with a name, then call getDocument, then hand the result to _build.
 * _build uses buildCPanel, which reads the root's direct children into dialog properties and
 * builds the Component tree recursively, and then calls create. The Method objects and the
 * resource-number counter are static, so every instance shares them.
 */
package candle.kjr.panel.xml;

import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * <p>Receives XML panel definitions and builds a CPanelDialog from them.
 * The DOM parser is located and invoked through reflection.</p>
 */
public class XML_DOMParserAdapter
{
  public static final String IBMCopyright = "Licensed Materials-Property of Northwind Systems\n5724-C04\nCopyright Northwind Systems 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Northwind Systems";

  /**
   * Shared by all instances. It is reset from the dialog's max resnum whenever a top-level
   * Component is reached, then raised by buildTree.
   */
  private static int lastResnum = -1;
  /**
   * Stays null if the class was not found or construction failed; cleanup also sets it to null.
   */
  private transient Object parser;

  /**
   * When null, both conversion overloads skip parsing and return null.
   */
  public static Class  classDOMParser = null;
  /**
   * Holds whichever parse overload was looked up last, parse(InputSource) or parse(String); each
   * overload checks the parameter type before reusing it.
   */
  public static Method methodParse = null;
  public static Method methodGetDocument = null;
  
  /**
   * <p>Static Unit for tracing</p>
   */
  static Unit unit = null;
  
  /**
   * <p>Static run to find {@link org.apache.xerces.parsers.DOMParser org.apache.xerces.parsers.DOMParser}.</p>
   */
  static {
    unit = new Unit("XML_DOMParserAdapter", "candle.kjr.panel.xml", "1.0");
    try {
      // If loading fails, the class stays null and the failure is printed through the trace unit.
      classDOMParser = Class.forName("org.apache.xerces.parsers.DOMParser");
    } catch(Exception cnfe) {
      classDOMParser = null;
      Function function = unit.entry(entryOf.Public, "XML_DOMParserAdapter - STATIC construct");
      function.print(cnfe, true);
      function.exit();
    }
  }
  
  /**
   * <p>Creates the DOM parser instance if the parser class was found.</p>
   */
  public XML_DOMParserAdapter() {
    try {
      if (classDOMParser != null) {
        // A null parameter array selects the public no-argument constructor.
        Constructor DOMParserCons = classDOMParser.getConstructor((Class[]) null);
        if (DOMParserCons != null) parser = DOMParserCons.newInstance((Object[]) null);
      }
    } catch(Exception ignore) { 
      // The parser then stays null, so any later reflective call on it throws inside the callers'
      // catch blocks and they return null.
      ignore.printStackTrace();
    }
  }  


  /**
   * <p>Receive XML panel definition data and build a CPanelDialog from it.</p>
   *
   * @param xml           an InputStream pointing to the XML data.
   * @param lockTable     table passed on to CPanelDialog.create.
   * @param inEdit        flag passed on to CPanelDialog.create.
   * @return              The CPanelDialog constructed from the XML data, or null
   *                      if anything failed.
   */
  public CPanelDialog xmlToCPanelDialog(InputStream xml, Hashtable lockTable, boolean inEdit) {
    try    {
      if (classDOMParser != null) {
        // the cached method may be the parse(String) variant
        if (methodParse == null || methodParse.getParameterTypes()[0] != InputSource.class) methodParse = classDOMParser.getMethod("parse", new Class[] { InputSource.class });
        if (methodParse != null) methodParse.invoke(parser, new Object[] { new InputSource(xml) });
      }
    } catch (Exception e)  {
      e.printStackTrace();
      // A parse failure returns before any document is read or built.
      return null;
    }

    CPanelDialog xDi = null;
    try {
      if (classDOMParser != null) {
        // getDocument is looked up once and cached for all instances.
        if (methodGetDocument == null) methodGetDocument = classDOMParser.getMethod("getDocument", (Class[]) null);
        if (methodGetDocument != null) {          
          Document doc = (Document) methodGetDocument.invoke(parser, (Object[]) null);
          xDi = _build(doc, lockTable, inEdit);
        }
      }  
    } 
    catch(Exception e)  {
      // A failure in getDocument, in building, or in create is printed, and null is returned.
      e.printStackTrace();
    } 
	return xDi;
  }

  /**
   * <p>Read an XML panel definition file and build a CPanelDialog from it.</p>
   *
   * @param xmlName       the XML file's name.
   * @param lockTable     table passed on to CPanelDialog.create.
   * @param inEdit        flag passed on to CPanelDialog.create.
   * @return              The CPanelDialog constructed from the XML file, or null
   *                      if anything failed.
   */
  public CPanelDialog xmlToCPanelDialog(String  xmlName, Hashtable lockTable, boolean inEdit) {
    if (classDOMParser != null) {
      try    {
        if (classDOMParser != null) { 
          // the cached method may be the parse(InputSource) variant
          if (methodParse == null || methodParse.getParameterTypes()[0] != String.class) methodParse = classDOMParser.getMethod("parse", new Class[] { String.class });
          // parse(String) takes the name as the document's system identifier.
          if (methodParse != null) methodParse.invoke(parser, new Object[] { new String(xmlName) } );
        }
      }
      catch(Exception e)  {
        // Method.invoke wraps the parser's exception, so getCause is checked; a missing file
        // prints only a short message.
        if (e.getCause() instanceof FileNotFoundException) System.out.println("File '"+xmlName+"' not found");
        else e.printStackTrace();
        return null;
      }
    }
    CPanelDialog xDi = null;
    try {
      if (classDOMParser != null) {                
        if (methodGetDocument == null) methodGetDocument = classDOMParser.getMethod("getDocument", (Class[]) null);
        if (methodGetDocument != null) {          
          Document doc = (Document) methodGetDocument.invoke(parser, (Object[]) null);
          xDi = _build(doc, lockTable, inEdit);
        }
      }  
    } 
    catch(Exception e)  {
      e.printStackTrace();
      return null;
    } 
    return xDi;
  }

  /**
   * <p>Process the Document.</p>
   */
  private CPanelDialog _build(Document doc, Hashtable lockTable, boolean inEdit) {
    CPanelDialog xDi = buildCPanel(doc);
    if (xDi != null) xDi.create(lockTable, inEdit);
    return xDi;
  }


  /**
   * builds CPanelDialog representing the dialog top-level node.
   */
  protected CPanelDialog buildCPanel(Document document) {
    // Only direct children of the root are examined, and names are compared exactly, with case
    // counting. When an element repeats, the last one wins for each property.
    Element dialogElem = document.getDocumentElement();
    CPanelDialog panelDialog = new CPanelDialog();
    NodeList dialogNodes = dialogElem.getChildNodes();
    Node node = null;
    int max = 0;

    max = dialogNodes.getLength();
    for (int j=0; j < max; j++)
    {
      node = dialogNodes.item(j);
      String nodeName = node.getNodeName();

      if (nodeName.compareTo("HandlerClass") == 0)
      {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes!=null)
        {
          Node x = attributes.getNamedItem("className");
          if (x != null)
          {
            panelDialog.setHandlerClassName( x.getNodeValue() );
          }
        }
      }

      if (nodeName.compareTo("PanelName") == 0)
      {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes!=null)
        {
          Node x = attributes.getNamedItem("pName");
          if (x != null)
          {
            panelDialog.setName( x.getNodeValue() );
          }
        }
      }

      if (nodeName.compareTo("PrefixName") == 0)
      {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes!=null)
        {
          Node x = attributes.getNamedItem("name");
          if (x != null)
          {
            panelDialog.setPrefixName( x.getNodeValue() );
          }
          // Read back as an int at the Component branch, so a PrefixName element placed before
          // Component sets where automatic numbering starts.
          x = attributes.getNamedItem("maxresnum");
          if (x != null)
          {
            panelDialog.setMaxResnum( x.getNodeValue() );
          }
        }
      }

      if (nodeName.compareTo("ToolTipText") == 0)
      {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes!=null)
        {
          Node x = attributes.getNamedItem("pText");
          if (x != null)
          {
            panelDialog.setLongName( x.getNodeValue() );
          }
        }
      }

      if (nodeName.compareTo("PanelIcon") == 0)
      {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes!=null)
        {
          Node x = attributes.getNamedItem("iconID");
          if (x != null)
          {
            panelDialog.setIconID( x.getNodeValue() );
          }
        }
      }

      if (nodeName.compareTo("Component") == 0)
      {
        // Numbering for this tree continues from the dialog's current max resnum. A second
        // Component starts from the maximum left by the first, and its tree replaces the main
        // window.
        lastResnum = panelDialog.getMaxResnum();
        CPanelTreeNode xTn = buildTree(node, null, panelDialog);
        panelDialog.setMainWindow(xTn);
      }
    }

    return panelDialog;
  }


  public void cleanup()
  {
    // After this, the conversion methods fail inside their catch blocks and return null.
    parser = null;
    return;
  }


  /**
   * Returns null for any node that is not a Component element, including text and whitespace
   * nodes, so the parent's loop drops them. Attributes are copied as-is, and then children are
   * built depth-first in document order.
   */
  private static CPanelTreeNode buildTree(Node thisElem, CPanelTreeNode parentNode, CPanelDialog dialog)
  {
    String eName = thisElem.getNodeName();
    Node    node = null;
    CPanelTreeNode treeNode = null;
    int max = 0;

    if (eName.compareTo("Component")==0)
    {
      treeNode = new CPanelTreeNode();
    }
    else  return null;

    NamedNodeMap attributes = thisElem.getAttributes();
    if (attributes!=null)
    {
      max = attributes.getLength();
      for (int i=0;i<max;i++)
      {
        node = attributes.item(i);
        if (node==null)  continue;
        treeNode.addAttribute(node.getNodeName(), node.getNodeValue());
      }  
    }

    // components without a resnum get the next free one
    int resnum = treeNode.getResnum();
    // If lastResnum is 10, a component whose resnum is below 1 gets 11. One declaring 20 raises
    // lastResnum to 20, so the next unnumbered component gets 21, and one declaring 5 changes
    // nothing. A parent is numbered before its children.
    if (resnum < 1)
    {
      lastResnum++;
      treeNode.setResnum( lastResnum );                 
      // The dialog's max resnum follows the highest number assigned or seen so far.
      dialog.setMaxResnum( lastResnum );
    }
    else if (resnum > lastResnum)
    {
      lastResnum = resnum;
      dialog.setMaxResnum( lastResnum );
    }

    NodeList children = thisElem.getChildNodes();
    max = children.getLength();
    for (int i=0; i < max; i++)
    {
      node = children.item(i);
      if (node==null)  continue; 
      CPanelTreeNode newNode = buildTree( node, treeNode, dialog );
      if (newNode!=null)
      {
        // Only Component children are added, and they keep their document order.
        treeNode.add( newNode );
      }
    }  
    return treeNode;
  }

}
