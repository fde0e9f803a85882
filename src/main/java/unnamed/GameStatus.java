package unnamed;

/**
 * View of player score, lives, level and time, with a reset and alive check.
 */
public interface GameStatus {
	public int getScore();

	public int getLives();

	public int getLevel();

	public int getTime();

	public void resetStats();

	public boolean isAlive();
}
