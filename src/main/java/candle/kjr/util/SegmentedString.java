/*
 * Holds an ordered list of string segments and converts it to and from two text forms. The counted
 * form is '#' followed by '<length>,<text>' for each segment. The delimited form is '@' and a
 * delimiter character, followed by the segments joined by that delimiter. Each parse replaces the
 * whole list and records its form, each successful to* call records the form it produced, and
 * toString reproduces the last recorded form. Segments can be pushed and popped at either end
 * between conversions.
 */
package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.SList;
import com.objectspace.jgl.SListIterator;

import java.util.Enumeration;
import java.util.StringTokenizer;

public class SegmentedString {

   public static final String IBMCopyright = "Licensed Materials-Property of Example Systems\n" + "5724-C04\n" + "Copyright Example Systems 1998,2013 All Rights Reserved\n"  + "US Govt Users Restricted Rights-Use,duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract w/Example Systems";

   /** unit trace */
   static Unit unit;

   static {

           unit = new Unit("SegmentedString","candle.kjr.util","1.3");
   };

  /**
   * Lead characters that mark an encoded string's form: setFromEncodedString dispatches on the
   * first character, and both writers emit the marker first.
   */
  public static final char COUNTED = '#';
  public static final char DELIMITED = '@';
  
  /**
   * Form that toString reproduces. It is set by every parse and by toCountedString, but by
   * toDelimitedString only when that call succeeds. The delimiter field is read only when the form
   * is DELIMITED.
   */
  private char encoding;
  private char delimiter;

  private SList segments;

  public SegmentedString () {
    Function function = unit.entry(entryOf.Public, "SegmentedString()");
    this.encoding = COUNTED;
    this.segments = new SList();
  }

  public SegmentedString (char delimiter) {
    Function function = unit.entry(entryOf.Public, "SegmentedString(char)");
    this.encoding = DELIMITED;
    this.delimiter = delimiter;
    this.segments = new SList();
  }

  public SegmentedString (String encodedString) {
    Function function = unit.entry(entryOf.Public, "SegmentedString(String)");
    setFromEncodedString(encodedString);
  }

  public SegmentedString (String string, char delimiter) {
    Function function = unit.entry(entryOf.Public, "SegmentedString(String,char)");
    setFromDelimitedString(string,delimiter);
  }

  public void setFromEncodedString (String encodedString) {
      Function function = unit.entry(entryOf.Public, "setFromEncodedString(String)");
    // An empty input keeps this blank placeholder, which matches neither marker, so it falls to
    // the default branch and throws.
    char encoding = ' '; // 'invalid'
    if (encodedString.length() > 0)
      encoding = encodedString.charAt(0);
    switch (encoding) {
      case COUNTED  :
        if (encodedString.length() > 1)
          setFromCountedString(encodedString.substring(1));
        else setFromCountedString("");
        break;
      case DELIMITED:
        // '@' alone gives an empty list with ',' as delimiter, '@;' gives an empty list with ';',
        // and '@;a;b' gives the segments a and b.
        if (encodedString.length() > 2)
          setFromDelimitedString(encodedString.substring(2),encodedString.charAt(1));
        else if (encodedString.length() > 1)
          setFromDelimitedString("",encodedString.charAt(1));
        else setFromDelimitedString("",',');
        break;
      default       :
         if (function.isTracing(classOf.Error))
                 function.print("ERROR: SegmentedString: '"+encodedString+"' did not begin with an encoding indicator");
        throw new IllegalArgumentException("EXCEPTION: String did not begin with an encoding indicator");
    }
  }
  
  public void setFromCountedString (String countedString) {
    Function function = unit.entry(entryOf.Public, "setFromCountedString(String)");
      encoding = COUNTED;
      segments = new SList();
      // Each segment is written as "<length>,<text>".
      for (int i=0; i < countedString.length();) {
        int comma = countedString.indexOf(',',i);
        if (comma == -1) {
           if (function.isTracing(classOf.Error))
                 function.print("ERROR: Failed to find segment length delimiter in SegmentedString: "+countedString+" at offset: "+i);
          throw new IllegalArgumentException("EXCEPTION: Failed to find segment length delimiter in SegmentedString");
        }
        String slengthString = countedString.substring(i,comma);
        int start = comma+1;
        // Example: '3,abc2,de' reads length 3 at offset 0 and takes 'abc' from 2 to 5, then reads
        // length 2 at offset 5 and takes 'de' from 7 to 9. Because the length fixes the span, a
        // segment may itself contain commas. A non-numeric length throws NumberFormatException,
        // and a length running past the end makes substring throw.
        int slength = Integer.valueOf(slengthString).intValue();
        i = start+slength;
        segments.pushBack(countedString.substring(start,i));
      }
  }
  
  public void setFromDelimitedString (String delimitedString, char delimiter) {
    Function function = unit.entry(entryOf.Public, "setFromDelimitedString(String,char)");
      encoding = DELIMITED;
      this.delimiter = delimiter;
      segments = new SList();
      // Tokens exclude the delimiter and StringTokenizer skips empty tokens, so 'a,,b' gives two
      // segments and leading or trailing delimiters leave no empty segment.
      StringTokenizer st = new StringTokenizer(delimitedString,String.valueOf(delimiter),
                                               false);
      while (st.hasMoreTokens()) {
        String nextToken = st.nextToken();
        segments.pushBack(nextToken);
      }
  }

  public Enumeration elements () {
     Function function = unit.entry(entryOf.Public, "elements()");
    return (Enumeration)function.exitFunction(segments.elements());
  }

  public SegmentedString pushFront(String bytes) {
    Function function = unit.entry(entryOf.Public, "pushFront(String)");
    segments.pushFront(bytes);
    return (SegmentedString)function.exitFunction(this);
  }
  
  public String popFront() {
    Function function = unit.entry(entryOf.Public, "popFront()");
    return (String)function.exitFunction((String)segments.popFront());
  }

  public SegmentedString pushBack(String bytes) {
    Function function = unit.entry(entryOf.Public, "pushBack(String)");
    segments.pushBack(bytes);
    return (SegmentedString)function.exitFunction(this);
  }

  public String popBack() {
    Function function = unit.entry(entryOf.Public, "popBack()");
    return (String)function.exitFunction((String)segments.popBack());
  }

  /**
   * An instance built from a delimiter alone reports the delimited form until a counted conversion
   * or parse changes the encoding.
   */
  public String toString() {
    Function function = unit.entry(entryOf.Public, "toString()");
    String string = null;
    if (encoding == COUNTED)
      string = toCountedString();
    else if (encoding == DELIMITED)
      string = toDelimitedString(delimiter);
    return (String)function.exitFunction(string);
  }

  public String toCountedString () {
    Function function = unit.entry(entryOf.Public, "toCountedString()");
    StringBuffer sb = new StringBuffer();
    // Example: segments abc and de give '#3,abc2,de', which setFromEncodedString reads back into
    // the same two segments.
    sb.append(COUNTED);
    SListIterator i = segments.begin();
    while (i.hasMoreElements()) {
      String segment = (String)i.nextElement();
        sb.append(String.valueOf(segment.length()));
        sb.append(",");
        sb.append(segment);
    }
    encoding = COUNTED;
    return (String)function.exitFunction(sb.toString());
  }
  
  public String toDelimitedString (char delimiter) {
      Function function = unit.entry(entryOf.Public, "toDelimitedString(char)");
    String string = null;
    StringBuffer sb = new StringBuffer();
    sb.append(DELIMITED).append(delimiter);
    SListIterator i = segments.begin();
    while (i.hasMoreElements()) {
      String segment = (String)i.nextElement();
      // The delimited form has no escaping, so a segment containing the delimiter makes the whole
      // result null and leaves the encoding and delimiter unchanged.
      if (segment.indexOf(delimiter) == -1) {
        sb.append(segment);
        // The delimiter goes only between segments: a and b with ',' give '@,a,b', with no
        // trailing delimiter.
        if (!i.atEnd())
          sb.append(delimiter);
      }
      else {
         if (function.isTracing(classOf.Error))
                 function.print("ERROR: segment: "+segment+" contains delimiter: "+delimiter);
        sb = null;
        break;
      }
    }
    if (sb != null) {
        encoding = DELIMITED;
        this.delimiter = delimiter;
        string = sb.toString();
    }
    return (String)function.exitFunction(string);
  }

  /**
   * Compares only the segment sequences; encoding and delimiter are ignored, and a null argument
   * gives false.
   */
  public boolean equals (SegmentedString ss) {
    Function function = unit.entry(entryOf.Public, "equals(SegmentedString)");
    boolean rc = false;
    if (ss != null)
      rc = segments.equals(ss.segments);
    return function.exitFunction(rc);
  }
}
