package main;

import javax.microedition.lcdui.Image;

import unnamed.AutoPlayManager;
import unnamed.Backdrop;
import unnamed.BaseLayer;
import unnamed.BaseScreen;
import unnamed.Button;
import unnamed.ChatBubble;
import unnamed.ChatInputPanel;
import unnamed.ChatMessage;
import unnamed.Display;
import unnamed.EventListener;
import unnamed.EventQueues;
import unnamed.GameConnection;
import unnamed.GameScreen;
import unnamed.Graphics;
import unnamed.HelpPanel;
import unnamed.HintManager;
import unnamed.LoginScreen;
import unnamed.LoginSession;
import unnamed.MapScreen;
import unnamed.MenuScreen;
import unnamed.MessageScreen;
import unnamed.Point;
import unnamed.RecordStorage;
import unnamed.Popup;
import unnamed.Screens;
import unnamed.ServerListScreen;
import unnamed.StringLoader;
import unnamed.Texts;
import unnamed.TileMap;

/**
 * The game thread and the state every screen reads: screen size, input, the current screen,
 * dialog and menu, and the shell actions.
 */
public class Game implements Runnable, EventListener {
    public static Screens screens;
    public static MainCanvas gameCanvas;

    public static int screenWidth;
    public static int screenHeight;
    // Centre of the screen; hints and messages are drawn centred on it.
    public static int centerX;
    public static int centerY;

    // Index = game key: 1..9 as the number pad, 2/4/6/8 directions, 5 fire, 10 '*', 11 '#',
    // 12 left soft key, 13 right soft key.
    public static boolean[] keyPressed = new boolean[14];
    public static boolean[] keyHeld = new boolean[14];
    public static int keyCode;
    // Keys pressed and not yet taken, oldest first; each frame takes one.
    private static final int[] typedKeys = new int[16];
    private static int typedCount;

    public static int pointerX;
    public static int pointerY;
    public static int pressX = -1;
    public static int pressY = -1;
    public static boolean pointerDown;
    public static boolean pointerPressed;
    public static boolean pointerReleased;
    public static Point[] trail = new Point[3];

    public static int frameCount;
    public static long currentMillis;

    public static boolean touchMode;
    public static boolean compactLayout;
    public static boolean largeLayout;
    public static boolean noEffects;
    public static boolean numericHotkeys = true;
    public static boolean suspended;
    public static boolean inGame;
    public static boolean isLoaded;

    public static BaseLayer currentScreen;
    public static BaseScreen activeDialog;
    public static MenuScreen menuScreen;
    public static MenuScreen overlay;
    public static MenuScreen mainTab;
    public static LoginScreen loginScreen;
    public static ServerListScreen serverListScreen;
    public static MapScreen mapScreen;
    public static HelpPanel helpPanel;
    public static TileMap world;
    // The state the character list's back button returns to (see setState).
    public static int targetState = 1;

    public static int pixelScale;
    public static int screenX;
    public static int screenY;
    public static int[] stepSizes;
    public static int[] iconIds;
    public static int[] rowOffsets;
    public static int[] screenSizes;

    public static int mapOffsetY;
    public static int scrollY;
    public static int bossBarY;
    public static boolean showAgeWarning;
    public static boolean showTouchTarget;
    public static Image ageRatingImage;
    public static Backdrop backdrop;

    private static Graphics graphics = new Graphics();
    private static MessageScreen messageScreen;
    private static Game self;
    private static int retryPort;

    public Game() {
        self = this;
        gameCanvas = new MainCanvas();
        gameCanvas.setFullScreenMode(true);
        screenWidth = gameCanvas.getWidth();
        screenHeight = gameCanvas.getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        screenSizes = new int[] {screenWidth, screenHeight};
        touchMode = gameCanvas.hasPointerEvents();
        showTouchTarget = touchMode;
        compactLayout = touchMode;
        largeLayout = screenWidth > 320;
        for (int i = 0; i < trail.length; i++) {
            trail[i] = new Point();
        }
        StringLoader.loadStrings();
        world = new TileMap();
        menuScreen = new MenuScreen();
        overlay = new MenuScreen();
        mainTab = new MenuScreen();
        AutoPlayManager.loadLogo();
        Popup.loadImages();
        noEffects = RecordStorage.loadByte("lowGraphic") == 1;
    }

    public void run() {
        while (Display.running) {
            long start = System.currentTimeMillis();
            currentMillis = start;
            frameCount++;
            try {
                update();
                gameCanvas.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long wait = 100 / AutoPlayManager.gameSpeed - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    // The open menu takes the input first, then the dialog, then the screen. Input that arrives
    // while the frame runs is kept for the next one.
    private static void update() {
        takeKey();
        boolean released = pointerReleased;
        boolean[] pressed = new boolean[keyPressed.length];
        System.arraycopy(keyPressed, 0, pressed, 0, pressed.length);
        if (menuScreen.visible) {
            menuScreen.update();
            // The bubble shown beside the menu still takes its place.
            if (ChatBubble.currentChat != null) {
                ChatBubble.currentChat.layout();
            }
        } else {
            if (activeDialog != null) {
                activeDialog.tick();
            }
            if (currentScreen != null) {
                currentScreen.update();
                currentScreen.updateContents();
            }
            if (currentScreen == GameScreen.instance) {
                GameScreen.frameCounter++;
            }
        }
        HintManager.tick();
        ChatInputPanel.getInstance().tick();
        AutoPlayManager.startAutoLogin();
        if (released) {
            pointerReleased = false;
            pointerPressed = false;
            pointerDown = false;
        }
        for (int i = 0; i < keyPressed.length; i++) {
            if (pressed[i]) {
                keyPressed[i] = false;
            }
        }
    }

    static synchronized void queueKey(int code) {
        if (typedCount < typedKeys.length) {
            typedKeys[typedCount++] = code;
        }
    }

    // The oldest key pressed becomes this frame's keyCode and press, and goes to the screen.
    private static void takeKey() {
        synchronized (Game.class) {
            if (typedCount == 0) {
                return;
            }
            keyCode = typedKeys[0];
            System.arraycopy(typedKeys, 1, typedKeys, 0, --typedCount);
        }
        int index = gameCanvas.keyIndex(keyCode);
        // A key the open chat box takes is the box's alone, even one held since before it opened.
        if (index >= 0 && keyCode >= 32 && ChatInputPanel.getInstance().visible) {
            keyHeld[index] = false;
        } else if (index >= 0) {
            keyPressed[index] = true;
        }
        if (currentScreen != null) {
            currentScreen.handleKey(keyCode);
        }
    }

    public static void paint(Graphics g) {
        // Screens such as the character list paint only their panel.
        paintBackground(g);
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
        if (mapScreen != null && mapScreen.active) {
            mapScreen.paint(g);
        }
        ChatInputPanel.getInstance().paint(g);
        if (ChatInputPanel.getInstance().visible) {
            paintInbox(g);
        }
        if (activeDialog != null) {
            activeDialog.paint(g);
        }
        if (menuScreen.visible) {
            menuScreen.paint(g);
        }
        EventQueues.paintBubbles(g);
        setupGraphics(g);
        HintManager.drawHint(g);
    }

    // The inbox is shown above the open chat panel, newest first, as many rows as fit its list.
    private static void paintInbox(Graphics g) {
        int rows = Math.min(ChatMessage.messageList.size(), GameScreen.listHeight / 22);
        if (rows > 0) {
            int x = (screenWidth - GameScreen.listWidth) / 2;
            Backdrop.draw(x, 4, GameScreen.listWidth, rows * 22 + 4, g);
            for (int i = 0; i < rows; i++) {
                ((ChatMessage) ChatMessage.messageList.elementAt(i)).paint(g, x, 6 + i * 22);
            }
        }
    }

    static void paint(javax.microedition.lcdui.Graphics g) {
        graphics.graphics = g;
        paint(graphics);
    }

    public static void resetKeys() {
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
        }
        keyCode = 0;
    }

    public static void clearInput() {
        pointerDown = false;
        pointerPressed = false;
        pointerReleased = false;
    }

    public static boolean isPointerIn(int x, int y, int width, int height) {
        return pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
    }

    public static boolean isInView(int x, int y) {
        return x >= GameScreen.cameraX && x <= GameScreen.cameraX + screenWidth && y >= GameScreen.cameraY
                && y <= GameScreen.cameraY + screenHeight;
    }

    public static void setupGraphics(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // A small blinking triangle pointing down at (x, y).
    public static void drawCursor(int x, int y, Graphics g) {
        if (frameCount % 10 < 7) {
            g.setColor(0xffff00);
            for (int i = 0; i < 5; i++) {
                g.fillRect(x - 5 + i, y - 6 + i, 11 - 2 * i, 1);
            }
        }
    }

    public static void paintBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void showMessage(String text) {
        if (messageScreen == null) {
            messageScreen = new MessageScreen();
        }
        messageScreen.setMessage(text, null, new Button(Texts.okLabel, self, 1, null), null);
        activeDialog = messageScreen;
    }

    // The left button connects again to the same server on the given port.
    public static void showError(String text, int port) {
        retryPort = port;
        showDialog(text, new Button(Texts.continueLabel, self, 2, null), new Button(Texts.closeLabel, self, 3, null));
    }

    public void onEvent(int id, Object data) {
        hideDialog();
        if (id == 2) {
            connect(GameMidlet.ip, retryPort);
        } else if (id == 3) {
            serverListScreen.show();
        }
    }

    public static void showDialog(String text, Button left, Button right) {
        if (messageScreen == null) {
            messageScreen = new MessageScreen();
        }
        messageScreen.setMessage(text, left, null, right);
        activeDialog = messageScreen;
    }

    public static void hideDialog() {
        activeDialog = null;
        clearInput();
    }

    public static void resetMenus() {
        overlay.visible = false;
        mainTab.visible = false;
    }

    public static void closeMenus() {
        resetMenus();
        menuScreen.visible = false;
    }

    public static void showMainMenu() {
        hideDialog();
        closeMenus();
    }

    // Back to the game screen (the login screen before the game) from a sub-screen or the menu;
    // an open dialog stays.
    public static void closeScreen() {
        menuScreen.visible = false;
        if (!inGame && loginScreen != null) {
            loginScreen.show();
        } else if (currentScreen != GameScreen.instance) {
            GameScreen.getInstance().onEnter();
        }
    }

    public static void connect() {
        connect(GameMidlet.ip, GameMidlet.port);
    }

    public static void connect(String host, int port) {
        GameConnection.getInstance().connect(host, port);
    }

    public static void resetConnection() {
        GameConnection.getInstance().close();
        serverListScreen.show();
        connect();
    }

    // After the handshake: the login screen for the chosen server. The server list stays when it
    // is showing (auto-login connects from there).
    public static void startGame() {
        if (loginScreen == null) {
            loginScreen = new LoginScreen();
        }
        if (currentScreen != serverListScreen) {
            loginScreen.show();
        }
    }

    public static LoginSession getSession() {
        return LoginSession.getInstance();
    }

    public static void markLoggedIn() {
        LoginScreen.active = true;
    }

    // 0 is the server list, 1 the login screen, any other state the game screen.
    public static void setState(int state) {
        inGame = state > 1;
        if (state == 0 || state == 1 && loginScreen == null) {
            serverListScreen.show();
        } else if (state == 1) {
            loginScreen.show();
        } else {
            GameScreen.getInstance().onEnter();
        }
    }

    public static void shutdown() {
        Display.running = false;
        GameConnection.getInstance().close();
    }
}
