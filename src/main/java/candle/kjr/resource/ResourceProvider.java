package candle.kjr.resource;

import java.util.Locale;

/**
 * Optional hook of the host application: the class loader a bundle is loaded
 * through.
 */
public interface ResourceProvider
{
    /**
     * @return the class loader for the bundle id and locale, or null to use
     *         the default loader
     */
    public ClassLoader getResourceClassLoader(String id, Locale locale);
}
