/*
 * Starts the emulator, sends key -7 to the first screen, and checks that the running MIDlet is no
 * longer the game's, that Display.running is false, and that the frame counter stays unchanged
 * over 300 ms.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Display;

/**
 * The server list's exit command ends the game loop and the MIDlet.
 */
public class QuitTest {

    @Test
    public void exitEndsLoopAndMidlet() throws Exception {
        Emulator.start();
        Game.gameCanvas.keyPressed(-7);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return org.microemu.MIDletBridge.getCurrentMIDlet() != GameMidlet.instance;
            }
        }));
        assertFalse(Display.running);
        // An unchanged count after the sleep shows that no frame was drawn once the loop had
        // ended.
        int frame = Game.frameCount;
        Thread.sleep(300);
        assertEquals(frame, Game.frameCount);
    }
}
