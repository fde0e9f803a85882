package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BonusScreen;
import unnamed.ChatInputPanel;
import unnamed.ClanIconScreen;
import unnamed.Colors;
import unnamed.Command2;
import unnamed.GameScreen;
import unnamed.GameState2;
import unnamed.OptionDialog;
import unnamed.RecordStorage;
import unnamed.Task;

/**
 * The in-game menu and the screens the stand-in raises from it or from the player's attacks, for
 * the level 14 character on map 1.
 */
public class MenuTest {
    private static GameState2 me;

    @BeforeClass
    public static void enterGame() throws Exception {
        // The second character (level 14, on map 1)
        me = Emulator.enterGame("menus", 1);
    }

    @Test
    public void analogIsSwitchedOnAndSaved() throws Exception {
        Emulator.choose("Analog");
        assertEquals(1, GameScreen.analogMode);
        assertEquals(1, GameScreen.controlMode);
        assertEquals(1, RecordStorage.loadByte("analog"));
    }

    @Test
    public void privateLineReachesTheOtherCharacter() throws Exception {
        final Emulator.Other bob = new Emulator.Other("bob");
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.findMonsterById(bob.heroId) != null;
            }
        }));
        GameState2 other = GameScreen.findMonsterById(bob.heroId);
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
        Emulator.key(-6);
        assertEquals("menus2: hi", bob.nextText(5));
    }

    @Test
    public void emptyRowIsRefusedThenTheChosenIconMakesTheClan() throws Exception {
        Emulator.choose("Daftar clan");
        assertTrue(Emulator.waitForScreen(OptionDialog.class));
        Emulator.key(-7);
        assertTrue(Game.activeDialog != null);
        Emulator.key(Canvas.KEY_NUM5);
        assertTrue(Game.activeDialog == null && Game.currentScreen instanceof OptionDialog);
        Emulator.key(Canvas.KEY_NUM8);
        Emulator.key('N');
        Emulator.key('a');
        Emulator.key(-7);
        assertTrue(Emulator.waitForScreen(ClanIconScreen.class));
        Emulator.key(-6);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.team != null;
            }
        }));
        assertEquals("Na", me.team.name);
        assertTrue(Game.currentScreen instanceof GameScreen);
    }

    @Test
    public void rideLandsOnTheOtherMapAndBack() throws Exception {
        for (int ride = 0; ride < 2; ride++) {
            final int from = Colors.mapId;
            Emulator.choose("Pulang");
            assertTrue(Emulator.waitForScreen(BonusScreen.class));
            assertTrue(Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() {
                    return Game.currentScreen instanceof GameScreen && Colors.mapId != from;
                }
            }));
        }
        assertEquals(1, Colors.mapId);
    }

    @Test
    public void tenthAttackLocksUntilTheCodeIsTyped() throws Exception {
        final GameScreen screen = GameScreen.getInstance();
        for (int i = 0; i < 40 && screen.activeLock == null; i++) {
            final Command2 mob = (Command2) GameScreen.mobList.elementAt(i / 4 % GameScreen.mobList.size());
            if (!mob.dead) {
                Emulator.tapMap(mob.x - 50, mob.y - 5);
                Thread.sleep(1200);
                Emulator.tapMap(mob.x, mob.y - 10);
                Thread.sleep(300);
                Emulator.key(Canvas.KEY_NUM5);
                Thread.sleep(1200);
            }
        }
        assertTrue(screen.activeLock != null && screen.target == screen.activeLock);
        assertEquals("----", screen.codeText);
        // The stand-in's notice names the code
        String notice = ((Task) GameScreen.messageBox.balloon.tasks.lastElement()).name;
        String code = notice.substring(notice.length() - 4);
        for (int i = 0; i < 4; i++) {
            Emulator.key(Character.toLowerCase(code.charAt(i)));
        }
        assertEquals(code, screen.codeText);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return screen.activeLock == null && screen.target == null;
            }
        }));
    }
}
