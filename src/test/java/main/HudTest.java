/*
 * Drives one level-14 character through HUD, duel, effect and timing checks by calling straight
 * into the game's static state and polling it with Emulator.waitFor. The tests run in name order,
 * so every j18 test runs before the j25 and j26 ones, and the hero's position, target and map
 * carry from one test to the next. Most tests make their own kill through kill(), which stands
 * beside the first live monster, targets it and presses 5 until it dies, typing any attack-lock
 * code between blows. Private GameScreen and EffectLayer fields are read by reflection. In the
 * duel tests an Emulator.Other acts as a second client sending raw messages.
 */
package main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ChaseSprite;
import unnamed.Monster;
import unnamed.EffectData;
import unnamed.EffectLayer;
import unnamed.ServerMessageHandler;
import unnamed.GameHelper;
import unnamed.GameScreen;
import unnamed.GameCharacter;
import unnamed.SmoothFollower;
import unnamed.Texts;

/**
 * The HUD, the server's effects and the periodic reports of a character in the game against the
 * stand-in. Its second character (level 14) kills a monster in a few blows, so each test makes its
 * own kill. The challenge from its action menu comes before any other duel.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HudTest {
    /**
     * Set once in enterGame and shared by every test, so a test sees where the previous one left
     * the hero.
     */
    private static GameCharacter me;

    @BeforeClass
    public static void enterGame() throws Exception {
        me = Emulator.enterGame("watcher", 1);
        // Waits for more than one monster on the map so that kill() and the monster tests have
        // targets; the whole class fails if the wait gives up.
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.mobList.size() > 1;
            }
        }));
    }

    @Test
    public void j18KillBringsANoticeAndABuffOverTheHotbar() throws Exception {
        // Preconditions: the hotbar is shown, the HUD sits below the top edge and the selected
        // item still has stock.
        assertTrue(GameScreen.showHotbar && GameScreen.hudY > 0 && me.selectedItem.quantity > 0);
        // kill() returns the dead monster, so the expected notice uses exactly its definition's
        // name, for example "watcher defeated " followed by that name.
        final String notice = me.name + " defeated " + kill().getDef().name;
        // bannerLines is private and static, so it is read reflectively on each poll and matched
        // with Vector.contains, which compares by equals.
        final Field banner = GameScreen.class.getDeclaredField("bannerLines");
        banner.setAccessible(true);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                try {
                    // The notice and at least one countdown, the buff, must both be present in the
                    // same poll.
                    return ((Vector) banner.get(null)).contains(notice) && GameCharacter.countdowns.size() > 0;
                } catch (IllegalAccessException e) {
                    // A failed reflective read counts as not yet, so polling continues until the
                    // wait ends.
                    return false;
                }
            }
        }));
        // The kill leaves the hero not flashing and the game screen still current.
        assertTrue(!me.flashing && Game.currentScreen == GameScreen.instance);
    }

    @Test
    public void j18ChallengeAcceptedWithHashStartsTheDuelCountdown() throws Exception {
        final Emulator.Other rival = new Emulator.Other("duelist");
        // The rival's character must be on the map before the challenge can name the player.
        assertTrue(Emulator.waitFor(() -> GameScreen.findCharacterById(rival.heroId) != null));
        challenge(rival, 0);
        // A non-null requestBanner means the challenge prompt is on screen for the pound key to
        // answer.
        assertTrue(Emulator.waitFor(() -> GameScreen.getInstance().requestBanner != null));
        Emulator.key(Canvas.KEY_POUND);
        // Both the hero's fight state and the screen's countdown must change in the same poll.
        assertTrue(Emulator.waitFor(() -> me.fightState != 0 && GameScreen.getInstance().isCountdownActive()));
    }

    @Test
    public void j25KillSendsAFollowerToThePlayer() throws Exception {
        kill();
        // Each element of effects is an Object[] whose first slot holds the effect object; this is
        // the same scan effect() performs for any class.
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                for (int i = 0; i < ServerMessageHandler.effects.size(); i++) {
                    if (((Object[]) ServerMessageHandler.effects.elementAt(i))[0] instanceof SmoothFollower) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void j26TimingIsReportedEveryHundredFramesFromEntering() throws Exception {
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                // Waits for frame 99, the last frame before the report sent at 100.
                return GameScreen.frameCounter == 99;
            }
        }));
        // The seconds sent at 100 are counted from this start
        Field start = GameScreen.class.getDeclaredField("startMs");
        start.setAccessible(true);
        // The start the report counts from must lie within the last 30 s.
        assertTrue(System.currentTimeMillis() - start.getLong(null) < 30000);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                // A value below 5 after 99 shows the counter started again after the report rather
                // than counting on.
                return GameScreen.frameCounter < 5;
            }
        }));
    }

    @Test
    public void j18ActionMenuOffersTheChallengeWhoseDuelStartsOnBothSides() throws Exception {
        final Emulator.Other rival = new Emulator.Other("rival");
        assertTrue(Emulator.waitFor(() -> GameScreen.findCharacterById(rival.heroId) != null));
        final GameCharacter other = GameScreen.findCharacterById(rival.heroId);
        // Left of the NPCs and monsters, it steps up beside the player's character and is tapped
        int left = Game.gameCanvas.getKeyCode(Canvas.LEFT);
        Game.gameCanvas.keyPressed(left);
        // The result of this wait is not asserted; the key is released either way and the next
        // wait checks that the hero has stopped.
        Emulator.waitFor(() -> me.posX <= 100);
        Game.gameCanvas.keyReleased(left);
        // The hero must be still, or the position written below would be stale.
        assertTrue(Emulator.waitFor(() -> !me.isMoving()));
        ByteArrayOutputStream step = new ByteArrayOutputStream();
        // Two DataOutputStreams over one byte stream write unbuffered, so the body is x then y as
        // two shorts, with x 40 px right of the hero.
        new DataOutputStream(step).writeShort(me.posX + 40);
        new DataOutputStream(step).writeShort(me.posY);
        rival.send(6, step);
        // Message 6 from the rival counts as taking effect once its character stands exactly where
        // the body said.
        assertTrue(Emulator.waitFor(() -> other.posX == me.posX + 40));
        // Taps 25 px above the rival's position, so the tap lands on the character rather than the
        // ground.
        Emulator.tapMap(other.posX, other.posY - 25);
        assertTrue(Emulator.waitFor(() -> me.targetChar == other));
        // Up to ten presses of 5, 500 ms apart, stopping as soon as the action menu shows.
        for (int i = 0; i < 10 && !Game.menuScreen.visible; i++) {
            Emulator.key(Canvas.KEY_NUM5);
            Thread.sleep(500);
        }
        Emulator.pick(Texts.targetMenuTexts[0]);
        // Reads the rival's next message of kind 47, which arrives after the menu pick, before the
        // rival answers it.
        rival.next(47);
        challenge(rival, 1);
        // The first byte of the rival's next message of kind 59 must be non-zero.
        assertTrue(rival.next(59).readByte() != 0);
        assertTrue(Emulator.waitFor(() -> me.fightState != 0 && GameScreen.getInstance().isCountdownActive()));
        // The challenger's screen, its duel panel and countdown among it, paints without a fault
        Emulator.screen();
    }

    @Test
    public void j18BossBarShowsItsCountdownBetweenItsHalves() throws Exception {
        // Every third kill on the map brings a boss
        for (int i = 0; i < 3 && GameScreen.bossInfo == null; i++) {
            kill();
            Emulator.waitFor(() -> GameScreen.bossInfo != null);
        }
        // A new boss bar starts with its left half full and its right half empty.
        assertTrue(GameScreen.bossInfo.leftValue == GameScreen.bossInfo.max && GameScreen.bossInfo.rightValue == 0);
        assertTrue(GameHelper.formatCountdown(GameScreen.bossInfo.createdMillis, GameScreen.bossInfo.seconds).length() > 0);
        // Once the boss's flash is over, its chaser leaves the map under it in sight: the player's name
        assertTrue(Emulator.waitFor(() -> effect(ChaseSprite.class) && !GameScreen.getInstance().flashPending));
        // Counts white pixels in a 40×12 box centred on the hero and just above its head, in
        // screen coordinates; with posX 300 and cameraX 100 the box spans x 180 to 220.
        int white = Emulator.count(Emulator.screen(), me.posX - GameScreen.cameraX - 20, me.posY - GameScreen.cameraY - me.height - 12, 40, 12, 0xffffff);
        // More than 3 white pixels but fewer than all 480 means letters are drawn and the box is
        // not solid white.
        assertTrue(white > 3 && white < 40 * 12);
    }

    @Test
    public void j18MonsterShowsItsNameAboveItAndTheTargetMarkUnderIt() throws Exception {
        Monster mob = null;
        // The last live monster in the list lying at least 40 px inside both screen edges wins,
        // since later matches overwrite earlier ones.
        for (int i = 0; i < GameScreen.mobList.size(); i++) {
            Monster m = (Monster) GameScreen.mobList.elementAt(i);
            if (m.isAlive() && m.x - GameScreen.cameraX > 40 && m.x - GameScreen.cameraX < Game.screenWidth - 40) {
                mob = m;
            }
        }
        // White letters in the rows above its hp bar
        assertTrue(Emulator.count(Emulator.screen(), mob.x - GameScreen.cameraX - 12, mob.y - GameScreen.cameraY - mob.height - 17, 24, 8, 0xffffff) > 3);
        final int x = mob.x;
        // Same approach as attack(): stand 50 px to its left and pause before tapping it.
        Emulator.tapMap(x - 50, mob.y - 5);
        Emulator.waitFor(() -> me.posX == x - 50);
        Thread.sleep(400);
        Emulator.tapMap(x, mob.y - 10);
        // The tap selects the monster there, or one sharing its spot
        assertTrue(Emulator.waitFor(() -> me.target != null && me.target.x == x));
        // The white mark's left half, below its feet
        assertTrue(Emulator.count(Emulator.screen(), x - GameScreen.cameraX - 15, me.target.y - GameScreen.cameraY + 5, 12, 10, 0xffffff) > 100);
    }

    @Test
    public void j18PotionCountIsLegibleAndABeanStartsItsCover() throws Exception {
        // Dark digits on the box's fill
        int x = GameScreen.hudX + 10, y = GameScreen.hudY + 11;
        // Black pixels (color 0) in a 20×18 box at the HUD's potion count.
        assertTrue(Emulator.count(Emulator.screen(), x, y, 20, 18, 0) > 3);
        // Auto-play eats a bean every second it may: the cover runs from the top for 10 s
        AutoPlayTest.choose("Đậu thần", "Tự động ăn đậu");
        AutoPlayTest.choose("Đậu thần", "Ăn đậu mỗi");
        Emulator.type("1");
        // Key -6 confirms the typed interval.
        Emulator.key(-6);
        // All 40 pixels of the box's top two rows take this color, which shows the cover starting
        // from the top.
        assertTrue(Emulator.waitFor(() -> Emulator.count(Emulator.screen(), x, y, 20, 2, 9670800) == 40));
        // Picks the auto-eat entry a second time, so if it toggles, the option ends as the test
        // found it.
        AutoPlayTest.choose("Đậu thần", "Tự động ăn đậu");
    }

    @Test
    public void j25ChosenSkillPlaysItsEffectWithTheFramesOfTheEffectTable() throws Exception {
        // Taps slot 1 and then slot 0, each 12 px inside its corner: bar x plus slotX[slot], and
        // slotY[slot].
        for (int slot = 1; slot >= 0; slot--) {
            Emulator.tap(layout("skillBarX", -1) + layout("slotX", slot) + 12, layout("slotY", slot) + 12);
        }
        final Field items = EffectLayer.class.getDeclaredField("items");
        items.setAccessible(true);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                try {
                    // Works on a copy holding the back layer's items followed by the middle
                    // layer's, so the poll never alters the live Vectors.
                    Vector list = new Vector((Vector) items.get(EffectLayer.back));
                    list.addAll((Vector) items.get(EffectLayer.middle));
                    for (int i = 0; i < list.size(); i++) {
                        // Looks for an effect whose frame table is set and whose first frame has
                        // at least one vertex.
                        if (((EffectData) list.elementAt(i)).frames != null && ((EffectData) list.elementAt(i)).frames[0].vertexX.length > 0) {
                            return true;
                        }
                    }
                    return false;
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        }));
    }

    /**
     * Checks slot 0 of each entry in the server's effect list against the given class; returns
     * false on an empty list.
     */
    private static boolean effect(Class kind) {
        for (int i = 0; i < ServerMessageHandler.effects.size(); i++) {
            if (kind.isInstance(((Object[]) ServerMessageHandler.effects.elementAt(i))[0])) {
                return true;
            }
        }
        return false;
    }

    // The rival's challenge (14) of the player: action 0 asks, 1 accepts
    private static void challenge(Emulator.Other rival, int action) throws Exception {
        // Body: the action byte, a byte 3, then the player's int id, sent by the rival as message
        // 14.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeByte(action);
        out.writeByte(3);
        out.writeInt(me.id);
        rival.send(14, body);
    }

    // Types the code the stand-in asks for when it locks the attacks (every tenth)
    private static void unlock() throws Exception {
        // Scans the banner from its newest line back while a lock is active, typing what follows
        // the 14-character prefix "Type the code " and waiting for the lock to clear; the loop
        // condition then ends the scan.
        Field banner = GameScreen.class.getDeclaredField("bannerLines");
        banner.setAccessible(true);
        Vector lines = (Vector) banner.get(null);
        for (int i = lines.size() - 1; GameScreen.getInstance().activeLock != null && i >= 0; i--) {
            String line = (String) lines.elementAt(i);
            if (line.startsWith("Type the code ")) {
                Emulator.type(line.substring(14));
                assertTrue(Emulator.waitFor(() -> GameScreen.getInstance().activeLock == null));
            }
        }
    }

    private static int layout(String name, int index) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        // A negative index reads a plain static int, as for skillBarX; otherwise it reads that
        // element of a static int[].
        return index < 0 ? field.getInt(null) : ((int[]) field.get(null))[index];
    }

    // Attacks the first live monster until it dies
    private static Monster kill() throws Exception {
        // Takes the first monster that is neither marked dead nor at 0 hp; an empty or all-dead
        // list ends in an AssertionError.
        for (int i = 0; i < GameScreen.mobList.size(); i++) {
            Monster mob = (Monster) GameScreen.mobList.elementAt(i);
            if (!mob.dead && mob.hp > 0) {
                attack(mob);
                assertTrue(mob.dead);
                return mob;
            }
        }
        throw new AssertionError("no live monster");
    }

    private static void attack(final Monster mob) throws Exception {
        // Walks to 50 px left of the monster and 5 px up, waits for the exact x (result not
        // asserted), then pauses 400 ms before the targeting tap.
        Emulator.tapMap(mob.x - 50, mob.y - 5);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX == mob.x - 50;
            }
        });
        Thread.sleep(400);
        Emulator.tapMap(mob.x, mob.y - 10);
        // At most 40 blows. Each first clears any attack lock, then waits for the hero to be
        // ready; press and release of 5 is one blow, followed by 300 ms.
        for (int i = 0; i < 40 && !mob.dead; i++) {
            unlock();
            Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() {
                    return me.isReady();
                }
            });
            Game.gameCanvas.keyPressed(Canvas.KEY_NUM5);
            Game.gameCanvas.keyReleased(Canvas.KEY_NUM5);
            Thread.sleep(300);
        }
    }
}
