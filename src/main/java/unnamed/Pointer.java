package unnamed;

import main.Game;

/**
 * While the pointer is held, Game.trail takes one sample a frame, so a finger that rests stops
 * counting as a drag (DragPointer compares the last samples).
 */
public final class Pointer {
    public static void update() {
        if (!Game.pointerDown) {
            return;
        }
        for (int i = 0; i < Game.trail.length - 1; i++) {
            Game.trail[i].x = Game.trail[i + 1].x;
            Game.trail[i].y = Game.trail[i + 1].y;
        }
        Game.trail[Game.trail.length - 1].x = Game.pointerX;
        Game.trail[Game.trail.length - 1].y = Game.pointerY;
    }
}
