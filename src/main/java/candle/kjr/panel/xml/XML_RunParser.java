package candle.kjr.panel.xml;

import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/**
 * <p>Builds a CPanelDialog from an XML or serialized panel definition.</p>
 */
public class XML_RunParser
{
  public static final String IBMCopyright = "Licensed Materials-Property of Northwind Systems\n5724-C04\nCopyright Northwind Systems 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Northwind Systems";
 
  private CPanelDialog xDi = null;
  /**
   * Starts true; only the failure paths clear it.
   */
  private boolean workedOk = true;


  /**
   * <p>Construct based on inputstream and null table,</p>
   *
   * @param xmlStream    stream with the XML data
   */
  public XML_RunParser(InputStream xmlStream)
  {
    this(xmlStream, null, false, false);
  }    


  /**
   * <p>Construct based on inputstream and null table,</p>
   *
   * @param xmlStream    stream with the XML data
   */
  public XML_RunParser(InputStream xmlStream, boolean inEdit)
  {
    this(xmlStream, null, inEdit, false);
  }    


  /**
   * <p>Construct based on inputstream and lock table.</p>
   *
   * @param xmlStream    stream with the XML data
   */
  public XML_RunParser(InputStream xmlStream, Hashtable lockTable, boolean inEdit)
  {
    this(xmlStream, lockTable, inEdit, false);
  }    

  /**
   * <p>Construct based on inputstream and lock table.</p>
   *
   * @param xmlStream    stream with the XML data, or a serialized CPanelDialog if binary is true
   */
  public XML_RunParser(InputStream xmlStream, Hashtable lockTable, boolean inEdit, boolean binary)
  {
    // binary selects Java deserialization of a CPanelDialog; otherwise the stream is parsed as
    // XML.
    if (binary)   _runWithSerializedStream(xmlStream, lockTable, inEdit);
    else  _runWithInputStream(xmlStream, lockTable, inEdit);
  }    


  private void _runWithSerializedStream(InputStream binInStr, Hashtable lockTable, boolean inEdit)
  {
    try   {
      ObjectInputStream objIn = new ObjectInputStream(binInStr);
      try  {
        xDi = (CPanelDialog) objIn.readObject();
        // create runs after deserializing so lockTable and inEdit apply here as they do on the XML
        // path; serialized dialogs are stored without it.
        xDi.create(lockTable, inEdit);
        objIn.close();
      }
      catch (java.lang.ClassNotFoundException e)
      {
        e.printStackTrace();
        // A failed read leaves xDi null along with workedOk false.
        workedOk = false;
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      workedOk = false;
    }
  }


  private void _runWithInputStream(InputStream xDef, Hashtable lockTable, boolean inEdit)
  {
    // Each run gets a new adapter and parser instance, while the reflected method lookups stay in
    // shared statics.
    XML_DOMParserAdapter xPa = new XML_DOMParserAdapter();
    xDi = xPa.xmlToCPanelDialog( xDef, lockTable, inEdit );
    // The adapter reports every failure as null, so null is the only failure signal here.
    workedOk = (xDi != null);
  }


  private void _runWithFileName(String pathAndName, Hashtable lockTable, boolean inEdit)
  {
    XML_DOMParserAdapter xPa = new XML_DOMParserAdapter();
    xDi = xPa.xmlToCPanelDialog( pathAndName, lockTable, inEdit );
    workedOk = (xDi != null);
  }


  /**
   * <p>Construct based on name and null table,</p>
   *
   * @param pathAndName    full path and name of the XML file
   */
  public XML_RunParser(String pathAndName)
  {
    // The String constructors do not chain through this(...); they go straight to the file-name
    // path.
    _runWithFileName( pathAndName, null, false);
  }    


  /**
   * <p>Construct based on name and null table,</p>
   *
   * @param pathAndName    full path and name of the XML file
   */
  public XML_RunParser(String pathAndName, boolean inEdit)
  {
    _runWithFileName( pathAndName, null, inEdit);
  }    

  /**
   * <p>Construct based on name and lock table.</p>
   *
   * @param pathAndName    full path and name of the XML file
   */
  public XML_RunParser(String pathAndName, Hashtable lockTable, boolean inEdit)
  {
    _runWithFileName( pathAndName, lockTable, inEdit);
  }    


  /**
   * True if parse was successful.
   */
  public boolean parseWasSuccessful()
  {
    return( workedOk );     
  }    


  /** 
   * Return the CPanelDialog node
   */
  public CPanelDialog getDialog()
  {
    // A failed run yields null even if xDi was assigned before the failure.
    if (!workedOk)  return( null );
    return( xDi );     
   }    


  /** 
   * Return the CPanel node which is at the top of the dialog hierarchy.
   */
  public CPanel getPanel()
  {
    // This also checks xDi for null, since a successful flag alone does not guarantee a dialog.
    if (!workedOk || xDi == null)  return( null );
    return( xDi.getTopPanel() );
  }    

}
