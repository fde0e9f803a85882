package unnamed;

/**
 * A character of the selection list (EntryMenuScreen.characters), its values as passed. The
 * constructor stores them without checks.
 */
public final class CharacterEntry {

	   public long expiry;
	   public short rarity;
	   public short level;
	   public int id;
	   public String name;
	   public short price;
	   // The three part ids the character is drawn from, indexes into GameScreen.characterParts
	   public short firstPart;
	   public short secondPart;
	   public short thirdPart;

	   public CharacterEntry(int id, String name, short price, short level, short rarity, long expiry) {
	      this.id = id;
	      this.name = name;
	      this.price = price;
	      this.level = level;
	      this.rarity = rarity;
	      this.expiry = expiry;
	   }

	  
}
