/*
 * An NPC placed by the server, whose template is looked up by id. It draws its icon, its name and
 * a blinking marker over its head. effectTime is its single timer: onSelected sets it to 30, each
 * update counts it down, and paintEffect reads it. State 15 makes paint, paintName and paintEffect
 * draw nothing, and makes the NPC count as dead.
 */
package unnamed;

/**
 * An NPC on the map (list vNpc), also the sender whose portrait a chat bubble shows. Type 5
 * senders notify the message box; state 15 hides the NPC.
 */
public final class Npc implements MapObject {
    public int type;
    public int state;
    public int posX;
    public int posY;
    public NpcTemplate template;
    public int iconId;
    public int action;
    public int userId;
    public int direction = 1;
    public int width = 24;
    public int height = 40;
    public int effectTime;
    public boolean busy;
    public Balloon chatBubble;

    public Npc(int type, int state, int posX, int posY, int templateId, int iconId) {
        this.type = type;
        this.state = state;
        this.posX = posX;
        this.posY = posY;
        // template stays null when the table is not loaded or the id is out of range, and
        // paintName then draws nothing.
        if (GameScreen.npcTemplates != null && templateId >= 0 && templateId < GameScreen.npcTemplates.length) {
            this.template = GameScreen.npcTemplates[templateId];
        }
        this.iconId = iconId;
    }

    public final void tick() {
        if (effectTime > 0) {
            // The count stops at 0 instead of going negative.
            effectTime--;
        }
    }

    public final void paint(Graphics g) {
        if (state == 15) {
            return;
        }
        // Direction 1 draws the icon as is; any other direction draws it with flag 2.
        ImageDrawer.draw(g, (short) iconId, posX, posY, direction == 1 ? 0 : 2, Anchors.anchorBottomCenter);
    }

    /**
     * The marker over the head blinks while effectTime runs.
     */
    public final void paintEffect(Graphics g) {
        // The marker shows while effectTime % 6 is 0 to 2 and hides from 3 to 5, so it is three
        // frames on and three off. At 0, once the count has run out, the marker stays shown.
        if (state == 15 || effectTime % 6 > 2) {
            return;
        }
        g.drawRegion(Monster.arrowImage, 0, 12, 9, 6, 0, posX, posY - height - 8, Anchors.anchorCenter);
    }

    public final void paintName(Graphics g) {
        if (state == 15 || template == null || template.name == null) {
            return;
        }
        Fonts.mainFont.drawString(g, template.name, posX, posY - height - 20, 2);
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isAlive() {
        return state != 15;
    }

    public final void resetStats() {
        effectTime = 0;
    }

    public final void update() {
        tick();
    }

    /**
     * An NPC keeps its state on reset.
     */
    public final void reset() {
    }

    public final boolean isDead() {
        return state == 15;
    }

    public final void onSelected() {
        effectTime = 30;
    }
}
