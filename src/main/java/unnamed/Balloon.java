package unnamed;

/**
 * Speech balloon over a character: a queue of text tasks, the first of which is shown. paint
 * takes the point the tail touches, with the box above it.
 */
public final class Balloon {
    public ObjectList tasks = new ObjectList("vTask");
    public Task current;
    public int delay = 200;
    public int position;
    public String[] lines;
    public int tailWidth = 10;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;

    /** A held task keeps its place until a chat bubble closes and frees it. */
    public final void addTask(String text, int duration, GameCharacter speaker, boolean hold) {
        Task task = new Task(text);
        task.seconds = duration;
        task.speaker = speaker;
        if (hold) {
            task.frames = 10000000;
        }
        this.tasks.addElement(task);
        if (this.tasks.size() == 1) {
            this.current = task;
            this.startTask();
        }
    }

    public final void startTask() {
        this.current.startTime = System.currentTimeMillis();
        this.lines = Fonts.fontDefault.wrap(this.current.name, 120);
        this.width = 0;
        for (int i = 0; i < this.lines.length; i++) {
            int w = Fonts.fontDefault.stringWidth(this.lines[i]);
            if (w > this.width) {
                this.width = w;
            }
        }
        this.width += 10;
        this.height = this.lines.length * 12 + 8;
        // The box sits centred above the tail point.
        this.offsetX = -this.width / 2;
        this.offsetY = -this.height - 6;
    }

    public final void paint(Graphics g, int x, int y, int facing) {
        if (this.lines == null || this.lines.length == 0) {
            return;
        }
        int left = x + this.offsetX;
        int top = y + this.offsetY;
        Popup.drawFrame(g, left, top, this.width, this.height, 0xffffff, false);
        // The tail narrows row by row and leans toward the facing side.
        g.setColor(0xffffff);
        for (int i = 0; i < this.tailWidth / 2; i++) {
            g.fillRect(x - this.tailWidth / 2 + i + facing * i, top + this.height - 1 + i, this.tailWidth - 2 * i, 1);
        }
        for (int i = 0; i < this.lines.length; i++) {
            Fonts.fontDefault.drawString(g, this.lines[i], x, top + 4 + i * 12, 2);
        }
    }
}
