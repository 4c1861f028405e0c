/*
 * Opens a help topic URL outside the help system's own viewer. With no applet, it starts an
 * external process: either a configured browser command with the URL appended, or on Windows the
 * shell's start command. Inside an applet, it calls the hosting page's JavaScript openHelp
 * function instead. The applet and the browser command are static fields, so the most recently
 * constructed instance sets the applet that every instance uses.
 */
package candle.kjr.help;

import candle.kjr.JR_AppContext;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.applet.Applet;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

import netscape.javascript.JSObject;

public class DefaultBrowserLoader implements HelpLoader
{
    static Unit unit = new Unit("DefaultBrowserLoader", "candle.kjr.help", "1.7");

    public DefaultBrowserLoader()
    {
        // Overwrites the shared static applet field; a null result selects the external-process
        // path in loadTopic.
        applet = JR_AppContext.getApplet();
    }

    public void loadTopic(String topicURL, String topicName)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "loadTopic(String,String)");

        String os = System.getProperty("os.name"); // autodetect
        if ( applet == null )
        {
             Runtime rt = Runtime.getRuntime();
        
             try
             {
                 if ( dftBrowserCommand != null )  // default browser identified?
                 {
                     // setup and run the command with arg
                     rt.exec(browserCommandLine(encodeForCommandLine(topicURL)));
                 }
                 else
                 {
                     if (os.indexOf("Windows") >= 0 )  // Windows: let the shell pick the browser
                     {
                         // The empty quoted string fills start's window-title slot, so the quoted
                         // URL is taken as the target; the trailing space in winCommand separates
                         // the two.
                         rt.exec(winCommand + "\"" + encodeForCommandLine(topicURL) + "\"");
                     }
                     else
                     {
                         f.print("Default browser not specified; please set kjr.browser.default parameter");
                     }
                }
             }
             catch (IOException e)
             {
                 f.print("Runtime command failed " + e);
             }
        }
        else // just pop up a new browser window
        {
             try
             {
                 // getWindow is looked up by reflection and invoked with a null receiver, as a
                 // static method. The URL constructor then rejects a malformed topic URL, and
                 // every failure here ends in the catch below.
                 JSObject wnd = (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, applet);
                 URL url = new URL(topicURL);              // use openHelp in the html
                 String[] args = { url.toString() };       // docs to open help
                 wnd.call("openHelp", args); 
                 
             }
             catch ( Exception e )
             {
                 f.print("Attempted to open browser window, but got exception: " + e.toString());
             }
        }
        f.exit();
    }

    // topicName is not used for loading web-browser topic help
    public void loadTopic(String topicURL, String topicName, String topic)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "loadTopic(String,String,String)");
        // The third argument is dropped; only the URL and topic name reach the two-argument
        // version.
        loadTopic(topicURL, topicName);
        f.exit();
    }

    // split the configured browser command into arguments and append the URL as one argument
    private static String[] browserCommandLine(String url)
    {
        StringTokenizer st = new StringTokenizer(dftBrowserCommand);
        String[] cmd = new String[st.countTokens() + 1];
        int i = 0;
        while (st.hasMoreTokens())
        {
            cmd[i++] = st.nextToken();
        }
        cmd[i] = url;
        return cmd;
    }

    // percent-encode quotes and control characters so the URL stays a single quoted argument
    private static String encodeForCommandLine(String url)
    {
        // A null URL becomes the text "null". Each double quote, control character or DEL becomes
        // % plus lowercase hex, padded to two digits: tab (0x09) gives "%09", a quote gives "%22"
        // and DEL gives "%7f". All other characters, including non-ASCII ones, pass through
        // unchanged.
        String s = String.valueOf(url);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '"' || c < 0x20 || c == 0x7f)
            {
                sb.append('%');
                if (c < 0x10)
                {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    private static final 
    String copyright =
"Licensed Materials-Property of Examplesoft\n" +
"5724-C04\n" +
"Copyright Examplesoft 1998,2013 All Rights Reserved\n" +
"US Govt Users Restricted Rights-Use,duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract w/Examplesoft";

    private static final String winCommand =
        "cmd /c start \"\" "; 
    /**
     * Read once, when the class loads; null means no browser command is configured.
     */
    private static final String dftBrowserCommand = Client.getDefaultBrowser();
    private static Applet applet = null;
}
