package unnamed;

/**
 * One play of an NR_effect group at a world point. Step s of the group shows image s.id from
 * tick s.startFrame for s.duration ticks. loops counts the plays; -1 repeats until removed. layer
 * picks the pass that paints it: 0 back, 1 middle, 2 front. dir -1 mirrors the images.
 */
public final class Effect {
    public int effectId;
    public int x;
    public int y;
    public int layer;
    public int loops;
    public int dir;
    public int frame;
    public GameCharacter target;

    public Effect(int effectId, int x, int y, int layer, int loops, int dir) {
        this.effectId = effectId;
        this.x = x;
        this.y = y;
        this.layer = layer;
        this.loops = loops;
        this.dir = dir;
    }

    private EffectGroup group() {
        if (GameScreen.effectGroups == null || this.effectId < 0 || this.effectId >= GameScreen.effectGroups.length) {
            return null;
        }
        return GameScreen.effectGroups[this.effectId];
    }

    /** Returns false once the last loop has played. */
    public final boolean tick() {
        if (this.target != null) {
            this.x = this.target.posX;
            this.y = this.target.posY;
        }
        int length = 0;
        EffectGroup group = this.group();
        if (group != null && group.steps != null) {
            for (int i = 0; i < group.steps.length; i++) {
                EffectStep step = group.steps[i];
                if (step != null && step.startFrame + step.duration > length) {
                    length = step.startFrame + step.duration;
                }
            }
        }
        this.frame++;
        if (this.frame >= length) {
            this.frame = 0;
            if (this.loops > 0 && --this.loops == 0) {
                return false;
            }
        }
        return true;
    }

    public final void paint(Graphics g) {
        EffectGroup group = this.group();
        if (group == null || group.steps == null) {
            return;
        }
        for (int i = 0; i < group.steps.length; i++) {
            EffectStep step = group.steps[i];
            if (step != null && this.frame >= step.startFrame && this.frame < step.startFrame + step.duration) {
                ImageDrawer.draw(g, step.id, this.x, this.y, this.dir == -1 ? 2 : 0, 3);
            }
        }
    }
}
