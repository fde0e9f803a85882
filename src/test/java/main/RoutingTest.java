package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.RequestService;
import unnamed.BackdropScreen;
import unnamed.ClientState;
import unnamed.TileMap;
import unnamed.EntryMenuScreen;
import unnamed.ServerMessageHandler;
import unnamed.GameScreen;
import unnamed.GameCharacter;
import unnamed.LoginScreen;

/**
 * Travel to a map chosen in the auto-play menu ("Di chuyển", a group, a map): the character goes
 * exit to exit, by an NPC's menu and by the capsule in its bag, the stand-in changing its map, and
 * the route ends on arrival.
 */
public class RoutingTest {

    @BeforeClass
    public static void enterGame() throws Exception {
        Emulator.start();
        Game.connect();
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Game.currentScreen instanceof LoginScreen;
            }
        });
        RequestService.getInstance().sendLogin("traveller", "secret", GameMidlet.VERSION_NAME, (byte) 0);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Game.currentScreen instanceof EntryMenuScreen;
            }
        });
        ((EntryMenuScreen) Game.currentScreen).onEvent(1, null);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.instance != null && Game.currentScreen == GameScreen.instance;
            }
        }));
    }

    private static void tap(int x, int y) throws InterruptedException {
        Game.gameCanvas.pointerPressed(x, y);
        Thread.sleep(100);
        Game.gameCanvas.pointerReleased(x, y);
        Thread.sleep(300);
    }

    // A row of the list menu: the first tap selects it, the second chooses it.
    private static void choose(int row) throws InterruptedException {
        int y = Game.menuScreen.bottomY - (Game.menuScreen.menuItems.length - row) * 26 + 13;
        tap(20, y);
        tap(20, y);
    }

    // Set when a route shows the backdrop's text field.
    private static boolean fieldShown;

    // The maps of a route to that row of that group, the first the map it starts on.
    private static Vector travelTo(int group, int row) throws InterruptedException {
        final Vector maps = new Vector();
        maps.addElement(new Integer(TileMap.mapId));
        tap(Game.screenWidth / 2, 10);
        choose(0);
        choose(group);
        choose(row);
        for (int i = 0; i < 8 && ClientState.active; i++) {
            Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() {
                    for (int i = 0; i < ServerMessageHandler.effects.size(); i++) {
                        fieldShown |= ((Object[]) ServerMessageHandler.effects.elementAt(i))[0] instanceof BackdropScreen;
                    }
                    if (TileMap.mapId != ((Integer) maps.lastElement()).intValue()) {
                        maps.addElement(new Integer(TileMap.mapId));
                    }
                    return !ClientState.active;
                }
            });
        }
        return maps;
    }

    @Test
    public void chosenMapIsReachedExitByExitAndByTheNpcTransport() throws Exception {
        // Row 16 of "Trái Đất" is "Hành tinh Kaio [48]", which NPC 19 of map 45 carries to
        assertTrue(travelTo(1, 16).toString().endsWith(", 1, 47, 46, 45, 48]"));
        assertFalse(ClientState.active);
        // the walk to the last exit taken does not go on in the new map
        assertNull(GameCharacter.getInstance().moveTarget);
    }

    @Test
    public void aMapOfAnotherPlanetIsReachedByTheShipAndAnNpcOfItsTable() throws Exception {
        // Row 15 of "Xayda" is "Đại hội võ thuật [129]": the ship, NPC 10 of the space station, goes
        // to 26, and NPC 23 of map 52 by its row 3
        Vector maps = travelTo(0, 15);
        assertEquals("[24, 26, 16, 15, 14, 44, 52, 129]", maps.subList(1, maps.size()).toString());
    }

    @Test
    public void theCapsuleTakesTheRouteToAMapOfItsList() throws Exception {
        assertEquals(194, GameCharacter.getInstance().inventory[0].def.id);
        // "Làng Mori [7]" of "Namek": the capsule's list has the space station, 24
        Vector maps = travelTo(2, 1);
        assertEquals("[Về nhà, Trạm tàu vũ trụ]", Arrays.asList(TileMap.zoneNames).toString());
        assertEquals("[24, 25, 9, 8, 7]", maps.subList(1, maps.size()).toString());
        // choosing the map it stands on: the capsule's list comes again, but is not shown
        assertEquals("[7]", travelTo(2, 1).toString());
        assertFalse(Game.menuScreen.visible);
    }

    @Test
    public void aRouteShowsNoField() throws Exception {
        // "Vách núi Aru [42]", the first row of "Trái Đất"
        Vector maps = travelTo(1, 0);
        assertEquals(new Integer(42), maps.lastElement());
        assertFalse(fieldShown);
    }
}
