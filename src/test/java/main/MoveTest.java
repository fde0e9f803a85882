/*
 * Moves one character on map 0 through walking, jumping, exits, joystick drags and chat typing, in
 * name order, each test starting where the last left the hero and its map. Keys go straight to the
 * game canvas as press and release pairs, with sleeps standing for how long a key is held. Pointer
 * presses, drags and releases stand for joystick and camera drags. takeExit finds the exit button
 * farthest toward the given side and taps its label once it shows. drag walks by the joystick and
 * checks that the hero stops when released. The map goes from 0 to 42 to 137 and, in the last
 * test, back to 42.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ActionButton;
import unnamed.RequestService;
import unnamed.ChatInputPanel;
import unnamed.TileMap;
import unnamed.GameScreen;
import unnamed.GameCharacter;
import unnamed.Popup;

/**
 * Moving in the stand-in's world: either map edge stops the hero on the ground in view, a held key
 * walks to the map's edge with the camera after it, the character enters again where it stopped,
 * and it jumps; exits walked into and tapped lead on to map 137, whose screen shakes; each joystick
 * drag walks; digits held in the open chat box are typed, and 2 jumps once it is closed; keys
 * typed within a frame all count; a walk to a tapped exit gives way to a key and to a later tap; a
 * drag pans the camera; an exit tapped from outside is taken on arrival.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoveTest {
    private static GameCharacter me;

    @BeforeClass
    public static void enterGame() throws Exception {
        me = Emulator.enterGame("walker", 0);
    }

    @Test
    public void edgeOnTheLeftStopsTheHeroOnTheGroundInView() throws Exception {
        // The ground height is recorded, so any rise or fall by the edge is caught.
        final int ground = me.posY;
        int left = Game.gameCanvas.getKeyCode(Canvas.LEFT);
        Game.gameCanvas.keyPressed(left);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX < 2 * TileMap.tileSize;
            }
        }));
        // Keeps pushing against the edge for a second after reaching it before releasing.
        Thread.sleep(1000);
        Game.gameCanvas.keyReleased(left);
        assertEquals(ground, me.posY);
        // The hero's left half-tile must be at or right of the camera; with tileSize 24, posX 12
        // passes for cameraX 0.
        assertTrue(me.posX - TileMap.tileSize / 2 >= GameScreen.cameraX);
    }

    @Test
    public void heldKeyWalksToTheEdgeAndTheCharacterEntersAgainWhereItStoppedThenJumps() throws Exception {
        final int ground = me.posY;
        final int cameraX = GameScreen.cameraX;
        int right = Game.gameCanvas.getKeyCode(Canvas.RIGHT);
        Game.gameCanvas.keyPressed(right);
        // 4 px a frame from x 120: about 11 s
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX > TileMap.mapWidth / 2;
            }
        });
        // The first wait only splits the long walk; only this second wait is asserted.
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX > TileMap.mapWidth - 2 * TileMap.tileSize;
            }
        }));
        Thread.sleep(300);
        Game.gameCanvas.keyReleased(right);
        final int edge = me.posX;
        assertEquals(ground, me.posY);
        // The camera must have followed the hero by more than 200 px.
        assertTrue(GameScreen.cameraX > cameraX + 200);
        assertTrue(edge + TileMap.tileSize / 2 <= GameScreen.cameraX + Game.screenWidth);
        Thread.sleep(300);
        // Back through the character list into the game
        RequestService.getInstance().sendLogin("walker", "secret", GameMidlet.VERSION_NAME, (byte) 0);
        Thread.sleep(300);
        Emulator.chooseCharacter(0);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX == edge;
            }
        }));

        int up = Game.gameCanvas.getKeyCode(Canvas.UP);
        // A 100 ms press of UP is one jump: the hero must rise more than 20 px and then land on
        // the same ground in state 1.
        Game.gameCanvas.keyPressed(up);
        Thread.sleep(100);
        Game.gameCanvas.keyReleased(up);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posY < ground - 20;
            }
        }));
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posY == ground && me.state == 1;
            }
        }));
    }

    @Test
    public void intoMap137ByTheExitsOf0And42WhereTheScreenShakes() throws Exception {
        // From the right edge of map 0 (the test before) to 42, then its left edge
        takeExit(true);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return TileMap.mapId == 42;
            }
        }));
        int left = Game.gameCanvas.getKeyCode(Canvas.LEFT);
        Game.gameCanvas.keyPressed(left);
        // Up to three waits for the hero to come within two tiles of the left edge; the loop ends
        // as soon as it has.
        for (int i = 0; i < 3 && me.posX > 2 * TileMap.tileSize; i++) {
            Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() {
                    return me.posX < 2 * TileMap.tileSize;
                }
            });
        }
        Thread.sleep(1000);
        Game.gameCanvas.keyReleased(left);
        Thread.sleep(1000);
        // Standing against the left edge does not change the map; only the tapped exit does.
        assertEquals(42, TileMap.mapId);
        takeExit(false);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return TileMap.mapId == 137;
            }
        }));
        Emulator.Condition shaking = new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.shakeTicks > 0;
            }
        };
        // Allows two wait spans for the shaking to start.
        assertTrue(Emulator.waitFor(shaking) || Emulator.waitFor(shaking));
    }

    // Taps the label of the exit at the map's right (or left) edge once it shows.
    private static void takeExit(boolean right) throws Exception {
        ActionButton exit = null;
        for (int i = 0; i < TileMap.actionButtons.size(); i++) {
            ActionButton button = (ActionButton) TileMap.actionButtons.elementAt(i);
            // With right set, the button with the greatest left is kept; otherwise the smallest.
            // For lefts 100, 900, 40 and right false, the first is kept, 900 is skipped, and 40
            // replaces it.
            if (exit == null || button.left > exit.left == right) {
                exit = button;
            }
        }
        final Popup label = exit.popup;
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return label.shown;
            }
        }));
        // Taps the centre of the label's box.
        Emulator.tapMap(label.left + label.boxWidth / 2, label.top + label.boxHeight / 2);
    }

    @Test
    public void joystickOfTheAnalogSettingWalksAndItsReleaseDoesNot() throws Exception {
        Emulator.choose("Analog");
        // Each drag walks the way it points from where it starts
        drag(60, -40);
        drag(130, -40);
        drag(20, 40);
        // Picks Analog again, so if it toggles, later tests run with the setting as they found it.
        Emulator.choose("Analog");
    }

    private static void drag(int x, int dx) throws Exception {
        final int from = me.posX;
        final int way = dx > 0 ? 1 : -1;
        Game.gameCanvas.pointerPressed(x, 300);
        // Moves the pointer in 10 px steps, 60 ms apart, until it reaches dx; for dx -40 it visits
        // x-10 to x-40.
        for (int d = 10; d <= dx * way; d += 10) {
            Thread.sleep(60);
            Game.gameCanvas.pointerDragged(x + d * way, 300);
        }
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                // The hero must have moved more than 40 px in the drag's direction while the
                // pointer is still held.
                return (me.posX - from) * way > 40;
            }
        }));
        Game.gameCanvas.pointerReleased(x + dx, 300);
        Thread.sleep(300);
        // After the release the hero must hold its x for 500 ms and have no move target left.
        int stopped = me.posX;
        Thread.sleep(500);
        assertEquals(stopped, me.posX);
        assertEquals(null, me.moveTarget);
    }

    @Test
    public void keysHeldInTheOpenChatBoxAreTypedAndTheHeroJumpsOnceItIsClosed() throws Exception {
        final int x = me.posX, y = me.posY;
        // Typing 'h' opens the chat box with that letter in it.
        Emulator.key('h');
        int[] digits = {Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM2, Canvas.KEY_NUM5};
        for (int i = 0; i < digits.length; i++) {
            Game.gameCanvas.keyPressed(digits[i]);
            Thread.sleep(250);
            Game.gameCanvas.keyReleased(digits[i]);
        }
        Thread.sleep(300);
        // The held digits end up as text in the chat box, and the hero has neither walked nor
        // jumped.
        assertEquals("h4625", ChatInputPanel.getInstance().inputField.getText());
        assertEquals(x, me.posX);
        assertEquals(y, me.posY);
        // Five backspaces empty the box, and -7 closes it before 2 is pressed as a jump.
        Emulator.type("\b\b\b\b\b");
        Emulator.key(-7);
        Game.gameCanvas.keyPressed(Canvas.KEY_NUM2);
        Thread.sleep(250);
        Game.gameCanvas.keyReleased(Canvas.KEY_NUM2);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posY < y - 20;
            }
        }));
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posY == y && me.state == 1;
            }
        }));
    }

    @Test
    public void keysTypedWithinOneFrameAreAllTakenInOrder() throws Exception {
        String text = "hello world";
        for (int i = 0; i < text.length(); i++) {
            Game.gameCanvas.keyPressed(text.charAt(i));
            Game.gameCanvas.keyReleased(text.charAt(i));
            // Presses and releases come 20 ms apart, and every character must appear in its order.
            Thread.sleep(20);
        }
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return "hello world".equals(ChatInputPanel.getInstance().inputField.getText());
            }
        }));
        // Key -6 sends the line, which closes the chat box.
        Emulator.key(-6);
    }

    @Test
    public void tappedExitGivesWayToAKeyHeldOrTheGroundTappedTheOtherWay() throws Exception {
        final int from = me.posX;
        takeExit(true);
        // the arrow the other way, once the hero walks to the exit
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX > from;
            }
        }));
        int left = Game.gameCanvas.getKeyCode(Canvas.LEFT);
        Game.gameCanvas.keyPressed(left);
        Thread.sleep(800);
        Game.gameCanvas.keyReleased(left);
        final int x = me.posX;
        // Holding LEFT for 800 ms must take the hero back past its starting x, cancelling the
        // walk.
        assertTrue(x < from);
        takeExit(true);
        Thread.sleep(500);
        // A ground tap 40 px to the left, after the exit tap, must win over that tap too.
        Emulator.tapMap(x - 40, me.posY - 10);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX < x - 30 && me.state == 1;
            }
        }));
        Thread.sleep(2000);
        // Two seconds later the hero is still left of the tap and still on map 137, so the exit
        // walk was dropped.
        assertTrue(me.posX < x - 30);
        assertEquals(137, TileMap.mapId);
    }

    @Test
    public void thenADragPansTheCameraBack() throws Exception {
        Thread.sleep(1000);
        int cameraX = GameScreen.cameraX;
        // Dragging from x 100 to 200 in 10 px steps must move the camera more than 50 px left.
        Game.gameCanvas.pointerPressed(100, 200);
        for (int x = 110; x <= 200; x += 10) {
            Thread.sleep(60);
            Game.gameCanvas.pointerDragged(x, 200);
        }
        Thread.sleep(100);
        assertTrue(GameScreen.cameraX < cameraX - 50);
        Game.gameCanvas.pointerReleased(200, 200);
    }

    @Test
    public void walkToAnExitTappedFromOutsideTakesItOnArrival() throws Exception {
        // The hero must start outside the two tiles by the right edge, so reaching the exit takes
        // a walk.
        assertTrue(me.posX < TileMap.mapWidth - 2 * TileMap.tileSize);
        takeExit(true);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return TileMap.mapId == 42;
            }
        }));
    }
}
