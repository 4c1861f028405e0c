package candle.kjr;

import java.applet.Applet;

/**
 * Where the library runs: in an applet that registered itself, on the portal
 * server, or (the default) in a standalone client.
 */
public class JR_AppContext
{
    private static Applet applet = null;
    private static boolean serverHosted = false;

    /** The hosting applet, or null outside an applet. */
    public static Applet getApplet()
    {
        return applet;
    }

    public static void setApplet(Applet hostApplet)
    {
        applet = hostApplet;
    }

    public static boolean isServerHosted()
    {
        return serverHosted;
    }

    public static void setServerHosted(boolean hosted)
    {
        serverHosted = hosted;
    }

    public static boolean isClientHosted()
    {
        return !serverHosted;
    }
}
