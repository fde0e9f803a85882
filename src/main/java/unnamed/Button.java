/*
 * A touch button that draws itself and reports when it is pressed. updateSelection, run on each
 * pass, sets selected from the pointer state and returns true when a press completes inside the
 * bounds. draw reads selected and layout to choose the highlight font and background or flare.
 * activate plays a sound and sends command and data to the button's own listener, or to GameScreen
 * if there is none. The six background images are static, loaded once when the class initializes
 * and shared by every button.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Button {

    public int x;
    public int y;
    public int width;
    public int height;
    public Image icon;
    public Image selectedIcon;
    /**
     * activate dispatches only values above zero, so the default 0 means the button sends no
     * event.
     */
    public int command;
    public String text;
    public boolean enabled;
    public boolean focused;
    public boolean selected;
    public Object data;
    public boolean centered;
    public String tooltip;

    private EventListener listener;
    /**
     * A value of 1, set by setWideLayout, selects the 160px background with text at textOffset;
     * any other value uses the 76px background with text at x+38.
     */
    private int layout;
    private int textOffset;
    public String[] lines;

    private static Image normalLeft;
    private static Image normalMid;
    private static Image normalRight;
    private static Image selectedLeft;
    private static Image selectedMid;
    private static Image selectedRight;

    static {
        // Background pieces are a left cap, a tiled middle and a right cap, each in a normal and a
        // selected variant.
        normalLeft = GameHelper.loadImageSafe("/mainImage/btn0left.png");
        normalMid = GameHelper.loadImageSafe("/mainImage/btn0mid.png");
        normalRight = GameHelper.loadImageSafe("/mainImage/btn0right.png");
        selectedLeft = GameHelper.loadImageSafe("/mainImage/btn1left.png");
        selectedMid = GameHelper.loadImageSafe("/mainImage/btn1mid.png");
        selectedRight = GameHelper.loadImageSafe("/mainImage/btn1right.png");
    }

    /**
     * command stays 0 here, so activate plays its sound but dispatches nothing; size comes from
     * the BaseLayer defaults.
     */
    public Button(String text, int x, int y) {
        this.x = 0;
        this.y = 0;
        this.width = BaseLayer.buttonWidth;
        this.height = BaseLayer.buttonHeight;
        this.selected = false;
        this.enabled = true;
        this.focused = false;
        this.tooltip = "";
        this.text = text;
        this.command = 0;
        this.x = x;
        this.y = y;
    }

    /**
     * No listener is set, so activate routes the command and data to GameScreen; the position
     * stays 0,0 until the fields are assigned.
     */
    public Button(String text, int command, Object data) {
        this.x = 0;
        this.y = 0;
        this.width = BaseLayer.buttonWidth;
        this.height = BaseLayer.buttonHeight;
        this.selected = false;
        this.enabled = true;
        this.focused = false;
        this.tooltip = "";
        this.text = text;
        this.command = command;
        this.data = data;
    }

    public Button(String text, int command) {
        this.x = 0;
        this.y = 0;
        this.width = BaseLayer.buttonWidth;
        this.height = BaseLayer.buttonHeight;
        this.selected = false;
        this.enabled = true;
        this.focused = false;
        this.tooltip = "";
        this.text = text;
        this.command = command;
    }

    public Button(String text, EventListener listener, int command, Object data) {
        this.x = 0;
        this.y = 0;
        this.width = BaseLayer.buttonWidth;
        this.height = BaseLayer.buttonHeight;
        this.selected = false;
        this.enabled = true;
        this.focused = false;
        this.tooltip = "";
        this.text = text;
        this.command = command;
        this.listener = listener;
        this.data = data;
    }

    public Button(String text, EventListener listener, int command, int x, int y) {
        this.x = 0;
        this.y = 0;
        this.width = BaseLayer.buttonWidth;
        this.height = BaseLayer.buttonHeight;
        this.selected = false;
        this.enabled = true;
        this.focused = false;
        this.tooltip = "";
        this.text = text;
        this.command = command;
        this.listener = listener;
        this.data = null;
        this.x = x;
        this.y = y;
    }

    public final void activate() {
        main.Game.clearInput();
        // The sound needs an enabled button with visible content: text that is non-null, non-empty
        // and not Texts.blankLabel, or else an icon.
        if (this.enabled
                && (this.text != null && !this.text.equals("") && !this.text.equals(Texts.blankLabel)
                || this.icon != null)) {
            SoundCues.onButtonPressed();
        }

        if (this.command > 0) {
            // Without an own listener the command goes to the current screen
            if (this.listener != null) {
                this.listener.onEvent(this.command, this.data);
            } else {
                GameScreen.getInstance().onEvent(this.command, this.data);
            }
        }

    }

    /**
     * width is set to 160 so the hit area in updateSelection matches the wide background, and 80
     * centers the text in it.
     */
    public final void setWideLayout() {
        this.layout = 1;
        this.width = 160;
        this.textOffset = 80;
    }

    public final void draw(Graphics g) {
        if (this.icon != null) {
            g.drawImage(this.icon, this.x, this.y, 0);
            if (this.selected) {
                if (this.selectedIcon == null) {
                    if (this.centered) {
                        g.drawImage(FloatingItem.flareImage, this.x + 8, this.y + 8, 3);
                    } else {
                        // When the icon is GameScreen.background, the flare is shifted 10px left
                        // of the button.
                        g.drawImage(FloatingItem.flareImage,
                                this.x
                                        - (this.icon.equals(GameScreen.background) ? 10 : 0),
                                this.y, 0);
                    }
                } else {
                    g.drawImage(this.selectedIcon, this.x, this.y, 0);
                }
            }

            // Text is centered horizontally on the icon and drawn 5px above its vertical middle:
            // for a 40x30 icon at (100,50) it is drawn at (120,60).
            if (this.text != "" && this.text != null) {
                if (!this.selected) {
                    Fonts.normal.drawString(g, this.text, this.x + Graphics.imageWidth(this.icon) / 2,
                            this.y + Graphics.imageHeight(this.icon) / 2 - 5, 2);
                } else {
                    Fonts.highlight.drawString(g, this.text, this.x + Graphics.imageWidth(this.icon) / 2,
                            this.y + Graphics.imageHeight(this.icon) / 2 - 5, 2);
                }
            }
        } else {
            // Empty text skips the background, yet the text is still drawn below.
            if (!"".equals(this.text)) {
                if (this.layout == 1) {
                    if (!this.selected) {
                        drawButtonBackground(normalLeft, normalMid,
                                normalRight, this.x, this.y, 160, g);
                    } else {
                        drawButtonBackground(selectedLeft, selectedMid,
                                selectedRight, this.x, this.y, 160, g);
                    }
                } else if (!this.selected) {
                    drawButtonBackground(normalLeft, normalMid,
                            normalRight, this.x, this.y, 76, g);
                } else {
                    drawButtonBackground(selectedLeft, selectedMid,
                            selectedRight, this.x, this.y, 76, g);
                }
            }

            int x;
            if (this.layout == 1) {
                x = this.x + this.textOffset;
            } else {
                // 38 is half of the 76px background, which centers the text in it.
                x = this.x + 38;
            }

            if (!this.selected) {
                Fonts.normal.drawString(g, this.text, x, this.y + 7, 2);
            } else {
                Fonts.highlight.drawString(g, this.text, x, this.y + 7, 2);
            }
        }

    }

    // Tiles the middle image in 10px steps, then draws the left and right caps
    private static void drawButtonBackground(Image left, Image mid, Image right, int x, int y, int width, Graphics g) {
        // Middle tiles start after the 10px left cap and stop before the right cap. With width 76,
        // tiles go at offsets 10 to 50 and the 6px remainder is cut from the middle image at
        // offset 60. The right cap then sits at 66. With width 160, the remainder is 0 and the
        // caps fill the rest.
        for (int i = 10; i <= width - 20; i += 10) {
            g.drawImage(mid, x + i, y, 0);
        }

        int remainder = width % 10;
        if (remainder > 0) {
            g.drawRegion(mid, 0, 0, remainder, 24, 0, x + width - 10 - remainder, y, 0);
        }

        // Caps are drawn last so they overlap the middle tiles.
        g.drawImage(left, x, y, 0);
        g.drawImage(right, x + width - 10, y, 0);
    }

    public final boolean updateSelection() {
        // Reset on every call, so selected holds only while the pointer is down inside the bounds.
        this.selected = false;
        if (main.Game.isPointerIn(this.x, this.y, this.width, this.height)) {
            if (main.Game.pointerDown) {
                this.selected = true;
            }

            // A release inside the bounds counts as a press only when ButtonPress.pointerPressed
            // is also set.
            if (main.Game.pointerReleased && main.ButtonPress.pointerPressed) {
                return true;
            }
        }

        return false;
    }
}
