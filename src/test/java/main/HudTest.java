package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Audio;
import unnamed.Command2;
import unnamed.EntryMenuScreen;
import unnamed.Flags;
import unnamed.GameScreen;
import unnamed.GameState2;
import unnamed.LoginScreen;
import unnamed.SmoothFollower;

/**
 * The HUD, the server's effects and the periodic reports of a character in the game against the
 * stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HudTest {
    private static GameState2 me;

    @BeforeClass
    public static void enterGame() throws Exception {
        Emulator.start();
        Game.connect();
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Game.currentScreen instanceof LoginScreen;
            }
        });
        Audio.getInstance().sendLogin("watcher", "secret", GameMidlet.VERSION_, (byte) 0);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Game.currentScreen instanceof EntryMenuScreen;
            }
        });
        ((EntryMenuScreen) Game.currentScreen).onEvent(1, null);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Game.currentScreen == GameScreen.instance && GameScreen.mobList.size() > 0;
            }
        }));
        me = GameState2.getInstance();
    }

    @Test
    public void j18KillBringsANoticeAndABuffOverTheHotbar() throws Exception {
        assertTrue(GameScreen.showHotbar && GameScreen.hudY > 0 && me.selectedItem.quantity == 6);
        final Command2 mob = (Command2) GameScreen.mobList.elementAt(0);
        attack(mob);
        final Field banner = GameScreen.class.getDeclaredField("chatLines");
        banner.setAccessible(true);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                try {
                    return ((Vector) banner.get(null)).contains("watcher defeated Slime") && GameState2.countdowns.size() > 0;
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        }));
        assertTrue(!me.flashing && Game.currentScreen == GameScreen.instance);
    }

    @Test
    public void j25KillSendsAFollowerToThePlayer() throws Exception {
        // The kill of the test before (names in order): its follower flies for 60 frames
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
    public void j26TimingIsReportedEveryHundredFrames() throws Exception {
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.frameCounter == 99;
            }
        }));
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.frameCounter < 5;
            }
        }));
        assertEquals(0, GameScreen.frameCounter / 5);
    }

    private static void attack(final Command2 mob) throws Exception {
        tap(mob.x - 50, mob.y - 5);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX == mob.x - 50;
            }
        });
        Thread.sleep(400);
        tap(mob.x, mob.y - 10);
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

    private static void tap(int worldX, int worldY) throws InterruptedException {
        Game.gameCanvas.pointerPressed(worldX - GameScreen.cameraX, worldY - GameScreen.cameraY);
        Thread.sleep(100);
        Game.gameCanvas.pointerReleased(worldX - GameScreen.cameraX, worldY - GameScreen.cameraY);
    }
}
