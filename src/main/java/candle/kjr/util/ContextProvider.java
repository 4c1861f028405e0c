package candle.kjr.util;

import java.util.Locale;

/**
 * Implemented by the host application and registered with
 * ThreadSessionContext: the session's locale and authorization.
 */
public interface ContextProvider
{
    public Locale getLocale();

    public boolean isAuthorized(String productAbbreviation,
                                String sitname,
                                String userName,
                                String password,
                                String sessionName,
                                String sessionId,
                                String sessionPassword);
}
