package unnamed;

/**
 * Receives the text typed in the chat input with its prompt, plus a no-argument call on cancel.
 */
public interface MessageHandler {
	public void onMessage(String text, String channel);

	public void onCancel();
}
