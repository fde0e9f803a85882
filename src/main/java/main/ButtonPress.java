package main;

public class ButtonPress {
    // The buttons' own press flag (Button.updateSelection): set by a press and kept until the
    // release unless the pointer moves off as a drag, which the camera drag's clearing of Game's
    // flag on the press frame does not touch.
    public static boolean pointerPressed;
}
