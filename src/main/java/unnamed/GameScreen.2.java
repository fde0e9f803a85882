package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import main.DragPointer;
import main.Game;

public final class GameScreen extends BaseLayer implements MessageHandler {

    private static final int NPC_FELLOW_ID = 1111;

    private long timestamp;
    public static boolean paused = false;
    public static boolean enabled = false;
    public static GameScreen instance;
    public static int gameCanvas;
    public static int stackWidth2;
    public static int offCol3LabelOff;
    private static int offCol3LabelOff1;
    private static int topTab;
    public static int stackWidth1;
    private static int topPad;
    private static int centerY;
    public static int marginX;
    public static int alignRight;
    public static int cameraX;
    public static int cameraY;
    public static int cameraXTarget;
    public static int cameraYTarget;
    public static int maxCameraX;
    private static int totalIcons;
    public static int game;
    public static int effectTimer;
    public static int lastVisibleColumn;
    public static int frameCount;
    public Button hud;
    public static Grid[] clanList2;
    public static SpriteSheet3[] arrowShapes;
    public static ProjectileInfo[] buffs;
    public static RecordStorage[] chatList;
    public static int counter;
    public static ObjectList primaryList;
    public static ObjectList secondaryList;
    public static ObjectList extraList;
    private static Animation mapView;
    public static boolean hasPendingAction;
    public static Image background;
    private static Image chatBackground;
    public static UiPanel messageBox;
    private int currentItemTypeId;
    private static DragPointer actionButton;
    public static int keyBarMode;
    public static ShopItem[] hotbarSlots;
    public static ShopItem[] hotbarSlotsAlt;
    public Button focusActor;
    private static int firstIndex;
    private int rectHeight;
    public int actionState;
    public int wait_timer;
    public static int bossState;
    private static int charWidth;
    private static int buttonY;
    private static int buttonX;
    private static int buttonGap;
    private static int helpX;
    private static int helpY;
    public static int menuX;
    public static int menuY;
    private static int charpageX;
    private static int charpageY;
    private static int[] slotX;
    private static int[] slotY;
    private static int leftPad;
    private static int offsetY;
    public int hasQuest;
    private static int[] effectX;
    private static int[] effectY;
    private static int[] effectIds;
    private static int[] burstTimers;
    private static int[] burstFrames;
    private static Image[] effectImages;
    private static int helpOffsetX;
    private static int helpOffsetY;
    private static long time;
    private int animState;
    private Button pendingDialog;
    public boolean bannerShown;
    private String pendingDialogMessage;

    // Loads arrow data from the NR_arrow record.
    public static void loadArrows() {
        // Any read failure is printed and swallowed, leaving the entries loaded so far in place.
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("NR_arrow")));
            // Record layout: a short count, then per entry a skipped short followed by three
            // shorts.
            short beatCount = inputStream.readShort();
            arrowShapes = new SpriteSheet3[beatCount];
            for (int i = 0; i < beatCount; i++) {
                arrowShapes[i] = new SpriteSheet3();
                inputStream.readShort();
                arrowShapes[i].values[0] = inputStream.readShort();
                arrowShapes[i].values[1] = inputStream.readShort();
                arrowShapes[i].values[2] = inputStream.readShort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Loads dart data from the NR_dart record.
    public static void loadDarts() {
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("NR_dart")));
            // Per entry: a skipped short, image id, speed, frame delay, then four count-prefixed
            // short arrays, then two count-prefixed lists of count-prefixed short arrays, in
            // exactly this order.
            short buffCount = inputStream.readShort();

            buffs = new ProjectileInfo[buffCount];
            for (int i = 0; i < buffCount; i++) {
                buffs[i] = new ProjectileInfo();
                inputStream.readShort();
                buffs[i].imageId = inputStream.readShort();
                // Speed is shifted into 8 fractional bits. A stored 3 becomes 768.
                buffs[i].speed = inputStream.readShort() << 8;
                buffs[i].frameDelay = inputStream.readShort();

                short count = inputStream.readShort();
                buffs[i].frameSequence = new short[count];
                for (int j = 0; j < count; j++) {
                    buffs[i].frameSequence[j] = inputStream.readShort();
                }

                count = inputStream.readShort();
                buffs[i].offsetXs = new short[count];
                for (int j = 0; j < count; j++) {
                    buffs[i].offsetXs[j] = inputStream.readShort();
                }

                count = inputStream.readShort();
                buffs[i].offsetYs = new short[count];
                for (int j = 0; j < count; j++) {
                    buffs[i].offsetYs[j] = inputStream.readShort();
                }

                count = inputStream.readShort();
                buffs[i].layers = new short[count];
                for (int j = 0; j < count; j++) {
                    buffs[i].layers[j] = inputStream.readShort();
                }

                count = inputStream.readShort();
                buffs[i].hitFrames = new short[count][];
                for (int j = 0; j < count; j++) {
                    short len = inputStream.readShort();
                    buffs[i].hitFrames[j] = new short[len];
                    for (int k = 0; k < len; k++) {
                        buffs[i].hitFrames[j][k] = inputStream.readShort();
                    }
                }

                count = inputStream.readShort();
                buffs[i].effectFrames = new short[count][];
                for (int j = 0; j < count; j++) {
                    short len = inputStream.readShort();
                    buffs[i].effectFrames[j] = new short[len];
                    for (int k = 0; k < len; k++) {
                        buffs[i].effectFrames[j][k] = inputStream.readShort();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Loads skill data from the NR_skill record.
    public static void loadSkills() {
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("NR_skill")));
            short count = inputStream.readShort();
            // The table is sized from the item registry, not from the record count. Ids are used
            // as indexes directly, so each must be below the registry size, and ids the record
            // omits stay null.
            clanList2 = new Grid[ItemRegistry2.registry.size()];
            for (int idx = 0; idx < count; idx++) {
                short id = inputStream.readShort();
                // ID 1111 is a sentinel for "last entry in the array".
                if (id == NPC_FELLOW_ID) {
                    // 1111 is remapped to count - 1, the record count minus one, not to the end of
                    // the table.
                    id = (short) (count - 1);
                }
                clanList2[id] = new Grid();
                clanList2[id].width = id;
                clanList2[id].height = inputStream.readShort();
                // A non-positive stored height falls back to 80.
                if (clanList2[id].height <= 0) {
                    clanList2[id].height = 80;
                }
                inputStream.readByte();
                // Row lengths are signed bytes, so a stored length must be 0 to 127.
                clanList2[id].firstRow = new TileCell[inputStream.readByte()];
                for (int g = 0; g < clanList2[id].firstRow.length; g++) {
                    clanList2[id].firstRow[g] = new TileCell();
                    clanList2[id].firstRow[g].type = inputStream.readByte();
                    clanList2[id].firstRow[g].startFrame = inputStream.readShort();
                    clanList2[id].firstRow[g].endFrame = inputStream.readShort();
                    clanList2[id].firstRow[g].offsetX = inputStream.readShort();
                    clanList2[id].firstRow[g].offsetY = inputStream.readShort();
                    clanList2[id].firstRow[g].speedX = inputStream.readShort();
                    clanList2[id].firstRow[g].speedY = inputStream.readShort();
                    clanList2[id].firstRow[g].delay = inputStream.readShort();
                    clanList2[id].firstRow[g].duration = inputStream.readShort();
                    clanList2[id].firstRow[g].width = inputStream.readShort();
                    clanList2[id].firstRow[g].height = inputStream.readShort();
                    clanList2[id].firstRow[g].color = inputStream.readShort();
                    clanList2[id].firstRow[g].flags = inputStream.readShort();
                }
                clanList2[id].secondRow = new TileCell[inputStream.readByte()];
                for (int g = 0; g < clanList2[id].secondRow.length; g++) {
                    clanList2[id].secondRow[g] = new TileCell();
                    clanList2[id].secondRow[g].type = inputStream.readByte();
                    clanList2[id].secondRow[g].startFrame = inputStream.readShort();
                    clanList2[id].secondRow[g].endFrame = inputStream.readShort();
                    clanList2[id].secondRow[g].offsetX = inputStream.readShort();
                    clanList2[id].secondRow[g].offsetY = inputStream.readShort();
                    clanList2[id].secondRow[g].speedX = inputStream.readShort();
                    clanList2[id].secondRow[g].speedY = inputStream.readShort();
                    clanList2[id].secondRow[g].delay = inputStream.readShort();
                    clanList2[id].secondRow[g].duration = inputStream.readShort();
                    clanList2[id].secondRow[g].width = inputStream.readShort();
                    clanList2[id].secondRow[g].height = inputStream.readShort();
                    clanList2[id].secondRow[g].color = inputStream.readShort();
                    clanList2[id].secondRow[g].flags = inputStream.readShort();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after the finally block, so it runs even when parsing stopped partway and left the
        // table partly filled.
        MathUtil.refresh();
    }

    // Singleton accessor — lazily creates the GameScreen instance on first use.
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    // Clears the singleton so a new instance will be created on next access.
    public static void clearInstance() {
        instance = null;
    }

    public final void initEffects() {
        // Effect images /e/sp0.png to /e/sp2.png are loaded once. The two effect slots are
        // recreated on every call, with both ids reset to -1.
        if (effectImages == null) {
            effectImages = new Image[3];
            for (int idx = 0; idx < 3; idx++) {
                effectImages[idx] = ImageLoader.load(new StringBuffer("/e/sp").append(idx).append(".png").toString());
            }
        }
        effectX = new int[2];
        effectY = new int[2];
        effectIds = new int[2];
        burstTimers = new int[2];
        burstFrames = new int[2];
        effectIds[1] = -1;
        effectIds[0] = -1;
        animState = 84;
        time = 66L;
        helpOffsetY = 59;
        helpOffsetX = 61;
    }

    public GameScreen() {
        bannerShown = false;
        pendingDialogMessage = "";

        new Button("", 11021);

        focusActor = new Button("  ", 11000);
        hud = new Button("", 11001);
        // The button width is taken from the static background image, so that image is read at
        // construction time.
        focusActor.icon = background;
        focusActor.width = ImageUtil.getWidth(focusActor.icon) + 20;
        focusActor.enabled = false;

        hud.icon = chatBackground;
        if (Game.touchMode) {
            focusActor.x = 0;
            focusActor.y = 50;

            // In touch mode no right command is installed, because rightCommand receives this
            // null.
            hud = null;
        } else {
            focusActor.x = 0;
            focusActor.y = stackWidth2 - 30;

            hud.x = gameCanvas - 32;
            hud.y = stackWidth2 - 32;
        }

        rightCommand = hud;

        bossState = 1;
        if (Game.touchMode) {
            hasPendingAction = true;
        }
    }

    public static final void layout(int alignX, int alignY) {
        gameCanvas = Game.screenWidth;
        marginX = 39;
        stackWidth2 = Game.screenHeight;
        offCol3LabelOff = gameCanvas >> 1;
        centerY = stackWidth2 >> 1;
        topPad = stackWidth2 - 120;
        stackWidth1 = (stackWidth2 << 1) / 3;
        alignRight = gameCanvas / 6;
        offCol3LabelOff1 = gameCanvas / Colors.tileSize + 2;
        topTab = stackWidth2 / Colors.tileSize + 2;
        // The remainder test uses the literal 24, not Colors.tileSize, to add one extra column for
        // a partial tile.
        if (gameCanvas % 24 != 0) {
            offCol3LabelOff1++;
        }

        maxCameraX = (Colors.mapColumns - 1) * Colors.tileSize - gameCanvas;
        totalIcons = (Colors.mapRows - 1) * Colors.tileSize - stackWidth2;

        if (alignX == -1 && alignY == -1) {
            // The player sits horizontally centred, shifted by a sixth of the screen width times
            // facing, and two thirds down the screen. On a 240-wide screen the shift is 40 px.
            cameraX = cameraXTarget = GameState2.getPlayer().posX
                    - offCol3LabelOff + alignRight * GameState2.getPlayer().facing;
            cameraY = cameraYTarget = GameState2.getPlayer().posY - stackWidth1 - 1;
        } else {
            cameraX = cameraXTarget = alignX - topPad
                    + alignRight * GameState2.getPlayer().facing;
            cameraY = cameraYTarget = alignY - stackWidth1 - 1;
        }

        if (cameraX < 24) {
            cameraXTarget = 24;
            cameraX = 24;
        }

        // This runs after the left clamp to 24, so when the map is narrower than the screen and
        // maxCameraX falls below 24, maxCameraX wins.
        if (cameraX > maxCameraX) {
            cameraX = cameraXTarget = maxCameraX;
        }

        if (cameraY < 0) {
            cameraYTarget = 0;
            cameraY = 0;
        }

        // Runs after the zero clamp, so a map shorter than the screen can leave cameraY negative.
        if (cameraY > totalIcons) {
            cameraY = cameraYTarget = totalIcons;
        }

        // Tile index of the first column left of the camera, clamped at 0 before lastVisibleColumn
        // is derived from it.
        game = cameraX / Colors.tileSize - 1;
        if (game < 0) {
            game = 0;
        }

        effectTimer = cameraY / Colors.tileSize;
        lastVisibleColumn = game + offCol3LabelOff1;
        // frameCount is computed from effectTimer before effectTimer is clamped at 0.
        frameCount = effectTimer + topTab;
        if (effectTimer < 0) {
            effectTimer = 0;
        }
        if (frameCount > Colors.mapRows - 1) {
            frameCount = Colors.mapRows - 1;
        }

        // Shift binds looser than subtraction, so this is (lastVisibleColumn - game) << 2, four
        // times the on-screen column span. A span of 12 gives 48, capped at mapColumns.
        if ((Colors.visibleColumns = lastVisibleColumn - game << 2) > Colors.mapColumns) {
            Colors.visibleColumns = Colors.mapColumns;
        }

        // Same precedence as the column case: the row span times four, capped at mapRows.
        if ((Colors.visibleRows = frameCount - effectTimer << 2) > Colors.mapRows) {
            Colors.visibleRows = Colors.mapRows;
        }

        // The column window starts two screen widths left of the player. Integer division
        // truncates toward zero, and a negative start clamps to 0.
        if ((Colors.startColumn = (GameState2.getPlayer().posX - 2 * gameCanvas)
                / Colors.tileSize) < 0) {
            Colors.startColumn = 0;
        }
        if ((Colors.endColumn = Colors.startColumn + Colors.visibleColumns) > Colors.mapColumns) {
            Colors.endColumn = Colors.mapColumns;
        }
        // The row window starts two screen heights above the player, clamped the same way.
        if ((Colors.startRow = (GameState2.getPlayer().posY - 2 * stackWidth2)
                / Colors.tileSize) < 0) {
            Colors.startRow = 0;
        }
        if ((Colors.endRow = Colors.startRow + Colors.visibleRows) > Colors.mapRows) {
            Colors.endRow = Colors.mapRows;
        }

        // Re-layout the chat input panel so it stays at the correct screen height.
        ChatInputPanel.getInstance().listener = instance;
        // Keeps the input field 35 px above the bottom of the screen.
        ChatInputPanel.getInstance().inputField.y = Game.screenHeight - 35
                - ChatInputPanel.getInstance().inputField.height;
        ChatInputPanel.getInstance().layout();

        if (Game.touchMode) {
            buttonY = stackWidth2 - 88;
            buttonX = gameCanvas - 40;
            buttonGap = 2;
            if (Game.screenWidth <= 240) {
                buttonX = gameCanvas - 35;
                buttonGap = 5;
            }
            helpX = gameCanvas - 55;
            helpY = buttonY + 35;
            charpageX = gameCanvas - 37;
            charpageY = buttonY - 1;
            if (Game.screenWidth >= 450) {
                charpageY -= 12;
                // This adjusts the previous menuY, but updateHotbarLayout below reassigns menuY in
                // every branch. In touch mode with a non-zero keyBarMode it also reassigns helpX,
                // helpY, charpageX and charpageY.
                menuY -= 7;
                helpX -= 10;
                helpY -= 5;
                charpageX -= 10;
            }
        }
        // Must run after stackWidth2 and offCol3LabelOff are set, because the narrow-screen slot
        // layout reads them.
        updateHotbarLayout();
        charWidth = Game.screenWidth > 200 ? 40 : 30;
        // A stored -1 shows chat; otherwise chat shows only when the stored byte is 1.
        if (RecordStorage.loadByte("viewchat") == -1) {
            Game.hudPanel.chatVisible = true;
        } else {
            Game.hudPanel.chatVisible = RecordStorage.loadByte("viewchat") == 1;
        }
    }

    // Compute slot positions for the two hotbar rows based on screen size and mode.
    public static void updateHotbarLayout() {
        ShopItem[] extSlots = Game.touchMode
                ? hotbarSlotsAlt : hotbarSlots;
        slotX = new int[extSlots.length];
        slotY = new int[extSlots.length];
        firstIndex = 30;
        if (Game.screenWidth <= 320) {
            offsetY = stackWidth2 - firstIndex - 6;
            // On screens up to 320 wide, the row is offset from mid-screen by half its full length
            // plus 25. Six slots on a 240-wide screen give 120 - 90 - 25 = 5.
            leftPad = offCol3LabelOff - extSlots.length * firstIndex / 2 - 25;
        } else {
            firstIndex = 40;
            leftPad = 10;
            offsetY = Game.screenHeight - firstIndex + 7;
        }
        // Position each hotbar slot; long rows wrap their second half into a row above.
        for (int idx = 0; idx < slotX.length; idx++) {
            slotX[idx] = idx * firstIndex;
            slotY[idx] = offsetY;
            // Rows of more than 5 slots wrap: the second half moves 32 px up and restarts at x 0.
            // With 8 slots of 30 px, slots 0 to 3 and 4 to 7 both sit at x 0, 30, 60, 90.
            if (slotX.length > 5 && idx >= slotX.length / 2) {
                slotX[idx] = (idx - slotX.length / 2) * firstIndex;
                slotY[idx] = offsetY - 32;
            }
        }
        // The menu button defaults to just past the last slot in the row.
        menuX = extSlots.length * firstIndex;
        menuY = offsetY;
        // In touch mode actionButton must be set. The slot loop is repeated because firstIndex and
        // offsetY may have changed here.
        if (Game.touchMode) {
            leftPad = 17;
            offsetY = Game.screenHeight - 40;
            if (actionButton.smallScreen && keyBarMode == 1) {
                menuX = extSlots.length * firstIndex;
                menuY = offsetY;
            } else {
                menuX = Game.screenWidth - 45;
                menuY = Game.screenHeight - 45;
            }
            if (keyBarMode != 0) {
                charpageX = helpX = Game.screenWidth - 45;
                if (actionButton.largeScreen) {
                    leftPad = actionButton.maxX + 20;
                    firstIndex = 35;
                    menuX = helpX - 45;
                } else if (actionButton.mediumScreen) {
                    menuX = helpX - 45;
                }
                charpageY = (helpY = Game.screenHeight - 45) - 45;
            }
            for (int idx = 0; idx < slotX.length; idx++) {
                slotX[idx] = idx * firstIndex;
                slotY[idx] = offsetY;
                if (slotX.length > 5 && idx >= slotX.length / 2) {
                    slotX[idx] = (idx - slotX.length / 2) * firstIndex;
                    slotY[idx] = offsetY - 32;
                }
            }
        }
    }

    public final void showMessage(String message, int actionId, int characterId) {
        // The same Point is shared by both buttons: x carries actionId and y carries characterId.
        Point data = new Point();
        data.y = characterId;
        data.x = actionId;

        showDialog(message,
                new Button(Strings2.acceptText,
                        12002, data),
                new Button(Strings2.declineText,
                        12003, data));
    }

    private void buildActionMenu() {
        wait_timer = 0;

        Game.resetMenus();
        ObjectList menu;

        // The menu is built only while both the player and the target have non-negative status.
        if (GameState2.getPlayer().target.status >= 0
                && GameState2.getPlayer().status >= 0) {
            menu = Game.hudPanel.actionMenu;
            // An already populated menu is left as is, so repeated calls add no duplicates.
            if (menu.size() > 0) {
                return;
            }
            // The two target entries need a level above 1. The later entries need level 14 or
            // more.
            if (GameState2.getPlayer().profile != null
                    && GameState2.getPlayer().profile.level > 1) {
                menu.addElement(new Button(
                        Strings2.targetMenuFirstText, 11112,
                        GameState2.getPlayer().target));
                menu.addElement(new Button(
                        Strings2.targetMenuSecondText, 11113,
                        GameState2.getPlayer().target));
            }

            if (GameState2.getPlayer().marriage != null
                    && GameState2.getPlayer().relationLevel < 2
                    && GameState2.getPlayer().target.marriageId == -1) {
                menu.addElement(new Button(
                        Strings2.targetMenuTexts[4],
                        110391));
            }

            if (GameState2.getPlayer().target.type != 14
                    && GameState2.getPlayer().target.type != 5) {
                if (GameState2.getPlayer().profile != null
                        && GameState2.getPlayer().profile.level >= 14) {
                    menu.addElement(new Button(
                            Strings2.targetMenuTexts[0],
                            2003));
                }
            } else {
                GameState2.getPlayer();
            }

            if (GameState2.getPlayer().marriage != null
                    && GameState2.getPlayer().marriage.partnerId == GameState2.getPlayer().target.marriageId
                    && GameState2.getPlayer().target.type != 14
                    && GameState2.getPlayer().profile != null
                    && GameState2.getPlayer().profile.level >= 14) {
                menu.addElement(new Button(
                        Strings2.targetMenuTexts[1], 2004));
            }

            int needed = GameState2.getPlayer().equipment.items.length;
            for (int idx = 0; idx < needed; idx++) {
                ItemType2 requestItem = GameState2.getPlayer().equipment.items[idx];

                ShopItem matchingItem = GameState2.getPlayer().findSlot(requestItem);

                // An equipped item is offered only when the player holds a matching slot with a
                // positive rank and the item is mode 2.
                if (matchingItem != null
                        && requestItem.isMode2()
                        && matchingItem.rank > 0) {
                    menu.addElement(
                            new Button(
                                    requestItem.label,
                                    12004, matchingItem));
                }
            }
        }
    }

    public static boolean canUseItem(Command2 quest) {
        if (quest == null) {
            return false;
        }

        // Account type 5 bypasses the restriction, repeat and reach checks below.
        if (GameState2.getPlayer().accountType == 5) {
            return true;
        }

        if (GameState2.getPlayer().isRestricted() && !quest.allowedWhenRestricted) {
            return false;
        }

        // The command already in progress cannot be issued again.
        if (GameState2.getPlayer().currentCommand != null
                && quest.equals(
                GameState2.getPlayer().currentCommand)) {
            return false;
        }

        GameState2 target = findMonsterById(quest.targetId);
        // With no matching target, the command is allowed without a reach check.
        if (target == null) {
            return true;
        }

        if (target.accountType == 5) {
            return true;
        }

        GameState2.getPlayer();
        return GameState2.canReach(target);
    }

    private boolean canAct() {
        if (GameState2.getPlayer().selectedSkill != null) {
            boolean noPointsActive = GameState2.getPlayer().selectedSkill.template.costType != 1;
            // Cost type 1 charges a percentage of maxMana. With maxMana 500 and cost 20, 100 mana
            // is required. Other cost types compare mana with cost directly.
            if ((noPointsActive && GameState2.getPlayer().mana < GameState2.getPlayer().selectedSkill.cost)
                    || GameState2.getPlayer().selectedSkill.template.costType == 1
                    && GameState2.getPlayer().mana < GameState2.getPlayer().maxMana * GameState2.getPlayer().selectedSkill.cost / 100L) {
                messageBox.show(Strings2.lowResourceText, 0);
                wait_timer = 0;
                return false;
            }
        }

        // Passes only with a selected skill whose template level is 0 or less, or whose cooldown
        // is non-zero. Every other case, including no selected skill, alerts and returns false.
        if (GameState2.getPlayer().selectedSkill != null
                && (GameState2.getPlayer().selectedSkill.template.level <= 0
                || GameState2.getPlayer().selectedSkill.cooldown != 0)) {
            return true;
        }

        Game.showAlert(Strings2.cannotUseSkillText);
        return false;
    }

    // Resets all button/mode state after closing a dialog or game screen.
    public final void resetState() {
        Game.menuScreen.active = false;

        ChatInputPanel chatPanel = ChatInputPanel.getInstance();
        chatPanel.inputField.setText("");
        chatPanel.visible = false;
        ChatInputPanel.getInstance().extraButton = null;

        // A running countdown keeps the pending action unless the player is type 14 or 5.
        if (GameState2.getPlayer().countdown > 0L
                && GameState2.getPlayer().type != 14
                && GameState2.getPlayer().type != 5) {
            hasPendingAction = true;
        } else {
            // The ready prompt becomes the default command, and the countdown is zeroed so it is
            // not raised again.
            if (GameState2.getPlayer().pendingReady) {
                pendingDialog = new Button(
                        Strings2.promptTexts[0],
                        11038);
                defaultCommand = pendingDialog;
                GameState2.getPlayer().countdown = 0L;
            }

            hasPendingAction = false;
        }

        // Clear all key states on the map view
        Animation view = mapView;
        view.keyState0 = 0;
        view.keyState1 = 0;
        view.keyState2 = 0;
        view.keyState3 = 0;
        view.keyState4 = 0;
        view.keyState5 = 0;
        view.keyState6 = 0;
        view.keyState7 = 0;
        view.keyState10 = 0;
        view.keyState11 = 0;
        view.keyState8 = 0;
        view.keyState9 = 0;
    }

    public final void setState(int st) {
        super.setState(st);
    }
}
