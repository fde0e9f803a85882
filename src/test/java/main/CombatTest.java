package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.FloatingItem;
import unnamed.RequestService;
import unnamed.Monster;
import unnamed.GameScreen;
import unnamed.GameCharacter;
import unnamed.Skill;
import unnamed.Texts;

/**
 * The player's character in the stand-in's world: a tapped monster attacked with the attack key
 * until it dies, and its drop picked up.
 */
public class CombatTest {
    private static GameCharacter me;

    @BeforeClass
    public static void enterGame() throws Exception {
        me = Emulator.enterGame("fighter", 0);
    }

    @Test
    public void tappedMonsterIsAttackedUntilItDropsAnItemThatATapPicksUp() throws Exception {
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.mobList.size() > 0;
            }
        }));
        final Monster mob = (Monster) GameScreen.mobList.elementAt(0);
        final long maxHp = mob.hp;
        // A tap on the floor walks up to it, then a tap on it selects it
        Emulator.tapMap(mob.x - 50, mob.y - 5);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX == mob.x - 50;
            }
        }));
        Thread.sleep(400);
        Emulator.tapMap(mob.x, mob.y - 10);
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
        assertTrue(Math.abs(me.posX - mob.x) <= me.skill.rangeX);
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
        Emulator.tapMap(drop.screenX, drop.screenY - 5);
        Thread.sleep(400);
        key(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !GameScreen.effectList.contains(drop);
            }
        }));
    }

    @Test
    public void skillSlotUsesItsSkillThenCoolsDownAndAnAssignedSlotIsKept() throws Exception {
        // The touch bar is filled with the character's skills on its first entry
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.hotbarSlotsAlt[0] != null;
            }
        }));
        // Walking up to a monster, then a tap on it; the skill walks into its reach and hits
        final Monster mob = (Monster) GameScreen.mobList.elementAt(1);
        int right = Game.gameCanvas.getKeyCode(Canvas.RIGHT);
        Game.gameCanvas.keyPressed(right);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.posX >= mob.x - 100;
            }
        });
        Game.gameCanvas.keyReleased(right);
        Thread.sleep(400);
        Emulator.tapMap(mob.x, mob.y - 10);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return me.target == mob;
            }
        }));
        Thread.sleep(1500);
        assertTrue(me.isReady() && !me.isMoving());
        final long hp = mob.hp;
        // The middle of slot 0 as the layout placed it
        int slotX = layout("skillBarX", -1) + layout("slotX", 0) + 12, slotY = layout("slotY", 0) + 12;
        Game.gameCanvas.pointerPressed(slotX, slotY);
        Game.gameCanvas.pointerReleased(slotX, slotY);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return mob.hp < hp && me.skill.onCooldown;
            }
        }));
        // A second tap in the cooldown does not hit
        long hit = mob.hp;
        Game.gameCanvas.pointerPressed(slotX, slotY);
        Game.gameCanvas.pointerReleased(slotX, slotY);
        Thread.sleep(500);
        assertEquals(hit, mob.hp);

        Emulator.choose("Skill");
        Emulator.pick("Skill 2");
        Emulator.pick(Texts.slotLabel + 3);
        assertEquals("Skill 2", GameScreen.hotbarSlotsAlt[2].title);
        final Skill[] before = GameScreen.hotbarSlotsAlt;
        RequestService.getInstance().sendLogin("fighter", "secret", GameMidlet.VERSION_NAME, (byte) 0);
        Emulator.chooseCharacter(0);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.hotbarSlotsAlt != before && GameScreen.hotbarSlotsAlt[2] != null
                        && "Skill 2".equals(GameScreen.hotbarSlotsAlt[2].title);
            }
        }));
    }

    @Test
    public void kiPaidForAnAttackComesBackFromTheServerWhereTheHeroStands() throws Exception {
        enterAs("spender", 1);
        select();
        key(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> me.mp < me.maxMp));
        assertTrue(Emulator.waitFor(() -> !me.isMoving()));
        final int x = me.posX;
        assertTrue(Emulator.waitFor(() -> me.mp == me.maxMp));
        assertEquals(x, me.posX);
        enterAs("fighter", 0);
    }

    @Test
    public void aSkillWithNothingToHitCostsNoKiAndStartsNoCooldown() throws Exception {
        enterAs("spender", 1);
        final Monster mob = select();
        for (int i = 0; i < 5 && !mob.dead; i++) {
            Emulator.waitFor(() -> me.isReady());
            key(Canvas.KEY_NUM5);
            Thread.sleep(200);
        }
        // Skill 2 (kind 2) is used by the attack key on whatever is selected: here the dead monster
        int slot = 0;
        while (!"Skill 2".equals(GameScreen.hotbarSlotsAlt[slot].title)) {
            slot++;
        }
        Emulator.tap(layout("skillBarX", -1) + layout("slotX", slot) + 12, layout("slotY", slot) + 12);
        long mp = me.mp;
        key(Canvas.KEY_NUM5);
        Thread.sleep(500);
        assertTrue(mob.dead && me.target == mob && me.skill == GameScreen.hotbarSlotsAlt[slot]);
        assertTrue(!me.skill.onCooldown && me.mp >= mp);
        Emulator.tap(layout("skillBarX", -1) + layout("slotX", 0) + 12, layout("slotY", 0) + 12);
        enterAs("fighter", 0);
    }

    // The account's character of that index (1 is of level 14, on map 1, where the others do not fight)
    private static void enterAs(String account, int character) throws Exception {
        RequestService.getInstance().sendLogin(account, "secret", GameMidlet.VERSION_NAME, (byte) 0);
        Emulator.chooseCharacter(character);
        assertTrue(Emulator.waitFor(() -> GameScreen.mobList.size() > 0));
    }

    // Walks up to the last monster and taps it
    private static Monster select() throws Exception {
        assertTrue(Emulator.waitFor(() -> GameScreen.mobList.size() > 2
                && ((Monster) GameScreen.mobList.lastElement()).isAlive()));
        final Monster mob = (Monster) GameScreen.mobList.lastElement();
        Emulator.tapMap(mob.x - 50, mob.y - 5);
        assertTrue(Emulator.waitFor(() -> me.posX == mob.x - 50));
        Thread.sleep(400);
        Emulator.tapMap(mob.x, mob.y - 10);
        assertTrue(Emulator.waitFor(() -> me.target == mob));
        return mob;
    }

    private static int layout(String name, int index) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return index < 0 ? field.getInt(null) : ((int[]) field.get(null))[index];
    }

    private static void key(int code) throws InterruptedException {
        Game.gameCanvas.keyPressed(code);
        Thread.sleep(60);
        Game.gameCanvas.keyReleased(code);
    }
}
