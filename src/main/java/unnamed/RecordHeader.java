package unnamed;

/**
 * Plain holder. count and offset range -128..127, and width ranges -32768..32767.
 */
public final class RecordHeader {

	   public byte count;
	   public byte offset;
	   public short width;

}
