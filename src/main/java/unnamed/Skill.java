/*
 * Holds one skill's state as plain public fields: its template, rank, timings, cooldown, range and
 * mana cost. formatTime renders the cooldown in seconds.
 */
package unnamed;

public final class Skill {
    public SkillTemplate info;
    public short id;
    public int rank;
    public long expiresAt;
    public int cooldownMs;
    public long lastUsedAt;
    public int rangeX;
    public int width;
    public int level;
    public boolean used = false;
    public short maxCount;
    public String title;
    public short quantity;
    public int manaCost;
    public int rangeY;
    public int animIndex;
    public boolean onCooldown;
    public boolean flashing;

    public final String formatTime() {
        if (this.cooldownMs % 1000 == 0) {
            return String.valueOf(this.cooldownMs / 1000);
        } else {
            int remainder = this.cooldownMs % 1000;
            // Seconds get one decimal when the remainder is whole tenths, and two otherwise: 2500
            // gives 2.5, 1050 gives 1.05, and 1234 gives 1.23.
            return (new StringBuffer()).append(this.cooldownMs / 1000).append(remainder < 100 ? ".0" : ".").append(remainder % 100 == 0 ? remainder / 100 : remainder / 10).toString();
        }
    }
}
