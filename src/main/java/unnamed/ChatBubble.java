package unnamed;

import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

/**
 * Chat bubble and prompt popups.
 *
 * A chat bubble shows speech text split into pages at newlines, with a
 * "next"/close button that steps through the pages. A prompt is a single-page
 * bubble with a scroll bar over its lines. Lines may carry markup: a leading
 * "--" draws a divider, "|style|text" or "|style|align|text" switches font and
 * alignment, and "<...>" lines show a countdown in seconds.
 */
public final class ChatBubble extends EventQueues implements EventListener {

    /** Time stamp taken at bubble creation and on each countdown check. */
    private static long lastTimeStamp;

    /** Timestamp at last 1-second tick — used for countdown updates. */
    private static long lastCountTime;

    // -------------------------------------------------------------------------
    // Chat bubble state
    // -------------------------------------------------------------------------

    public int posX;
    public int posY;
    public int width = 100;
    public int height;

    /** Split pages for this bubble (each entry is one page of text). */
    private String[] pages;

    /** Which page is currently being read. */
    private int pageIndex;

    /** Remaining time-to-live in ticks; the bubble is removed once it reaches 0. */
    public int lifetime;

    /** Vertical text offset from the top edge; decremented toward 1 each tick. */
    public int textTop;

    /** Wrapped text lines for this bubble's page. */
    public String[] lines;

    public Npc sender;

    public Button primaryButton;
    public Button secondaryButton;
    public Button thirdButton;

    /** The currently-displayed NPC speech bubble (null when hidden). */
    public static ChatBubble currentChat;

    /** The currently-displayed prompt (null when hidden). */
    public static ChatBubble currentPrompt;

    /** Slot icons drawn in the first row when there are more than four. */
    private int firstRowCount = 0;

    /** Slot icons drawn in the second row. */
    private int secondRowCount = 0;

    /** Number of slot icons to draw. */
    public byte iconCount = 0;

    /** Active icons that spill over into the second row. */
    private int activeSecondRowCount = 0;

    /** Number of slots drawn with the active icon. */
    public byte activeIconCount = 0;

    /** Slots from this index on in the second row use the frame image. */
    public static int iconLimit = 7;
    private Image activeIcon;

    public static ScrollView scrollBar;

    /** True if the most recently created bubble's sender had type 5. */
    private static boolean wasPlayerChat;

    /**
     * Ticks left before the "next" button may advance the chat.
     * Decremented each tick — if > 0, the bubble is not yet dismissible.
     */
    private static int cooldown;

    /** Item overlay icon shown at the bottom of a bubble. */
    private int badge;

    /** Seconds shown on a countdown line. */
    private int secondsLeft;

    /** Extra upward offset applied when rendering text lines. */
    public int textYOffset;

    /**
     * When true, the bubble renders its text in a clipped area that can be
     * scrolled with the keys or by dragging.
     */
    public boolean scrollable = false;

    /** Current pixel offset from the top of the scrollable text area. */
    public static int scrollOffset;

    /** Maximum scroll offset (how many pixels of text overflow the view). */
    public int maxScroll;

    /** Last touch Y — used for drag-scroll delta. */
    private int lastTouchY = 0;

    /** Pointer movement since the last drag step. */
    private int scrollDelta = 0;

    private static Npc pendingSender;

    /**
     * Pending text to show after the current bubble is dismissed.
     * Set when a second showChatOrQueue call arrives mid-bubble.
     */
    private static String pendingText;


    /**
     * If a chat bubble is already open, queue the new text for after it closes.
     * Otherwise show immediately.
     *
     * @param text the new speech line
     * @param user the NPC speaking
     */
    public static void showChatOrQueue(String text, Npc user) {
        // The text is always stored first and is cleared only when no chat is open. While a chat
        // is open it waits for the close path of event 8000. Only one item is held, so a second
        // call overwrites it.
        pendingText = text;
        pendingSender = user;
        if (currentChat == null) {
            showChat(pendingText, pendingSender);
            pendingText = null;
            pendingSender = null;
        }
    }

    /**
     * Show a single-page prompt with a scroll bar at the bottom of the screen.
     * Locks input while open.
     *
     * @param prompt the text to display
     * @param user   the sender (portrait) shown in the icon slot
     */
    public static void showPrompt(String prompt, Npc user) {
        String[] pages = new String[] { prompt };

        // if the message box is open, lock its input
        if (user.type != 5 && GameScreen.messageBox.chatOpen)
            GameScreen.messageBox.inputEnabled = false;

        GameCharacter.inputLocked = true;
        Dialog.active = false;
        // Lifetime counts down by one per layout call, so 100000 keeps the prompt up until event
        // 1001 or clearState clears it.
        currentPrompt = createBubble(pages[0], 100000, user);
        currentPrompt.textYOffset = 5;
        // The -1 centres the frame, which paint draws width + 2 wide. For screen 240 and width
        // 210: posX = 120 - 105 - 1 = 14.
        currentPrompt.posX = Game.screenWidth / 2 - currentPrompt.width / 2 - 1;
        currentPrompt.posY = Game.screenHeight - 20 - currentPrompt.height;
        currentPrompt.pageIndex = 0;
        currentPrompt.pages = pages;
        // The scroll bar is static. While it is non-null, every bubble's layout keeps message box
        // input off, and paint clips to it.
        scrollBar = new ScrollView();
        // The scroll bar uses the line count and the 12px row height used in paint. Its area
        // starts 12px below the text origin and is 25px shorter than the bubble.
        scrollBar.setup(currentPrompt.lines.length, 12, currentPrompt.posX, currentPrompt.posY - currentPrompt.textYOffset
                + 12, currentPrompt.width + 2, currentPrompt.height - 25);
        SoundCues.refresh();
    }

    /**
     * Create an NPC speech bubble, split into pages at newlines, and make it active.
     *
     * @param text the full speech string
     * @param user the NPC speaking
     */
    public static void showChat(String text, Npc user) {
        new StringBuffer("chat= ").append(text);

        // Split the text into pages at newline characters
        MathUtil.init();
        // Each newline-separated piece becomes one page. Only the first page is wrapped now; each
        // later page is wrapped when event 8000 builds its bubble.
        String[] pages = MathUtil.split(text, "\n", 0);

        // Lock input until the player acknowledges the bubble
        GameCharacter.inputLocked = true;
        Dialog.active = false;
        currentChat = createBubble(pages[0], 100000, user);
        currentChat.pageIndex = 0;
        currentChat.pages = pages;
        String nextLabel = Texts.next;
        if (pages.length == 1)
            nextLabel = Texts.closeLabel;   // last page — close label instead of next
        currentChat.primaryButton = new Button(nextLabel, currentChat, 8000, null);
        currentChat.primaryButton.x = Game.screenWidth / 2 - 35;
        currentChat.primaryButton.y = Game.screenHeight - 35;
        SoundCues.refresh();
    }

    /**
     * Core bubble factory — builds and queues a ChatBubble instance.
     * All public show* methods delegate here.
     */
    public static ChatBubble createBubble(String chunk, int maxLife, Npc user) {

        MathUtil.init();
        Npc selectedUser = GameCharacter.getInstance().targetNpc;
        MathUtil.init();
        // The cooldown is shared by all bubbles and reset for each new one, page turns included.
        // So "next" presses are ignored for the first 10 layout calls after any page appears.
        cooldown = 10;

        ChatBubble bubble = new ChatBubble();
        // Pick bubble width based on screen size and whether the side panel is open
        bubble.width = Game.screenWidth - 30
                - (Game.menuScreen.visible ? Game.menuScreen.sidePanelWidth : 0);
        if (bubble.width > 320)
            bubble.width = 320;

        // Short text gets a narrow bubble
        if (chunk.length() < 10)
            bubble.width = 64;
        if (Game.screenWidth == 128)
            bubble.width = 128;

        // Wrapping at width - 10 leaves 5px of padding on each side.
        bubble.lines = Fonts.fontBold.wrap(chunk, bubble.width - 10);
        bubble.lifetime = maxLife;
        bubble.sender = user;
        // Making this bubble the active one causes any earlier bubble that has a sender to remove
        // itself on its next layout call.
        GameCharacter.activeBubble = bubble;

        // The height is 15 + 12 per line + 10, minus textTop (0 on a new bubble). For 3 lines that
        // is 61. It is then capped at screen height - 80.
        bubble.height = 15 - bubble.textTop + bubble.lines.length * 12 + 10;
        if (bubble.height > Game.screenHeight - 80)
            bubble.height = Game.screenHeight - 80;

        EventQueues.tickQueue.addElement(bubble);
        // This reflects only the most recently created bubble. clearState, event 1001 and the
        // close path of event 8000 read it.
        wasPlayerChat = false;

        // Senders of type 5 also notify the message box
        if (user != null && user.type == 5) {
            wasPlayerChat = true;
            GameScreen.messageBox.show("", 1);
        }
        // Both stamps start equal, so the first countdown decrement comes at least one second
        // after the bubble is created.
        lastTimeStamp = lastCountTime = GameHelper.getTimeMillis();
        return bubble;
    }

    /**
     * Like createBubble but attaches a badge (item icon overlay) to the bottom
     * and never expires on its own.
     */
    public static ChatBubble createBadgeBubble(String chunk, Npc user) {
        MathUtil.init();
        Npc selectedUser = GameCharacter.getInstance().targetNpc;
        MathUtil.init();
        cooldown = 10;

        ChatBubble bubble = new ChatBubble();
        bubble.width = Game.screenWidth - 30
                - (Game.menuScreen.visible ? Game.menuScreen.sidePanelWidth : 0);
        if (bubble.width > 320)
            bubble.width = 320;

        if (chunk.length() < 10)
            bubble.width = 64;
        if (Game.screenWidth == 128)
            bubble.width = 128;

        bubble.lines = Fonts.fontBold.wrap(chunk, bubble.width - 10);
        bubble.lifetime = 100000;
        bubble.sender = user;
        bubble.badge = 5820;
        GameCharacter.activeBubble = bubble;

        // The badge padding is added after this cap, so a badge bubble can reach screen height -
        // 65.
        bubble.height = 15 - bubble.textTop + bubble.lines.length * 12 + 10;
        if (bubble.height > Game.screenHeight - 80)
            bubble.height = Game.screenHeight - 80;

        EventQueues.tickQueue.addElement(bubble);
        wasPlayerChat = false;

        if (user != null && user.type == 5) {
            wasPlayerChat = true;
            GameScreen.messageBox.show("", 1);
        }
        // This is for making room for the badge image.
        bubble.height = bubble.height + 15;
        lastTimeStamp = lastCountTime = GameHelper.getTimeMillis();
        return bubble;
    }

    /**
     * Position the bubble and advance the lifetime countdown. Removes the
     * bubble when lifetime expires or another bubble has taken focus.
     *
     * Position depends on context:
     *   - Side panel open → anchored to the side panel's bottom
     *   - Popups, NPC target or buttons present → shifted up and text offset by 5px
     *   - Default → near screen bottom
     */
    public final void layout() {
        // When the scroll bar is gone, the next layout of any bubble re-enables message box input.
        if (scrollBar != null) {
            GameScreen.messageBox.inputEnabled = false;
            scrollBar.update();
        } else {
            GameScreen.messageBox.inputEnabled = true;
        }
        if (Game.menuScreen.visible) {
            textYOffset = 0;
            posX = Game.screenWidth / 2 - width / 2 - 1;
            posY = Game.menuScreen.bottomY - height;
        } else {
            textYOffset = 0;
            // If the game screen shows a soft-key command or the bubble has a button, it sits 20px above the bottom
            // instead of 5px, and its text shifts 5px up.
            if (GameScreen.getInstance().leftCommand == null
                    && GameScreen.getInstance().selectCommand == null
                    && GameScreen.getInstance().rightCommand == null
                    && primaryButton == null && secondaryButton == null) {
                // No overlays — anchor near the bottom of the screen
                posX = Game.screenWidth / 2 - width / 2 - 1;
                posY = Game.screenHeight - 5 - height;
            } else {
                // Overlay or buttons present — shift up so they don't overlap
                textYOffset = 5;
                posX = Game.screenWidth / 2 - width / 2 - 1;
                posY = Game.screenHeight - 20 - height;
            }
        }
        // Lifetime never goes below 0. Reaching 0 removes the bubble at the end of this method.
        if (lifetime > 0)
            lifetime--;

        // Tick the cooldown — prevents clicking through prompts immediately
        if (cooldown > 0) {
            cooldown--;
        } else {
            // Reset message box scroll and entry frames
            GameScreen.messageBox.balloon.position = 0;
            for (int l = 0; l < GameScreen.messageBox.balloon.tasks.size(); l++)
                if (((Task) GameScreen.messageBox.balloon.tasks.elementAt(l)).frames != 70)
                    ((Task) GameScreen.messageBox.balloon.tasks.elementAt(l)).frames = 10;

        }
        // textTop only steps down to 1, never below.
        if (textTop > 1)
            textTop--;

        // Self-destruct: remove if lifetime has expired or another bubble has taken focus
        if ((sender != null && GameCharacter.activeBubble != null && GameCharacter.activeBubble != this)
                || (sender != null && GameCharacter.activeBubble == null) || lifetime <= 0) {
            EventQueues.tickQueue.removeElement(this);
            EventQueues.tickQueue.removeElement(this);
        }
    }

    /**
     * Draw the bubble: frame background, sender icon, text lines, slot icons, buttons.
     */
    public final void paint(Graphics g) {
        boolean screenActive = GameScreen.getInstance().dragonActive;
        boolean dialogPending = GameScreen.getInstance().flashPending;

        // Drawing is skipped only when the screen is active and a dialog is pending at the same
        // time.
        if (!screenActive || !dialogPending) {
            Game.setupGraphics(g);
            int posX = this.posX;
            int posY = this.posY;
            int popupWidth = width + 2;
            int popupHeight = height;
            if (posX > 0 && posY > 0 || Game.overlay.visible) {
                Popup.drawFrame(g, posX, posY, popupWidth, popupHeight, 0xffffff, false);

                // Draw the sender's portrait icon (bobbing with the frame count)
                if (sender != null) {
                    int iconBob;
                    // The icon drops 1px for 3 frames out of every 10 (frameCount % 10 of 0, 1 or
                    // 2).
                    if (Game.frameCount % 10 > 2)
                        iconBob = 0;
                    else
                        iconBob = 1;
                    ImageDrawer.draw(g, sender.iconId, this.posX + 14, this.posY + iconBob, 0,
                            Anchors.anchorTopLeft);
                }
                if (badge != 0) {
                    int iconBob;
                    if (Game.frameCount % 10 > 2)
                        iconBob = 0;
                    else
                        iconBob = 1;
                    // The badge sits in the 15px strip that createBadgeBubble adds at the bottom.
                    ImageDrawer.draw(g, badge, this.posX + popupWidth / 2,
                            this.posY + height - 15 + iconBob, 0, Anchors.anchorBottomCenter);
                }
                if (scrollBar != null) {
                    // The clip leaves out the bottom 16px of the frame, so scrolled text stays
                    // clear of that strip.
                    g.setClip(posX, posY, popupWidth, popupHeight - 16);
                    g.translate(0, -scrollBar.scrollOffset);
                }
                int savedTranslateX = 0;
                int savedTranslateY = 0;
                if (scrollable) {
                    // The current translation is saved so it can be restored after the scrolled
                    // text.
                    savedTranslateX = g.getTranslateX();
                    savedTranslateY = g.getTranslateY();
                    g.setClip(posX, posY + 1, popupWidth, popupHeight - 17);
                    g.translate(0, -scrollOffset);
                }

                // Render each text line with its color/style marker
                int lineStyle = -1;
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].startsWith("--")) {
                        // Draw a horizontal divider line
                        g.setColor(0);
                        // The divider sits in the middle of its 12px row, inset 10px on each side.
                        g.fillRect(posX + 10, this.posY + textTop + i * 12 + 6,
                                popupWidth - 20, 1);
                    } else {
                        Fonts f = Fonts.fontDefault;
                        int targetX = 2;   // default draw position
                        String text = lines[i];
                        int style = -1;

                        if (lines[i].startsWith("|")) {
                            // The style is read from toks[1]. toks[0] is whatever precedes the
                            // leading bar. A non-numeric style or alignment makes parseInt throw
                            // NumberFormatException.
                            String toks[] = MathUtil.split(lines[i], "|", 0);
                            if (toks.length == 3)
                                text = toks[2];
                            if (toks.length == 4) {
                                text = toks[3];
                                targetX = Integer.parseInt(toks[2]);
                            }
                            style = Integer.parseInt(toks[1]);
                            lineStyle = style;
                        } else {
                            style = lineStyle;
                        }
                        // Style numbers with no case here, such as 6, keep fontDefault.
                        switch (style) {
                            case -1:
                                f = Fonts.fontDefault;
                                break;

                            case 0:
                                f = Fonts.fontWhite;
                                break;

                            case 1:
                                f = Fonts.fontYellow;
                                break;

                            case 2:
                                f = Fonts.fontGray;
                                break;

                            case 3:
                                f = Fonts.fontBold;
                                break;

                            case 4:
                                f = Fonts.fontCyan;
                                break;

                            case 5:
                            f = Fonts.fontRed;
                            break;

                            case 7:
                                f = Fonts.fontOrange;
                                break;

                            case 8:
                                f = Fonts.fontBlack;
                                break;

                            case 9:
                                f = Fonts.fontBlack;
                                break;
                            default:
                                break;
                        }
                        // The count is read from textseg[1] only while secondsLeft is 0. After
                        // that it drops by one per second of wall time, and the label comes from
                        // textseg[2]. When the count reaches 0 it is read from the line again on
                        // the next paint.
                        if (lines[i].startsWith("<")) {
                            String elements[] = MathUtil.split(lines[i], "<", 0);   // getting the text inside the brackets
                            String textseg[] = MathUtil.split(elements[1], ">", 1);   // splitting text
                            if (secondsLeft == 0) {
                                secondsLeft = Integer.parseInt(textseg[1]);
                            } else if ((lastTimeStamp = GameHelper.getTimeMillis()) - lastCountTime >= 1000L) {
                                lastCountTime = lastTimeStamp;
                                secondsLeft--;
                            }
                            f.drawString(g, new StringBuffer().append(secondsLeft).append(" ").append(textseg[2]).toString(), this.posX + width / 2,
                                    this.posY + textTop + i * 12 - textYOffset + 12, targetX);
                        } else {
                            // Only alignments 2 (centred) and 1 (right, 5px inset) are drawn. A
                            // line given any other alignment value draws no text.
                            if (targetX == 2)   // draw centred in the bubble
                                f.drawString(g, text, this.posX + width / 2, this.posY + textTop + i * 12 - textYOffset + 12, targetX);
                            if (targetX == 1)   // draw right-aligned
                                f.drawString(g, text, (this.posX + width) - 5, this.posY + textTop + i * 12 - textYOffset + 12, targetX);
                        }
                    }
                }

                // Restore graphics state after scrollable content
                if (scrollable) {
                    Game.setupGraphics(g);
                    g.translate(savedTranslateX, savedTranslateY);
                }

                // Slot icons — idle and active states.
                if (iconCount > 4) {
                    // More than four icons split into two rows, and the first row takes the extra
                    // one: 7 becomes 4 + 3.
                    firstRowCount = (iconCount + 1) / 2;
                    secondRowCount = iconCount - firstRowCount;

                    // row 1
                    for (int i = 0; i < firstRowCount; i++) {
                        // Icons are spaced 20px apart around the frame centre. With 3 icons, posX
                        // 14 and popupWidth 212, the first is at 14 + 106 - 30 + w.
                        g.drawImage(MapScreen.slotIcon, posX + popupWidth / 2 - (firstRowCount * 20) / 2 +
                                i * 20 + Graphics.getImageWidth(MapScreen.slotIcon), posY + popupHeight - 17, 3);
                    }
                    // row 2
                    for (int i = 0; i < secondRowCount; i++) {
                        g.drawImage(MapScreen.slotIcon, posX + popupWidth / 2 - (secondRowCount * 20) / 2 +
                                i * 20 + Graphics.getImageWidth(MapScreen.slotIcon), posY + popupHeight - 8, 3);
                    }
                    // active slots
                    if (activeIconCount > 0) {
                        activeIcon = MapScreen.iconImage;

                        // row 1 full
                        if (activeIconCount >= firstRowCount) {
                            activeSecondRowCount = activeIconCount - firstRowCount;
                            for (int i = 0; i < firstRowCount; i++) {
                                g.drawImage(activeIcon, posX + popupWidth / 2 - (firstRowCount * 20) / 2 + i *
                                        20 + Graphics.getImageWidth(activeIcon), posY + popupHeight - 17, 3);
                            }
                            // row 2
                            for (int i = 0; i < activeSecondRowCount; i++) {
                                // From overall slot iconLimit on, frameImage is used. activeIcon
                                // is not switched back inside this loop, so every later slot keeps
                                // it.
                                if (i + firstRowCount >= iconLimit)
                                    activeIcon = MapScreen.frameImage;
                                g.drawImage(activeIcon, posX + popupWidth / 2 - (secondRowCount * 20) / 2 +
                                        i * 20 + Graphics.getImageWidth(activeIcon), posY + popupHeight - 8, 3);
                            }
                        } else {
                            for (int i = 0; i < activeIconCount; i++) {
                                g.drawImage(activeIcon, posX + popupWidth / 2 - (firstRowCount * 20) / 2 +
                                        i * 20 + Graphics.getImageWidth(activeIcon), posY + popupHeight - 17, 3);
                            }
                        }
                    }
                } else {
                    // draw idle icons
                    for (int i = 0; i < iconCount; i++) {
                        g.drawImage(MapScreen.slotIcon, posX + popupWidth / 2 - (iconCount * 20) / 2 +
                                i * 20 + Graphics.getImageWidth(MapScreen.slotIcon), posY + popupHeight - 13, 3);
                    }
                    // draw active icons
                    if (activeIconCount > 0) {
                        for (int i = 0; i < activeIconCount; i++) {
                            g.drawImage(MapScreen.iconImage, posX + popupWidth / 2 - (iconCount * 20) / 2 +
                                    i * 20 + Graphics.getImageWidth(MapScreen.iconImage), posY + popupHeight - 13, 3);
                        }
                    }
                }

                // Reset translation and clip to full screen before drawing buttons
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                if (primaryButton != null)
                    Backdrop.drawButtons(g, null, primaryButton, null);
                if (secondaryButton != null)
                    Backdrop.drawButtons(g, secondaryButton, null, thirdButton);
            }
        }
    }

    /** Scroll the text area by the given number of rows. */
    private void scrollBy(int i) {
        // Scrolling moves 12px per row, matching the line height, and is clamped to 0..maxScroll.
        // scrollOffset is shared by all bubbles.
        scrollOffset += i * 12;   // 12px per row scroll step
        if (scrollOffset < 0)
            scrollOffset = 0;
        if (scrollOffset > maxScroll)
            scrollOffset = maxScroll;
    }

    /**
     * Process keyboard input:
     *   KEY_UP (2)    — scroll up one row
     *   KEY_DOWN (8)  — scroll down one row
     *   Fire/Select   — activate the primary, secondary or third button
     *   key 12        — secondary button
     *   key 13        — third button
     *
     * Also handles touch/drag scrolling.
     */
    public final void tick() {
        layout();
        if (scrollable) {
            if (Game.keyPressed[8]) { // KEY_DOWN
                Game.keyPressed[8] = false;
                scrollBy(1);
            }
            if (Game.keyPressed[2]) { // KEY_UP
                Game.keyPressed[2] = false;
                scrollBy(-1);
            }
            if (Game.isPointerIn(posX, 0, width + 2, height)) {
                if (Game.pointerDown) {
                    // A lastTouchY of 0 means no drag is in progress. The first held frame only
                    // records the start point, so the text does not jump.
                    if (lastTouchY == 0) {
                        lastTouchY = Game.pointerY;
                    }
                    // Moving the pointer up gives a positive delta, which scrolls the text further
                    // down.
                    scrollDelta = lastTouchY - Game.pointerY;
                    if (scrollDelta != 0) {
                        scrollOffset += scrollDelta;
                        lastTouchY = Game.pointerY;
                    }
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }
                } else {
                    lastTouchY = 0;
                }
            }

        }

        // Advance scroll animation
        if (scrollBar != null) {
            if (Game.compactLayout)
                scrollBar.step();

            if (Game.keyPressed[2]) { // scroll up
                scrollBar.scrollPos -= 12;
                if (scrollBar.scrollPos < 0)
                    scrollBar.scrollPos = 0;
            }
            if (Game.keyPressed[8]) {    // scroll down
                Game.keyPressed[8] = false;
                scrollBar.scrollPos += 12;
                if (scrollBar.scrollPos > scrollBar.maxPosition)
                    scrollBar.scrollPos = scrollBar.maxPosition;
            }
        }
        // Enter activates only the first non-null button, in the order primary, secondary, third.
        boolean enterPressed = Game.keyPressed[5] || BaseLayer.isCommandTriggered(Game.currentScreen.selectCommand);

        // ENTER or the select key — fire the first button present
        if (enterPressed) {
            // Clearing this key stops the secondary-button check below from firing again on the
            // same press.
            Game.keyPressed[5] = false;
            BaseLayer.highlightedIcon = -1;
            if (primaryButton != null) {
                primaryButton.activate();
            } else if (secondaryButton != null) {
                secondaryButton.activate();
            } else if (thirdButton != null) {
                thirdButton.activate();
            }
        }
        // Once the scroll bar has finished, key 12, key 13 and selection of the secondary or third
        // button are ignored.
        if (scrollBar != null && scrollBar.finished)
            return;

        if (secondaryButton != null) {
            if (Game.keyPressed[12] || Game.keyPressed[5]
                    || BaseLayer.isCommandTriggered(secondaryButton)) {
                Game.keyPressed[12] = false;
                Game.keyPressed[5] = false;
                Game.pointerDown = false;
                Game.pointerReleased = false;
                secondaryButton.activate();
                BaseLayer.highlightedIcon = -1;
            }
        }
        if (thirdButton != null)
            if (Game.keyPressed[13] || BaseLayer.isCommandTriggered(thirdButton)) {
                // key 13 — third button
                Game.keyPressed[13] = false;
                Game.pointerDown = false;
                Game.pointerReleased = false;
                thirdButton.activate();
                BaseLayer.highlightedIcon = -1;
            }

    }

    /**
     * Closes a prompt, doing the same steps as event 1001. The history scroll and timer are reset
     * only when the last created bubble had a type 5 sender.
     */
    public static void clearState() {
        scrollBar = null;
        GameCharacter.activeBubble = null;
        currentPrompt = null;
        GameScreen.messageBox.inputEnabled = true;
        GameCharacter.inputLocked = false;
        if (wasPlayerChat) {
            GameScreen.messageBox.balloon.position = 0;
            GameScreen.messageBox.balloon.delay = 10;
        }
    }

    public final void onEvent(int eventId, Object data) {
        // The data must be a String. The MIDlet is destroyed and the game shut down even if
        // platformRequest threw.
        if (eventId == 1000) {
            try {
                GameMidlet.instance.platformRequest((String) data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameMidlet.instance.notifyDestroyed();
            Game.shutdown();
        }

        if (eventId == 1001) {
            scrollBar = null;
            GameCharacter.activeBubble = null;
            currentPrompt = null;
            GameScreen.messageBox.inputEnabled = true;
            GameCharacter.inputLocked = false;
            if (wasPlayerChat) {
                GameScreen.messageBox.balloon.position = 0;
                GameScreen.messageBox.balloon.delay = 10;
            }
        }
        if (eventId == 8000) // "Next" button pressed
        {
            // Presses during the cooldown are dropped, not deferred.
            if (cooldown > 0)
                return; // don't advance if cooldown active

            // try to move to next page
            int nextIndex = currentChat.pageIndex;
            nextIndex++;
            // Past the last page, activeBubble is cleared. A bubble with a sender then removes
            // itself on its next layout call.
            if (nextIndex >= currentChat.pages.length) {
                // Last page — close the bubble entirely
                GameCharacter.activeBubble = null;
                currentChat = null;
                GameScreen.messageBox.inputEnabled = true;
                GameCharacter.inputLocked = false;

                // If a second message arrived while the bubble was open, show it now
                if (pendingText != null) {
                    showChat(pendingText, pendingSender);
                    pendingText = null;
                    pendingSender = null;
                } else if (wasPlayerChat) {
                    // Reset balloon tasks parked at 10000000 back to frames 10
                    GameScreen.messageBox.balloon.position = 0;
                    for (int l = 0; l < GameScreen.messageBox.balloon.tasks.size(); l++)
                        if (((Task) GameScreen.messageBox.balloon.tasks.elementAt(l)).frames == 10000000)
                            ((Task) GameScreen.messageBox.balloon.tasks.elementAt(l)).frames = 10;

                }
            } else {
                // More pages — show the next one
                ChatBubble nextPage = createBubble(currentChat.pages[nextIndex], currentChat.lifetime,
                        currentChat.sender);
                nextPage.pageIndex = nextIndex;
                nextPage.pages = currentChat.pages;
                nextPage.primaryButton = currentChat.primaryButton;
                if (nextIndex == currentChat.pages.length - 1)
                    nextPage.primaryButton.text = Texts.closeLabel;
                currentChat = nextPage;
            }
        }
    }

}
