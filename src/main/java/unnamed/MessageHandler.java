package unnamed;

/**
 * Receives resource-load notices as type and data strings, plus a no-argument update call.
 */
public interface MessageHandler {
	public void onResourceLoad(String type, String data);

	public void updateSystem();
}
