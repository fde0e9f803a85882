package unnamed;

public final class ShopItem {
    public SkillTemplate info;
    public short id;
    public int rank;
    public long expiresAt;
    public int timeMillis;
    public long updatedAt;
    public int cost;
    public int width;
    public int level;
    public boolean owned = false;
    public short maxCount;
    public String title;
    public short quantity;
    public int manaCost;
    public int rangeY;
    public int animIndex;
    public boolean onCooldown;
    public boolean flashing;

    public final String formatTime() {
        if (this.timeMillis % 1000 == 0) {
            return String.valueOf(this.timeMillis / 1000);
        } else {
            int remainder = this.timeMillis % 1000;
            return (new StringBuffer()).append(this.timeMillis / 1000).append(remainder < 100 ? ".0" : ".").append(remainder % 100 == 0 ? remainder / 100 : remainder / 10).toString();
        }
    }
}
