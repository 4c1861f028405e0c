/*
 * Keeps one process-wide ContextProvider in a static field and routes locale and authorization
 * queries to it. The setter and getter are synchronized on the class, and getLocale and
 * isAuthorized read the provider once through the getter, returning null or false when none is
 * registered.
 */
package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Locale;

/**************************************************************************
 ***
 *** DESCRIPTION:    ThreadSessionContext provides a central access point
 ***                 to the registered ContextProvider for locale and
 ***                 authorization queries.
 **/
public class ThreadSessionContext {
	static Unit unit = null;
	static
	{
		unit = new Unit("ThreadSessionContext", "candle.kjr.util","1.4");
	}

   /**
    * Null until setContextProvider is called; passing null removes the provider again.
    */
   private static ContextProvider m_contextProvider = null;
   
   public static synchronized void setContextProvider(ContextProvider contextProvider) {
	   Function fn = unit.entry(entryOf.Public, "setContextProvider(ContextProvider)");
       m_contextProvider = contextProvider;
       fn.exit();
   }

   public static synchronized ContextProvider getContextProvider() {
	   Function fn = unit.entry(entryOf.Public, "getContextProvider()");
       return (ContextProvider)fn.exitFunction(m_contextProvider);
   }
   
   public static Locale getLocale() {
	   Function fn = unit.entry(entryOf.Public, "getLocale()");
       ContextProvider provider = null;
       Locale locale = null;
       // The provider is read once, so the call goes to that provider even if another thread
       // replaces it meanwhile.
       if( (provider=getContextProvider()) != null) {
           locale = provider.getLocale();
       }
       return (Locale)fn.exitFunction(locale);
   }
   
   public static boolean isAuthorized(String productAbbreviation,
           String sitname,
           String userName,
           String password,
           String sessionName,
           String sessionId,
           String sessionPassword) {
	   Function fn = unit.entry(entryOf.Public, "isAuthorized()");
       ContextProvider provider = null;
       boolean authorized = false;
       // With no provider registered, every request is refused.
       if( (provider=getContextProvider()) != null) {
           authorized = provider.isAuthorized(productAbbreviation,
           sitname,
           userName,
           password,
           sessionName,
           sessionId,
           sessionPassword);
       }
       return fn.exitFunction(authorized);
   }
}
