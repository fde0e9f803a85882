/*
 * Overrides clear, put and remove as synchronized methods that delegate to Hashtable; every other
 * method is inherited unchanged.
 */
package unnamed;

import java.util.Hashtable;

public final class SyncHashtable extends Hashtable {
    public final synchronized void clear() {
        super.clear();
    }

    public final synchronized Object put(Object key, Object val) {
        return super.put(key, val);
    }

    public final synchronized Object remove(Object key) {
        return super.remove(key);
    }
}
