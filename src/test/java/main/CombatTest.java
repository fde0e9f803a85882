package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Audio;
import unnamed.Command2;
import unnamed.Dart;
import unnamed.EntryMenuScreen;
import unnamed.EventQueues;
import unnamed.GameScreen;
import unnamed.GameState2;
import unnamed.LoginScreen;
import unnamed.NpcTemplate;
import unnamed.RecordStorage;

/**
 * The player's character in the game against the stand-in: a tapped monster hit through the
 * attack key, and a dart that the frame loop flies to its target.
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
    public void tappedMonsterIsHitThroughTheCharacter() throws Exception {
        NpcTemplate slime = new NpcTemplate();
        slime.name = "Slime";
        Command2.typeTable = new NpcTemplate[] {slime};
        final Command2 mob = new Command2();
        mob.id = 501;
        // The stand-in's skills carry no range (0), so the monster is in reach only on the
        // character's own spot.
        mob.x = me.posX;
        mob.y = me.posY;
        mob.hp = mob.maxHp = 100;
        mob.initDefaults();
        GameScreen.mobList.addElement(mob);

        Game.gameCanvas.pointerPressed(mob.x - GameScreen.cameraX, mob.y - 10 - GameScreen.cameraY);
        Thread.sleep(100);
        Game.gameCanvas.pointerReleased(mob.x - GameScreen.cameraX, mob.y - 10 - GameScreen.cameraY);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.target == mob;
            }
        }));
        Game.gameCanvas.keyPressed(Canvas.KEY_NUM5);
        Game.gameCanvas.keyReleased(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return mob.hp < 100;
            }
        }));
        // The stand-in's damage for a level 1 character: 10 + 5 x level
        assertEquals(85L, mob.hp);
    }

    @Test
    public void dartFliesToItsTargetAndEnds() throws Exception {
        // One NR_dart entry as GameScreen.loadDarts reads it: id, trail chance, speed, sub-steps,
        // four trail frame lists of two, then body and outline frames for one frame, 3 directions.
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(record);
        out.writeShort(1);
        out.writeShort(0);
        out.writeShort(30);
        out.writeShort(3);
        out.writeShort(2);
        for (int i = 0; i < 4; i++) {
            out.writeShort(2);
            out.writeShort(1);
            out.writeShort(2);
        }
        for (int i = 0; i < 2; i++) {
            out.writeShort(1);
            out.writeShort(3);
            out.writeShort(1);
            out.writeShort(1);
            out.writeShort(1);
        }
        RecordStorage.saveRecord("NR_dart", record.toByteArray());
        GameScreen.loadDarts();

        // A monster's dart at the character: a dart's target is a character (GameState2)
        final long hp = me.hp;
        final int startX = me.posX + 200;
        Dart.spawn(startX, me.posY - 40, false, 7, 0, me, 0);
        final Object dart = EventQueues.queue.lastElement();
        final Field x = Dart.class.getDeclaredField("x");
        x.setAccessible(true);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                try {
                    return EventQueues.queue.contains(dart) && x.getInt(dart) < startX;
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        }));
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !EventQueues.queue.contains(dart);
            }
        }));
        assertTrue(Math.abs(x.getInt(dart) - me.posX) < 16);
        assertEquals(hp - 7, me.hp);
    }
}
