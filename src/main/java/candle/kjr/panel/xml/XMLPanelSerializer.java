/*
 * Serializes XML panel definitions from the command line. It takes an optional input directory and
 * an optional output directory, and lists the input files whose names end in ".xml" in any case.
 * Each file is parsed with one shared Xerces DOM parser, turned into a CPanelDialog by the shared
 * adapter's buildCPanel, and written with Java object serialization to a ".ser" file of the same
 * base name in the output directory. Each file's result is printed, followed by totals, and the
 * adapter is cleaned up once at the end.
 */
package candle.kjr.panel.xml;

import candle.kjr.panel.CPanelDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility used to serialize XML panel definitions.
 * It searches a directory looking for XML panel defintions
 * and serializes them into a target directory.
 */
public class XMLPanelSerializer {

  /**
   * Matched case-insensitively, both by the filter and when processMember cuts the base name, so
   * "Main.XML" is accepted.
   */
  private static String INPUT_SUFFIX = ".xml";
  private static String OUTPUT_SUFFIX = ".ser";
  /**
   * One parser is reused for every file; each parse replaces the document that the following
   * getDocument call returns.
   */
  private static DOMParser parser = new DOMParser();
  /**
   * Used only for buildCPanel, which does not call create; the parser the adapter builds for
   * itself is released by cleanup.
   */
  private static XML_DOMParserAdapter domParserAdapter = new XML_DOMParserAdapter();

  public static void main(String[] args) {
    String inputDir = ".";
    String outputDir = ".";
    int argCount = args.length;
    boolean displayHelp = false;

    System.out.println("Fabrikam Software XML Panel Definition Serializer");
    System.out.println(" ");

    // Help is shown only when there is exactly one argument and it is "?" or "help" in any case.
    if (argCount==1) {
      if (args[0].equals("?") || args[0].toLowerCase().equals("help")) {
         displayHelp=true;
      }
    }  

    // More than two arguments also prints usage and returns without processing anything.
    if (argCount>2 || displayHelp)   {
       System.out.println(" Use is: XMLPanelSerializer [in] [out]");
       System.out.println("");
       System.out.println("    in  - the Input directory. If not provided \".\" will be used.");
       System.out.println("    out - the Output directory. If not provided input directory will be used.");
       System.out.println("");
       System.out.println(" ? or help in the first parameter displays this help");
       return;
    }

    // With one argument the output defaults to the input, so "panels" gives "panels" for both;
    // with none, both stay ".".
    if (argCount>0) {
      inputDir = args[0];
      if (argCount==2) {
        outputDir = args[1];
      }
      else {
        outputDir = inputDir;
      }
    }

    // replace any backslashes to forward ones.
    String inDir = inputDir.replace('\\','/');
    // Backslashes become forward slashes, so "C:\panels" becomes "C:/panels" and matches the "/"
    // that processMember uses to join paths.
    String outDir = outputDir.replace('\\','/');

    File iDir = new File(inDir);
    InputFileFilter filter = new InputFileFilter();
    int counted = 0;
    int successful = 0;

    if (iDir!=null) {
       System.out.println(" Serialization of XML Panels is starting.");
       System.out.println(" Input Directory.............: " + inDir);
       System.out.println(" Output Directory............: " + outDir);
       System.out.println(" ");
       String[] candidates = iDir.list(filter);
       // list() returns null when the input directory cannot be read
       if (candidates == null) candidates = new String[0];
       counted = candidates.length;
       
       // A failed file is printed and counted in the total but not in successful; the loop still
       // goes on to the next candidate.
       for (int i=0;i<counted;i++) {
          boolean serialized = processMember(inDir, outDir, candidates[i]);
          System.out.println("    panel definition(" + candidates[i] + ") serialization( " + (serialized ? "successful" : "failed") + " ) ");
          if (serialized) successful++;
       }
    }

    System.out.println(" ");
    System.out.println(" Serialization of XML Panels is complete.");
    System.out.println(" Total XML Panels found......: " + counted);
    System.out.println(" Total XML Panels serialized.: " + successful);
    
    // Called once, after all files, because the adapter is shared by every processMember call.
    domParserAdapter.cleanup();
  }


  /**
   * Builds the output name by cutting at the first ".xml" found in the lowercased name: "Main.XML"
   * gives index 4 and "Main.ser", while "a.xml.xml" gives "a.ser". Because ix must be above 0, a
   * name that is only ".xml" is skipped and false is returned.
   */
  private static boolean processMember(String inputDir, String outputDir, String member) {
    boolean ok = false;
    StringBuffer outName = new StringBuffer();

    int ix = member.toLowerCase().indexOf(INPUT_SUFFIX);
    if (ix>0) {
      outName.append(member.substring(0, ix)).append(OUTPUT_SUFFIX);
      String inputName = inputDir+"/"+member;
      String outputName = outputDir+"/"+outName.toString();

      try {
        FileInputStream fileIn = new FileInputStream(inputName);
        // parse the XML file using the xerces DOM parser
        parser.parse( new InputSource(fileIn) );
        fileIn.close();
        Document doc = parser.getDocument();
        // create is not called here, so the object written is the bare definition; XML_RunParser
        // calls create after reading it back.
        CPanelDialog cpd = domParserAdapter.buildCPanel(doc);
        FileOutputStream fos = new FileOutputStream(outputName);
        ObjectOutputStream oos = null;
        oos = new ObjectOutputStream(fos);
        if (oos!=null) {
           try {
              oos.writeObject(cpd);
              oos.flush();
           }
           finally {
              // The stream closes even if writeObject throws; that IOException then reaches the
              // catch below, so ok stays false.
              oos.close();
           }
           ok=true;
        }
      }
      catch (SAXException e)  {
        e.printStackTrace();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    return ok;
  }


  private static class InputFileFilter implements FilenameFilter {
    public boolean accept(File f, String s) {
       if (s.toLowerCase().endsWith(INPUT_SUFFIX)) {
          return true;
       }
       return false;
    }
  }

}
