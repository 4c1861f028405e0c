package candle.kjr.util;

import candle.kjr.swing.ColorCombo;

import com.objectspace.jgl.BinaryPredicate;

import java.awt.Color;
import java.awt.Image;
import java.io.Serializable;
import java.util.BitSet;

import javax.swing.ImageIcon;

/**
 * Threshold defines a classification for some attribute value: a name, an
 * optional id, colors, a severity level and optional images.
 */
public class Threshold implements ColorCombo, Serializable
{
  public final static String IBMCopyright =
    "Licensed Materials-Property of Example Corp\n" +
    "5724-C04\n" +
    "Copyright Example Corp 1998,2013 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

  /** Thresholds to suport filter by name */
  public final static int NONE                = 0;
  /**
   * Filter categories; each value doubles as the bit index set in the matching BitSet below.
   */
  public final static int SITUATIONS          = 1;
  public final static int THRESHOLDS          = 2;
  public final static int TEC_EVENTS          = 3;
  public final static int EMPTY_STATE         = 4;
  public final static int USER_DEFINED        = 5;

  /**
   * Each set holds only the bit of its own category, e.g. THRESHOLDS_SET has bit 2 set; NONE_SET
   * stays empty.
   */
  public static BitSet NONE_SET = new BitSet();
  public static BitSet SITUATIONS_SET;
  public static BitSet THRESHOLDS_SET;
  public static BitSet TEC_EVENTS_SET;
  public static BitSet USER_DEFINED_SET;

  static
  {
    SITUATIONS_SET = new BitSet();
    SITUATIONS_SET.set(SITUATIONS);
    THRESHOLDS_SET = new BitSet();
    THRESHOLDS_SET.set(THRESHOLDS);
    TEC_EVENTS_SET = new BitSet();
    TEC_EVENTS_SET.set(TEC_EVENTS);
    USER_DEFINED_SET = new BitSet();
    USER_DEFINED_SET.set(USER_DEFINED);
  }

  /**
   * Severity levels are compared only by value: higher is more severe, so CRITICAL (90) ranks
   * above MINOR (40). The constructors accept any int, not just these.
   */
  public final static int FATAL = 100;
  public final static int CRITICAL = 90;
  public final static int MINOR = 40;
  public final static int WARNING = 30;
  public final static int HARMLESS = 27;
  public final static int INFORMATIONAL = 25;
  public final static int UNKNOWN = 15;
  public final static int EMPTY = 0;

  /** Serial ID */
  private static final long serialVersionUID = 262144L;

  /** Display name of the Threshold */
  private String _name;
  /** Identifier of the Threshold; falls back to the name when not set */
  private String _id;
  /** Actual foreground color of the object */
  private transient Color _fgColor;
  /** Actual background color of the object */
  private transient Color _bgColor;
  /** Severity value for the Threshold -- higher is more severe */
  private Integer _severityLevel;
  /** If defined, icon used for display */
  private transient Image _image;
  /** If defined, alternate icon used for display */
  private transient Image _altImage;
  /** If defined, event image used for display */
  private transient Image _evtImage;

  /**
   * Transient, like the colors and images: a deserialized Threshold has null here, and only name,
   * id and severity are restored.
   */
  private transient BitSet _supportFlag = new BitSet();
    
  /** If defined, image used for filter */
  private transient ImageIcon _filterImageIcon;

  /**
   * Predicate comparing two Threshold objects.
   * Returns true if instance 1 severity > instance 2 severity
   */
  public static class ThresholdSeverityGreaterPredicate implements BinaryPredicate
  {
    /**
     * Strictly greater: equal severities, or any argument that is not a Threshold, give false, so
     * it never reports both orders as true.
     */
    public boolean execute (Object obj1, Object obj2) {
      boolean result = false;
      if (obj1 instanceof Threshold && obj2 instanceof Threshold) {
        Threshold threshold1 = ((Threshold) obj1);
        Threshold threshold2 = ((Threshold) obj2);
        result = (threshold1.severityLevel().intValue() >
          threshold2.severityLevel().intValue());
      }
      return result;
    }
  }

  /**
   * Drops every reference held by this instance before delegating to Object.finalize.
   */
  public void finalize() throws Throwable {
    _name = null;
    _id = null;
    _fgColor = null;
    _bgColor = null;
    _severityLevel = null;
    _evtImage = null;
    _altImage = null;
    _image = null;
    _filterImageIcon = null;
    _supportFlag = null;
    super.finalize();
  }

  /*
   * Implements the getNameForColorCombo method
   * required by the ColorCombo interface.
   */
  public String getNameForColorCombo() {
    return name();
  }

  /*
   * Implements the getIdForColorCombo method
   * required by the ColorCombo interface.
   */
  public String getIdForColorCombo() {
    return id();
  }

  /*
   * Implements the getColorForColorCombo method
   * required by the ColorCombo interface.
   */
  public Color getColorForColorCombo() {
    // In a color combo a Threshold is shown by its background color; the foreground color is not
    // used there.
    return backgroundColor();
  }

   /**
    * Returns the stored set itself, so changes made by a caller show in this Threshold and in any
    * copy sharing it.
    */
   public BitSet getSuportFlag() {
     return _supportFlag;
   }

  /** Constructor with name, background, foreground colors, severity, image */
  public Threshold(String name,
                   Color bg,
                   Color fg,
                   int severityLevel,
                   Image img) {
    // Constructors without a support flag argument end with a fresh empty BitSet, never null.
    this (null, name, bg, fg, severityLevel, img, null, null);
  }

  /** Constructor with name, color, severity, image */
  public Threshold(String name,
                   Color bg,
                   int severityLevel,
                   Image img) {
    this (null, name, bg, null, severityLevel, img, null, null);
  }

  /** Constructor with name, color, severity, image, alternate image */
  public Threshold(String name,
                   Color bg,
                   int severityLevel,
                   Image img,
                   Image altImg) {
    this (null, name, bg, null, severityLevel, img, altImg, null);
  }

  /** Constructor with name, background, foreground colors, severity, image, alternate image */
  public Threshold(String name,
                   Color bg,
                   Color fg,
                   int severityLevel,
                   Image img,
                   Image altImg) {
    this (null, name, bg, fg, severityLevel, img, altImg, null);
  }

  /** Constructor with name, color, severity */
  public Threshold(String name,
                   Color bg,
                   int severityLevel) {
    this (null, name, bg, null, severityLevel, null, null, null);
  }


  /** Constructor with id, name, color, severity */
  public Threshold(String id,
                   String name,
                   Color bg,
                   int severityLevel) {
    this (id, name, bg, null, severityLevel, null, null, null);
  }


  /** Constructor with id, name, colors, severity, image */
  public Threshold(String id,
                   String name,
                   Color bg,
                   Color fg,
                   int severityLevel,
                   Image img) {
    this (id, name, bg, fg, severityLevel, img, null, null);
  }

  /** Constructor with id, name, color, severity, image */
  public Threshold(String id,
                   String name,
                   Color bg,
                   int severityLevel,
                   Image img) {
    this (id, name, bg, null, severityLevel, img, null, null);
  }

  /** Constructor with id, name, color, severity, image, alternateImage */
  public Threshold(String id,
                   String name,
                   Color bg,
                   int severityLevel,
                   Image img,
                   Image altImg) {
    this (id, name, bg, null, severityLevel, img, altImg, null);
  }


  /** Constructor with id, name, colors, severity, image, alternateImage */
  public Threshold(String id,
                   String name,
                   Color bg,
                   Color fg,
                   int severityLevel,
                   Image img,
                   Image altImg) {
    this (id, name, bg, fg, severityLevel, img, altImg, null);
  }

  /** Constructor with id, name, background color, severity, images */
  public Threshold(String id,
                   String name,
                   Color bg,
                   int severityLevel,
                   Image img,
                   Image altImg,
                   Image evtImg) {
    this (id, name, bg, null, severityLevel, img, altImg, evtImg, new BitSet());
  }

  /** Constructor with id, name, background color, severity, images, support flags */
  public Threshold(String id,
                   String name,
                   Color bg,
                   int severityLevel,
                   Image img,
                   Image altImg,
                   Image evtImg,
                   BitSet supportFlag) {
    this (id, name, bg, null, severityLevel, img, altImg, evtImg, supportFlag);
  }

  /** Constructor with id, name, background color, severity, images, support flags, filter image */
  public Threshold(String id,
                   String name,
                   Color bg,
                   int severityLevel,
                   Image img,
                   Image altImg,
                   Image evtImg,
                   BitSet supportFlag,
                   Image filterImg) {
    this (id, name, bg, null, severityLevel, img, altImg, evtImg, supportFlag, filterImg);
  }

  /** Constructor with id, name, background, foreground colors, severity, images */
  public Threshold(String id,
                   String name,
                   Color bg,
                   Color fg,
                   int severityLevel,
                   Image img,
                   Image altImg,
                   Image evtImg) {
    this (id, name, bg, fg, severityLevel, img, altImg, evtImg, new BitSet());
  }


  /** Constructor with id, name, background, foreground colors, severity, images, support flags */
  public Threshold(String id,
                   String name,
                   Color bg,
                   Color fg,
                   int severityLevel,
                   Image img,
                   Image altImg,
                   Image evtImg,
                   BitSet supportFlag) {
    this (id, name, bg, fg, severityLevel, img, altImg, evtImg, supportFlag, null);
  }

  /**
   * All constructors end here. The support flag set is stored as passed, possibly null; a null
   * filter image leaves hasFilterImage false.
   */
  public Threshold(String id,
                   String name,
                   Color bg,
                   Color fg,
                   int severityLevel,
                   Image img,
                   Image altImg,
                   Image evtImg,
                   BitSet supportFlag,
                   Image filterImg) {
    _id = id;
    _name = name;
    _bgColor = bg;
    _fgColor = fg;
    // Boxed once here, so severityLevel() is non-null for any constructed instance, as the
    // severity predicate requires.
    _severityLevel = new Integer(severityLevel);
    _image = img;
    _altImage = altImg;
    _evtImage = evtImg;
    _supportFlag = supportFlag;
    _filterImageIcon = filterImg == null ? null : new ImageIcon(filterImg);
  }

  /** Copy constructor */
  public Threshold(Threshold threshold) {
    // Copies id(), so a source without an id yields a copy whose id is its name. Images and the
    // support flag set are shared, not copied; the filter icon is rebuilt from its image.
    this(threshold.id(),
         threshold.name(),
         threshold.backgroundColor(),
         threshold.foregroundColor(),
         threshold.severityLevel().intValue(),
         threshold.image(),
         threshold.alternateImage(),
         threshold.eventImage(),
         threshold.getSuportFlag(),
         threshold.hasFilterImage() ? threshold.filterImage().getImage() : null);
   }




  /**
   * Accessor method for instace the 'name'
   */
  public String name() {
    return _name;
  }

  /**
   * Accessor method for instance the 'id'
   */
  public String id()
	{
		// Falls back to the name; the result is null only when both are null.
		if(_id!=null)
			return _id;

    return _name;
  }

  /**
   * Accessor method for instance the foreground color
   */
  public Color foregroundColor() {
    return _fgColor;
  }

  /**
   * Accessor method for instance the background color
   */
  public Color backgroundColor() {
    return _bgColor;
  }

  /**
   * Accessor method for instance the severity level
   */
  public Integer severityLevel() {
    return _severityLevel;
  }

  /**
   * Accessor method for instance the image used for display
   */
  public Image image() {
    return _image;
  }

  /**
   * Accessor method for instance the alternate image used for display
   */
  public Image alternateImage() {
    return _altImage;
  }

  /**
   * Accessor method for instance the event image used for display
   */
  public Image eventImage() {
    return _evtImage;
  }

  /**
   * Accessor method for instance the image used in filter display
   */
  public final ImageIcon filterImage() {
    return _filterImageIcon;
  }

  /**
   * Return True iff this Threshold has a filter image
   */
  public final boolean hasFilterImage() {
    return _filterImageIcon != null;
  }

  /**
   * Print the name of the object
   */
  public String toString() {
    return name();
  }

  /**
   * Two Thresholds are equivalent iff they have the same name; when both
   * names are empty, iff they have the same background color.
   */
   public boolean equals(Object object) {
     boolean result = false;
     if (this == object) {
       result = true;
     }
     else if (object instanceof Threshold) {
       Threshold threshold = (Threshold) object;
       // Requires non-null names on both sides, and a non-null background color here when both
       // names are empty. When only one name is empty, the names are compared and differ.
       if (threshold._name.equals("") && _name.equals("")) {
         if (_bgColor.equals(threshold._bgColor)) {
           result = true;
         }
       }
       else if (_name.equals(threshold._name)) {
        result = true;
       }
     }

     return result;
   }

   /**
    * Equal thresholds hash alike: by the name, or the background color when it is empty.
    */
   public int hashCode() {
     // Same preconditions as equals: a null name throws, and an empty name needs a non-null
     // background color.
     return _name.equals("") ? _bgColor.hashCode() : _name.hashCode();
   }

}
