/*
 * Parses a notice line into a name and a region. The first five characters and two fixed phrases
 * are passed to Strings.replace with "|", and the second and third split parts are trimmed into
 * the fields. Any exception, including one from null input, sets both to "???".
 */
package unnamed;

public final class BossNotice {
    public String region;
    public String name;
    public long loadedAt;
    public int width;

    public BossNotice(String in) {
        try {
            String[] parts;

            if (in.length() >= 5) {
                in = Strings.replace(in, in.substring(0, 5), "|");
            }

            in = Strings.replace(in, " v\u1eeba xu\u1ea5t hi\u1ec7n t\u1ea1i", "|");
            in = Strings.replace(in, " khu v\u1ef1c", "|");

            if ((parts = Strings.split(in, '|')).length >= 3) {
                this.name = parts[1].trim();
                this.region = parts[2].trim();
            }

            Log.init();

            Log.print(this.region);
        } catch (Exception e) {
            this.name = "???";
            this.region = "???";
        }

        // Keeps only the millisecond part of the clock, a value from 0 to 999.
        this.loadedAt = (int) (System.currentTimeMillis() % 1000L);
    }
}
