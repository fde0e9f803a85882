package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.EntryMenuScreen;
import unnamed.GameScreen;
import unnamed.LoginScreen;

/**
 * Auto-play against the stand-in, through the logo's menu: auto-login after a drop.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutoPlayTest {

    @BeforeClass
    public static void enterGame() throws Exception {
        Emulator.start();
        key(-6);
        assertTrue(waitFor(LoginScreen.class));
        type("auto");
        key(Game.gameCanvas.getKeyCode(Canvas.DOWN));
        type("pw");
        key(-6);
        assertTrue(waitFor(EntryMenuScreen.class));
        enter();
    }

    @Test
    public void j21DroppedClientLogsInAgainByItself() throws Exception {
        choose("Chức năng", "Tự động đăng nhập");
        Emulator.restartServer();
        for (int i = 0; i < 4 && !(Game.currentScreen instanceof EntryMenuScreen); i++) {
            waitFor(EntryMenuScreen.class);
        }
        assertTrue(waitFor(EntryMenuScreen.class));
        assertEquals("auto", EntryMenuScreen.characters[0].name);
        enter();
    }

    private static void enter() throws Exception {
        tap(Game.screenWidth / 2 - 10 + 30, Game.screenHeight / 2 + 70 + 13);
        assertTrue(waitFor(GameScreen.class));
    }

    // Opens the logo's menu, then each entry in turn (a first tap selects the row, a second runs it).
    static void choose(String... labels) throws InterruptedException {
        tap(Game.screenWidth / 2, 10);
        for (int n = 0; n < labels.length; n++) {
            String[] rows = Game.menuScreen.menuItems;
            int i = 0;
            while (!rows[i].startsWith(labels[n])) {
                i++;
            }
            int y = (Game.screenHeight - rows.length * 26) / 2 + 26 * i + 13;
            tap(40, y);
            tap(40, y);
        }
    }

    static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            key(text.charAt(i));
        }
    }

    static void key(int code) throws InterruptedException {
        Game.gameCanvas.keyPressed(code);
        Game.gameCanvas.keyReleased(code);
        Thread.sleep(120);
    }

    static void tap(int x, int y) throws InterruptedException {
        Game.gameCanvas.pointerPressed(x, y);
        Thread.sleep(120);
        Game.gameCanvas.pointerReleased(x, y);
        Thread.sleep(120);
    }

    static boolean waitFor(final Class type) throws InterruptedException {
        return Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return type.isInstance(Game.currentScreen);
            }
        });
    }
}
