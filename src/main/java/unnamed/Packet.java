/*
 * Each packet is either built to be sent (opcode plus a write buffer) or wraps received bytes for
 * reading; whichever side is not used keeps null fields. writer and getPayload serve the sending
 * side, and input serves the reading side.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One message: an opcode and a payload, written and read as data streams.
 */
public class Packet {
    public byte opcode;
    private ByteArrayOutputStream buffer;
    private DataOutputStream writer;
    private DataInputStream input;

    public Packet(byte opcode) {
        this.opcode = opcode;
        this.buffer = new ByteArrayOutputStream();
        this.writer = new DataOutputStream(this.buffer);
    }

    public Packet(byte opcode, byte[] data) {
        this.opcode = opcode;
        this.input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataOutputStream writer() {
        return this.writer;
    }

    public final DataInputStream input() {
        return this.input;
    }

    public final byte[] getPayload() {
        // Null for a received packet; otherwise a fresh array of everything written so far.
        return this.buffer == null ? null : this.buffer.toByteArray();
    }

    /**
     * Closes whichever stream the packet has, and prints any error instead of throwing it.
     */
    public final void close() {
        try {
            if (this.writer != null) {
                this.writer.close();
            }
            if (this.input != null) {
                this.input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
