/*
 * Vertex offsets of one frame; EffectData draws its image at each X/Y pair.
 */
package unnamed;

public final class Frame {
	public short[] vertexX;
	public short[] vertexY;
    public byte[] pixelData;
}
