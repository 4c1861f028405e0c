package candle.kjr.swing;

/**
 * A component that tells MessageListeners of the message the user chose.
 */
public interface MessageNotifier
{
	public void addMessageListener(MessageListener listener);

	public void removeMessageListener(MessageListener listener);
}
