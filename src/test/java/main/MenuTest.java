/*
 * Exercises the in-game menu entries and the screens they open for one shared character. Each test
 * picks an entry with Emulator.choose or taps, then checks static game state, stored settings,
 * screenshot pixels or the newest notice in the message balloon. No method order is fixed, so
 * JUnit's default order decides which test sees the map and clan state another leaves behind. A
 * second client receives the private chat line. The helpers wait for a notice text and judge
 * whether the attack-lock code and its letter row are readable on a screenshot.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.RideScreen;
import unnamed.ChatInputPanel;
import unnamed.ClanIconScreen;
import unnamed.ScrollView;
import unnamed.InputField;
import unnamed.CaptchaAnimator;
import unnamed.TileMap;
import unnamed.Monster;
import unnamed.GameScreen;
import unnamed.GameCharacter;
import unnamed.HintManager;
import unnamed.ItemSelectWindow;
import unnamed.OptionDialog;
import unnamed.RecordStorage;
import unnamed.Task;

/**
 * The in-game menu and the screens the stand-in raises from it or from the player's attacks, for
 * the level 14 character on map 1.
 */
public class MenuTest {
    private static GameCharacter me;

    @BeforeClass
    public static void enterGame() throws Exception {
        // The second character (level 14, on map 1)
        me = Emulator.enterGame("menus", 1);
    }

    @Test
    public void analogIsSwitchedOnAndSaved() throws Exception {
        // One pick of Analog must both set the mode to 1 and store the byte 1 under "analog".
        Emulator.choose("Analog");
        assertEquals(1, GameScreen.analogMode);
        assertEquals(1, RecordStorage.loadByte("analog"));
    }

    @Test
    public void privateLineReachesTheOtherCharacter() throws Exception {
        // A second client whose character must appear on the map before it can be tapped.
        final Emulator.Other bob = new Emulator.Other("bob");
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.findCharacterById(bob.heroId) != null;
            }
        }));
        GameCharacter other = GameScreen.findCharacterById(bob.heroId);
        // Two taps on the same spot 400 ms apart; the wait below requires the action menu to be
        // open after them.
        Emulator.tapMap(other.posX, other.posY - 10);
        Thread.sleep(400);
        Emulator.tapMap(other.posX, other.posY - 10);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Game.menuScreen.visible;
            }
        }));
        Emulator.pick("Chat pribadi");
        assertTrue(ChatInputPanel.getInstance().visible);
        Emulator.key('h');
        Emulator.key('i');
        // Key -6 sends the typed line; the rival must then receive it as message 5, prefixed with
        // the sender's name.
        Emulator.key(-6);
        assertEquals("menus2: hi", bob.nextText(5));
    }

    @Test
    public void emptyRowIsRefusedThenTheTappedRowAndIconMakeTheClanAndDownChangesTheIcon() throws Exception {
        Emulator.choose("Daftar clan");
        assertTrue(Emulator.waitForScreen(OptionDialog.class));
        // Key -7 with the name row still empty must raise a dialog instead of going on.
        Emulator.key(-7);
        assertTrue(Game.activeDialog != null);
        // Key 5 dismisses that dialog and leaves the clan form on screen.
        Emulator.key(Canvas.KEY_NUM5);
        assertTrue(Game.activeDialog == null && Game.currentScreen instanceof OptionDialog);
        // A tap on the row (inactive in the touch layout) opens the phone's text box for it
        InputField row = ((OptionDialog) Game.currentScreen).fields[0];
        Emulator.tap(row.x + 10, row.y + 5);
        Emulator.enterText("Na");
        // the release of the tap on the box's OK comes to the game's screen, over the row
        Game.gameCanvas.pointerReleased(row.x + 10, row.y + 5);
        Thread.sleep(300);
        assertFalse(javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).getCurrent() instanceof TextBox);
        assertEquals("Na", row.getText());
        Emulator.key(-7);
        assertTrue(Emulator.waitForScreen(ClanIconScreen.class));
        ScrollView list = ItemSelectWindow.scrollView;
        // Taps 5 px into the third row of the icon list; with y 100 and rowHeight 20 the tap lands
        // at y 145.
        Emulator.tap(list.x + 30, list.y + 2 * list.rowHeight + 5);
        // Key -6 confirms the name and icon, and the clan is expected back from the server as
        // me.team.
        Emulator.key(-6);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.team != null;
            }
        }));
        assertEquals("Na", me.team.name);
        assertTrue(Game.currentScreen instanceof GameScreen);
        assertTrue(noticeComes("Clan Na created, icon 3"));
        Emulator.choose("Daftar clan");
        assertTrue(Emulator.waitForScreen(ClanIconScreen.class));
        // Two DOWN presses in the icon list, then -6 confirms the icon now selected.
        Emulator.key(Game.gameCanvas.getKeyCode(Canvas.DOWN));
        Emulator.key(Game.gameCanvas.getKeyCode(Canvas.DOWN));
        Emulator.key(-6);
        assertTrue(noticeComes("Clan Na now has icon 3"));
    }

    @Test
    public void mapPanelIsPaintedUntilCleared() throws Exception {
        Emulator.choose("Peta");
        assertTrue(Game.mapScreen.active);
        // Exactly one pixel, 25 px from the right edge at y 80, must show the panel's color while
        // the map panel is active, and none after Clear.
        assertEquals(1, Emulator.count(Emulator.screen(), Game.screenWidth - 25, 80, 1, 1, 0x202840));
        Emulator.choose("Clear");
        assertFalse(Game.mapScreen.active);
        assertEquals(0, Emulator.count(Emulator.screen(), Game.screenWidth - 25, 80, 1, 1, 0x202840));
    }

    @Test
    public void tutorialStartsTheHint() throws Exception {
        Emulator.choose("Tutorial");
        assertTrue(HintManager.active && HintManager.tutorialMode);
    }

    @Test
    public void rideLandsOnTheOtherMapAndBack() throws Exception {
        // Two rides: from the starting map to the other one and back, so the hero ends on map 1.
        for (int ride = 0; ride < 2; ride++) {
            final int from = TileMap.mapId;
            Emulator.choose("Pulang");
            assertTrue(Emulator.waitForScreen(RideScreen.class));
            RideScreen screen = RideScreen.getInstance();
            // From map 0 the submarine, else the ship, whose boost the hero's gems buy
            assertEquals(from == 0 ? 1 : 0, screen.mode);
            // Mode 0 offers a choice: 5 opens a dialog, -6 answers it, and both the dialog and the
            // select command must then be gone.
            if (screen.mode == 0) {
                Emulator.key(Canvas.KEY_NUM5);
                assertNotNull(Game.activeDialog);
                Emulator.key(-6);
                assertTrue(Game.activeDialog == null && screen.selectCommand == null);
            } else {
                assertNull(screen.selectCommand);
            }
            // Each ride counts as done once the game screen is current and the map id differs from
            // the one left.
            assertTrue(Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() {
                    return Game.currentScreen instanceof GameScreen && TileMap.mapId != from;
                }
            }));
        }
        assertEquals(1, TileMap.mapId);
    }

    @Test
    public void tenthAttackLocksUntilTheCodeIsTyped() throws Exception {
        final GameScreen screen = GameScreen.getInstance();
        // Up to 40 attempts until a lock appears; i / 4 gives each monster four attempts in turn,
        // so with 3 monsters, attempts 0–3 use the first, 4–7 the second, 8–11 the third and 12
        // the first again.
        for (int i = 0; i < 40 && screen.activeLock == null; i++) {
            final Monster mob = (Monster) GameScreen.mobList.elementAt(i / 4 % GameScreen.mobList.size());
            if (!mob.dead) {
                Emulator.tapMap(mob.x - 50, mob.y - 5);
                // Each attempt walks beside the monster, taps it, presses 5, and allows 1200 ms
                // for the walk and for the attack.
                Thread.sleep(1200);
                Emulator.tapMap(mob.x, mob.y - 10);
                Thread.sleep(300);
                Emulator.key(Canvas.KEY_NUM5);
                Thread.sleep(1200);
            }
        }
        // The active lock must be the captcha lock itself, with four placeholder dashes in its
        // code text.
        assertTrue(screen.activeLock != null && screen.captchaLock == screen.activeLock);
        assertEquals("----", screen.codeText);
        // The stand-in's notice names the code
        String notice = ((Task) GameScreen.messageBox.balloon.tasks.lastElement()).name;
        // The code is the last four characters of the newest notice.
        String code = notice.substring(notice.length() - 4);
        // The code shows dark in its white box, each letter of the row light on the map (a shot
        // without the boss's flash)
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return lockLegible(screen);
            }
        }));
        for (int i = 0; i < 4; i++) {
            // Typed in lower case, yet the code text must then equal the notice's code exactly.
            Emulator.key(Character.toLowerCase(code.charAt(i)));
        }
        assertEquals(code, screen.codeText);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return screen.activeLock == null && screen.captchaLock == null;
            }
        }));
    }

    private static boolean noticeComes(final String text) throws InterruptedException {
        return Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                // Only the newest task counts, so an older notice with the same text does not
                // satisfy the wait.
                return !GameScreen.messageBox.balloon.tasks.isEmpty()
                        && text.equals(((Task) GameScreen.messageBox.balloon.tasks.lastElement()).name);
            }
        });
    }

    private static boolean lockLegible(GameScreen screen) {
        try {
            Image shot = Emulator.screen();
            // A band of 30 rows starting 75 px above the CaptchaAnimator's posY must hold dark
            // text in white.
            boolean legible = hasDarkTextInWhite(shot, staticInt(CaptchaAnimator.class, "posY") - 75, 30);
            for (int i = 0; i < screen.charset.length(); i++) {
                // Each letter of the charset owns a 40 px slot centred on the screen, with a 16×14
                // box 12 px into the slot and 30 px above the bottom; with width 240 and 4 letters
                // the first box starts at x 52.
                legible &= 0 < Emulator.count(shot, (Game.screenWidth - screen.charset.length() * 40) / 2 + i * 40 + 12, Game.screenHeight - 30, 16, 14, 0xffffff);
            }
            return legible;
        } catch (Exception e) {
            // Any failure while taking or reading the shot counts as not yet legible, so the wait
            // keeps polling.
            return false;
        }
    }

    // Whether a row of the band has dark strokes inside a white run, as text in a white box.
    private static boolean hasDarkTextInWhite(Image image, int top, int height) {
        for (int y = top; y < top + height; y++) {
            StringBuffer row = new StringBuffer();
            for (int x = 0; x < Game.screenWidth; x++) {
                // Marks each pixel '.' for white, '#' for black and '?' for any other color, so a
                // row turns into a string the pattern can test.
                row.append(Emulator.count(image, x, y, 1, 1, 0xffffff) > 0 ? '.' : Emulator.count(image, x, y, 1, 1, 0) > 0 ? '#' : '?');
            }
            // Needs five whites, at least one dark among only whites and darks, then five whites;
            // ".....#....." matches, while a '?' inside the run breaks it.
            if (java.util.regex.Pattern.compile("\\.{5}[.#]*#[.#]*\\.{5}").matcher(row).find()) {
                return true;
            }
        }
        return false;
    }

    private static int staticInt(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Reads a private static int field by reflection.
        return field.getInt(null);
    }
}
