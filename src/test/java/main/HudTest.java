package main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Command2;
import unnamed.Flags;
import unnamed.GameScreen;
import unnamed.GameState2;
import unnamed.SmoothFollower;

/**
 * The HUD, the server's effects and the periodic reports of a character in the game against the
 * stand-in. Its second character (level 14) kills a monster in a few blows, so each test makes its
 * own kill.
 */
public class HudTest {
    private static GameState2 me;

    @BeforeClass
    public static void enterGame() throws Exception {
        me = Emulator.enterGame("watcher", 1);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.mobList.size() > 1;
            }
        }));
    }

    @Test
    public void j18KillBringsANoticeAndABuffOverTheHotbar() throws Exception {
        assertTrue(GameScreen.showHotbar && GameScreen.hudY > 0 && me.selectedItem.quantity > 0);
        final String notice = me.name + " defeated " + kill().getDef().name;
        final Field banner = GameScreen.class.getDeclaredField("chatLines");
        banner.setAccessible(true);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                try {
                    return ((Vector) banner.get(null)).contains(notice) && GameState2.countdowns.size() > 0;
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        }));
        assertTrue(!me.flashing && Game.currentScreen == GameScreen.instance);
    }

    @Test
    public void j18ChallengeAcceptedWithHashStartsTheDuelCountdown() throws Exception {
        final Emulator.Other rival = new Emulator.Other("duelist");
        assertTrue(Emulator.waitFor(() -> GameScreen.findMonsterById(rival.heroId) != null));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeByte(0);
        out.writeByte(3);
        out.writeInt(me.id);
        rival.send(14, body);
        assertTrue(Emulator.waitFor(() -> GameScreen.getInstance().companion != null));
        Emulator.key(Canvas.KEY_POUND);
        assertTrue(Emulator.waitFor(() -> me.fightState != 0 && GameScreen.getInstance().isCountdownActive()));
    }

    @Test
    public void j25KillSendsAFollowerToThePlayer() throws Exception {
        kill();
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                for (int i = 0; i < Flags.effects.size(); i++) {
                    if (((Object[]) Flags.effects.elementAt(i))[0] instanceof SmoothFollower) {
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
                return GameScreen.frameCounter == 99;
            }
        }));
        // The seconds sent at 100 are counted from this start
        Field start = GameScreen.class.getDeclaredField("startMs");
        start.setAccessible(true);
        assertTrue(System.currentTimeMillis() - start.getLong(null) < 30000);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.frameCounter < 5;
            }
        }));
    }

    // Attacks the first live monster until it dies
    private static Command2 kill() throws Exception {
        for (int i = 0; i < GameScreen.mobList.size(); i++) {
            Command2 mob = (Command2) GameScreen.mobList.elementAt(i);
            if (!mob.dead && mob.hp > 0) {
                attack(mob);
                assertTrue(mob.dead);
                return mob;
            }
        }
        throw new AssertionError("no live monster");
    }

    private static void attack(final Command2 mob) throws Exception {
        Emulator.tapMap(mob.x - 50, mob.y - 5);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX == mob.x - 50;
            }
        });
        Thread.sleep(400);
        Emulator.tapMap(mob.x, mob.y - 10);
        for (int i = 0; i < 40 && !mob.dead; i++) {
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
