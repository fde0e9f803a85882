/*
 * Builds and serves a directed graph of map-to-map travel edges, plus a list of named map groups.
 * initRoutes rebuilds routesById from scratch in three steps: the fixed route table adds one-way
 * edges with costs and parameters, the routeData chains add zero-cost edges both ways, and the
 * character's race picks the home-map links. When isTravelAllowed is false and item 194 or 193 is
 * held, refreshRoutes runs over two calls: the first rebuilds the graph and sends a choice, and
 * the second adds cost-4 edges from the current map for each zone name, then clears busy.
 * buildZoneList fills zoneList, then removes the maps that belong to other races.
 */
package unnamed;

import java.util.Hashtable;
import main.Game;

/**
 * Graph of map connections keyed by source map id. Each value is an ObjectList of RouteEdge entries
 * built as (target map, cost, extra params).
 */
public final class MapRouteManager {

    // Singleton
    private static MapRouteManager instance;

    // Instance fields
    public ObjectList zoneList;
    /**
     * Integer map id to ObjectList of RouteEdge. initRoutes replaces the whole table, so a held
     * reference goes stale after a rebuild.
     */
    public Hashtable routesById;
    /**
     * Cleared when refreshRoutes completes; it is left as it was while a refresh waits for its
     * second call.
     */
    public boolean busy;
    /**
     * True between the refreshRoutes call that sends an item choice and the later call that adds
     * the zone edges; it selects which branch refreshRoutes takes.
     */
    private boolean pendingRefresh;

    // Each line is a chain of adjacent maps, linked in both directions
    private String[] routeData = new String[] {
            "42 0 1 2 3 4 5 6",
            "3 27 28 29 30",
            "2 24",
            "1 47 46 45",
            "5 29",
            "47 111",
            "53 58 59 60 61 62 55 56 54 57",
            "53 27",
            "43 7 8 9 11 12 13 10",
            "11 31 32 33 34",
            "9 25",
            "13 33",
            "52 44 14 15 16 17 18 20 19",
            "17 35 36 37 38",
            "16 26",
            "20 37",
            "68 69 70 71 72 64 65 63 66 67 73 74 75 76 77 81 82 83 79 80",
            "102 92 93 94 96 97 98 99 100 103",
            "109 108 107 110 106", "109 105", "109 106", "106 107",
            "108 105", "131 132 133", "80 105", "160 161 162 163", "139 140",
            "149 147 152 151 148", "122 123 124", "156 157 158 159", "84 104"
    };

    /**
     * Creates the shared instance on first use and returns that same one afterwards.
     */
    public static MapRouteManager getInstance() {
        if (instance == null) {
            instance = new MapRouteManager();
        }
        return instance;
    }

    /**
     * Starts with an empty graph and an empty zone list; nothing is loaded until initRoutes and
     * buildZoneList are called.
     */
    private MapRouteManager() {
        busy = false;
        zoneList = new ObjectList();
        routesById = new Hashtable();
        pendingRefresh = false;
    }

    /**
     * With pendingRefresh false this rebuilds the graph and either finishes or sends an item
     * choice and returns. With pendingRefresh true it waits for ClientState.firstRun, then adds
     * edges from TileMap.mapId for each entry in Game.world.zoneNames.
     */
    public final void refreshRoutes() {
        if (pendingRefresh) {
            // Returning here leaves pendingRefresh set and busy untouched, so the next call tries
            // this step again.
            if (!ClientState.firstRun) {
                return;
            }
            // The current map may have no edges from the tables; without this, the get below would
            // return null and the call on it would throw.
            ensureRouteList(TileMap.mapId);
            String[] zoneNames = Game.world.zoneNames;
            for (int i = 0; i < zoneNames.length; i++) {
                String name = zoneNames[i];
                // race is read again for each zone. The home entry and the station entry map to
                // race + 21 and race + 24, so race 1 gives maps 22 and 25.
                int mode = GameCharacter.getInstance().race;
                // Map that this zone entry leads to, or -1 when there is none
                int targetId;
                resolve: {
                    int mapId;
                    if (name.equals("Về nhà")) {
                        mapId = mode + 21;
                    } else if (!name.equals("Trạm tàu vũ trụ")) {
                        if (name.indexOf("Về chỗ cũ: ") != -1) {
                            // Keeps the text after the first 11 characters, which is the length of
                            // the prefix tested above.
                            name = name.substring(11);
                            // A name equal to the map at ClientState.lastIndex resolves to that
                            // index without a search.
                            if (TemplatePathBot.getMapName(ClientState.lastIndex).equals(name)) {
                                targetId = ClientState.lastIndex;
                                break resolve;
                            }
                            // This one name resolves to -1, so it yields no edge.
                            if (name.equals("Rừng đá")) {
                                targetId = -1;
                                break resolve;
                            }
                        }
                        // Otherwise this is a linear search of TemplatePathBot.mapNames. The first
                        // index whose name matches wins, and with no match the id stays -1 and the
                        // entry is skipped.
                        mapId = -1;
                        for (int j = 0; j < TemplatePathBot.mapNames.length; j++) {
                            if (name.equals(TemplatePathBot.getMapName(j))) {
                                mapId = j;
                                break;
                            }
                        }
                    } else {
                        mapId = mode + 24;
                    }
                    targetId = mapId;
                }
                if (targetId != -1) {
                    // The RouteEdge's params hold the zone-name index i, and its cost is 4.
                    ((ObjectList) routesById.get(new Integer(TileMap.mapId))).addElement(new RouteEdge(targetId, 4, new int[]{i}));
                }
            }
            // Cleared only after every zone edge is added, so a call that returned early above
            // repeats the whole step.
            pendingRefresh = false;
        } else {
            // initRoutes replaces routesById, so zone edges added by an earlier refresh are
            // dropped here.
            initRoutes();
            // Item 194 is tried before 193. Either one defers the zone step and keeps busy
            // set until the deferred call finishes.
            if (!isTravelAllowed() && ClientState.smoothing && hasItem194()) {
                TemplatePathBot.sendSecondChoice();
                pendingRefresh = true;
                return;
            }
            if (!isTravelAllowed() && ClientState.stateSaved && hasItem193()) {
                TemplatePathBot.sendFirstChoice();
                pendingRefresh = true;
                return;
            }
        }
        // Reached when no item choice was sent, or after the deferred step has run.
        busy = false;
    }

    /**
     * Each group pairs a label with its map ids in display order, and the array literals fix both
     * order and membership. Map 21 appears only in earthMaps, 22 only in namekMaps and 23 only in
     * xaydaMaps, and filterZoneList works from those three ids.
     */
    public final void buildZoneList() {
        try {
            // Clears the old groups first, so repeated calls do not stack copies.
            zoneList.removeAllElements();

            int[] xaydaMaps = new int[]{44, 23, 14, 15, 16, 17, 18, 20, 19, 35, 36, 37, 38, 26, 52, 84, 129};
            ObjectList mapIds = new ObjectList();
            for (int i = 0; i < xaydaMaps.length; i++) {
                mapIds.addElement(new Integer(xaydaMaps[i]));
            }
            // Only the label and mapIds of each StyledLabel are read later, when they are copied
            // into the LabeledStyle entries.
            StyledLabel xayda = new StyledLabel(mapIds, "Xayda");

            int[] earthMaps = new int[]{42, 21, 0, 1, 2, 3, 4, 5, 6, 27, 28, 29, 30, 47, 46, 45, 48, 50, 111, 24, 53, 58, 59, 60, 61, 62, 55, 56, 54, 57};
            mapIds = new ObjectList();
            for (int i = 0; i < earthMaps.length; i++) {
                mapIds.addElement(new Integer(earthMaps[i]));
            }
            StyledLabel earth = new StyledLabel(mapIds, "Trái Đất");

            int[] namekMaps = new int[]{43, 22, 7, 8, 9, 11, 12, 13, 10, 31, 32, 33, 34, 25};
            mapIds = new ObjectList();
            for (int i = 0; i < namekMaps.length; i++) {
                mapIds.addElement(new Integer(namekMaps[i]));
            }
            StyledLabel namek = new StyledLabel(mapIds, "Namek");

            int[] nappaMaps = new int[]{68, 69, 70, 71, 72, 64, 65, 63, 66, 67, 73, 74, 75, 76, 77, 81, 82, 83, 79, 80, 131, 132, 133};
            mapIds = new ObjectList();
            for (int i = 0; i < nappaMaps.length; i++) {
                mapIds.addElement(new Integer(nappaMaps[i]));
            }
            StyledLabel nappa = new StyledLabel(mapIds, "Nappa");

            int[] futureMaps = new int[]{102, 92, 93, 94, 96, 97, 98, 99, 100, 103};
            mapIds = new ObjectList();
            for (int i = 0; i < futureMaps.length; i++) {
                mapIds.addElement(new Integer(futureMaps[i]));
            }
            StyledLabel future = new StyledLabel(mapIds, "Tương Lai");

            int[] coldMaps = new int[]{109, 108, 107, 110, 106, 105};
            mapIds = new ObjectList();
            for (int i = 0; i < coldMaps.length; i++) {
                mapIds.addElement(new Integer(coldMaps[i]));
            }
            StyledLabel cold = new StyledLabel(mapIds, "Cold");

            int[] snakeWayMaps = new int[]{141, 142};
            mapIds = new ObjectList();
            for (int i = 0; i < snakeWayMaps.length; i++) {
                mapIds.addElement(new Integer(snakeWayMaps[i]));
            }
            StyledLabel snakeWay = new StyledLabel(mapIds, "Con Đường\nRắn Độc");

            int[] clanMaps = new int[]{156, 157, 158, 159};
            mapIds = new ObjectList();
            for (int i = 0; i < clanMaps.length; i++) {
                mapIds.addElement(new Integer(clanMaps[i]));
            }
            StyledLabel clan = new StyledLabel(mapIds, "Lãnh Địa Bang");

            int[] cultivationMaps = new int[]{165};
            mapIds = new ObjectList();
            for (int i = 0; i < cultivationMaps.length; i++) {
                mapIds.addElement(new Integer(cultivationMaps[i]));
            }
            StyledLabel cultivation = new StyledLabel(mapIds, "Map \nTu Tiên");

            int[] prisonMaps = new int[]{155};
            mapIds = new ObjectList();
            for (int i = 0; i < prisonMaps.length; i++) {
                mapIds.addElement(new Integer(prisonMaps[i]));
            }
            StyledLabel prison = new StyledLabel(mapIds, "Hành Tinh \nNgục Tù");

            int[] cultivationUpMaps = new int[]{166, 167, 168};
            mapIds = new ObjectList();
            for (int i = 0; i < cultivationUpMaps.length; i++) {
                mapIds.addElement(new Integer(cultivationUpMaps[i]));
            }
            StyledLabel cultivationUp = new StyledLabel(mapIds, "Map UP \nTu Tiên");

            // Groups are appended in this fixed order, which is the order they have in zoneList.
            this.zoneList.addElement(new LabeledStyle(xayda.label, xayda.mapIds));
            this.zoneList.addElement(new LabeledStyle(earth.label, earth.mapIds));
            this.zoneList.addElement(new LabeledStyle(namek.label, namek.mapIds));
            this.zoneList.addElement(new LabeledStyle(nappa.label, nappa.mapIds));
            this.zoneList.addElement(new LabeledStyle(future.label, future.mapIds));
            this.zoneList.addElement(new LabeledStyle(cold.label, cold.mapIds));
            this.zoneList.addElement(new LabeledStyle(snakeWay.label, snakeWay.mapIds));
            this.zoneList.addElement(new LabeledStyle(clan.label, clan.mapIds));
            this.zoneList.addElement(new LabeledStyle(cultivation.label, cultivation.mapIds));
            this.zoneList.addElement(new LabeledStyle(prison.label, prison.mapIds));
            this.zoneList.addElement(new LabeledStyle(cultivationUp.label, cultivationUp.mapIds));
        } catch (Exception e) {
            // An exception stops the build partway, so zoneList keeps only the groups appended
            // before the failure. filterZoneList below still runs on whatever zoneList holds.
            GameScreen.messageBox.show(e.getMessage(), 0);
        }
        filterZoneList();
    }

    /**
     * Of the ids 21, 22 and 23, only race + 21 is kept: race 0 keeps 21, race 1 keeps 22, and any
     * other race keeps 23. Each removal is applied to every group, so it does not matter which
     * group holds the id.
     */
    private void filterZoneList() {
        int mode = GameCharacter.getInstance().race;
        int i = 0;
        while (i < zoneList.size()) {
            LabeledStyle group = (LabeledStyle) zoneList.elementAt(i);
            switch (mode) {
                case 0: {
                    group.mapIds.removeElement(new Integer(22));
                    group.mapIds.removeElement(new Integer(23));
                    break;
                }
                case 1: {
                    group.mapIds.removeElement(new Integer(21));
                    group.mapIds.removeElement(new Integer(23));
                    break;
                }
                default: {
                    group.mapIds.removeElement(new Integer(21));
                    group.mapIds.removeElement(new Integer(22));
                }
            }
            i++;
        }
    }

    /**
     * The order of the steps sets the order of edges in each list: table edges first, then chain
     * edges, then the race links. For race 1 the links are 7 to 22 and back at cost 0, and 84 to
     * 25 at cost 1 with params {10}.
     */
    public final void initRoutes() {
        // A fresh table, so every edge from a previous build is gone, including the zone edges
        // from refreshRoutes.
        this.routesById = new Hashtable();
        this.loadRouteTable();
        this.loadRouteData();
        int mode = GameCharacter.getInstance().race;
        this.addRoute(mode * 7, mode + 21, 0, null);
        this.addRoute(mode + 21, mode * 7, 0, null);
        this.addRoute(84, GameCharacter.getInstance().race + 24, 1, new int[]{10});
        // Route 19 to 109 is added only when quest.id exceeds 30.
        if (GameCharacter.getInstance().quest.id > 30) {
            this.addRoute(19, 109, 1, new int[]{12});
        }
        this.routesById.size();
    }

    /**
     * Splits each entry on spaces, ignoring runs of spaces, and skips entries that are empty or
     * start with #. The first three numbers are source, destination and cost, and the rest become
     * params: "48 45 1 20 3 0" gives an edge from 48 to 45 with cost 1 and params {20, 3, 0}.
     */
    private void loadRouteTable() {
        // Each entry: source map, destination map, cost, then extra parameters
        String[] routeTable = {"24 25 1 10 0", "25 24 1 11 0", "45 48 1 19 3", "48 45 1 20 3 0", "48 50 1 20 3 1",
                "50 48 1 44 0", "24 26 1 10 1", "26 24 1 12 0", "25 26 1 11 1", "26 25 1 12 1", "24 84 1 10 2",
                "25 84 1 11 2", "26 84 1 12 2", "19 68 1 12 1", "68 19 1 12 0", "80 131 1 60 0", "27 102 1 38 1",
                "28 102 1 38 1", "29 102 1 38 1", "102 24 1 38 1", "27 53 1 25 0", "52 129 1 23 3", "0 149 1 67 3 0",
                "45 48 1 19 3", "50 48 1 44 0", "139 25 1 63 1", "139 26 1 63 2", "24 139 1 63 0", "139 24 1 63 0",
                "19 126 1 53 0", "126 19 1 53 0", "24 139 1 63 0", "139 24 1 63 0", "19 126 1 53 0", "126 19 1 53 0",
                "0 122 1 49 0", "80 165 1 60 0", "5 156 1 13 0 1", "5 165 1 92 0", "5 155 1 13 0 0", "165 166 1 25 1",
                "165 167 1 95 1", "165 168 1 114 1", "5 141 1 13 0 2", "104 142 1 97 0"};
        try {
            for (int f = 0; f < routeTable.length; f++) {
                String s = routeTable[f].trim();
                if (!s.startsWith("#") && !s.equals("")) {
                    ObjectList tokenList = new ObjectList();
                    int start = 0;
                    for (int pos = 0; pos < s.length(); pos++) {
                        if (s.charAt(pos) == ' ') {
                            if (pos > start) {
                                tokenList.addElement(s.substring(start, pos));
                            }
                            start = pos + 1;
                        }
                    }
                    if (start < s.length()) {
                        tokenList.addElement(s.substring(start));
                    }
                    String[] tokens = new String[tokenList.size()];
                    for (int n = 0; n < tokenList.size(); n++) {
                        tokens[n] = (String) tokenList.elementAt(n);
                    }
                    int[] values = new int[tokens.length];
                    for (int n = 0; n < tokens.length; n++) {
                        values[n] = Integer.parseInt(tokens[n]);
                    }
                    // An entry with fewer than three numbers makes this length negative. That
                    // exception, like a bad number in parseInt, ends the whole loop and is shown
                    // in the message box, so the entries after it are not loaded.
                    int[] params = new int[values.length - 3];
                    for (int n = 3; n < values.length; n++) {
                        params[n - 3] = values[n];
                    }
                    // A repeated entry, such as the second "45 48 1 19 3", adds a second identical
                    // edge, because addRoute does not check what is already in the list.
                    this.addRoute(values[0], values[1], values[2], params);
                }
            }
        } catch (Exception e) {
            GameScreen.messageBox.show(e.getMessage(), 0);
        }
    }

    /**
     * Builds tokens one character at a time, then links each map in a chain to its neighbours with
     * zero-cost edges that have no params. For "2 24" this adds 2 to 24 and 24 to 2. A line
     * holding one number adds no edge and creates no list.
     */
    private void loadRouteData() {
        try {
            int f = 0;
            while (f < routeData.length) {
                String s;
                // Null entries are skipped, and so are entries that are empty or start with #.
                if ((s = routeData[f]) != null) {
                    if (!(s = s.trim()).startsWith("#") && !s.equals("")) {
                        ObjectList tokens = new ObjectList();
                        String current = "";
                        int pos = 0;
                        while (pos < s.length()) {
                            char chr = s.charAt(pos);
                            switch (chr) {
                                case ' ': {
                                    if (!current.equals("")) {
                                        tokens.addElement(current);
                                        current = "";
                                    }
                                    break;
                                }
                                default: {
                                    current = new StringBuffer().append(current).append(chr).toString();
                                }
                            }
                            pos++;
                        }
                        if (!current.equals("")) {
                            tokens.addElement(current);
                        }
                        int[] chain = new int[tokens.size()];
                        int n = 0;
                        while (n < chain.length) {
                            chain[n] = Integer.parseInt((String) tokens.elementAt(n));
                            n++;
                        }
                        // Inner maps of a chain get two edges and the two ends get one each. A map
                        // named in several lines, such as 109, collects edges from every one of
                        // them.
                        for (int i = 0; i < chain.length; i++) {
                            if (i != 0) {
                                this.addRoute(chain[i], chain[i - 1], 0, null);
                            }
                            if (i != chain.length - 1) {
                                this.addRoute(chain[i], chain[i + 1], 0, null);
                            }
                        }
                    }
                }
                f++;
            }
        } catch (Exception e) {
            // A parse failure stops the remaining lines and is only printed; loadRouteTable shows
            // its failures in the message box instead.
            e.printStackTrace();
        }
    }

    /**
     * Creates the source list when needed, then appends. After ensureRouteList the lookup cannot
     * return null, so the edge is always added. Edges keep insertion order.
     */
    private void addRoute(int fromMapId, int toMapId, int cost, int[] otherParams) {
        this.ensureRouteList(fromMapId);
        RouteEdge travel = new RouteEdge(toMapId, cost, otherParams);
        Integer key = new Integer(fromMapId);
        ObjectList list = null;
        if ((list = (ObjectList) this.routesById.get(key)) != null) {
            list.addElement(travel);
        }
    }

    /**
     * Puts an empty list only for a new key, so existing edges are left in place.
     */
    private void ensureRouteList(int mapId) {
        Integer key = new Integer(mapId);
        if (!this.routesById.containsKey(key)) {
            this.routesById.put(key, new ObjectList());
        }
    }

    /**
     * Scans every inventory slot, skipping null ones, and returns true at the first item whose def
     * id is 193.
     */
    private static boolean hasItem193() {
        Item[] arr = GameCharacter.getInstance().inventory;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] != null && arr[i].def.id == 193) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasItem193, but for def id 194.
     */
    private static boolean hasItem194() {
        Item[] arr = GameCharacter.getInstance().inventory;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] != null && arr[i].def.id == 194) {
                return true;
            }
        }
        return false;
    }

    /**
     * Travel is allowed only for a dead character: in state 14, or with hp 0 or below.
     */
    public static boolean isTravelAllowed() {
        if (!(GameCharacter.getInstance().state == 14)) {
            if (GameCharacter.getInstance().hp > 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes the graph.
     * Returns null for a map that has no list, such as one named in no table.
     */
    public final ObjectList getRoutesFrom(int mapId) {
        ObjectList routes;
        if (this.routesById == null) {
            return null;
        }
        if ((routes = (ObjectList) this.routesById.get(new Integer(mapId))) != null) {
            return routes;
        }
        return null;
    }

    /**
     * Reads the integer between the first '[' and the next ']' after it, trimming spaces: "Zone [
     * 12 ]" gives 12. A missing bracket, or text that is not a number such as "[a]", gives -1.
     */
    public static int parseBracketIndex(String str) {
        int s = str.indexOf('[');
        // When s is -1 this search starts from 0, and its result is then ignored by the check
        // below.
        int e = str.indexOf(']', s);
        if (s != -1) {
            if (e != -1) {
                if (e > s) {
                    String s2 = str.substring(s + 1, e).trim();
                    try {
                        return Integer.parseInt(s2);
                    } catch (Exception ex) {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }
}
