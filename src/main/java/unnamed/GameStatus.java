package unnamed;

/**
 * An object on the map (character, monster, NPC, item): getScore and getLives give its x and y,
 * getLevel and getTime its width and height.
 */
public interface GameStatus {
	public int getScore();

	public int getLives();

	public int getLevel();

	public int getTime();

	public void update();

	public void paint(Graphics g);

	public void reset();

	public boolean isGameOver();

	public void onSelected();
}
