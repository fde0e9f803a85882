package unnamed;

/**
 * One piece of a character part (NR_part): image id and its offset. offsetX and offsetY range
 * -128..127.
 */
public final class PartPiece {

	   public byte offsetX;
	   public byte offsetY;
	   public short image;

}
