package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Audio;
import unnamed.FloatingItem;
import unnamed.Command2;
import unnamed.EntryMenuScreen;
import unnamed.GameScreen;
import unnamed.GameState2;
import unnamed.LoginScreen;

/**
 * The player's character in the stand-in's world: a tapped monster attacked with the attack key
 * until it dies, and its drop picked up.
 */
public class CombatTest {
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
        Audio.getInstance().sendLogin("fighter", "secret", GameMidlet.VERSION_, (byte) 0);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Game.currentScreen instanceof EntryMenuScreen;
            }
        });
        // The enter button of the character screen, on the first character (level 1)
        ((EntryMenuScreen) Game.currentScreen).onEvent(1, null);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.instance != null && Game.currentScreen == GameScreen.instance;
            }
        }));
        me = GameState2.getInstance();
    }

    @Test
    public void tappedMonsterIsAttackedUntilItDropsAnItemThatATapPicksUp() throws Exception {
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.mobList.size() > 0;
            }
        }));
        final Command2 mob = (Command2) GameScreen.mobList.elementAt(0);
        final long maxHp = mob.hp;
        // A tap on the floor walks up to it, then a tap on it selects it
        tap(mob.x - 50, mob.y - 5);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX == mob.x - 50;
            }
        }));
        Thread.sleep(400);
        tap(mob.x, mob.y - 10);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.target == mob;
            }
        }));
        // The stand-in's damage for a level 1 character and skill 0: 10 + 5 x level
        key(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return mob.hp == maxHp - 15;
            }
        }));
        assertTrue(Math.abs(me.posX - mob.x) <= me.mapRenderer.cost);
        // Each press once the skill is ready again, until it dies
        for (int i = 0; i < 20 && !mob.dead; i++) {
            Emulator.waitFor(new Emulator.Condition() {
                public boolean holds() {
                    return me.isReady();
                }
            });
            key(Canvas.KEY_NUM5);
            Thread.sleep(200);
        }
        assertTrue(mob.dead);
        // It hit back, and dropped an item at its spot
        assertTrue(me.hp < me.maxHp);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.effectList.size() > 0;
            }
        }));
        final FloatingItem drop = (FloatingItem) GameScreen.effectList.elementAt(0);
        assertEquals(mob.x, drop.screenX);
        tap(drop.screenX, drop.screenY - 5);
        Thread.sleep(400);
        key(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !GameScreen.effectList.contains(drop);
            }
        }));
    }

    private static void tap(int worldX, int worldY) throws InterruptedException {
        Game.gameCanvas.pointerPressed(worldX - GameScreen.cameraX, worldY - GameScreen.cameraY);
        Thread.sleep(100);
        Game.gameCanvas.pointerReleased(worldX - GameScreen.cameraX, worldY - GameScreen.cameraY);
    }

    private static void key(int code) throws InterruptedException {
        Game.gameCanvas.keyPressed(code);
        Thread.sleep(60);
        Game.gameCanvas.keyReleased(code);
    }
}
