package unnamed;

/**
 * A session that takes a packet to send.
 */
public interface PacketSender {
	public void send(Packet packet);
}
