package unnamed;

/**
 * A session that takes a packet to send.
 */
public interface ScreenListener {
	public void send(Packet packet);
}
