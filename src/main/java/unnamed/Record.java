/*
 * Plain holder for a name, a label, an active flag and a short level.
 */
package unnamed;

public final class Record {
	public String name;
	public String label;
    public boolean active;
    public short level;
}
