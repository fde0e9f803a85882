/*
 * Drives the client through the emulator as a player would, with taps, key codes and typed text,
 * and after each step checks the game's static state. The tests run in name order and share one
 * emulator session, so each one starts on the screen the previous test left: the server list, then
 * the login screen, the character list and finally the game screen. The account ann, made on its
 * first login in j3, is still known later: the account form refuses that name, and j5 logs in with
 * it again.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.TileMap;
import unnamed.AccountForm;
import unnamed.EntryMenuScreen;
import unnamed.GameScreen;
import unnamed.GameState;
import unnamed.GameCharacter;
import unnamed.LoginScreen;
import unnamed.RecordStorage;
import unnamed.ServerListScreen;
import unnamed.Texts;

/**
 * A player's way in against the stand-in, one step a test in this order: the server list, a closed
 * server's fall-back and the log-in screen's cancel, the chosen server, the login screen and the
 * character list into the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerPathTest {

    /**
     * Runs once for the whole class; no test restarts the emulator, so screens, typed fields and
     * accounts carry over from one test to the next.
     */
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void j1StartShowsTheServerList() {
        assertSame(Game.serverListScreen, Game.currentScreen);
        // StringLoader's text, not the default one
        assertEquals("Pilih", Game.currentScreen.leftCommand.text);
        // Three servers are expected, because the taps below pick the rows at index 2 and index 1.
        assertEquals(3, GameState.serverNames.length);
    }

    @Test
    public void j1bClosedServerFallsBackToTheFirstWhichTheLogInNames() throws Exception {
        // The tap lands at y 60 + 2 × 30 + 13 = 133, one 30 px step below the y 103 tap in j2j4,
        // which that test shows chooses index 1; key -6 then confirms the row, and the login
        // screen names the first server instead.
        Emulator.tap(Game.screenWidth / 2, 60 + 2 * 30 + 13);
        Emulator.key(-6);
        assertTrue(waitForScreen(LoginScreen.class));
        assertEquals("Server 1", LoginScreen.serverName);
    }

    @Test
    public void j1cCancelOnLogInGoesStraightToTheServerList() throws Exception {
        // No wait condition is used here, so the one-second sleep gives the screen change time to
        // happen before the checks.
        Emulator.key(-7);
        Thread.sleep(1000);
        assertSame(Game.serverListScreen, Game.currentScreen);
        assertNull(Game.activeDialog);
    }

    @Test
    public void j2j4ChosenServerIsConnectedAndKept() throws Exception {
        Emulator.tap(Game.screenWidth / 2, 60 + 30 + 13);
        Emulator.key(-6);
        assertTrue(waitForScreen(LoginScreen.class));
        assertEquals("Stand-in", GameMidlet.serverName);
        assertEquals(1, RecordStorage.loadByte("svselect"));
        // A freshly built ServerListScreen reads the choice saved under svselect back into
        // GameState.selectedServer, showing that the choice outlives the screen.
        new ServerListScreen();
        assertEquals(1, GameState.selectedServer);
    }

    @Test
    public void j3LogInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        // Submitting with both fields empty shows the missing-information message, and no login is
        // sent, so no character list is loaded.
        Emulator.key(-6);
        Thread.sleep(500);
        assertEquals("Masukkan informasi lengkap", shownMessage());
        assertNull(EntryMenuScreen.characters);
        // Key -5 closes the message before logIn fills both fields.
        Emulator.key(-5);
        logIn("ann", "pw1");
        assertTrue(waitForScreen(EntryMenuScreen.class));
        // the character list's back button, then the password (still the field in focus), wrong
        Emulator.tap(Game.screenWidth / 2 + 70 + 30, Game.screenHeight / 2 + 70 + 13);
        assertTrue(waitForScreen(LoginScreen.class));
        // Three backspaces erase the three characters of pw1 before bad is typed.
        Emulator.type("\b\b\bbad");
        Emulator.key(-6);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return "Wrong password for ann".equals(shownMessage());
            }
        }));
        Emulator.key(-5);
    }

    @Test
    public void j3zAccountFormRefusesAnEmptyFieldAndANameInUseThenMakesTheAccount() throws Exception {
        openAccountForm();
        // OK (id 2, the request) on the right, as in the game's other forms
        assertEquals(Texts.okLabel, Game.currentScreen.rightCommand.text);
        // both rows untouched, showing their labels
        Emulator.key(-7);
        assertEquals(Texts.emailOrPhoneMissing, shownMessage());
        // After the message is closed, ann goes in the first row and pw9 in the second; ann
        // already has a password from j3, so the form is refused by name.
        Emulator.key(-5);
        Emulator.type("ann");
        Emulator.key(Game.gameCanvas.getKeyCode(Canvas.DOWN));
        Emulator.type("pw9");
        Emulator.key(-7);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return "The name ann is in use".equals(shownMessage());
            }
        }));
        Emulator.key(-5);
        // Once its message is closed, a refused form leaves the login screen in front.
        assertTrue(waitForScreen(LoginScreen.class));
        openAccountForm();
        Emulator.type("cat");
        Emulator.key(Game.gameCanvas.getKeyCode(Canvas.DOWN));
        Emulator.type("pw9");
        Emulator.key(-7);
        assertTrue(waitForScreen(EntryMenuScreen.class));
        // The new account's second character takes the account name plus 2, as ann's does.
        assertEquals("cat2", EntryMenuScreen.characters[1].name);
        // back to the login screen as it was
        Emulator.tap(Game.screenWidth / 2 + 70 + 30, Game.screenHeight / 2 + 70 + 13);
        assertTrue(waitForScreen(LoginScreen.class));
    }

    // Daftar under the password field, then the form's first row in focus.
    private static void openAccountForm() throws Exception {
        LoginScreen login = (LoginScreen) Game.currentScreen;
        // The tap lands 20 px in from the password field's left edge and 60 px below its top.
        Emulator.tap(login.passwordField.x + 20, login.passwordField.y + 50 + 10);
        assertTrue(waitForScreen(AccountForm.class));
        // Down then up leaves the focus on the first row.
        Emulator.key(Game.gameCanvas.getKeyCode(Canvas.DOWN));
        Emulator.key(Game.gameCanvas.getKeyCode(Canvas.UP));
    }

    @Test
    public void j5ChosenCharacterEntersTheGame() throws Exception {
        // Three backspaces replace the three-character password left in the field with pw1; the
        // ann2 check below confirms the login went through as ann.
        Emulator.type("\b\b\bpw1");
        Emulator.key(-6);
        assertTrue(waitForScreen(EntryMenuScreen.class));
        assertEquals("ann2", EntryMenuScreen.characters[1].name);
        assertEquals(14, EntryMenuScreen.characters[1].level);
        // The first tap selects the row of the second character; the second tap presses the button
        // that enters the game.
        Emulator.tap(Game.screenWidth / 2, Game.screenHeight / 2 - 100 + 50 + 70 - 5);
        Emulator.tap(Game.screenWidth / 2 - 10 + 30, Game.screenHeight / 2 + 70 + 13);
        assertTrue(waitForScreen(GameScreen.class));
        GameCharacter me = GameCharacter.getInstance();
        assertEquals(EntryMenuScreen.characters[1].id, me.id);
        // A positive hp and a nonzero map width show that the entry data was applied.
        assertTrue(me.hp > 0 && TileMap.mapColumns > 0);
        // A frame count that rises over 300 ms shows the game loop is running on the game screen.
        int frame = Game.frameCount;
        Thread.sleep(300);
        assertTrue(Game.frameCount > frame);
        assertSame(GameScreen.instance, Game.currentScreen);
    }

    private static void logIn(String name, String password) throws Exception {
        Emulator.type(name);
        Emulator.key(Game.gameCanvas.getKeyCode(Canvas.DOWN));
        Emulator.type(password);
        Emulator.key(-6);
    }

    /**
     * Only counts a screen of the given class when no dialog is open over it, so a screen behind a
     * message does not satisfy the wait.
     */
    private static boolean waitForScreen(final Class type) throws InterruptedException {
        return Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return type.isInstance(Game.currentScreen) && Game.activeDialog == null;
            }
        });
    }

    // The first line of the open message, or null.
    private static String shownMessage() {
        try {
            // The dialog's private lines field is read by reflection; a null dialog or a missing
            // field ends in the catch, which yields null.
            Field lines = Game.activeDialog.getClass().getDeclaredField("lines");
            lines.setAccessible(true);
            return ((String[]) lines.get(Game.activeDialog))[0];
        } catch (Exception e) {
            return null;
        }
    }
}
