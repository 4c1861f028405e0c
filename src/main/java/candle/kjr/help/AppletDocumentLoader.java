/*
 * Opens a help topic's URL in a new browser window ("_blank") through the applet registered with
 * JR_AppContext. An invalid URL is written to the trace unit instead of being thrown.
 */
package candle.kjr.help;

import candle.kjr.JR_AppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows help pages through the hosting applet's AppletContext.
 */
public class AppletDocumentLoader implements HelpLoader
{
    static Unit unit = new Unit("AppletDocumentLoader", "candle.kjr.help", "1.0");

    public void loadTopic(String topicURL, String topicName)
    {
        Function f = unit.entry(entryOf.Public, "loadTopic(String,String)");
        try
        {
            // This loader needs an applet registered through JR_AppContext.setApplet, because
            // getApplet returns null otherwise.
            JR_AppContext.getApplet().getAppletContext().showDocument(new URL(topicURL), "_blank");
        }
        catch (MalformedURLException e)
        {
            f.print("Help topic URL is not valid: " + topicURL);
        }
        f.exit();
    }

    /**
     * The maxPane argument is ignored, so both overloads show the topic the same way.
     */
    public void loadTopic(String topicURL, String topicName, String maxPane)
    {
        loadTopic(topicURL, topicName);
    }
}
