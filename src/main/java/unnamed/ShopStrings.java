/*
 * Five top-up pack names with matching VND price labels, filled once by the static initializer;
 * packNames[i] and packPrices[i] describe the same pack.
 */
package unnamed;

public final class ShopStrings {
    public static String[] packNames;
    public static String[] packPrices;

    static {
        String[] packCodes = {"nr_nap_25", "nr_nap_150", "nr_nap_350", "nr_nap_800", "nr_nap_2500"};
        packNames = new String[]{"N\u1ea1p 25 ng\u1ecdc", "N\u1ea1p 150 ng\u1ecdc", "N\u1ea1p 350 ng\u1ecdc", "N\u1ea1p 800 ng\u1ecdc", "N\u1ea1p 2500 ng\u1ecdc"};
        packPrices = new String[]{"22.000 VND", "109.000 VND", "219.000 VND", "449.000 VND", "1.099.000 VND"};
    }
}
