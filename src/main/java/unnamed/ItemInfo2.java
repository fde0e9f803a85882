package unnamed;

/**
 * Holds the item values as passed. The constructor stores them without checks.
 */
public final class ItemInfo2 {

	   public long expiry;
	   public short rarity;
	   public short level;
	   public int id;
	   public String name;
	   public short price;

	   public ItemInfo2(int id, String name, short price, short level, short rarity, long expiry) {
	      this.id = id;
	      this.name = name;
	      this.price = price;
	      this.level = level;
	      this.rarity = rarity;
	      this.expiry = expiry;
	   }

	  
}
