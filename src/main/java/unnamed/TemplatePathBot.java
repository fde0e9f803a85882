/*
 * Drives automatic travel, one step per tick, from the current map to targetMap along a list of
 * map ids that LoginSession.findPath returns once MapRouteManager holds its routes. Each tick()
 * call either idles during a timed wait or while the route manager is busy, replans after a
 * failure, or compares TileMap.mapId with the planned path. When the player stands on the expected
 * map, executeStep finds the route edge to the next id and acts on it by its cost: a map exit, an
 * NPC menu, a map select or a logout. The static path, pathIndex, pathFailed, actionPending and
 * wait fields carry this state between ticks, and reset() clears the planning part. showPortals
 * and onEvent build the menus from which a zone's maps can be picked.
 */
package unnamed;

import main.Game;

public final class TemplatePathBot implements EventListener {

    /**
     * The listener passed to every Button that showPortals builds, so that choosing a zone calls
     * onEvent.
     */
    private static final TemplatePathBot instance = new TemplatePathBot();


    static {
        // Map names indexed by map id, comma separated
        String raw = "L\u00e0ng Aru,\u0110\u1ed3i hoa c\u00fac,Thung l\u0169ng tre,R\u1eebng n\u1ea5m,R\u1eebng x\u01b0\u01a1ng,\u0110\u1ea3o Kam\u00ea,\u0110\u00f4ng Karin,L\u00e0ng Mori,\u0110\u1ed3i n\u1ea5m t\u00edm,Th\u1ecb tr\u1ea5n Moori,Thung l\u0169ng Nam\u1ebfc,Thung l\u0169ng Maima,V\u1ef1c maima,\u0110\u1ea3o Guru,L\u00e0ng Kakarot,\u0110\u1ed3i hoang,L\u00e0ng Plant,R\u1eebng nguy\u00ean sinh,R\u1eebng th\u00f4ng Xayda,Th\u00e0nh ph\u1ed1 Vegeta,V\u00e1ch n\u00fai \u0111en,Nh\u00e0 G\u00f4han,Nh\u00e0 Moori,Nh\u00e0 Broly,Tr\u1ea1m t\u00e0u v\u0169 tr\u1ee5,Tr\u1ea1m t\u00e0u v\u0169 tr\u1ee5,Tr\u1ea1m t\u00e0u v\u0169 tr\u1ee5,R\u1eebng Bamboo,R\u1eebng d\u01b0\u01a1ng x\u1ec9,Nam Kam\u00ea,\u0110\u1ea3o Bul\u00f4ng,N\u00fai hoa v\u00e0ng,N\u00fai hoa t\u00edm,Nam Guru,\u0110\u00f4ng Nam Guru,R\u1eebng c\u1ecd,R\u1eebng \u0111\u00e1,Thung l\u0169ng \u0111en,B\u1edd v\u1ef1c \u0111en,V\u00e1ch n\u00fai Aru,V\u00e1ch n\u00fai Moori,V\u1ef1c Plant,V\u00e1ch n\u00fai Aru,V\u00e1ch n\u00fai Moori,V\u00e1ch n\u00fai Kakarot,Th\u1ea7n \u0111i\u1ec7n,Th\u00e1p Karin,R\u1eebng Karin,H\u00e0nh tinh Kaio,Ph\u00f2ng t\u1eadp th\u1eddi gian,Th\u00e1nh \u0111\u1ecba Kaio,\u0110\u1ea5u tr\u01b0\u1eddng,\u0110\u1ea1i h\u1ed9i v\u00f5 thu\u1eadt,T\u01b0\u1eddng th\u00e0nh 1,T\u1ea7ng 3,T\u1ea7ng 1,T\u1ea7ng 2,T\u1ea7ng 4,T\u01b0\u1eddng th\u00e0nh 2,T\u01b0\u1eddng th\u00e0nh 3,Tr\u1ea1i \u0111\u1ed9c nh\u00e3n 1,Tr\u1ea1i \u0111\u1ed9c nh\u00e3n 2,Tr\u1ea1i \u0111\u1ed9c nh\u00e3n 3,Tr\u1ea1i l\u00ednh Fide,N\u00fai d\u00e2y leo,N\u00fai c\u00e2y qu\u1ef7,Tr\u1ea1i q\u1ee7y gi\u00e0,V\u1ef1c ch\u1ebft,Thung l\u0169ng Nappa,V\u1ef1c c\u1ea5m,N\u00fai Appule,C\u0103n c\u1ee9 Raspberry,Thung l\u0169ng Raspberry,Thung l\u0169ng ch\u1ebft,\u0110\u1ed3i c\u00e2y Fide,Khe n\u00fai t\u1eed th\u1ea7n,N\u00fai \u0111\u00e1,R\u1eebng \u0111\u00e1,L\u00e3nh \u0111\u1ecba Fize,N\u00fai kh\u1ec9 \u0111\u1ecf,N\u00fai kh\u1ec9 v\u00e0ng,Hang qu\u1ef7 chim,N\u00fai kh\u1ec9 \u0111en,Hang kh\u1ec9 \u0111en,Si\u00eau Th\u1ecb,H\u00e0nh tinh M-2,H\u00e0nh tinh Polaris,H\u00e0nh tinh Cretaceous,H\u00e0nh tinh Monmaasu,H\u00e0nh tinh Rudeeze,H\u00e0nh tinh Gelbo,H\u00e0nh tinh Tigere,Th\u00e0nh ph\u1ed1 ph\u00eda \u0111\u00f4ng,Th\u00e0nh ph\u1ed1 ph\u00eda nam,\u0110\u1ea3o Bal\u00ea,95,Cao nguy\u00ean,Th\u00e0nh ph\u1ed1 ph\u00eda b\u1eafc,Ng\u1ecdn n\u00fai ph\u00eda b\u1eafc,Thung l\u0169ng ph\u00eda b\u1eafc,Th\u1ecb tr\u1ea5n Ginder,101,Nh\u00e0 Bunma,V\u00f5 \u0111\u00e0i X\u00ean b\u1ecd hung,S\u00e2n sau si\u00eau th\u1ecb,C\u00e1nh \u0111\u1ed3ng tuy\u1ebft,R\u1eebng tuy\u1ebft,N\u00fai tuy\u1ebft,D\u00f2ng s\u00f4ng b\u0103ng,R\u1eebng b\u0103ng,Hang b\u0103ng,\u0110\u00f4ng Nam Karin,V\u00f5 \u0111\u00e0i H\u1ea1t M\u00edt,\u0110\u1ea1i h\u1ed9i v\u00f5 thu\u1eadt,C\u1ed5ng phi thuy\u1ec1n,Ph\u00f2ng ch\u1edd,Th\u00e1nh \u0111\u1ecba Kaio,C\u1eeda \u1ea2i 1,C\u1eeda \u1ea2i 2,C\u1eeda \u1ea2i 3,Ph\u00f2ng ch\u1ec9 huy,\u0110\u1ea5u tr\u01b0\u1eddng,Ng\u0169 H\u00e0nh S\u01a1n,Ng\u0169 H\u00e0nh S\u01a1n,Ng\u0169 H\u00e0nh S\u01a1n,V\u00f5 \u0111\u00e0i Bang,Th\u00e0nh ph\u1ed1 Santa,C\u1ed5ng phi thuy\u1ec1n,B\u1ee5ng Mab\u01b0,\u0110\u1ea1i h\u1ed9i v\u00f5 thu\u1eadt,\u0110\u1ea1i h\u1ed9i v\u00f5 thu\u1eadt V\u0169 Tr\u1ee5,H\u00e0nh Tinh Yardart,H\u00e0nh Tinh Yardart 2,H\u00e0nh Tinh Yardart 3,\u0110\u1ea1i h\u1ed9i v\u00f5 thu\u1eadt V\u0169 Tr\u1ee5 6-7,\u0110\u1ed9ng h\u1ea3i t\u1eb7c,Hang B\u1ea1ch Tu\u1ed9c,\u0110\u1ed9ng kho b\u00e1u,C\u1ea3ng h\u1ea3i t\u1eb7c,H\u00e0nh tinh Potaufeu,Hang \u0111\u1ed9ng Potaufeu,Con \u0111\u01b0\u1eddng r\u1eafn \u0111\u1ed9c,Con \u0111\u01b0\u1eddng r\u1eafn \u0111\u1ed9c,Con \u0111\u01b0\u1eddng r\u1eafn \u0111\u1ed9c,Hoang m\u1ea1c,V\u00f5 \u0110\u00e0i Si\u00eau C\u1ea5p,T\u00e2y Karin,Sa m\u1ea1c,L\u00e2u \u0111\u00e0i Lychee,Th\u00e0nh ph\u1ed1 Santa,L\u00f4i \u0110\u00e0i,H\u00e0nh tinh b\u00f3ng t\u1ed1i,V\u00f9ng \u0111\u1ea5t b\u0103ng gi\u00e1,L\u00e3nh \u0111\u1ecba bang h\u1ed9i,H\u00e0nh tinh Bill,H\u00e0nh tinh ng\u1ee5c t\u00f9,T\u00e2y th\u00e1nh \u0111\u1ecba,\u0110\u00f4ng th\u00e1nh \u0110\u1ecba,B\u1eafc th\u00e1nh \u0111\u1ecba,Nam th\u00e1nh \u0110\u1ecba,Khu hang \u0111\u1ed9ng,B\u00eca r\u1eebng nguy\u00ean th\u1ee7y,R\u1eebng nguy\u00ean th\u1ee7y,L\u00e0ng Plant nguy\u00ean th\u1ee7y,Tranh ng\u1ecdc Nam\u1ebfc,H\u1ec7 Th\u1ed1ng Tu Ti\u00ean,Th\u00e2m Ng\u00e0n,Luy\u1ec7n H\u1ed3n Ma \u0110\u1ea1o,R\u1eebng Nguy\u00ean Thu\u1ef7,";
        // Splits raw at each comma, so the element at index n becomes the name for map id n.
        int start = 0;
        ObjectList tempList = new ObjectList();
        int commaPos;
        while ((commaPos = raw.indexOf(',', start)) >= 0) {
            tempList.addElement(raw.substring(start, commaPos));
            start = commaPos + 1;
        }

        // raw ends with a comma, so this adds one last empty element, and getMapName returns the
        // default name for that id.
        tempList.addElement(raw.substring(start));
        String[] result = new String[tempList.size()];
        for (int idx = 0; idx < result.length; idx++) {
            result[idx] = (String) tempList.elementAt(idx);
        }
        mapNames = result;
    }
    /**
     * This declaration has no initializer, so it leaves the array that the static block above
     * stored unchanged; adding "= null" here would wipe it, because static initializers run in
     * text order.
     */
    public static String[] mapNames;
    public static int targetMap;
    /**
     * Integer map ids from the current map to targetMap; null means the next tick must plan again.
     */
    private static ObjectList path;
    /**
     * Index in path of the map the player is expected to stand on now.
     */
    private static int pathIndex;
    /**
     * Set when the player is off the path or travel becomes allowed; the next idle tick then drops
     * the routes and the path so they are rebuilt.
     */
    private static boolean pathFailed;

    /**
     * Together with waitStart and waitDuration, makes tick() do nothing until the given number of
     * milliseconds has passed.
     */
    private static boolean waiting;
    private static long waitStart;
    private static long waitDuration;
    /**
     * Set after a step is sent, so that the next idle tick adds a further 100 ms wait before it
     * checks the map.
     */
    private static boolean actionPending;

    /**
     * The map id passed to the latest executeStep call; handleStep reads it to choose a menu
     * label.
     */
    private static int nextMap;
    // Which side of map 28 the player came from (0: from 27, 1: from 29)
    private static int portalSide;

    /**
     * Called once per frame, and does at most one thing per call; every branch returns or changes
     * only the index or the failure flag.
     */
    public static void tick() {
        // Example: startWait(500) at time 1000 keeps waiting true until a tick at 1500 or later.
        if (waiting && GameHelper.getTimeMillis() - waitStart >= waitDuration) {
            waiting = false;
        }
        MapRouteManager routeManager;
        boolean modalOpen;
        routeManager = MapRouteManager.getInstance();
        // While either holds, the state is left untouched, so routes can load and server replies
        // can arrive.
        modalOpen = waiting || routeManager.busy;

        if (modalOpen) {
            return;
        } else if (actionPending) {
            startWait(100);
            actionPending = false;
            return;
        } else if (pathFailed) {
            routeManager.routesById = null;
            path = null;
            pathFailed = false;
            return;
        } else {
            if (path == null) {
                // Without routes there is nothing to plan on; setting busy keeps tick() idle until
                // the route manager clears the flag.
                if (routeManager.routesById == null) {
                    routeManager.busy = true;
                    return;
                }
                // Plans from the map the player is on now, and restarts the index at 0.
                path = LoginSession.findPath(TileMap.mapId, targetMap);
                pathIndex = 0;
                if (path == null) {
                    GameScreen.messageBox.show("Kh\u00f4ng th\u1ec3 t\u00ecm th\u1ea5y \u0111\u01b0\u1eddng \u0111i", 0);
                    reset();
                    return;
                }
            }
            // Needs a path with at least one id. Arriving at the last id while travel is not
            // allowed ends the trip.
            int finalDest = (Integer) path.elementAt(path.size() - 1);
            if (TileMap.mapId == finalDest && !MapRouteManager.isTravelAllowed()) {
                reset();
                return;
            }
            int currentDest = (Integer) path.elementAt(pathIndex);
            // On the expected map the next step is taken; pathIndex + 1 exists here because being
            // on the last id leads to reset() above when travel is not allowed.
            if (TileMap.mapId == currentDest) {
                // When travel is allowed, a refresh is requested and the path is dropped, so the
                // next plan starts from fresh data.
                if (MapRouteManager.isTravelAllowed()) {
                    RequestService.getInstance().requestRefresh();
                    pathFailed = true;
                    actionPending = true;
                } else if (!GameCharacter.movementLocked && !GameCharacter.inputLocked) {
                    if (!ServerMessageHandler.blocked) {
                        int nextMapId = ((Integer) path.elementAt(pathIndex + 1)).intValue();
                        executeStep(nextMapId);
                        actionPending = true;
                    }
                }
                // Each visit to this branch pauses 500 ms, whether or not a step was sent.
                startWait(500);
                return;
            }
            // Off the expected map: reaching the planned next id counts as progress. Example: path
            // [27, 28, 29] at index 0 with the player on 28 moves to index 1, and the next tick
            // steps toward 29. Any other map marks the path as failed.
            int nextPlannedId = ((Integer) path.elementAt(pathIndex + 1)).intValue();
            if (TileMap.mapId == nextPlannedId) {
                pathIndex++;
            } else {
                pathFailed = true;
            }
        }
    }

    /**
     * Buttons from showPortals use type 1, with a zone's list of Integer map ids as payload; other
     * types are ignored.
     */
    public final void onEvent(int eventType, Object payload) {
        if (eventType == 1) {
            ObjectList mapIds = (ObjectList) payload;
            // Pauses the client while the map choice menu is open.
            ClientState.paused = true;

            int count = mapIds.size();

            Game.menuScreen.mapChoices = new String[count];
            Game.menuScreen.itemDescriptions = new String[count];

            for (int i = 0; i < count; i++) {
                int mapId = ((Integer) mapIds.elementAt(i)).intValue();

                // Each choice reads as the map name followed by its id in brackets, for example id
                // 5 ends with " [5]".
                Game.menuScreen.mapChoices[i] = new StringBuffer()
                        .append(getMapName(mapId)).append(" [").append(mapId).append("]").toString();
                Game.menuScreen.itemDescriptions[i] = "";
            }

            Game.menuScreen.showMapChoices();
            Game.menuScreen.refreshScreen();
        }

    }

    /**
     * Replaces any wait that is running with a new one that starts now.
     */
    private static void startWait(int durationMs) {
        waiting = true;
        waitStart = GameHelper.getTimeMillis();
        waitDuration = durationMs;
    }

    /**
     * Rebuilds the zone list first, then gives one button per zone that carries the zone's map ids
     * for onEvent.
     */
    public static void showPortals() {
        MapRouteManager.getInstance().buildZoneList();

        ObjectList buttonList = new ObjectList();

        for (int i = 0; i < MapRouteManager.getInstance().zoneList.size(); i++) {
            LabeledStyle group = (LabeledStyle) MapRouteManager.getInstance().zoneList.elementAt(i);
            buttonList.addElement(new Button(group.label, instance, 1, group.mapIds));
        }

        Game.menuScreen.showMenu(buttonList);
    }

    public static String getMapName(int mapId) {
        // Out-of-range ids and null or empty names fall back to TileMap.defaultMapName.
        if (mapId >= 0 && mapId < mapNames.length && mapNames[mapId] != null && !mapNames[mapId].equals("")) {
            return mapNames[mapId];
        } else {
            return TileMap.defaultMapName;
        }
    }

    /**
     * Only stores the target and marks the client active; any existing path stays until reset() or
     * a failure clears it.
     */
    public static void setTargetMap(int mapId) {
        targetMap = mapId;
        ClientState.active = true;
    }

    /**
     * Leaves waiting and actionPending as they are, and the cleared routesById makes the next trip
     * load routes again.
     */
    public static void reset() {
        ClientState.active = false;
        pathFailed = false;
        MapRouteManager.getInstance().routesById = null;
        path = null;
        Game.menuScreen.clearState();
    }

    /**
     * Records the current map in ClientState.lastIndex, as the cost 4 step does before it sends a
     * map select.
     */
    public static void resetFlag() {
        ClientState.lastIndex = TileMap.mapId;
    }

    /**
     * Uses the edge from the current map whose toMap equals stepId. Its cost picks the kind of step. If
     * there are no edges or none matches, only an error message is shown.
     */
    private static void executeStep(int stepId) {
        // Stored before the lookup, so that handleStep, which is reached through cost 1, can match
        // labels against the target.
        nextMap = stepId;
        ObjectList edges;
        RouteEdge edge;
        edges = MapRouteManager.getInstance().getRoutesFrom(TileMap.mapId);
        if (edges != null) {
            for (int i = 0; i < edges.size(); i++) {
                // Takes the first edge that leads to stepId, then returns after acting on it, so
                // the error message below shows only when no edge matches.
                if (((RouteEdge) edges.elementAt(i)).toMap == stepId) {
                    edge = (RouteEdge) edges.elementAt(i);
                    switch (edge.cost) {
                        case 0:
                        {
                            int mapIndex = edge.toMap;
                            ActionButton foundEntry = null;

                            for (int i2 = 0; i2 < TileMap.actionButtons.size(); i2++) {
                                ActionButton entry = (ActionButton) TileMap.actionButtons.elementAt(i2);
                                // For this pair of target and current map, the last action button
                                // is used and the popup text is not checked; the check runs only
                                // when at least one button exists.
                                if (targetMap == 124 && TileMap.mapId == 123) {
                                    foundEntry = (ActionButton) TileMap.actionButtons.elementAt(TileMap.actionButtons.size() - 1);
                                    break;
                                }

                                Popup popup = entry.popup;
                                String combinedText = "";

                                // Joins the popup lines with a space after each one. For example,
                                // lines "A" and "B" give "A B ", which becomes "a b" after trim
                                // and lowercasing before the compare.
                                for (int k = 0; k < popup.lines.length; k++) {
                                    combinedText = new StringBuffer().append(combinedText).append(popup.lines[k]).append(" ").toString();
                                }

                                // Match the entry whose popup text names the next map
                                if (combinedText.trim().trim().toLowerCase().equals(getMapName(mapIndex).trim().toLowerCase())) {
                                    foundEntry = entry;
                                    break;
                                }
                            }

                            if (foundEntry != null) {
                                int offset;
                                // Picks the tap position. It is 15 when the exit's left edge is
                                // below 60. Otherwise it is near the right edge when left is within
                                // 60 of mapWidth, and left + 30 in any other case. For example,
                                // with mapWidth 320, left 100 gives 130 and left 280 gives 305.
                                offset = foundEntry.left < 60 ? 15 : foundEntry.left > TileMap.mapWidth - 60 ? TileMap.mapWidth - 15 : foundEntry.left + 30;
                                // Walks to the chosen tap point at the exit's bottom edge, then
                                // fires the exit's callback.
                                AutoPlayManager.moveTo(offset, foundEntry.bottom);
                                // The entry callback fires only when selfIfAlive()
                                // returns a unit.
                                if (GameCharacter.getInstance().selfIfAlive() != null) {
                                    foundEntry.popup.callback.activate();
                                }
                            }
                            break;
                        }

                        case 1: {
                            handleStep(edge);
                            break;
                        }
                        case 2: {
                            // Needs params to hold at least three values: the template id, a menu
                            // index and a map choice.
                            int templateId = edge.params[0];
                            int menuIndex = edge.params[1];
                            int mapChoice = edge.params[2];

                            // Sends the open, the menu entry and the map select one after another
                            // without waiting for replies; the casts keep only the low 16 and low
                            // 8 bits.
                            AutoPlayManager.moveToNpc(templateId);
                            RequestService.getInstance().sendOpen(templateId);
                            RequestService.getInstance().sendNpcMenuEntry((short) templateId, (byte) menuIndex);
                            RequestService.getInstance().sendMapSelect(mapChoice);
                            break;
                        }
                        case 3: {
                            // Shows an error message and logs out.
                            Game.showMessage("\u0110\u00e2y l\u00e0 l\u1ed7i, vui l\u00f2ng b\u00e1o ADMIN");
                            LoginSession.logout();
                            break;
                        }
                        case 4: {
                            ClientState.lastIndex = TileMap.mapId;
                            RequestService.getInstance().sendMapSelect(edge.params[0]);
                            break;
                        }
                        default: {
                            // An unknown cost does nothing, but the method still returns, so no
                            // error message is shown.
                            break;
                        }
                    }
                    return;
                }
            }
        }
        GameScreen.messageBox.show("L\u1ed7i t\u1ea1i d\u1eef li\u1ec7u", 0);
    }

    /**
     * params[0] is the unit id. Any later values are menu indices, sent in order when no label rule
     * below returns.
     */
    private static void handleStep(RouteEdge edge) {
        int unitId;
        // When the NPC is missing, no menu request is sent; the method only moves the player
        // toward the other side of map 28.
        unitId = edge.params[0];
        if (GameScreen.findNpcByTemplateId((short) unitId) == null) {
            // NPC not on this map: walk around via map 28 between 27 and 29
            if (TileMap.mapId == 27) {
                executeStep(28);
                actionPending = true;
                portalSide = 0;
            } else if (TileMap.mapId == 29) {
                executeStep(28);
                actionPending = true;
                portalSide = 1;
            } else if (portalSide == 0) {
                executeStep(29);
                actionPending = true;
            } else if (portalSide == 1) {
                executeStep(27);
                actionPending = true;
            }
            return;
        }

        AutoPlayManager.moveToNpc(unitId);
        RequestService.getInstance().sendOpen(unitId);
        // Reads the menu buttons right after the open request; the first label rule that matches
        // sends that button's index and stops.
        for (int i = 0; i < Game.menuScreen.buttons.size(); i++) {
            Button button = (Button) Game.menuScreen.buttons.elementAt(i);
            String lowerLabel = button.text.toLowerCase().trim();

            if (lowerLabel.indexOf("v\u00f5 thu\u1eadt") >= 0 && nextMap == 129) {
                RequestService.getInstance().sendNpcMenuEntry((short) unitId, (byte) i);
                return;
            }

            if (lowerLabel.indexOf("t\u01b0\u01a1ng lai") >= 0 && nextMap >= 92 && nextMap <= 103) {
                RequestService.getInstance().sendNpcMenuEntry((short) unitId, (byte) i);
                return;
            }

            if (lowerLabel.indexOf("yardart") >= 0 && nextMap >= 131 && nextMap <= 133) {
                RequestService.getInstance().sendNpcMenuEntry((short) unitId, (byte) i);
                return;
            }

            // For these maps the item is used only when no button's label matches.
            if (nextMap >= 161 && nextMap <= 164) {

                if (lowerLabel.indexOf("th\u1ef1c v\u1eadt") >= 0) {
                    RequestService.getInstance().sendNpcMenuEntry((short) unitId, (byte) i);
                    return;
                }

                // Reached on the last button only when no earlier return fired, which means no
                // label matched.
                if (i == Game.menuScreen.buttons.size() - 1) {
                    RequestService.getInstance().sendUseItem((byte) 0, (byte) 1, (byte) AutoPlayManager.findItemSlot(992), (short) -1);
                    return;
                }
            }
        }

        // Used when the menu has no buttons or no rule returned. Example: params [u, 2, 0] sends
        // entry 2 and then entry 0 to NPC u.
        int index = 1;

        while (index < edge.params.length) {
            RequestService.getInstance().sendNpcMenuEntry((short) unitId, (byte) edge.params[index]);
            ++index;
        }

    }


    /**
     * Clears firstRun and uses the item in the slot that findItemSlot gives for 193; the slot is
     * cast to a byte.
     */
    public static void sendFirstChoice() {
        ClientState.firstRun = false;
        RequestService.getInstance().sendUseItem((byte) 0, (byte) 1, (byte) AutoPlayManager.findItemSlot(193), (short) -1);
    }

    /**
     * Same as sendFirstChoice, but uses the item slot for 194.
     */
    public static void sendSecondChoice() {
        ClientState.firstRun = false;
        RequestService.getInstance().sendUseItem((byte) 0, (byte) 1, (byte) AutoPlayManager.findItemSlot(194), (short) -1);
    }

    /**
     * Ends the session through LoginSession.logout().
     */
    public static void abort() {
        LoginSession.logout();
    }
}
