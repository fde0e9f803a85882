/*
 * Animates a rocket flight and its bursts through static state that each render call advances.
 * While a flight runs, the rocket moves speed times elapsed along angle, and elapsed rises at most
 * once per 150 ms. After 33 ticks the flight ends and one new burst appears. Each particle is
 * drawn with two trail points and moves on its own interval. Whenever no flight is running, one of
 * three angles is chosen and reset starts the next flight.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import main.Game;

public final class Fireworks {
    private static Random random;
    private static Vector bursts;
    private static int posX;
    private static int posY;
    private static int angle;
    private static int tilt;
    private static int elapsed;
    private static int speed;
    private static int[] trailX;
    private static int[] trailY;
    private static boolean launched;
    private static long lastTickMs;
    private static long tickIntervalMs;

    static {
        random = new Random();
        bursts = new Vector();
        trailX = new int[3];
        trailY = new int[3];
        launched = false;
        lastTickMs = 0L;
        tickIntervalMs = 150L;
    }

    public static void render(Graphics g) {
        if (launched) {
            // Shifts the trail history before the position is recomputed, so slot 0 holds the
            // previous position.
            trailY[2] = trailY[1];
            trailX[2] = trailX[1];
            trailY[1] = trailY[0];
            trailX[1] = trailX[0];
            trailY[0] = posY;
            trailX[0] = posX;
            // Worked example: angle 80, speed 16 and elapsed 10 give posX 27 and posY 157 after
            // truncation.
            posX = (int) (Math.cos(angle * Math.PI / 180.0) * speed * elapsed);
            posY = (int) (speed * Math.sin(angle * Math.PI / 180.0) * elapsed - 0.0F * elapsed * elapsed / 2.0F);
            if (System.currentTimeMillis() - lastTickMs >= tickIntervalMs) {
                elapsed++;
                lastTickMs = System.currentTimeMillis();
            }
        }
        // The new burst replaces all earlier ones. Its x and y come from randomRange between 50
        // and width-50 and between height-100 and height. The launch block below then starts a new
        // flight in this same call.
        if (elapsed > 32 && launched) {
            launched = false;
            bursts.removeAllElements();
            bursts.addElement(new Firework(MathUtil.randomRange(50, Game.screenWidth - 50), MathUtil.randomRange(Game.screenHeight - 100, Game.screenHeight)));
        }
        g.setColor(0);
        g.fillRect(0, 0, 0, 0);
        g.setColor(16711680);
        for (int i = 0; i < bursts.size(); i++) {
            Firework firework = (Firework) bursts.elementAt(i);
            for (int j = 0; j < firework.particles.size(); j++) {
                Particle particle;
                if ((particle = (Particle) firework.particles.elementAt(j)).py < -200) {
                    // Decrementing j stops the element that shifts into slot j from being skipped.
                    firework.particles.removeElementAt(j--);
                    continue;
                }
                Particle.draw(g, particle.x - particle.px, particle.y - particle.py, particle.color);
                for (int k = 0; k < 2; k++) {
                    Particle.draw(g, particle.x - particle.trailX[k], particle.y - particle.trailY[k], particle.color);
                }
                // Active particles step on their own interval. The trail slots shift before px and
                // py are recomputed from step, velocity, angle, gravity and the offsets.
                if (particle.active && System.currentTimeMillis() - particle.lastMoveMs >= particle.moveIntervalMs) {
                    particle.step++;
                    particle.lastMoveMs = System.currentTimeMillis();
                    particle.trailX[1] = particle.trailX[0];
                    particle.trailY[1] = particle.trailY[0];
                    particle.trailX[0] = particle.px;
                    particle.trailY[0] = particle.py;
                    particle.px = (int) (Math.cos(particle.angle * Math.PI / 180.0) * particle.velocity * particle.step) + particle.offsetX;
                    particle.py = (int) (particle.velocity * Math.sin(particle.angle * Math.PI / 180.0) * particle.step - particle.gravity * particle.step * particle.step / 2.0F) + particle.offsetY;
                }
            }
        }

        // Pick one of three launch angles at random
        if (!launched) {
            int i;
            // i is -5, -6 or -7, which map to 80, 120 or 60 degrees, so every call without a
            // flight launches one.
            if ((i = -(Math.abs(random.nextInt() % 3) + 5)) == -5 && !launched) {
                tilt = 0;
                angle = 80;
                launched = true;
                reset();
                return;
            }

            if (i == -7 && !launched) {
                angle = 60;
                tilt = 0;
                launched = true;
                reset();
                return;
            }

            if (i == -6 && !launched) {
                angle = 120;
                tilt = 0;
                launched = true;
                reset();
            }
        }
    }

    /**
     * Starts a flight from the origin at speed 16 with zeroed trail slots.
     */
    private static void reset() {
        speed = 16;
        elapsed = 0;
        for (int i = 0; i < 3; ++i) {
            trailY[i] = 0;
            trailX[i] = 0;
        }
        launched = true;
    }
}
