/*
 * Graphics anchors: 20 is TOP|LEFT, 33 is BOTTOM|HCENTER in MIDP.
 */
package unnamed;

public final class Anchors {

   public static final int anchorTopLeft = 20;
   public static final int anchorBottomCenter = 33;
   // HCENTER|VCENTER
   public static final int anchorCenter = 3;
}
