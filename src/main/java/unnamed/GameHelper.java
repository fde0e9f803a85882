/*
 * Static helpers for the game client, sharing static state read by several methods: timer and
 * number formatting, image and sprite loading, and a strip-drawing routine that uses the black
 * image loaded when the class is initialised. It also draws the floating chat messages stored in
 * parallel `GameScreen` arrays, and handles connection failures. On a failure from the connect
 * screen, `startGameSession` switches to server 0 and then server 2, marking each one tried in
 * `GameState.serverFlags` before connecting. When no untried server is left it shows an error.
 * From any other screen it clears both connection queues and resets the login state.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

/**
 * System utility helpers — timing, URLs, image loading, UI effects, server session handling.
 */
public final class GameHelper {

    /**
     * Loaded with `loadImageSafe` so that a missing resource leaves this null instead of throwing
     * while the class is being initialised.
     */
    private static Image blackImage = loadImageSafe("/mainImage/black.png");
    /**
     * Read by `getImageDimension`. The value 5 selects height and any other value selects width.
     */
    public static int mode = 1;
    public static byte statusCode;
    public static byte phase;
    public static String configText;

    public static void noop() {
    }

    // ─── Image ────────────────────────────────────────────────────────────────

    public static int getImageWidth(Image img) {
        return img.getWidth();
    }

    public static int getImageDimension(Image img) {
        if (mode == 5) return img.getHeight();
        return img.getWidth();
    }

    // ─── Timer String ─────────────────────────────────────────────────────────

    /**
     * Formats a countdown timer as a string showing remaining seconds.
     * Returns empty string when the timer has expired.
     */
    public static String formatCountdown(long endTime, int offsetSec) {
        // Adds the offset in seconds to the end time and divides by 1000, truncating. For example,
        // an end time 500 ms ago with an offset of 3 gives 2500 / 1000 = 2, so the result is "2".
        // With 900 ms left it truncates to 0 and returns the empty string.
        long remaining = (endTime + offsetSec * 1000 - System.currentTimeMillis()) / 1000;
        if (remaining <= 0) return "";
        return String.valueOf(remaining);
    }

    /**
     * Shortens values of 1000 or more to a leading group, up to two following digits after a
     * comma, and a k, m or b suffix. For example, 1234567 gives "1,23m", 1500000 gives "1,5m",
     * 2000000 gives "2m" and 999 stays "999".
     */
    public static String formatCompactNumber(long value) {
        String raw = String.valueOf(value);
        boolean negative = false;
        // The sign is stripped so that the digit offsets below index into the magnitude only, and
        // it is put back in front on return. For example, -1500 becomes "-1,5k".
        if (value < 0) {
            negative = true;
            value = -value;
            raw = String.valueOf(value);
        }
        try {
            String suffix;
            int offset;
            if (value >= 1_000_000_000L) {
                suffix = "b";
                // The offset is the digit count of the leading group. For 1234567, 1234567 /
                // 1000000 is 1, so the offset is 1 and the next two digits are "23".
                offset = String.valueOf(value / 1_000_000_000L).length();
            } else if (value >= 1_000_000L) {
                suffix = "m";
                offset = String.valueOf(value / 1_000_000L).length();
            } else if (value >= 1_000L) {
                suffix = "k";
                offset = String.valueOf(value / 1_000L).length();
            } else {
                return negative ? "-" + raw : raw;
            }
            // the two digits following the leading group
            int decimal = Integer.parseInt(raw.substring(offset, offset + 2));
            if (decimal == 0) {
                raw = raw.substring(0, offset) + suffix;
            } else if (decimal % 10 == 0) {
                raw = raw.substring(0, offset) + "," + raw.substring(offset, offset + 1) + suffix;
            } else {
                raw = raw.substring(0, offset) + "," + raw.substring(offset, offset + 2) + suffix;
            }
        } catch (Exception e) {
            // fall through with current raw value
        }
        return negative ? "-" + raw : raw;
    }

    // ─── URL ──────────────────────────────────────────────────────────────────

    public static void openUrl() {
        try {
            GameMidlet.instance.platformRequest(AutoPlayManager.siteUrl);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ─── Drawing ──────────────────────────────────────────────────────────────

    public static void drawTiledImage(Graphics g, int x, int y, int width) {
        // Draws one more tile than fits in `width`, so the strip covers it even when it is not a
        // multiple of the tile width. For example, a width of 100 with 30-pixel tiles draws 4
        // tiles, covering 120 pixels.
        int tileW = Graphics.getImageWidth(blackImage);
        int count = width / tileW;
        for (int i = 0; i < count + 1; i++) {
            g.drawImage(blackImage, x + i * Graphics.getImageWidth(blackImage), y, 0);
        }
    }

    // ─── Busy Wait ────────────────────────────────────────────────────────────

    public static void waitWhileBusy() {
        // Polls once a second and blocks the calling thread until ServerMessageHandler.busy clears.
        while (ServerMessageHandler.busy) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // ─── Connection ───────────────────────────────────────────────────────────

    public static void startGameSession(boolean reset) {
        // Failures on the connect screen try other servers instead of resetting the login flow.
        if (Game.currentScreen.equals(ConnectScreen.instance)) {
            if (GameState.serverFlags != null) {
                // The flag is set before connecting, so server 0 is tried at most once while these
                // flags stay set. The next failure falls through to server 2.
                if (!GameState.serverFlags[0]) {
                    GameState.serverFlags[0] = true;
                    GameState.selectedServer = 0;
                    parseConfig();
                    int idx = GameState.selectedServer;
                    GameMidlet.ip = GameState.serverIps[idx];
                    GameMidlet.port = GameState.serverPorts[idx];
                    LoginScreen.serverName = GameState.serverNames[idx];
                    // Stores the chosen index under "svselect" before connecting.
                    RecordStorage.saveByte("svselect", idx);
                    Game.connect();
                    return;
                }
                // Server 2 is only tried when the flag array has at least three entries.
                if (GameState.serverFlags.length > 2 && !GameState.serverFlags[2]) {
                    GameState.serverFlags[2] = true;
                    GameState.selectedServer = 2;
                    parseConfig();
                    int idx = GameState.selectedServer;
                    GameMidlet.ip = GameState.serverIps[idx];
                    GameMidlet.port = GameState.serverPorts[idx];
                    LoginScreen.serverName = GameState.serverNames[idx];
                    RecordStorage.saveByte("svselect", idx);
                    Game.connect();
                    return;
                }
                // The error shown depends on whether an "ImageSource" record exists:
                // `errorConnect` with 8885 when it does not, and `errorRetry` with 9000 when it
                // does.
                if (RecordStorage.loadRecord("ImageSource") == null) {
                    Game.showError(Texts.errorConnect, 8885);
                } else {
                    Game.showError(Texts.errorRetry, 9000);
                }
                return;
            }
            if (RecordStorage.loadRecord("ImageSource") == null) {
                Game.showError(Texts.errorConnect, 8885);
            } else {
                Game.showError(Texts.errorRetry, 9000);
            }
            return;
        }

        // Both connection instances drop their queued messages before any other state changes.
        GameConnection.getInstance().clearQueue();
        GameConnection.getSecondInstance().clearQueue();
        GameState.connectAllowed = false;

        // When offline, the method stops after showing the error, leaving `connectAllowed` false
        // and the login state untouched.
        if (ServerMessageHandler.offline) {
            Game.showError(Texts.errorConnect, 8885);
            return;
        }

        // Reuses an existing login screen and only refreshes the canvas. It creates one only on
        // the first call.
        LoginScreen.active = false;
        if (Game.loginScreen != null) {
            Game.gameCanvas.refresh();
        } else {
            Game.loginScreen = new LoginScreen();
        }
        LoginScreen.serverName = GameState.serverNames[GameState.selectedServer];

        // From the server list, the main menu and the list are shown again. From any other screen,
        // `MathUtil` state and `loadStage` are reset to 0 instead.
        if (Game.currentScreen != Game.serverListScreen) {
            MathUtil.resetState();
            GameState.loadStage = 0;
        } else {
            Game.showMainMenu();
            GameState.screenActive = true;
            Game.serverListScreen.show();
        }

        GameCharacter.dirty = false;
        // Only a reset call clears `restartCount`. Other calls leave the count as it is.
        if (reset) {
            GameState.restartCount = 0;
        }
    }

    /**
     * Shares the queue clearing and offline check with `startGameSession`, but only shows a
     * restart message or the main menu without reconnecting. It refreshes the canvas on every
     * path.
     */
    public static void returnToMenu(boolean reset) {
        GameConnection.getInstance().clearQueue();
        GameConnection.getSecondInstance().clearQueue();

        if (ServerMessageHandler.offline) {
            Game.gameCanvas.refresh();
            Game.showError(Texts.errorConnect, 8885);
            return;
        }

        if (Game.currentScreen != Game.serverListScreen) {
            Game.showMessage(Texts.restartGame);
        } else {
            Game.showMainMenu();
        }

        GameCharacter.dirty = false;
        if (reset) {
            GameState.restartCount = 0;
        }
        Game.gameCanvas.refresh();
    }

    // ─── Image Loading ────────────────────────────────────────────────────────

    public static Image loadImage(String filename) {
        String path = new StringBuffer().append("/x").append(Graphics.scale).append(filename).toString();
        Image image;
        // Tries `ImageLoader` first. Only on null does it build a record-store key from the file's
        // base name. For example, with scale 2 and "/mainImage/black.png", the path
        // "/x2/mainImage/black.png" loses its extension, keeps "black", and is looked up as
        // "x2black". It returns null if both fail.
        if ((image = ImageLoader.load(filename)) == null) {
            String[] parts = MathUtil.split(MathUtil.split(path, ".", 0)[0], "/", 0);
            byte[] data;
            if ((data = RecordStorage.loadRecord(new StringBuffer().append("x").append(Graphics.scale).append(parts[parts.length - 1]).toString())) != null) {
                image = Image.createImage(data, 0, data.length);
            }
        }
        return image;
    }

    /**
     * Any exception from `ImageLoader` is swallowed, so callers must handle a null result.
     */
    public static Image loadImageSafe(String filename) {
        Image img = null;
        try {
            img = ImageLoader.load(filename);
        } catch (Exception e) {
            // image not available
        }
        return img;
    }

    /**
     * Reads directly from the resource path for the current scale, such as "/x2" plus the
     * filename, with no record-store fallback. It returns null on any failure.
     */
    public static Image loadResourceImage(String filename) {
        String path = new StringBuffer().append("/x").append(Graphics.scale).append(filename).toString();
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (Exception e) {
            // image not available
        }
        return img;
    }

    // ─── Message Rendering ────────────────────────────────────────────────────

    public static void drawEffects(Graphics g) {
        // Walks the five message slots. A state of -1 marks an empty slot, and slots outside the
        // view are skipped.
        for (int i = 0; i < 5; i++) {
            if (GameScreen.messageStates[i] == -1) continue;
            if (!Game.isInView(GameScreen.messageX[i], GameScreen.messageY[i])) continue;

            // The colour code picks the font. Codes 3, 4 and 6 to 10 use `drawString` with a
            // second font as the last argument. Codes outside 0 to 10 draw nothing.
            if (GameScreen.messageColors[i] == 0) {
                Fonts.fontWhite.drawText(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i]);
            } else if (GameScreen.messageColors[i] == 1) {
                Fonts.fontRed.drawText(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i]);
            } else if (GameScreen.messageColors[i] == 2) {
                Fonts.fontBlue.drawText(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i]);
            } else if (GameScreen.messageColors[i] == 3) {
                Fonts.fontRed.drawString(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i], 2, Fonts.fontBlue);
            } else if (GameScreen.messageColors[i] == 8) {
                Fonts.fontGreen.drawString(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i], 2, Fonts.fontYellow);
            } else if (GameScreen.messageColors[i] == 4) {
                Fonts.fontGray.drawString(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i], 2, Fonts.fontOrange);
            } else if (GameScreen.messageColors[i] == 5) {
                Fonts.fontPurple.drawText(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i]);
            } else if (GameScreen.messageColors[i] == 6) {
                Fonts.fontRed.drawString(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i], 2, Fonts.fontWhite);
            } else if (GameScreen.messageColors[i] == 7) {
                Fonts.fontCyan.drawString(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i], 2, Fonts.fontYellow);
            } else if (GameScreen.messageColors[i] == 9) {
                Fonts.fontPink.drawString(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i], 2, Fonts.fontYellow);
            } else if (GameScreen.messageColors[i] == 10) {
                Fonts.fontBrown.drawString(g, GameScreen.chatMessages[i], GameScreen.messageX[i], GameScreen.messageY[i], 2, Fonts.fontYellow);
            }
        }
    }

    // ─── Time ─────────────────────────────────────────────────────────────────

    public static long getTimeMillis() {
        return System.currentTimeMillis();
    }

    // ─── Sprite Loading ───────────────────────────────────────────────────────

    public static SpriteSheet loadSprite(String filename) {
        SpriteSheet result = null;
        // The returned resource must carry a `frameCount`, because the frames are stacked
        // vertically and the height is split by that count.
        ImageResource res = ResourceLoader.loadImage(filename, ResourceLoader.imageSource);
        if (res.image != null) {
            // For example, a 90-pixel-high image with 3 frames gives 30-pixel frames. Heights
            // smaller than the frame count are clamped to 1, so the sheet is never built with a
            // zero frame height.
            int frameHeight = res.image.getHeight() / res.frameCount;
            if (frameHeight <= 0) frameHeight = 1;
            result = new SpriteSheet(res.image, res.image.getWidth(), frameHeight);
        }
        return result;
    }

    // ─── Config Parsing ───────────────────────────────────────────────────────

    public static int parseConfig() {
        // Splits `AutoPlayManager.serverAddress` on commas and each entry on colons without
        // storing the pieces, then returns -1 on every call.
        String[] lines = MathUtil.split(AutoPlayManager.serverAddress.trim(), ",", 0);
        for (int i = 0; i < lines.length - 2; i++) {
            MathUtil.split(lines[i].trim(), ":", 0);
        }
        return -1;
    }
}
