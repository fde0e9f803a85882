/*
 * Static state for an on-screen hint: a target point (hintX, hintY) with its flags, and a timed
 * text banner. findRoute searches the MapRouteManager route graph for a path of map ids. The
 * select and reset methods move the target to an NPC, popup, monster or owned building, while
 * showHint sets the banner, tick counts it down, drawHint paints it and clearHint removes it.
 */
package unnamed;

import main.Game;

public class HintManager {
    public static int hintX;
    public static int hintY;
    public static int hintState;
    public static int hintTimer;
    public static boolean shown;
    public static boolean pending;
    public static boolean tutorialShown;
    public static boolean hintActive;
    public static boolean targetReady;
    public static boolean hintDirty;
    public static int hintIndex;
    public static boolean flashing;
    public static boolean hidden;
    public static boolean active;
    private static String hintText;
    private static String hintSubtext;
    private static int hintDuration;
    public static boolean tutorialMode;
    
    public HintManager(String path) {
    	GameHelper.getTimeMillis();
    }
    
    /**
     * The path starts as the start id alone, so equal start and target ids return a one-element
     * list.
     */
    public static ObjectList findRoute(int startId, int targetId) {
        ObjectList path = new ObjectList();
        path.addElement(new Integer(startId));
        return searchRoutes(targetId, path);
    }

    /**
     * Depth-first search: ids already on the path are skipped to avoid loops, each branch gets its
     * own copy of the path, and every path that reaches the target is collected before one is
     * picked. Returns null when the current id has no routes or no branch succeeds.
     */
    private static ObjectList searchRoutes(int targetId, ObjectList currentPath) {
        int currentId = ((Integer) currentPath.elementAt(currentPath.size() - 1)).intValue();
        if (currentId == targetId) return currentPath;
        MapRouteManager mapManager = MapRouteManager.getInstance();
        boolean hasRoutes = mapManager.routesById != null && mapManager.routesById.containsKey(new Integer(currentId));
        if (!hasRoutes) return null;
        ObjectList successfulPaths = new ObjectList();
        ObjectList nextIds = MapRouteManager.getInstance().getRoutesFrom(currentId);
        if (nextIds != null) {
            for (int i = 0; i < nextIds.size(); i++) {
                RouteEdge routeCell = (RouteEdge) nextIds.elementAt(i);
                // Each route cell keeps the next id in toMap.
                int nextId = routeCell.toMap;
                ObjectList nextPath = null;
                if (!containsId(currentPath, nextId)) {
                    ObjectList newPath = extendRoute(currentPath, nextId);
                    nextPath = searchRoutes(targetId, newPath);
                }
                if (nextPath != null) successfulPaths.addElement(nextPath);
            }
        }
        return pickBestRoute(successfulPaths);
    }

    // prefers routes without the hint sequence, then the shorter one
    private static ObjectList pickBestRoute(ObjectList candidates) {
        if (candidates.size() == 0) return null;
        ObjectList bestRoute = (ObjectList) candidates.elementAt(0);
        for (int i = 1; i < candidates.size(); i++) {
            ObjectList candidate = (ObjectList) candidates.elementAt(i);
            boolean candidateHasHint = hasHintSequence(candidate);
            boolean bestHasHint = hasHintSequence(bestRoute);
            if (candidateHasHint && !bestHasHint) {
                continue;
            } else if (!candidateHasHint && bestHasHint) {
                bestRoute = candidate;
            } else if (candidate.size() < bestRoute.size()) {
                bestRoute = candidate;
            }
        }
        return bestRoute;
    }

    private static boolean hasHintSequence(ObjectList path) {
        // A path has the sequence when 102 is followed by 24 and preceded by 27, 28 or 29, as in
        // 28, 102, 24; paths shorter than three ids never match.
        int[] unsafeStates = {27, 28, 29};
        for (int i = 1; i < path.size() - 1; i++) {
            int prev = ((Integer) path.elementAt(i - 1)).intValue();
            int cur = ((Integer) path.elementAt(i)).intValue();
            int next = ((Integer) path.elementAt(i + 1)).intValue();
            if (cur == 102 && next == 24) {
                boolean isUnsafeFrom = false;
                for (int j = 0; j < unsafeStates.length; j++) {
                    if (prev == unsafeStates[j]) {
                        isUnsafeFrom = true;
                        break;
                    }
                }
                if (isUnsafeFrom) return true;
            }
        }
        return false;
    }

    private static boolean containsId(ObjectList path, int id) {
        for (int i = 0; i < path.size(); i++) {
            if (((Integer) path.elementAt(i)).intValue() == id) return true;
        }
        return false;
    }

    private static ObjectList extendRoute(ObjectList original, int nextId) {
        ObjectList newPath = new ObjectList();
        for (int i = 0; i < original.size(); i++) {
            newPath.addElement(original.elementAt(i));
        }
        newPath.addElement(new Integer(nextId));
        return newPath;
    }
    
	public static boolean isSelectedItem(int id) {
		// True only while the character's quest matches the id and is still at step 0.
		if (GameCharacter.getInstance().quest != null) {
			if (GameCharacter.getInstance().quest.id == id && GameCharacter.getInstance().quest.step == 0) {
				return true;
			}
		}
		return false;
	}
    
    public static void reset() {
        if (ClientState.active) targetReady = false;
        // Without an NPC of the current type, only targetReady may change.
        if (GameScreen.findNpcOfCurrentType() != null) {
            hintX = GameScreen.findNpcOfCurrentType().posX;
            hintY = GameScreen.findNpcOfCurrentType().posY;
            hintIndex = 0;
            hintDirty = true;
            hintState = Game.compactLayout ? 1 : 0;
        }
    }
	
	public static void selectTarget(int index) {
        if (ClientState.active) return;
        // An index past the last popup does nothing.
        if ((Popup.popups.size() - 1) >= index) {
            Popup popup = ((Popup)Popup.popups.elementAt(index));
            hintX = popup.left + (popup.width / 2);
            hintY = popup.top + 30;
            if (popup.offscreen || !popup.shown) {
                targetReady = false;
            } else {
                targetReady = true;
            }
            hintState = 0;
            hintDirty = true;
            hintIndex = 0;
            // targetReady ends true only in the compact layout, with the popup shown and on
            // screen.
            if (!Game.compactLayout) targetReady = false;
        }
    }
	
	public static void selectNext() {
		hintState = 1;
        if (ClientState.active) targetReady = false;
		boolean anySelected = false;
		// The first pass only notes whether any monster is already selected.
		for (int i = 0; i < GameScreen.mobList.size(); i++) {
			Monster entry = (Monster)GameScreen.mobList.elementAt(i);
			if (entry.selected) {
				anySelected = true;
				break;
			}
		}
		// With a selection, the hint moves to that monster, and a type 0 monster is deselected
		// afterwards. Without one, type 0 entries are deselected and the first other monster is
		// selected but not yet hinted; the next call moves the hint to it.
		for (int i = 0; i < GameScreen.mobList.size(); i++) {
			Monster entry = (Monster)GameScreen.mobList.elementAt(i);
			if (entry.selected) {
				hintX = entry.x;
				hintY = entry.y + 5;
				hintDirty = true;
				if (entry.type == 0) {
					entry.selected = false;
				}
				break;
			} else {
				if (!anySelected) {
					if (entry.type != 0) {
						entry.selected = true;
						break;
					} else {
						entry.selected = false;
					}
				}
			}
		}
	}
	
	public static boolean selectFromBuildings() {
        if (ClientState.active) targetReady = false;
		// Stops at the first effect owned by the character with template id 73 and returns true;
		// false means the hint was left where it was.
		for (int i = 0; i < GameScreen.effectList.size(); i++) {
			FloatingItem build = (FloatingItem)GameScreen.effectList.elementAt(i);
			if (build.ownerId == GameCharacter.getInstance().id) {
				if (build.template.id == 73) {
					hintState = 1;
					hintX = build.screenX;
					hintY = build.screenY + 5;
					hintDirty = true;
					return true;
				}
			}
		}
		return false;
	}
	
    public static void showHint(String text, String subtext, int duration) {
        // A null text leaves the current banner unchanged.
        if (text != null) {
			active = true;
			hintText = text;
			hintSubtext = subtext;
			hintDuration = duration;
		}
    }
    
    public static void showTutorial() {
        showHint(Texts.followScreenHint, null, 1000);
        tutorialMode = true;
    }
    
    public static void drawHint(Graphics g) {
	    // In tutorial mode, the banner stays hidden while hintDuration is above 4990.
	    if (active && !(tutorialMode && hintDuration > 4990)) {
	        Backdrop.draw(Game.centerX - 75, 10, 150, 55, g);
	        if (tutorialMode) {
	            Game.drawCursor(Game.centerX - Fonts.fontLarge.stringWidth(hintText)/2-10, 38, g);
	            Fonts.fontLarge.drawString(g, hintText, Game.centerX + 5, 31, 2);
	        } else {
	            if (hintSubtext != null) {
	                Fonts.fontLarge.drawString(g, hintText, Game.centerX, 23, 2);
	                Fonts.fontMedium.drawString(g, hintSubtext, Game.centerX, 40, 2);
	            } else {
	                Fonts.fontLarge.drawString(g, hintText, Game.centerX, 31, 2);
	            }
	        }
	    }
	}
    
    public static void tick() {
        // Only a positive duration counts down, so a banner shown with 0 or less stays until
        // clearHint.
        if (hintDuration > 0) {
            hintDuration--;
            if (hintDuration == 0) clearHint();
        }
    }
	
	public static void clearHint() {
		hintText = "";
		hintSubtext = null;
		tutorialMode = false;
		hintDuration = 0;
		active = false;
	}
}
