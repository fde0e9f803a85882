package unnamed;

/**
 * Receives each server message and the connection's connect, connect-failed and disconnect events.
 */
public interface ConnectionListener {
	public void onMessage(Packet message);

	public void onConnectOK(boolean isMainSession);

	public void onConnectFailed(boolean isMainSession);

	public void onDisconnected(boolean isMainSession);
}
