/*
 * Pairs a RewardType from GameScreen's itemTypes with an amount. describe puts the amount in place
 * of # in the type's display format.
 */
package unnamed;

public final class Reward
{
    public RewardType type;
    public int amount;
    
    public Reward() {
    }
    
    public Reward(int typeId, int count) {
        // Ids 22 and 23 fold into 6 and 7 with the count scaled by 1000. Example: (22, 5) gives
        // type 6 with amount 5000.
        if (typeId == 22) {
            typeId = 6;
            count *= 1000;
        }
        if (typeId == 23) {
            typeId = 7;
            count *= 1000;
        }
        this.amount = count;
        this.type = GameScreen.getInstance().itemTypes[typeId];
    }
    
    public final String describe() {
        return Strings.replace(this.type.displayFormat, "#", String.valueOf(this.amount));
    }
}
