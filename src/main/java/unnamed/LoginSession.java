package unnamed;

import java.util.Hashtable;

/**
 * The logged-in user's session: a wait for the server's answer, and the route between maps.
 */
public final class LoginSession {
    private static LoginSession instance = new LoginSession(null);
    public static boolean ready;
    public String username;
    public boolean active;

    public LoginSession(String username) {
        this.username = username;
    }

    public static LoginSession getInstance() {
        return instance;
    }

    public final void reset() {
        this.active = false;
    }

    public static void endWait() {
        ready = false;
        instance.active = false;
    }

    public static void logout() {
        Audio.getInstance().sendLogout();
    }

    /**
     * Cheapest route over MapRouteManager's routes, as map ids from fromMap to toMap; null if none.
     */
    public static ObjectList findPath(int fromMap, int toMap) {
        Hashtable routes = MapRouteManager.getInstance().routesById;
        Hashtable costs = new Hashtable();
        Hashtable previous = new Hashtable();
        ObjectList open = new ObjectList("");
        costs.put(new Integer(fromMap), new Integer(0));
        open.addElement(new Integer(fromMap));
        while (open.size() > 0) {
            Integer best = (Integer) open.elementAt(0);
            for (int i = 1; i < open.size(); i++) {
                Integer map = (Integer) open.elementAt(i);
                if (((Integer) costs.get(map)).intValue() < ((Integer) costs.get(best)).intValue()) {
                    best = map;
                }
            }
            open.removeElement(best);
            if (best.intValue() == toMap) {
                ObjectList path = new ObjectList("");
                for (Integer map = best; map != null; map = (Integer) previous.get(map)) {
                    path.insertElementAt(map, 0);
                }
                return path;
            }
            ObjectList exits = (ObjectList) routes.get(best);
            for (int i = 0; exits != null && i < exits.size(); i++) {
                Cell exit = (Cell) exits.elementAt(i);
                Integer next = new Integer(exit.x);
                int cost = ((Integer) costs.get(best)).intValue() + exit.y;
                if (costs.get(next) == null || cost < ((Integer) costs.get(next)).intValue()) {
                    if (costs.get(next) == null) {
                        open.addElement(next);
                    }
                    costs.put(next, new Integer(cost));
                    previous.put(next, best);
                }
            }
        }
        return null;
    }
}
