/*
 * Describes a skill kind: its icon, label, names, description and the Skill items it holds, with
 * tests on its mode and kind codes.
 */
package unnamed;

public final class SkillTemplate {
    public int id;
    public short iconId;
    public byte kind;
    public String label;
    public int level;
    public int priority;
    public int mode;
    public int count;
    public String[] names;
    public Skill[] items;
    public String description;

    public final boolean isMode2() {
        return this.mode == 2;
    }

    public final boolean isMode3() {
        return this.mode == 3;
    }

    public final boolean isMode4() {
        return this.mode == 4;
    }

    /**
     * Kind 0 is passive and also counts as limited, since only kind 1 is not.
     */
    public final boolean isPassive() {
        return this.kind == 0;
    }

    // Kind 1 is an attack skill; the others are not cast on a target automatically.
    public final boolean isLimited() {
        return this.kind != 1;
    }
}
