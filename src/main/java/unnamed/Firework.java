/*
 * Builds one burst of 72 particles at a point. Each particle gets a random value from 3 to 10, a
 * step value i*5 that covers 0 to 355, and a random palette colour. The class also opens classpath
 * resources.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class Firework {
    private Random random;

    Vector particles;
    private int[] palette;

    public Firework() {
    }

    public Firework(int x, int y) {
        random = new Random();
        particles = new Vector();
        palette = new int[]{16711680, 16776960, 65280, 16777215, 255, 65535, 15790320, 12632256};
        for (int i = 0; i < 72; i++) {
            particles.addElement(new Particle(x, y, Math.abs(random.nextInt() % 8) + 3, i * 5, palette[Math.abs(random.nextInt() % palette.length)]));
        }
    }

    public static InputStream loadResource(String str) {
        return "".getClass().getResourceAsStream(str);
    }
}
