/*
 * Drives the auto-play options of a logged-in client through the menu opened at the top of the
 * screen, and checks each one against the game's static state. The class-level setup logs in once
 * as "auto" and enters the game, and every test then shares that one session. Name-ascending order
 * runs the j19 tests first: the boss-notice test comes before the death test, which reuses its
 * boss and row list, and the chat-box test comes last of them. The server restart runs next, then
 * the new Game that reads low graphics. The helpers choose, boss and lastLine read menu rows,
 * characters on the map and the message box.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AutoPlayManager;
import unnamed.Monster;
import unnamed.EntryMenuScreen;
import unnamed.GameScreen;
import unnamed.GameCharacter;
import unnamed.LoginScreen;
import unnamed.BossNotice;
import unnamed.Task;

/**
 * Auto-play against the stand-in, through the logo's menu: slaughter and pick-up, a bean threshold,
 * the chat box after a number prompt, a boss's notice and focus, the zone's players, death by the
 * boss, revival and return to the zone, auto-login after a drop, and low graphics at the next start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutoPlayTest {

    @BeforeClass
    public static void enterGame() throws Exception {
        Emulator.start();
        // Key -6 on the first screen leads to the login form, and the same key after the password
        // submits it.
        Emulator.key(-6);
        assertTrue(Emulator.waitForScreen(LoginScreen.class));
        Emulator.type("auto");
        // Typing goes into the focused field, so DOWN has to come between the account and the
        // password.
        Emulator.key(Game.gameCanvas.getKeyCode(Canvas.DOWN));
        Emulator.type("pw");
        Emulator.key(-6);
        assertTrue(Emulator.waitForScreen(EntryMenuScreen.class));
        enter();
    }

    @Test
    public void j21DroppedClientLogsInAgainByItself() throws Exception {
        // Auto-login has to be on before the drop, or the client would stay on the login screen
        // after the restart.
        choose("Chức năng", "Tự động đăng nhập");
        Emulator.restartServer();
        // Each extra round waits up to 10 s more, so reconnecting may take up to about 50 s in all
        // before the assertion below.
        for (int i = 0; i < 4 && !(Game.currentScreen instanceof EntryMenuScreen); i++) {
            Emulator.waitForScreen(EntryMenuScreen.class);
        }
        assertTrue(Emulator.waitForScreen(EntryMenuScreen.class));
        // The list shows the "auto" account's character again, so the client logged back in with
        // the same account.
        assertEquals("auto", EntryMenuScreen.characters[0].name);
        // Re-entering the game leaves the client in a game screen for the low-graphics test that
        // follows.
        enter();
    }

    @Test
    public void j19SlaughterKillsWithTheBestSkillAndPicksUp() throws Exception {
        choose("Nhặt đồ", "Tự động nhặt");
        // Matching is by prefix, so the bracket and whatever follows it in the row's label do not
        // need to be known.
        choose("Tàn sát", "Tàn sát [");
        // The first monster is captured before slaughter starts, and the wait needs both its death
        // and a drop in the effect list.
        final Monster first = (Monster) GameScreen.mobList.elementAt(0);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return first.hp == 0 && GameScreen.effectList.size() > 0;
            }
        }));
        // the longer cooldown of the stand-in's two ready skills
        assertEquals("Skill 2", GameCharacter.getInstance().skill.title);
        // An empty effect list means the drop was picked up by the pick-up option chosen above.
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.effectList.size() == 0;
            }
        }));
        choose("Tàn sát", "Tàn sát [");
    }

    @Test
    public void j19WhenABossComesItsNoticeShowsAndFocusIsOnIt() throws Exception {
        // the rival's level 14 character comes from map 1 through its exit to map 0
        final Emulator.Other rival = new Emulator.Other("rival");
        ByteArrayOutputStream exit = new ByteArrayOutputStream();
        DataOutputStream spot = new DataOutputStream(exit);
        spot.writeShort(930);
        spot.writeShort(480);
        rival.send(6, exit);
        rival.send(41, new ByteArrayOutputStream());
        // These options fill the zone's target list, record the boss notice, and move the player's
        // target to a boss once one shows up.
        choose("Chức năng", "Nhân vật trong khu");
        choose("Boss", "Thông báo BOSS");
        choose("Boss", "Đường kẻ");
        choose("Boss", "Focus BOSS");
        // the rival's attacks on the map's monsters bring its boss
        for (int i = 0; boss() == null && i < 200; i++) {
            ByteArrayOutputStream attack = new ByteArrayOutputStream();
            // Only the sixth byte changes, cycling 1, 2, 3 by i % 3 + 1; for example i = 4 gives
            // 2.
            attack.write(new byte[] {1, 1, 0, 0, 0, (byte) (i % 3 + 1), 0});
            rival.send(23, attack);
            Thread.sleep(50);
        }
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                // The boss() != null check matters because a null target and no boss would
                // otherwise satisfy the equality.
                return GameCharacter.getInstance().targetChar == boss() && boss() != null
                        && AutoPlayManager.bossNotices.size() > 0;
            }
        }));
        assertTrue(((BossNotice) AutoPlayManager.bossNotices.lastElement()).name.equals(boss().name));
        // The rival's character appears in the zone list only because "Nhân vật trong khu" was
        // chosen above.
        assertTrue(AutoPlayManager.getInstance().visibleTargets.contains(GameScreen.findCharacterById(rival.heroId)));
    }

    @Test
    public void j19WhenTheBossKillsTheHeroItRevivesAndReturns() throws Exception {
        choose("Chức năng", "Tự động hồi sinh");
        choose("Chức năng", "Vào lại khu up");
        final GameCharacter me = GameCharacter.getInstance();
        // The spot before death is kept, so a return within 30 px counts as the trip back to the
        // zone after reviving.
        final int x = me.posX;
        // the boss's row in the zone's list: a second tap goes to it, where it strikes
        Vector rows = AutoPlayManager.getInstance().visibleTargets;
        // Rows start 52 px from the top, with 10 px per notice, a 20 px gap and 10 px per zone
        // row, plus 5 px to reach a row's middle. For example, one notice and the boss at row 0
        // give 52 + 10 + 20 + 0 + 5 = 87.
        Emulator.tap(Game.screenWidth - 60, 52 + 10 * AutoPlayManager.bossNotices.size() + 20 + 10 * rows.indexOf(boss()) + 5);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.dead;
            }
        }));
        // Revival and the walk back can take longer than one 10 s wait, so up to three more are
        // allowed.
        for (int i = 0; i < 3 && !(me.hp > 0 && Math.abs(me.posX - x) < 30); i++) {
            Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() {
                    return me.hp > 0 && Math.abs(me.posX - x) < 30;
                }
            });
        }
        assertTrue(me.hp > 0 && Math.abs(me.posX - x) < 30);
        choose("Chức năng", "Vào lại khu up");
    }

    /**
     * Scans the characters on the map in list order and returns the first one the manager counts
     * as a boss, or null when there is none.
     */
    static GameCharacter boss() {
        for (int i = 0; i < GameScreen.charactersInMap.size(); i++) {
            if (AutoPlayManager.isBossTarget((GameCharacter) GameScreen.charactersInMap.elementAt(i))) {
                return (GameCharacter) GameScreen.charactersInMap.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void j19ThresholdAndIntervalAreTypedInTheirEmptyPrompts() throws Exception {
        // The row opens an empty number prompt; the typed digits and key -6 confirm it, and the
        // confirmation appears as the message box's last line.
        choose("Đậu thần", "Ăn đậu dưới 20% HP");
        Emulator.type("20");
        Emulator.key(-6);
        assertEquals("Ăn đậu khi HP dưới 20%", lastLine());
        choose("Đậu thần", "Ăn đậu mỗi");
        Emulator.type("30");
        Emulator.key(-6);
        assertEquals("Ăn đậu mỗi 30 giây", lastLine());
    }

    @Test
    public void j19zChatBoxAfterAnEmptyOrClosedPromptTakesLettersAndALongLine() throws Exception {
        // OK on the empty prompt, then a letter opens the chat box
        choose("Đậu thần", "Ăn đậu dưới 20% HP");
        // Confirming the empty prompt must leave no input state behind, so the letters that follow
        // open the chat box.
        Emulator.key(-6);
        Emulator.type("hello there friend");
        Emulator.key(-6);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.chatLine("auto: hello there friend");
            }
        }));
        // "Tutup" on the prompt, then '#' opens the phone's text box
        choose("Đậu thần", "Ăn đậu mỗi");
        Emulator.key(-7);
        Emulator.key(Canvas.KEY_POUND);
        Emulator.enterText("see you all later");
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Emulator.chatLine("auto: see you all later");
            }
        }));
    }

    /**
     * Returns the name of the last task in the message box's balloon; Vector.lastElement throws
     * when the list is empty.
     */
    static String lastLine() {
        return ((Task) GameScreen.messageBox.balloon.tasks.lastElement()).name;
    }

    @Test
    public void j23LowGraphicsIsReadAtTheNextStart() throws Exception {
        choose("Khác", "Giảm đồ hoạ");
        // The running game keeps its current effects setting; only construction reads the stored
        // choice.
        assertTrue(!Game.noEffects);
        new Game();
        assertTrue(Game.noEffects);
    }

    private static void enter() throws Exception {
        // Taps the entry button, 20 px right of the centre and 83 px below it.
        Emulator.tap(Game.screenWidth / 2 - 10 + 30, Game.screenHeight / 2 + 70 + 13);
        assertTrue(Emulator.waitForScreen(GameScreen.class));
    }

    // Opens the logo's menu, then each entry in turn (a first tap selects the row, a second runs it).
    static void choose(String... labels) throws InterruptedException {
        // A menu the game opened by itself (a character's actions) closes first
        if (Game.menuScreen.visible) {
            Emulator.key(-7);
        }
        // A tap at the top centre opens the menu whose rows are then matched.
        Emulator.tap(Game.screenWidth / 2, 10);
        for (int n = 0; n < labels.length; n++) {
            // The rows are read again at every level, because each run entry replaces the menu's
            // items with its submenu.
            String[] rows = Game.menuScreen.menuItems;
            int i = 0;
            // There is no bound, so a label that no row starts with ends in an
            // ArrayIndexOutOfBoundsException.
            while (!rows[i].startsWith(labels[n])) {
                i++;
            }
            // The rows are 26 px tall and centred vertically. With a height of 480, five rows and
            // i = 2: (480 - 130) / 2 = 175, plus 52 and 13, gives 240, the middle of row 2.
            int y = (Game.screenHeight - rows.length * 26) / 2 + 26 * i + 13;
            Emulator.tap(40, y);
            Emulator.tap(40, y);
        }
    }
}
