package candle.kjr.util;

import java.io.Serializable;

/**
 * <!-- Begin Official Content --> This interface is used to uniquely identify the
 * version of the implementing class.
 * <!-- End Official Content --> <BR>
 */

public interface Versioned extends Serializable
{
  final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

  /**
   * <code>OLDER</code>
   */
  public final static int OLDER = 1;
  /**
   * <code>SAME</code>
   */
  public final static int SAME = 2;
  /**
   * <code>NEWER</code>
   */
  public final static int NEWER = 3;
  /**
   * <code>UNDEFINED</code>
   */
  public final static int UNDEFINED = -1;

  /**
   * Serialization reads serialVersionUID only from the class being serialized, so implementing
   * classes do not inherit this value.
   */
  static final long serialVersionUID = 0x40000L;

  public Object getVersion();

  public int compareVersion(Object object);
}
