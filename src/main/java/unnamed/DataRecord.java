/*
 * Plain holder of public fields with no behaviour of its own.
 */
package unnamed;

public final class DataRecord {
    public byte kind;
    public byte level;
    public byte flags;
    public int value;
    public String label;
    public EffectPlayer owner;
    public byte slot;
}
