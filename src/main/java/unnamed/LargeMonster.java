/*
 * A Monster subtype adding no members.
 */
package unnamed;

public class LargeMonster extends Monster {
}
