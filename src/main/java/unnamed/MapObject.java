package unnamed;

/**
 * An object on the map (character, monster, NPC, item), with its position and size.
 */
public interface MapObject {
	public int getX();

	public int getY();

	public int getWidth();

	public int getHeight();

	public void update();

	public void paint(Graphics g);

	public void reset();

	public boolean isDead();

	public void onSelected();
}
