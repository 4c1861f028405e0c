package candle.kjr.help;

/**
 * Shows a help topic's URL.
 */
public interface HelpLoader
{
    public void loadTopic(String topicURL, String topicName);

    public void loadTopic(String topicURL, String topicName, String maxPane);
}
