package unnamed;

/**
 * Plain data holder; the no-argument form leaves every field at its default.
 */
public final class Task {
	public String name;
	public boolean enabled;
	public boolean visible;
	public int score;
    public int speed;
	public int count;
	public GameCharacter widget;
	public long startTime;
	public long endTime;

    public Task(String name) {
        this.speed = 70;
        this.name = name;
        this.speed = 20;
    }

    public Task() {
    }
}
