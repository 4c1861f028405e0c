package candle.kjr.util;

import java.io.Serializable;

public interface Typed extends Serializable
{
  public final static String IBMCopyright =
    "Licensed Materials-Property of Example Corp\n" +
    "5724-C04\n" +
    "Copyright Example Corp 1998,2013 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

  /** Serial ID */
  long serialVersionUID = 262144L;

  /**
   * Each implementer reports its type as a string; being Typed also makes it Serializable.
   */
  public String getType();
}
