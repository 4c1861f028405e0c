package candle.kjr.swing;

import candle.kjr.model.ParameterizedMessage;

import java.util.EventListener;

/**
 * Told of the message the user chose.
 */
public interface MessageListener extends EventListener
{
	public void messageChosen(ParameterizedMessage message);
}
