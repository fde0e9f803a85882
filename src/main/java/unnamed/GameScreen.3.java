package unnamed;

import javax.microedition.lcdui.Image;

import main.Game;
import main.VirtualPad;

/**
 * Main in-game screen: each frame, update() turns pointer, virtual-pad and key input into camera,
 * selection, skill and movement actions for the player from GameState2.getInstance().
 */
public final class GameScreen extends BaseLayer implements MessageHandler {
    /**
     * Set after a tap has been acted on; starts the 300 ms window in which a second tap acts on
     * the object under the pointer.
     */
    private boolean holdActive;
    private long holdStart;
    private long lastTick;
    public static boolean enabled = false;
    public static boolean initialized = false;
    public static GameScreen instance;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int gameTick;
    public static int cameraX;
    public static int cameraY;
    public static int cameraTargetX;
    public static int cameraTargetY;
    public static int maxCameraX;
    private static int maxCameraY;
    public static int pageIndex;
    public static int itemHeight;
    public Command primaryCommand;
    public static int velocityStep;
    public static Effect[] effects;
    public static Particle[] particles;
    public static Animation[] animations;
    public static DropItem[] drops;
    public static Decoration[] decorations;
    public static int listSelection;
    public static ObjectList clanList = new ObjectList("vClan");
    public static ObjectList charactersInMap;
    public static ObjectList actorList;
    public static ObjectList npcList;
    private static ObjectList effectList;
    public static ObjectList itemList;
    public static ObjectList mobList;
    private static AudioClip audioClip;
    public static boolean skillBarVisible;
    public int[] layoutX;
    public int[] layoutY;
    public static int[] colorTable;
    public static Image iconHover;
    public static Image iconDisabled;
    public static Image iconChat;
    public static Image iconMenu;
    public static byte viewMode;
    public static Hud hud;
    private static Image buttonImage;
    private static Image buttonPressedImage;
    private static Image frameImage;
    public LockedObject activeLock;
    public DialogBox activeDialog;
    private int frameIndex;
    private static VirtualPad virtualPad;
    public static int controlMode;
    public static Skill[] quickSlots;
    public static Skill[] skillBar;
    private static int slotSize;
    public boolean dragTracking;
    private boolean dragging;
    private int lastDragX;
    private int lastDragY;
    private int dragStartX;
    private int dragStartY;
    private int dragTicks;
    private boolean pressHandled;
    /**
     * Time of the last release that still waits for its follow-up pass in update(); 0 means
     * nothing is pending.
     */
    public long pressTime;
    public int hintX;
    public int hintY;
    private int pressCameraX;
    private int pressCameraY;
    private long lastFireTime;
    /**
     * Auto-fire counter: 0 means off; while on it counts down but never below 1, so auto-fire
     * lasts until movement or another fire press sets it to 0.
     */
    public int autoFireTicks;
    public int hintTimer;
    public static boolean autoRun;
    private int selectedSkill = -1;
    public String charset;
    private boolean menuTapped;
    private int menuTapDelay;
    private int hoveredSkill = -1;
    /**
     * One entry per charset character: 1 when the pointer is over that character, otherwise -1.
     */
    public int[] charHighlight;
    public String codeText;
    private static int charWidth;
    private static int chatIconX;
    private static int chatIconY;
    private static int attackButtonX;
    private static int attackButtonY;
    public static int menuButtonX;
    public static int menuButtonY;
    private static int targetButtonX;
    private static int targetButtonY;
    private static int[] slotX;
    private static int[] slotY;
    private static int skillBarX;
    public int scrollOffset;
    public PopupPanel popup;
    private int popupTimer;
    private static Minimap minimap;
    private static Image minimapFrame;

    /**
     * Runs once per frame and does nothing while loading, teleporting, dead or while a message box
     * is shown. The order matters: touch hits first turn into key flags, then auto-fire, soft
     * commands and movement read those flags in the same frame.
     */
    public final void update() {
        if (!LoadingScreen.active && !GameState2.getInstance().teleporting && !GameState2.getInstance().dead
                && !MessageBox.shown) {
            // Leaving this block by break skips the rest of the touch checks but still runs the
            // key and movement handling below.
            touchInput: {
                if (Game.pointerEnabled && !ChatBox.getInstance().isOpen && !Game.mainTab.visible && !hasOverlay()) {
                    BaseLayer.highlightedIcon = -1;
                    // Rows are laid out from y 52 in steps of 10, with a 20 px gap after the
                    // message list. Three visible messages put the first party row at 52 + 30 + 20
                    // = 102.
                    int rowY = 52;
                    if (AutoPlayManager.messagesVisible) {
                        for (int row = 0; row < AutoPlayManager.messages.size(); row++) {
                            rowY += 10;
                        }
                        rowY += 20;
                    }
                    if (AutoPlayManager.partyVisible) {
                        ObjectList members = AutoPlayManager.getInstance().members;
                        for (int index = 0; index < members.size(); index++) {
                            GameState2 member;
                            if ((member = (GameState2) members.elementAt(index)) != null) {
                                // Each party row is a 130 x 10 strip at the right screen edge.
                                // Null members take no row, because rowY only advances for
                                // non-null entries.
                                if (Game.isPointerIn(Game.screenWidth - 130, rowY, 130, 10) && Game.pointerDown
                                        && Game.pointerReleased) {
                                    // Tapping the current target walks to it, otherwise it becomes the target
                                    if (GameState2.getInstance().target == member) {
                                        AutoPlayManager.goTo(member.posX, member.posY);
                                    } else {
                                        GameState2.getInstance().setFocus((Object) member);
                                        AutoPlayManager.targetChanged = true;
                                    }
                                    GameState2.getInstance().autoAction = null;
                                    Game.clearPointer();
                                    // Returning here ends the whole update for this frame, so no
                                    // key or movement handling runs after a party tap.
                                    return;
                                }
                                rowY += 10;
                            }
                        }
                    }
                    if (Game.touchControls) {
                        // The 60 x 50 corner at the top left performs the interact target and
                        // cancels any automatic action.
                        if (Game.isPointerIn(0, 0, 60, 50) && Game.pointerDown && Game.pointerReleased) {
                            if (GameState2.getInstance().interactTarget != null) {
                                GameState2.getInstance().interactTarget.perform();
                            }
                            GameState2.getInstance().autoAction = null;
                            Game.clearPointer();
                            menuTapped = true;
                            menuTapDelay = 5;
                            break touchInput;
                        }
                        // While the pointer is over an on-screen button, pointerPressed and
                        // dragTracking are cleared so the press cannot also start a camera drag.
                        // The target, interact and menu buttons below do the same.
                        if (!MapState.isRestricted() && Game.isPointerIn(chatIconX, chatIconY, 34, 34)) {
                            BaseLayer.highlightedIcon = 15;
                            Game.pointerPressed = false;
                            dragTracking = false;
                            ChatBox.getInstance().prompt = Texts.chatPrompt;
                            if (Game.pointerDown && Game.pointerReleased) {
                                ChatBox.getInstance().open("");
                                TextInputHelper.show();
                                GameState2.getInstance().autoAction = null;
                                Game.clearPointer();
                                break touchInput;
                            }
                        }
                        // The interact icon's hit box is 34 x 34, centred on the target's
                        // posX/posY (17 is half of 34).
                        if (GameState2.getInstance().interactTarget != null
                                && Game.isPointerIn(GameState2.getInstance().interactTarget.posX - 17,
                                        GameState2.getInstance().interactTarget.posY - 17, 34, 34)) {
                            BaseLayer.highlightedIcon = 20;
                            Game.pointerPressed = false;
                            dragTracking = false;
                            if (Game.pointerDown && Game.pointerReleased) {
                                Game.clearPointer();
                                GameState2.getInstance().interactTarget.perform();
                                break touchInput;
                            }
                        }
                        // The attack and target buttons exist only outside control mode 0 and not
                        // in player state 14.
                        if (controlMode != 0 && GameState2.getInstance().state != 14) {
                            if (Game.isPointerIn(attackButtonX, attackButtonY, 40, 40)) {
                                BaseLayer.highlightedIcon = 5;
                                // A release on the attack button becomes keyPressed[5], which the
                                // fire and attack logic below reads in this same frame. The
                                // pointer flags are cleared so the release is not also taken as a
                                // tap on the map.
                                if (Game.pointerReleased) {
                                    Game.keyPressed[5] = true;
                                    Game.pointerReleased = false;
                                    Game.pointerPressed = false;
                                    Game.pointerDown = false;
                                }
                            }
                            // The virtual pad is updated between the attack and target checks. The
                            // pad's held keys are released again at the pointer-release step
                            // below.
                            virtualPad.update();
                            if (Game.isPointerIn(targetButtonX, targetButtonY, 34, 34)) {
                                BaseLayer.highlightedIcon = 13;
                                Game.pointerPressed = false;
                                dragTracking = false;
                                if (Game.pointerDown && Game.pointerReleased) {
                                    GameState2.getInstance().selectNextTarget();
                                    Game.pointerReleased = false;
                                    Game.pointerPressed = false;
                                    Game.pointerDown = false;
                                }
                            }
                        }
                        // The menu button is 40 x 40 in control mode 0 and 34 x 34 otherwise. It
                        // only raises keyPressed[10]; the menu opens further down in this update.
                        if ((controlMode == 0 ? Game.isPointerIn(menuButtonX, menuButtonY, 40, 40)
                                : Game.isPointerIn(menuButtonX, menuButtonY, 34, 34))
                                && GameState2.getInstance().state != 14 && activeLock == null) {
                            BaseLayer.highlightedIcon = 10;
                            Game.pointerPressed = false;
                            dragTracking = false;
                            if (Game.pointerDown && Game.pointerReleased) {
                                Game.keyPressed[10] = true;
                                Game.pointerReleased = false;
                                Game.pointerPressed = false;
                                Game.pointerDown = false;
                            }
                        }
                    }
                    // Code entry: the charset is drawn as one centred row 40 px above the bottom
                    // edge, each character charWidth wide.
                    if (activeLock != null) {
                        GameScreen screen = this;
                        if (!hasOverlay()) {
                            for (int charIndex = 0; charIndex < screen.charset.length(); charIndex++) {
                                screen.charHighlight[charIndex] = -1;
                                if (Game.touchControls) {
                                    // With 5 characters, charWidth 20 and screenWidth 240, rowX =
                                    // (240 - 100) / 2 = 70. A pointer at x 115 then hits index
                                    // (115 - 70) / 20 = 2.
                                    int rowX = (Game.screenWidth - screen.charset.length() * charWidth) / 2;
                                    int rowWidth = screen.charset.length() * charWidth;
                                    if (Game.isPointerIn(rowX, Game.screenHeight - 40, rowWidth, charWidth)) {
                                        int hitIndex = (Game.pointerX - rowX) / charWidth;
                                        if (charIndex == hitIndex) {
                                            screen.charHighlight[charIndex] = 1;
                                        }
                                        // codeText must hold at least one character, because the
                                        // first one is always removed. Its length stays the same;
                                        // for example "ABCD" plus 'e' gives "BCDE".
                                        if (Game.pointerDown && Game.pointerReleased && charIndex == hitIndex) {
                                            // Shift the code left and append the chosen character
                                            char[] chars = screen.codeText.toCharArray();
                                            ObjectList letters = new ObjectList("");
                                            for (int pos = 0; pos < chars.length; pos++) {
                                                letters.addElement(String.valueOf(chars[pos]));
                                            }
                                            letters.removeElementAt(0);
                                            letters.insertElementAt(String.valueOf(screen.charset.charAt(charIndex)),
                                                    letters.size());
                                            screen.codeText = "";
                                            for (int pos = 0; pos < letters.size(); pos++) {
                                                // Every character is upper-cased again on each
                                                // rebuild, so codeText only ever holds upper-case
                                                // letters.
                                                screen.codeText = new StringBuffer().append(screen.codeText)
                                                        .append(((String) letters.elementAt(pos)).toUpperCase())
                                                        .toString();
                                            }
                                            Sound.getInstance().playKey(screen.charset.charAt(charIndex));
                                        }
                                    }
                                }
                            }
                        }
                    } else if (skillBarVisible) {
                        // Nothing is hit-tested on the skill bar while it reports itself busy.
                        if (isSkillBarBusy()) {
                            break touchInput;
                        }
                        hoveredSkill = -1;
                        int twoRows = 0;
                        // Each row's hit box starts 12 px right of and below the left edge of slot
                        // 0 (or slot 5) and is five slots wide. The second row only counts when
                        // there are more than five skills.
                        if (skillBar.length > 5 && (Game.isPointerIn(skillBarX + slotX[0] - slotSize / 2 + 12,
                                slotY[0] - slotSize / 2 + 12, 5 * slotSize, slotSize)
                                || Game.isPointerIn(skillBarX + slotX[5] - slotSize / 2 + 12,
                                        slotY[5] - slotSize / 2 + 12, 5 * slotSize, slotSize))) {
                            twoRows = 1;
                        }
                        // Without touch controls the bar is also tested as one column,
                        // skillBar.length slots high.
                        if (twoRows != 0 || Game.isPointerIn(skillBarX + slotX[0] - slotSize / 2 + 12,
                                slotY[0] - slotSize / 2 + 12, 5 * slotSize, slotSize)
                                || !Game.touchControls && Game.isPointerIn(skillBarX + slotX[0] - slotSize / 2 + 12,
                                        slotY[0] - slotSize / 2 + 12, slotSize, skillBar.length * slotSize)) {
                            Game.pointerPressed = false;
                            dragTracking = false;
                            // The slot index comes from hoverX rather than pointerX. With slotSize
                            // 30, a left edge at 100 and hoverX 175, the slot is (175 - 100) / 30
                            // = 2, and 7 on the upper row.
                            int slot = (Game.hoverX - (skillBarX + slotX[0] - slotSize / 2 + 12)) / slotSize;
                            // The upper row holds the slots from 5 on
                            if (twoRows != 0 && Game.hoverY < slotY[0]) {
                                slot += 5;
                            }
                            hoveredSkill = slot;
                            if (Game.pointerDown && Game.pointerReleased) {
                                Game.pointerReleased = false;
                                Game.pointerPressed = false;
                                Game.pointerDown = false;
                                selectedSkill = slot;
                                // Only the tapped slot is clamped to the last skill; hoveredSkill
                                // keeps the raw index.
                                if (selectedSkill > skillBar.length - 1) {
                                    selectedSkill = skillBar.length - 1;
                                }
                                Skill skill;
                                if ((skill = skillBar[selectedSkill]) != null) {
                                    useSkill(skill);
                                }
                            }
                        }
                    }
                    // When a release ends a virtual-pad hold, the release is consumed so it is not
                    // also a map tap. The held direction keys are cleared so movement stops once
                    // the finger lifts.
                    if (Game.pointerReleased) {
                        if (Game.keyHeld[1] || Game.keyHeld[2] || Game.keyHeld[3] || Game.keyHeld[4]
                                || Game.keyHeld[6]) {
                            Game.pointerReleased = false;
                        }
                        Game.keyHeld[1] = false;
                        Game.keyHeld[2] = false;
                        Game.keyHeld[3] = false;
                        Game.keyHeld[4] = false;
                        Game.keyHeld[6] = false;
                    }
                }
            }
            long now = System.currentTimeMillis();
            // Any direction press cancels auto-fire and auto-run.
            if (Game.keyPressed[2] || Game.keyPressed[4] || Game.keyPressed[6] || Game.keyPressed[1]
                    || Game.keyPressed[3]) {
                autoFireTicks = 0;
                autoRun = false;
            }
            if (Game.keyPressed[5]) {
                // Auto-fire needs a current skill the player can pay for. Skills of template type
                // 1 cost manaCost percent of maxMp: maxMp 500 and manaCost 20 need 100 mp. Other
                // skills need a flat manaCost. A skill with requiredPoints above 0 must also have
                // a nonzero level.
                if (autoFireTicks == 0) {
                    // A second fire press within 800 ms starts auto-fire
                    if (now - lastFireTime < 800L && (GameState2.getInstance().currentSkill == null
                            || (GameState2.getInstance().currentSkill.template.type == 1
                                    || GameState2.getInstance().mp >= GameState2.getInstance().currentSkill.manaCost)
                                    && (GameState2.getInstance().currentSkill.template.type != 1
                                            || GameState2.getInstance().mp >= GameState2.getInstance().maxMp
                                                    * GameState2.getInstance().currentSkill.manaCost / 100L))
                            && GameState2.getInstance().currentSkill != null
                            && (GameState2.getInstance().currentSkill.template.requiredPoints <= 0
                                    || GameState2.getInstance().currentSkill.level != 0)) {
                        // Without an attack target, auto-fire starts only if the current target
                        // may be attacked. The fire key is consumed so this press does not attack
                        // a second time below.
                        if (GameState2.getInstance().attackTarget == null) {
                            if (GameState2.getInstance().target != null) {
                                GameState2.getInstance();
                                if (GameState2.canAttack(GameState2.getInstance().target)) {
                                    autoFireTicks = 10;
                                    Game.keyPressed[5] = false;
                                }
                            }
                        } else {
                            autoFireTicks = 10;
                            Game.keyPressed[5] = false;
                        }
                    }
                } else {
                    // A fire press while auto-fire runs switches it off and clears keys 4 and 6.
                    // keyPressed[5] stays set and still reaches the attack handling below.
                    autoFireTicks = 0;
                    boolean[] keys = Game.keyPressed;
                    Game.keyPressed[6] = false;
                    keys[4] = false;
                }
                // The time is recorded on every fire press, so the 800 ms window always counts
                // from the previous press.
                lastFireTime = now;
            }
            autoFire: {
                autoFireCheck: {
                    // Auto-fire attacks at most every fifth frame, and never while an automatic
                    // action is running.
                    if (Game.frameCount % 5 == 0 && autoFireTicks > 0 && GameState2.getInstance().autoAction == null) {
                        if (GameState2.getInstance().currentSkill != null
                                && (GameState2.getInstance().currentSkill.template.isPassive()
                                        || GameState2.getInstance().currentSkill.onCooldown)) {
                            break autoFire;
                        }
                        // An attack target in state 0 or 1, or a set target, means the current
                        // target must be attackable. Otherwise auto-fire waits without attacking.
                        if (GameState2.getInstance().attackTarget == null
                                || GameState2.getInstance().attackTarget.state == 1
                                || GameState2.getInstance().attackTarget.state == 0
                                || GameState2.getInstance().target != null) {
                            if (GameState2.getInstance().target == null) {
                                break autoFireCheck;
                            }
                            GameState2.getInstance();
                            if (!GameState2.canAttack(GameState2.getInstance().target)) {
                                break autoFireCheck;
                            }
                        }
                        if (GameState2.getInstance().currentSkill.onCooldown) {
                            break autoFire;
                        }
                        attack(true);
                    }
                }
                // The counter stops at 1, so it stays on; it is also decremented when this frame
                // did not attack.
                if (autoFireTicks > 1) {
                    autoFireTicks--;
                }
            }
            // An active session claims the fire key for its confirm command. Clearing
            // keyPressed[5] keeps the same press from also attacking below.
            if (Session.current != null) {
                Command confirm = Session.current.confirmCommand;
                if ((Game.keyPressed[5] || BaseLayer.isCommandTriggered(confirm)) && confirm != null) {
                    Game.pointerReleased = false;
                    Game.keyPressed[5] = false;
                    BaseLayer.highlightedIcon = -1;
                    if (confirm != null) {
                        confirm.perform();
                    }
                }
            } else if (!ChatBox.getInstance().isOpen) {
                // Keys 12 and 13 and the fire key drive this screen's left, right and centre
                // commands, either from a key press or from a tap on the command.
                if ((Game.keyPressed[12] || BaseLayer.isCommandTriggered(((BaseLayer) Game.screen).leftCommand))
                        && leftCommand != null) {
                    Game.pointerReleased = false;
                    Game.pointerDown = false;
                    Game.keyPressed[12] = false;
                    BaseLayer.highlightedIcon = -1;
                    if (leftCommand != null) {
                        leftCommand.perform();
                    }
                }
                if ((Game.keyPressed[13] || BaseLayer.isCommandTriggered(((BaseLayer) Game.screen).rightCommand))
                        && rightCommand != null) {
                    Game.pointerReleased = false;
                    Game.pointerDown = false;
                    Game.keyPressed[13] = false;
                    BaseLayer.highlightedIcon = -1;
                    if (rightCommand != null) {
                        rightCommand.perform();
                    }
                }
                if ((Game.keyPressed[5] || BaseLayer.isCommandTriggered(Game.screen.centerCommand))
                        && centerCommand != null) {
                    Game.pointerReleased = false;
                    Game.keyPressed[5] = false;
                    BaseLayer.highlightedIcon = -1;
                    if (centerCommand != null) {
                        centerCommand.perform();
                    }
                }
            } else {
                if (ChatBox.getInstance().leftCommand != null && (Game.keyPressed[12]
                        || BaseLayer.isCommandTriggered(ChatBox.getInstance().leftCommand))
                        && ChatBox.getInstance().leftCommand != null) {
                    ChatBox.getInstance().leftCommand.perform();
                }
                if (ChatBox.getInstance().rightCommand != null && (Game.keyPressed[13]
                        || BaseLayer.isCommandTriggered(ChatBox.getInstance().rightCommand))
                        && ChatBox.getInstance().rightCommand != null) {
                    ChatBox.getInstance().rightCommand.perform();
                }
                ChatBox.getInstance();
            }
            // Any key press cancels an automatic action.
            if (GameState2.getInstance().autoAction != null) {
                for (int key = 0; key < Game.keyPressed.length; key++) {
                    if (Game.keyPressed[key]) {
                        GameState2.getInstance().autoAction = null;
                        break;
                    }
                }
            }
            // An open chat box takes the typed key and ends this frame's update.
            if (ChatBox.getInstance().isOpen && Game.keyCode != 0) {
                ChatBox.getInstance().handleKey(Game.keyCode);
                Game.keyCode = 0;
                return;
            }
            // Menu, chat and camera handling wait while the main tab is visible or the player is
            // busy.
            if (!Game.mainTab.visible && !GameState2.busy) {
                if (Game.keyPressed[10]) {
                    Game.keyPressed[10] = false;
                    openMenu();
                    Game.resetKeys();
                }
                if (Game.keyPressed[11] && activeLock == null) {
                    if (popup != null) {
                        popup.closeCommand.perform();
                    } else if (hud.chatPanel.activeTab != null && hud.chatPanel.activeTab.content != null) {
                        Game.chatWindow.show();
                        Game.chatWindow.focusInput();
                    }
                    Game.keyPressed[11] = false;
                    Game.resetKeys();
                }
                // Key code 32 (space) on QWERTY devices opens the menu. Key code 121 ('y') below
                // closes a popup or opens the chat window.
                if (Game.keyCode != 0 && DeviceInfo.hasQwerty && Game.keyCode == 32) {
                    openMenu();
                    Game.keyCode = 0;
                    Game.resetKeys();
                }
                if (Game.keyCode != 0 && activeLock == null && DeviceInfo.hasQwerty && Game.keyCode == 121) {
                    if (popup != null) {
                        popup.closeCommand.perform();
                        Game.keyCode = 0;
                        Game.resetKeys();
                    } else if (hud.chatPanel.activeTab != null && hud.chatPanel.activeTab.content != null) {
                        Game.chatWindow.show();
                        Game.chatWindow.focusInput();
                        Game.keyCode = 0;
                        Game.resetKeys();
                    }
                }
                if (Game.keyPressed[10] && activeLock == null) {
                    Game.keyPressed[10] = false;
                    hud.requestedPage = 10;
                    Game.resetKeys();
                }
                // Camera dragging is available only while the virtual pad is inactive and outside
                // control mode 1.
                if (!virtualPad.isActive() && controlMode != 1) {
                    GameState2.getInstance().cameraFollow = true;
                    if (Game.pointerPressed) {
                        Game.pointerPressed = false;
                        dragTracking = true;
                        dragTicks = 0;
                        lastDragX = dragStartX = Game.pointerX;
                        lastDragY = dragStartY = Game.pointerY;
                    }
                    if (dragTracking) {
                        int dx = Game.pointerX - lastDragX;
                        int dy = Game.pointerY - lastDragY;
                        // A press becomes a drag only after moving more than 15 px from its start
                        // on either axis, so small jitter still counts as a tap.
                        if (!dragging && (MathUtil.abs(Game.pointerX - dragStartX) > 15
                                || MathUtil.abs(Game.pointerY - dragStartY) > 15)) {
                            dragging = true;
                        }
                        lastDragX = Game.pointerX;
                        lastDragY = Game.pointerY;
                        dragTicks++;
                        if (dragging) {
                            GameState2.getInstance().cameraFollow = false;
                            cameraX -= dx;
                            cameraY -= dy;
                            // Resist dragging past the edges of the map
                            int leftDamping;
                            // The divisor is checked for 0 before dividing. Dragging past an edge
                            // moves the camera only by dx / damping before the clamp below.
                            if (cameraX < 24 && (leftDamping = (24 - cameraX) / 3) != 0) {
                                cameraX += dx - dx / leftDamping;
                            }
                            // After the clamps, cameraX stays within 24..maxCameraX and cameraY
                            // within 0..maxCameraY.
                            if (cameraX < 24) {
                                cameraX = 24;
                            }
                            int rightDamping;
                            if (cameraX > maxCameraX && (rightDamping = (cameraX - maxCameraX) / 3) != 0) {
                                cameraX += dx - dx / rightDamping;
                            }
                            if (cameraX > maxCameraX) {
                                cameraX = maxCameraX;
                            }
                            int topDamping;
                            if (cameraY < 0 && (topDamping = (0 - cameraY) / 3) != 0) {
                                cameraY += dy - dy / topDamping;
                            }
                            if (cameraY < 0) {
                                cameraY = 0;
                            }
                            if (cameraY > maxCameraY) {
                                cameraY = maxCameraY;
                            }
                            // The targets are set to the dragged position so camera following does
                            // not pull the view back.
                            cameraTargetX = cameraX;
                            cameraTargetY = cameraY;
                        }
                    }
                    // A release that ends a real drag is consumed and is not treated as a tap.
                    if (dragTracking && Game.pointerReleased) {
                        dragTracking = false;
                        dragging = false;
                        if (MathUtil.abs(Game.pointerX - dragStartX) > 15 || MathUtil.abs(Game.pointerY - dragStartY) > 15) {
                            Game.pointerReleased = false;
                        }
                    }
                }
                // Taps are handled in two passes. A release is recorded at the bottom of this
                // block. The next frame then acts on it, and a second tap within 300 ms acts on
                // the object under the pointer.
                if (!GameState2.getInstance().inputLocked && !isSkillBarBusy()) {
                    if (popup != null && popup.closeCommand != null && popup.closeCommand.isTriggered()) {
                        popup.closeCommand.perform();
                    } else {
                        int onKeyboard;
                        // Taps on the code-entry row (five character widths wide) are left to the
                        // code-entry handling.
                        if (activeLock != null) {
                            int rowX = (Game.screenWidth - 5 * charWidth) / 2;
                            int rowWidth = 5 * charWidth;
                            if (Game.isPointerIn(rowX, Game.screenHeight - 40, rowWidth, charWidth)) {
                                onKeyboard = 1;
                            } else {
                                onKeyboard = 0;
                            }
                        } else {
                            onKeyboard = 0;
                        }
                        if (onKeyboard == 0) {
                            long pressNow = System.currentTimeMillis();
                            // A pending release not already handled tries UI, then NPCs, and
                            // otherwise walks there.
                            if (pressTime != 0L) {
                                pressTime = 0L;
                                Game.pointerPressed = false;
                                if (!pressHandled) {
                                    // World coordinates use the camera as it was at the release,
                                    // so camera movement since then does not shift the tap.
                                    int worldX = Game.pointerX + pressCameraX;
                                    int worldY = Game.pointerY + pressCameraY;
                                    if (!tapUiAt(worldX, worldY) && !tapNpcAt(worldX, worldY)) {
                                        walkTo(worldX, worldY);
                                    }
                                    Game.pointerReleased = false;
                                    holdActive = true;
                                    holdStart = Clock.now();
                                }
                            }
                            if (holdActive) {
                                lastTick = Clock.now();
                                // A second tap within 300 ms acts on the object under the pointer
                                if (lastTick - holdStart < 300L && Game.pointerReleased) {
                                    holdActive = false;
                                    // The second tap also uses the camera saved at the first
                                    // release.
                                    int worldX = Game.pointerX + pressCameraX;
                                    int worldY = Game.pointerY + pressCameraY;
                                    GameState2.getInstance();
                                    GameObject object;
                                    if ((object = findObjectAt(worldX, worldY)) != null) {
                                        if (!(object instanceof LockedObject) || canOpen((LockedObject) object)) {
                                            if (!handleSpecial(object) && (object.equals(GameState2.getInstance().selectedObject)
                                                    || activeLock == null)) {
                                                GameState2 other;
                                                // In PvP mode with a target, another player who is
                                                // not kind 5 and not in PvP mode is walked to, not
                                                // interacted with. On map 51 the already selected
                                                // object is walked to as well.
                                                if ((!GameState2.getInstance().isPvpMode()
                                                        || GameState2.getInstance().target == null
                                                        || object.equals(GameState2.getInstance().target)
                                                        || object.equals(GameState2.getInstance().target.owner)
                                                        || !(object instanceof GameState2)
                                                        || (other = (GameState2) object).kind == 5 || other.isPvpMode())
                                                        && (MapState.mapId != 51
                                                                || !object.equals(GameState2.getInstance().selectedObject))) {
                                                    interact(object);
                                                } else {
                                                    walkTo(worldX, worldY);
                                                }
                                            }
                                        } else {
                                            walkTo(worldX, worldY);
                                        }
                                    } else if (!tapUiAt(worldX, worldY) && !tapNpcAt(worldX, worldY)) {
                                        walkTo(worldX, worldY);
                                    }
                                }
                            }
                            // A release is classified here and acted on in the next frame's pass
                            // above.
                            if (Game.pointerReleased) {
                                int worldX = Game.pointerX + cameraX;
                                int worldY = Game.pointerY + cameraY;
                                GameState2.getInstance();
                                GameObject object;
                                boolean handled;
                                if ((object = findObjectAt(worldX, worldY)) != null) {
                                    GameState2 other;
                                    // Same PvP rule as the second tap: such a player cannot be
                                    // selected while another target is set.
                                    if (GameState2.getInstance().isPvpMode() && GameState2.getInstance().target != null
                                            && !object.equals(GameState2.getInstance().target)
                                            && !object.equals(GameState2.getInstance().target.owner)
                                            && object instanceof GameState2
                                            && (other = (GameState2) object).kind != 5 && !other.isPvpMode()) {
                                        walkTo(worldX, worldY);
                                        handled = false;
                                    } else if (GameState2.getInstance().attackTarget == object
                                            || GameState2.getInstance().pendingTarget == object) {
                                        // Tapping the current attack or pending target interacts
                                        // at once. Marking it handled stops the next pass from
                                        // also walking there.
                                        interact(object);
                                        handled = true;
                                    } else if (MapState.mapId == 51 && object.equals(GameState2.getInstance().selectedObject)) {
                                        walkTo(worldX, worldY);
                                        handled = false;
                                    } else if (GameState2.getInstance().activeNpc != null
                                            || GameState2.getInstance().activeShop != null
                                            || GameState2.getInstance().activeTrade != null
                                            || GameState2.getInstance().getActiveDialog() != null) {
                                        // While an NPC, shop, trade or dialog is active, a tap
                                        // selects nothing.
                                        handled = false;
                                    } else {
                                        GameState2.getInstance().select(object);
                                        object.onSelected();
                                        handled = false;
                                    }
                                } else {
                                    handled = false;
                                }
                                // pressTime is always nonzero here, so the next frame's pass runs
                                // exactly once for this release.
                                pressHandled = handled;
                                pressTime = pressNow;
                                pressCameraX = cameraX;
                                pressCameraY = cameraY;
                                Game.pointerReleased = false;
                            }
                        }
                    }
                }
                // The interact target runs when its own command is triggered.
                if (GameState2.getInstance().interactTarget != null && GameState2.getInstance().interactTarget.isTriggered()) {
                    GameState2.getInstance().interactTarget.perform();
                }
                // Movement keys are read only when no NPC is active. Keys 4 and 6 set negative and
                // positive velocityX. Pressing against the current direction only turns the player
                // that frame, without moving.
                if (GameState2.getInstance().activeNpc == null) {
                    if (GameState2.getInstance().state == 1) {
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                            attack(false);
                        } else if (Game.keyHeld[2]) {
                            // Jumping from state 1 sets velocityY -10, stops horizontal motion,
                            // enters state 3 and resets jumpCount. From state 2, velocityX is
                            // kept.
                            if (!GameState2.getInstance().rooted) {
                                // The step sound plays only if the position changed since the last
                                // one.
                                if (GameState2.getInstance().posX - GameState2.getInstance().lastPosX != 0
                                        || GameState2.getInstance().posY - GameState2.getInstance().lastPosY != 0) {
                                    Sound.getInstance().playStep();
                                }
                                ((GameState2) GameState2.getInstance()).velocityY = -10;
                                GameState2.getInstance().velocityX = 0;
                                GameState2.getInstance().state = 3;
                                GameState2.getInstance().jumpCount = 0;
                            }
                        } else if (Game.keyHeld[4]) {
                            autoRun = false;
                            GameState2.getInstance().autoWalk = false;
                            if (GameState2.getInstance().direction == 1) {
                                GameState2.getInstance().direction = -1;
                            } else if (!GameState2.getInstance().rooted) {
                                if (GameState2.getInstance().posX - GameState2.getInstance().lastPosX != 0) {
                                    Sound.getInstance().playStep();
                                }
                                GameState2.getInstance().state = 2;
                                GameState2.getInstance().velocityX = -GameState2.getInstance().speed;
                            }
                            GameState2.getInstance().autoFollow = false;
                        } else if (Game.keyHeld[6]) {
                            autoRun = false;
                            GameState2.getInstance().autoWalk = false;
                            if (GameState2.getInstance().direction == -1) {
                                GameState2.getInstance().direction = 1;
                            } else if (!GameState2.getInstance().rooted) {
                                if (GameState2.getInstance().posX - GameState2.getInstance().lastPosX != 0) {
                                    Sound.getInstance().playStep();
                                }
                                GameState2.getInstance().state = 2;
                                GameState2.getInstance().velocityX = GameState2.getInstance().speed;
                            }
                            GameState2.getInstance().autoFollow = false;
                        }
                    } else if (GameState2.getInstance().state == 2) {
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                            attack(true);
                        } else if (Game.keyHeld[2]) {
                            if (GameState2.getInstance().posX - GameState2.getInstance().lastPosX != 0
                                    || GameState2.getInstance().posY - GameState2.getInstance().lastPosY != 0) {
                                Sound.getInstance().playStep();
                            }
                            ((GameState2) GameState2.getInstance()).velocityY = -10;
                            GameState2.getInstance().state = 3;
                            GameState2.getInstance().jumpCount = 0;
                        } else if (Game.keyHeld[4]) {
                            autoRun = false;
                            if (GameState2.getInstance().direction == 1) {
                                GameState2.getInstance().direction = -1;
                            } else {
                                GameState2 player = GameState2.getInstance();
                                int velocity = -GameState2.getInstance().speed;
                                GameState2.getInstance();
                                player.velocityX = velocity;
                            }
                        } else if (Game.keyHeld[6]) {
                            autoRun = false;
                            if (GameState2.getInstance().direction == -1) {
                                GameState2.getInstance().direction = 1;
                            } else {
                                GameState2 player = GameState2.getInstance();
                                int speed = GameState2.getInstance().speed;
                                GameState2.getInstance();
                                player.velocityX = speed;
                            }
                        }
                    } else if (GameState2.getInstance().state == 3) {
                        autoRun = false;
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                            attack(true);
                        }
                        // In state 3, keys 1 and 3 steer like left and right and also trigger air
                        // jumps, except during code entry.
                        if (!Game.keyHeld[4] && (!Game.keyHeld[1] || activeLock != null)) {
                            if (Game.keyHeld[6] || Game.keyHeld[3] && activeLock == null) {
                                if (GameState2.getInstance().direction == -1) {
                                    GameState2.getInstance().direction = 1;
                                } else {
                                    GameState2.getInstance().velocityX = GameState2.getInstance().speed;
                                }
                            }
                        } else if (GameState2.getInstance().direction == 1) {
                            GameState2.getInstance().direction = -1;
                        } else {
                            GameState2.getInstance().velocityX = -GameState2.getInstance().speed;
                        }
                        // Extra jumps in the air cost nothing but need mana left
                        if ((Game.keyHeld[2] || (Game.keyHeld[1] || Game.keyHeld[3]) && activeLock == null)
                                && GameState2.getInstance().canFly && GameState2.getInstance().mp > 0L
                                && GameState2.getInstance().jumpCount < 8
                                && ((GameState2) GameState2.getInstance()).velocityY > -4) {
                            // Air jumps need velocityY above -4, so each boost of -7 must mostly
                            // decay before the next. At most 8 air jumps are possible per jump.
                            GameState2.getInstance().jumpCount++;
                            ((GameState2) GameState2.getInstance()).velocityY = -7;
                        }
                    } else if (GameState2.getInstance().state == 4) {
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                            attack(true);
                        }
                        // From state 4, key 2 starts a new jump only with mana left and canFly
                        // set.
                        if (Game.keyHeld[2] && GameState2.getInstance().mp > 0L && GameState2.getInstance().canFly) {
                            autoRun = false;
                            // The step sound here needs a move of more than 96 px across or 24 px
                            // down since the last position.
                            if ((GameState2.getInstance().posX - GameState2.getInstance().lastPosX != 0
                                    || GameState2.getInstance().posY - GameState2.getInstance().lastPosY != 0)
                                    && (MathUtil.abs(GameState2.getInstance().posX - GameState2.getInstance().lastPosX) > 96
                                            || MathUtil.abs(GameState2.getInstance().posY - GameState2.getInstance().lastPosY) > 24)) {
                                Sound.getInstance().playStep();
                            }
                            ((GameState2) GameState2.getInstance()).velocityY = -10;
                            GameState2.getInstance().state = 3;
                            GameState2.getInstance().jumpCount = 0;
                        }
                        if (Game.keyHeld[4]) {
                            autoRun = false;
                            if (GameState2.getInstance().direction == 1) {
                                GameState2.getInstance().direction = -1;
                            } else {
                                // In state 4 each held direction frame counts into jumpCount.
                                // After more than 5 frames while velocityY exceeds 6, the player
                                // enters state 10 with vertical velocity zeroed.
                                GameState2.getInstance().jumpCount++;
                                GameState2.getInstance().velocityX = -GameState2.getInstance().speed;
                                if (GameState2.getInstance().jumpCount > 5 && ((GameState2) GameState2.getInstance()).velocityY > 6) {
                                    GameState2.getInstance().state = 10;
                                    GameState2.getInstance().jumpCount = 0;
                                    ((GameState2) GameState2.getInstance()).velocityY = 0;
                                }
                            }
                        } else if (Game.keyHeld[6]) {
                            autoRun = false;
                            if (GameState2.getInstance().direction == -1) {
                                GameState2.getInstance().direction = 1;
                            } else {
                                GameState2.getInstance().jumpCount++;
                                GameState2.getInstance().velocityX = GameState2.getInstance().speed;
                                if (GameState2.getInstance().jumpCount > 5 && ((GameState2) GameState2.getInstance()).velocityY > 6) {
                                    GameState2.getInstance().state = 10;
                                    GameState2.getInstance().jumpCount = 0;
                                    ((GameState2) GameState2.getInstance()).velocityY = 0;
                                }
                            }
                        }
                    } else if (GameState2.getInstance().state == 10) {
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                            attack(true);
                        }
                        if (GameState2.getInstance().canFly && GameState2.getInstance().mp > 0L) {
                            if (Game.keyHeld[2]) {
                                autoRun = false;
                                if ((GameState2.getInstance().posX - GameState2.getInstance().lastPosX != 0
                                        || GameState2.getInstance().posY - GameState2.getInstance().lastPosY != 0)
                                        && (MathUtil.abs(GameState2.getInstance().posX - GameState2.getInstance().lastPosX) > 96
                                                || MathUtil.abs(GameState2.getInstance().posY - GameState2.getInstance().lastPosY) > 24)) {
                                    Sound.getInstance().playStep();
                                }
                                ((GameState2) GameState2.getInstance()).velocityY = -10;
                                GameState2.getInstance().state = 3;
                                GameState2.getInstance().jumpCount = 0;
                            } else if (Game.keyHeld[4]) {
                                autoRun = false;
                                if (GameState2.getInstance().direction == 1) {
                                    GameState2.getInstance().direction = -1;
                                } else {
                                    // State 10 moves one faster than speed; state 7 below moves
                                    // two slower, for example speed 5 gives 3.
                                    GameState2.getInstance().velocityX = -(GameState2.getInstance().speed + 1);
                                }
                            } else if (Game.keyHeld[6]) {
                                if (GameState2.getInstance().direction == -1) {
                                    GameState2.getInstance().direction = 1;
                                } else {
                                    GameState2.getInstance().velocityX = GameState2.getInstance().speed + 1;
                                }
                            }
                        }
                    } else if (GameState2.getInstance().state == 7) {
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                        }
                        if (Game.keyHeld[4]) {
                            autoRun = false;
                            if (GameState2.getInstance().direction == 1) {
                                GameState2.getInstance().direction = -1;
                            } else {
                                GameState2.getInstance().velocityX = -GameState2.getInstance().speed + 2;
                            }
                        } else if (Game.keyHeld[6]) {
                            autoRun = false;
                            if (GameState2.getInstance().direction == -1) {
                                GameState2.getInstance().direction = 1;
                            } else {
                                GameState2.getInstance().velocityX = GameState2.getInstance().speed - 2;
                            }
                        }
                    }
                    // Key code 56 is quick slot 1 on keypads, so that key leaves holdTicks alone.
                    if (Game.keyPressed[8] && Game.keyCode != 56) {
                        Game.keyPressed[8] = false;
                        GameState2.getInstance().holdTicks = 0;
                    }
                    if (Game.keyPressed[10]) {
                        Game.keyPressed[10] = false;
                        openMenu();
                    }
                    // Typed keys act only while no code entry is active; otherwise they go into
                    // the code.
                    if (Game.keyCode != 0) {
                        if (activeLock == null) {
                            // Quick slots: q, w, e, r, t on QWERTY keyboards, 7, 8, 9, 1, 3 on keypads
                            if (DeviceInfo.hasQwerty) {
                                if (Game.keyCode == 113) {
                                    if (quickSlots[0] != null) {
                                        useSkill(quickSlots[0]);
                                    }
                                } else if (Game.keyCode == 119) {
                                    if (quickSlots[1] != null) {
                                        useSkill(quickSlots[1]);
                                    }
                                } else if (Game.keyCode == 101) {
                                    if (quickSlots[2] != null) {
                                        useSkill(quickSlots[2]);
                                    }
                                } else if (Game.keyCode == 114) {
                                    if (quickSlots[3] != null) {
                                        useSkill(quickSlots[3]);
                                    }
                                } else if (Game.keyCode == 116) {
                                    if (quickSlots[4] != null) {
                                        useSkill(quickSlots[4]);
                                    }
                                } else if (Game.keyCode != 50 && Game.keyCode != 53) {
                                    ChatBox.getInstance().openWithKey(Game.keyCode, this, "");
                                }
                            } else if (!Game.numericHotkeys) {
                                ChatBox.getInstance().openWithKey(Game.keyCode, this, "");
                            } else if (Game.keyCode == 55) {
                                if (quickSlots[0] != null) {
                                    useSkill(quickSlots[0]);
                                }
                            } else if (Game.keyCode == 56) {
                                if (quickSlots[1] != null) {
                                    useSkill(quickSlots[1]);
                                }
                            } else if (Game.keyCode == 57) {
                                if (quickSlots[2] != null) {
                                    useSkill(quickSlots[2]);
                                }
                            } else if (Game.keyCode == 49) {
                                if (quickSlots[3] != null) {
                                    useSkill(quickSlots[3]);
                                }
                            } else if (Game.keyCode == 51) {
                                if (quickSlots[4] != null) {
                                    useSkill(quickSlots[4]);
                                }
                            } else if (Game.keyCode == 48) {
                                ChatBox.getInstance().open("");
                            }
                        } else {
                            // Shift the code left and append the typed character
                            char[] chars = codeText.toCharArray();
                            ObjectList letters = new ObjectList("");
                            for (int pos = 0; pos < chars.length; pos++) {
                                letters.addElement(String.valueOf(chars[pos]));
                            }
                            // Same shift as the touch keyboard: codeText keeps its length and
                            // needs at least one character.
                            letters.removeElementAt(0);
                            String typed;
                            // A typed newline is stored as "-".
                            if ((typed = String.valueOf((char) Game.keyCode)).equals("") || typed == null
                                    || typed.equals("\n")) {
                                typed = "-";
                            }
                            letters.insertElementAt(typed, letters.size());
                            codeText = "";
                            for (int pos = 0; pos < letters.size(); pos++) {
                                codeText = new StringBuffer().append(codeText)
                                        .append(((String) letters.elementAt(pos)).toUpperCase()).toString();
                            }
                            Sound.getInstance().playKey((char) Game.keyCode);
                        }
                        // keyCode is cleared so a typed key acts only once.
                        Game.keyCode = 0;
                    }
                    // Clearing all key flags here keeps a press from carrying into the next frame.
                    Game.resetKeys();
                }
            }
        }
    }
}
