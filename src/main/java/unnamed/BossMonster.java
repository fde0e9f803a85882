/*
 * A Monster subtype with no members of its own, so it behaves exactly as a Monster.
 */
package unnamed;

public class BossMonster extends Monster {
}
