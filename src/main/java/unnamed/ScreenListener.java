package unnamed;

/**
 * Callback for screen events delivered as a single Packet.
 */
public interface ScreenListener {
	public void processEvent(Packet event);
}
