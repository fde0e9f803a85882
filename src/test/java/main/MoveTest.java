package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Audio;
import unnamed.Colors;
import unnamed.GameScreen;
import unnamed.GameState2;

/**
 * Moving in the stand-in's world: a held key walks to the map's edge with the camera after it, a
 * jump sends the spot, and the character enters there again; the joystick walks; a drag pans the
 * camera.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoveTest {
    private static GameState2 me;

    @BeforeClass
    public static void enterGame() throws Exception {
        me = Emulator.enterGame("walker", 0);
    }

    @Test
    public void heldKeyWalksToTheEdgeAndTheCharacterEntersAgainWhereItJumped() throws Exception {
        final int ground = me.posY;
        final int cameraX = GameScreen.cameraX;
        int right = Game.gameCanvas.getKeyCode(Canvas.RIGHT);
        Game.gameCanvas.keyPressed(right);
        // 4 px a frame from x 120: about 11 s
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX > Colors.mapWidth / 2;
            }
        });
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX == Colors.mapWidth;
            }
        }));
        Thread.sleep(300);
        Game.gameCanvas.keyReleased(right);
        assertEquals(Colors.mapWidth, me.posX);
        assertEquals(ground, me.posY);
        assertTrue(GameScreen.cameraX > cameraX + 200);

        int up = Game.gameCanvas.getKeyCode(Canvas.UP);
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
        // Back through the character list into the game
        Audio.getInstance().sendLogin("walker", "secret", GameMidlet.VERSION_, (byte) 0);
        Thread.sleep(300);
        Emulator.chooseCharacter(0);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX == Colors.mapWidth;
            }
        }));
    }

    @Test
    public void joystickOfTheAnalogSettingWalksAndItsReleaseDoesNot() throws Exception {
        Emulator.choose("Analog");
        final int x = me.posX;
        Game.gameCanvas.pointerPressed(60, 300);
        for (int dx = -10; dx >= -40; dx -= 10) {
            Thread.sleep(60);
            Game.gameCanvas.pointerDragged(60 + dx, 300);
        }
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX < x - 40;
            }
        }));
        Game.gameCanvas.pointerReleased(20, 300);
        Thread.sleep(300);
        int stopped = me.posX;
        Thread.sleep(500);
        assertEquals(stopped, me.posX);
        assertEquals(null, me.moveTarget);
        Emulator.choose("Analog");
    }

    @Test
    public void thenADragPansTheCameraBack() throws Exception {
        Thread.sleep(1000);
        int cameraX = GameScreen.cameraX;
        Game.gameCanvas.pointerPressed(100, 200);
        for (int x = 110; x <= 200; x += 10) {
            Thread.sleep(60);
            Game.gameCanvas.pointerDragged(x, 200);
        }
        Thread.sleep(100);
        assertTrue(GameScreen.cameraX < cameraX - 50);
        Game.gameCanvas.pointerReleased(200, 200);
    }
}
