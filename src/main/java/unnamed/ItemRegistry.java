/*
 * Shared table of item templates keyed by id boxed as a Short. FloatingItem resolves its model
 * through lookup.
 */
package unnamed;

public final class ItemRegistry {
	public static SyncHashtable items = new SyncHashtable();
	
	public static void register(ItemTemplate template){
		items.put(new Short(template.id), template);
    }
    
    public static ItemTemplate lookup(short id) {
        return (ItemTemplate)items.get(new Short(id));
    }
    
}
