package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Command2;
import unnamed.EntryMenuScreen;
import unnamed.GameScreen;
import unnamed.GameState2;
import unnamed.LoginScreen;
import unnamed.Task;

/**
 * Auto-play against the stand-in, through the logo's menu: slaughter and pick-up, a bean threshold,
 * auto-login after a drop, and low graphics at the next start.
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

    @Test
    public void j19SlaughterKillsWithTheBestSkillAndPicksUp() throws Exception {
        choose("Nhặt đồ", "Tự động nhặt");
        choose("Tàn sát", "Tàn sát [");
        final Command2 first = (Command2) GameScreen.mobList.elementAt(0);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return first.hp == 0 && GameScreen.effectList.size() > 0;
            }
        }));
        // the longer cooldown of the stand-in's two ready skills
        assertEquals("Skill 2", GameState2.getInstance().mapRenderer.title);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.effectList.size() == 0;
            }
        }));
        choose("Tàn sát", "Tàn sát [");
    }

    @Test
    public void j19ThresholdIsTypedInThePrompt() throws Exception {
        // the hint "VD: 20" sent as it stands
        choose("Đậu thần", "Ăn đậu dưới 20% HP");
        key(-6);
        assertEquals("Chỉ nhập số từ 1 đến 100", lastLine());
        choose("Đậu thần", "Ăn đậu dưới 20% HP");
        type("\b\b\b\b\b\b30");
        key(-6);
        assertEquals("Ăn đậu khi HP dưới 30%", lastLine());
    }

    static String lastLine() {
        return ((Task) GameScreen.messageBox.balloon.tasks.lastElement()).name;
    }

    @Test
    public void j23LowGraphicsIsReadAtTheNextStart() throws Exception {
        choose("Khác", "Giảm đồ hoạ");
        assertTrue(!Game.noEffects);
        new Game();
        assertTrue(Game.noEffects);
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
            key(text.charAt(i) == '\b' ? -8 : text.charAt(i));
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
