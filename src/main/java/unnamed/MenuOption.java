/*
 * Plain data holder for one menu entry: text, id and two flags.
 */
package unnamed;

public final class MenuOption {

   public String title;
   public String description;
   public int id;
   public boolean enabled;
   public boolean selected;
}
