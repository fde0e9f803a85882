/*
 * Plain public-field holder for a character's identity, stats, items and text table.
 */
package unnamed;

public final class CharacterInfo {
    public int id;
    public int partnerId;
    public SkillTemplate[] items;
    public int level;
    public String name;
    public int hp;
    public int mp;
    public int exp;
    
    public String[][] texts;
    
}
