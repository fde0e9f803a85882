package unnamed;

import javax.microedition.midlet.MIDlet;

import main.Game;

/**
 * Puts the game canvas on the phone's display; running is cleared when the game quits.
 */
public final class Display {
    public static boolean running = true;

    public static void showCanvas(MIDlet midlet) {
        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(Game.gameCanvas);
    }
}
