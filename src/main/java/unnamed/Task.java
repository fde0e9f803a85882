/*
 * Data holder with flags, counters, a speaker and start and end times; the named constructor
 * leaves frames at 20.
 */
package unnamed;

public final class Task {
	public String name;
	public boolean enabled;
	public boolean visible;
	public int seconds;
    public int frames;
	public int count;
	public GameCharacter speaker;
	public long startTime;
	public long endTime;

    public Task(String name) {
        this.frames = 70;
        this.name = name;
        this.frames = 20;
    }

    public Task() {
    }
}
