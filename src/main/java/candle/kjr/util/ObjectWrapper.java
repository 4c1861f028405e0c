package candle.kjr.util;

import java.io.Serializable;

/**
 * Interface for classes that wrap an object.
 * 
 */
public interface ObjectWrapper extends Serializable
{
    public static final String IBMCopyright = "Copyright Example Vendor Corp. All Rights Reserved.";
    public static final long serialVersionUID = 262144;
    
    /**
     * Returns the wrapped object; implementations are Serializable through this interface.
     */
    public Object getObject();
}
