package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import main.DragPointer;
import main.Game;

// Main in-game screen: shared state, static image and record loading, the hotbar and slot menu
// helpers, and the progress bar drawing.
public final class GameScreen extends BaseLayer implements MessageHandler
{

    private boolean pendingMove;
    private long touchStartTime;
    private long lastTick;
    public static boolean paused = false;
    public static boolean enabled = false;
    public static GameScreen instance;
    public static int screenWidth;
    public static int panelX;
    public static int marginY;
    private static int offsetX;
    private static int offsetY;
    public static int centerX;
    private static int scrollX;
    private static int scrollY;
    public static int centerY;
    public static int itemHeight;
    public static int listX;
    public static int listY;
    private static int cursorX;
    private static int cursorY;
    private static int touchX;
    private static int touchY;
    public static int cameraX;
    public static int cameraY;
    public static int cameraTargetX;
    private static int cameraSpeed;
    public static int cameraTargetY;
    public static int maxCameraX;
    public static int maxCameraY;
    public static int tileSize;
    public Button hud;
    public static int mapWidth;
    public static NpcTemplate[] npcTemplates;
    public static ItemType[] itemTypes;
    public static SkillTemplate[] skillTemplates;
    public static RecordStorage[] parts;
    public static EffectGroup[] effectGroups;
    public static int mapHeight;
    public static ObjectList clanList = new ObjectList("vClan");
    public static ObjectList friendList;
    public static ObjectList enemyList;
    public static ObjectList charactersInMap;
    public static ObjectList effectList;
    private static ObjectList mobAttackList;
    public static ObjectList mobList;
    public static ObjectList actorList;
    public static ObjectList flagList;
    public static Waypoint[] waypoints;
    public HudSlot[] animations;
    private static Animation mapRenderer;
    private static Animation effectRenderer;
    public static int statusBarHeight;
    public static boolean resourcesLoaded;
    public static GameState2 gameState;
    public static long[] frameTimes;
    private int frameIndex = 0;
    public int[] inputCharState;
    public int[] slotIds;
    public int[] slotCounts;
    public int[] slotLevels;
    public int[] slotTypes;
    public int[] slotValues;
    public String[] slotNames;
    public String[] slotDescriptions;
    public int hotbarCursor;
    public static int[] keyCodes;
    public static int[] keyStates;
    public static Image statImage;
    public static Image lineColorImage20;
    public static Image lineColorImage21;
    public static Image lineColorImage22;
    public static Image lineColorImage00;
    public static Image lineColorImage01;
    public static Image lineColorImage02;
    public static byte dataVersion;
    public static byte mapVersion;
    public static byte skillVersion;
    public static byte itemVersion;
    public static byte dragMode;
    public static byte layoutMode;
    public static byte controlMode;
    public static byte chatMode;
    private static Image chatImage;
    private static Image chatImage2;
    public static Image menuImage;
    private static Image focusImage;
    private static Image focusImage2;
    public static Image skillImage;
    public static Image skillImage2;
    private static Image peaImage0;
    private static Image peaImage1;
    private static Image peaImage2;
    private static Image peaImage3;
    private static Image fireButtonImage0;
    private static Image fireButtonImage1;
    public static Image btnLImage;
    public static Image btnLFocusImage;
    public static Image btnL2Image;
    public static Image btnLFocus2Image;
    public static Image analogImage1;
    public static Image analogImage2;
    public static byte loadingStep;
    public static Menu messageBox;
    public static Menu hoverPopup;
    private static Image panelImage;
    private static Image panelImage2;
    private static Image hpImage;
    public static Image mpImage;
    private static Image spImage;
    private static Image hpLostImage;
    public static Image mpLostImage;
    public static Image tmDoImage;
    public static Image tmVangImage;
    public static Image tmXamImage;
    public static Image tmXanhImage;
    public ActionBar actionBar;
    public TargetInfo targetInfo;
    private int actionState;
    public static int selectedTab;
    private static DragPointer dragPointer;
    public static int analogMode;
    public static ShopItem[] hotbarSlots;
    public static ShopItem[] hotbarSlotsAlt;
    public Button focusActor;
    private static int lastKey;
    public static long startMillis;
    public boolean dragging;
    private boolean dragMoved;
    private int dragStartX;
    private int dragStartY;
    private int pressStartX;
    private int pressStartY;
    private int dragFrames;
    private boolean pendingAttack;
    public long pendingTime;
    public boolean needsRedraw;
    public boolean adjusted;
    public boolean pendingLeave;
    public int pendingTarget;
    public int facing;
    public int selectY;
    public int selectX;
    private int pendingDx;
    private int pendingDy;
    public static boolean showArrow;
    private long lastUpdateTime;
    private long lastAttackTime;
    public int attackTimer;
    int comboTimer;
    public boolean active;
    public boolean chatVisible;
    private static Image transImage;
    public boolean scrollLocked = false;
    public boolean leaveRequested = false;
    private boolean blocked = false;
    private int activeSkill;
    private int skillTimer;
    private int hintCooldown;
    private int leaveTimer;
    public boolean autoAttack;
    private boolean autoMove;
    public int selectedIndex;
    public int limit;
    public int scrollLimit;
    public int hintOffsetX;
    public int hintOffsetY;
    private static int turnCounter;
    public static boolean awaitingTarget;
    public static boolean waveActive;
    public static boolean waveEnding;
    private int shopCooldown;
    private int cooldown = 0;
    private int hoverSlot = -1;
    private ShopItem currentSkill;
    public String typedText;
    private boolean banerActive;
    private int banerY;
    private int selectedCommandIndex = -1;
    private static long startMs;
    private static long lastSecondMs;
    private static int secondCounter;
    private int phaseCounter = 0;
    public static int bossState;
    public static Image nutImage;
    public static Image nutImageFocus;
    public int[] pendingCommands;
    public static Image arrowIcon;
    public String nameInput;
    private static int chatX;
    public static boolean autoPlay;
    public static int pageIndex;
    private static int[] shakeSignX;
    private static int[] shakeSignY;
    public static ObjectList messageList;
    private int infoState = 0;
    public static Image arrowImage3;
    private static int chatY;
    private static int helpX;
    private static int helpY;
    private static int hoverX;
    private static int hoverY;
    public static int zoneX;
    public static int zoneY;
    private static int mapIconW;
    private static int mapIconH;
    private static int[] keySlotX;
    private static int[] keySlotY;
    private static int barWidth;
    private static int barScale;
    public long displayLife;
    public int lifeValue;
    public boolean lifeAnimating;
    public long manaDisplayTime;
    public int manaValue;
    public boolean manaAnimating;
    private long frameTime;
    private long lastSecondTick;
    private int secondsLeft;
    public static String[] chatMessages;
    public static int[] messageX;
    public static int[] messageY;
    private static int[] messageOffsets;
    private static int[] messageSpeeds;
    private static int[] messageDelays;
    public static int[] messageStates;
    public static int[] messageColors;
    private static int[] messageWidths;
    private static int[] effectX;
    private static int[] effectY;
    private static int[] burstSteps;
    private static int[] burstX;
    private static int[] burstY;
    private static Image[] effectImages;
    private static int shakeOffset;
    private static int shakeSpeed;
    private static long elapsedTicks;
    private int dragSteps;
    public static int zoneWidth;
    public static int zoneHeight;
    public static int listHeight;
    public static int listWidth;
    private static int hudOffsetX;
    private static int hudOffsetY;
    private static int statIconStartX;
    private static int statIconStartY;
    private Button keyBarButton;
    public static boolean isScreenLocked;
    public TimedBanner companion;
    private static Vector chatLines;
    public boolean questVisible;
    private int[] digitValues;
    private int[] digitOffsets;
    private int[] digitScales;
    private int[] digitWidths;
    private int[] digitFlags;
    private int digitIndex;
    private String pendingMessage;
    private int achievementTab;
    private int banerWidth;
    private int bossTimer;
    private boolean bossActive;
    public byte progress;
    public boolean frozen;
    public int bossHp;
    public static boolean running;
    public static byte loadingProgress;
    public static byte keyBarType;
    private String currentMessage;
    private String[] hintLines;
    public InfoLine[] infoLines;
    private static Image hpIconImage;
    public static BossInfo bossInfo;
    private static BarSegment barSegment;
    private static BarSegment barBackground;
    private static Image vsImage;
    private static Image charLifeImage;
    private static Image frameImage;
    private static Image overlayImage;

    static
    {
        new ObjectList("vPtMap");
        friendList = new ObjectList("vFriend");
        enemyList = new ObjectList("vEnemies");
        charactersInMap = new ObjectList("vCharInMap");
        effectList = new ObjectList("vItemMap");
        mobAttackList = new ObjectList("vMobAttack");
        new ObjectList("vSet");
        mobList = new ObjectList("vMob");
        actorList = new ObjectList("vNpc");
        flagList = new ObjectList("vFlag");
        mapRenderer = new Animation();
        effectRenderer = new Animation();
        new ObjectList("vItemUpGrade");
        resourcesLoaded = false;
        statImage = ImageLoader.load("/mainImage/myTexture2dstat.png");
        lineColorImage20 = ImageLoader.load("/mainImage/myTexture2dlineColor20.png");
        lineColorImage21 = ImageLoader.load("/mainImage/myTexture2dlineColor21.png");
        lineColorImage22 = ImageLoader.load("/mainImage/myTexture2dlineColor22.png");
        lineColorImage00 = ImageLoader.load("/mainImage/myTexture2dlineColor00.png");
        lineColorImage01 = ImageLoader.load("/mainImage/myTexture2dlineColor01.png");
        lineColorImage02 = ImageLoader.load("/mainImage/myTexture2dlineColor02.png");
        loadingStep = 0;
        messageBox = new Menu();
        hoverPopup = new Menu();
        dragPointer = new DragPointer();
        analogMode = 0;
        barSegment = new BarSegment(ImageLoader.load("/mainImage/i_pve_bar_0.png"), 6, 15);
        barBackground = new BarSegment(ImageLoader.load("/mainImage/i_pve_bar_1.png"), 38, 21);
        vsImage = ImageLoader.load("/mainImage/i_vs.png");
        charLifeImage = ImageLoader.load("/mainImage/i_charlife.png");
        hpIconImage = ImageLoader.load("/mainImage/i_hp.png");
        frameImage = ImageLoader.load("/mainImage/i_khung.png");
        btnLImage = ImageLoader.load("/mainImage/myTexture2dbtnl.png");
        btnLFocusImage = ImageLoader.load("/mainImage/myTexture2dbtnlf.png");
        btnL2Image = ImageLoader.load("/mainImage/myTexture2dbtnl2.png");
        btnLFocus2Image = ImageLoader.load("/mainImage/myTexture2dbtnlf2.png");
        panelImage = ImageLoader.load("/mainImage/myTexture2dpanel.png");
        panelImage2 = ImageLoader.load("/mainImage/panel2.png");
        hpImage = ImageLoader.load("/mainImage/myTexture2dHP.png");
        spImage = ImageLoader.load("/mainImage/SP.png");
        hpLostImage = ImageLoader.load("/mainImage/myTexture2dhpLost.png");
        mpLostImage = ImageLoader.load("/mainImage/myTexture2dmpLost.png");
        mpImage = ImageLoader.load("/mainImage/myTexture2dMP.png");
        skillImage = ImageLoader.load("/mainImage/myTexture2dskill.png");
        skillImage2 = ImageLoader.load("/mainImage/myTexture2dskill2.png");
        menuImage = ImageLoader.load("/mainImage/myTexture2dmenu.png");
        focusImage = ImageLoader.load("/mainImage/myTexture2dfocus.png");
        tmDoImage = ImageLoader.load("/mainImage/tm-do.png");
        tmVangImage = ImageLoader.load("/mainImage/tm-vang.png");
        tmXamImage = ImageLoader.load("/mainImage/tm-xam.png");
        tmXanhImage = ImageLoader.load("/mainImage/tm-xanh.png");
        // The chat, second focus, pea, analog and fire-button images are loaded only for the large
        // layout. In the small layout those fields stay null.
        if (Game.largeLayout)
        {
            ImageLoader.load("/mainImage/myTexture2darrow.png");
            ImageLoader.load("/mainImage/myTexture2darrow2.png");
            chatImage = ImageLoader.load("/mainImage/myTexture2dchat.png");
            chatImage2 = ImageLoader.load("/mainImage/myTexture2dchat2.png");
            focusImage2 = ImageLoader.load("/mainImage/myTexture2dfocus2.png");
            peaImage0 = ImageLoader.load("/mainImage/myTexture2dPea0.png");
            peaImage1 = ImageLoader.load("/mainImage/myTexture2dPea1.png");
            analogImage1 = ImageLoader.load("/mainImage/myTexture2danalog1.png");
            analogImage2 = ImageLoader.load("/mainImage/myTexture2danalog2.png");
            peaImage2 = ImageLoader.load("/mainImage/myTexture2dPea2.png");
            peaImage3 = ImageLoader.load("/mainImage/myTexture2dPea3.png");
            fireButtonImage0 = ImageLoader.load("/mainImage/myTexture2dfirebtn0.png");
            fireButtonImage1 = ImageLoader.load("/mainImage/myTexture2dfirebtn1.png");
        }
        // Only a stored value of exactly 1 selects analog mode 1; any other value gives 0.
        analogMode = RecordStorage.loadInt("analog") == 1 ? 1 : 0;
        dragPointer = new DragPointer();
        byte[] dataVersionRecord = RecordStorage.loadRecord("NRdataVersion");
        byte[] mapVersionRecord = RecordStorage.loadRecord("NRmapVersion");
        byte[] skillVersionRecord = RecordStorage.loadRecord("NRskillVersion");
        byte[] itemVersionRecord = RecordStorage.loadRecord("NRitemVersion");
        if (dataVersionRecord != null)
        {
            // A version record, when present, must hold at least one byte, and only that first
            // byte is used. A missing record leaves the version at 0. An empty one would throw
            // here and fail class initialization.
            dataVersion = dataVersionRecord[0];
        }
        if (mapVersionRecord != null)
        {
            mapVersion = mapVersionRecord[0];
        }
        if (skillVersionRecord != null)
        {
            skillVersion = skillVersionRecord[0];
        }
        if (itemVersionRecord != null)
        {
            itemVersion = itemVersionRecord[0];
        }
        hotbarSlots = new ShopItem[10];
        hotbarSlotsAlt = new ShopItem[10];
        transImage = ImageLoader.load("/bg/trans.png");
        turnCounter = 0;
        nutImage = ImageLoader.load("/mainImage/myTexture2dnut.png");
        nutImageFocus = ImageLoader.load("/mainImage/myTexture2dnutF.png");
        autoPlay = true;
        // Paired by index, the two tables give the four diagonal directions (1,1), (-1,-1), (1,-1)
        // and (-1,1).
        shakeSignX = new int[]
        {
            1, -1, 1, -1
        };
        shakeSignY = new int[]
        {
            1, -1, -1, 1
        };
        messageList = new ObjectList("");
        arrowImage3 = ImageLoader.load("/mainImage/myTexture2darrow3.png");
        messageX = new int[5];
        messageY = new int[5];
        messageSpeeds = new int[5];
        messageDelays = new int[5];
        messageStates = new int[5];
        chatMessages = new String[5];
        messageOffsets = new int[5];
        messageWidths = new int[5];
        messageColors = new int[8];
        // Five message slots share these parallel arrays, and -1 in messageStates marks a slot as
        // free.
        for (int i = 0; i < 5; i++)
        {
            messageStates[i] = -1;
        }
        listHeight = 140;
        listWidth = 160;
        isScreenLocked = false;
        chatLines = new Vector<>();
    }

    /** Reads the "NR_part" record into the part table. */
    public static void loadParts()
    {
        DataInputStream dis = null;
        try
        {
            // The record holds a short part count, then for each part a type byte followed by its
            // pieces. Each piece is a short image id and signed dx and dy bytes. The piece count
            // is not stored in the record. It is parts[i].pieces.length as created from the type,
            // so the type decides how many bytes each part consumes.
            dis = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("NR_part")));
            short len = dis.readShort();
            parts = new RecordStorage[len];
            for (int i = 0; i < len; i++)
            {
                byte type = dis.readByte();
                parts[i] = new RecordStorage(type);
                for (int j = 0; j < parts[i].pieces.length; j++)
                {
                    parts[i].pieces[j] = new PartPiece();
                    parts[i].pieces[j].imageId = dis.readShort();
                    // dx and dy are signed bytes, so offsets range from -128 to 127.
                    parts[i].pieces[j].dx = dis.readByte();
                    parts[i].pieces[j].dy = dis.readByte();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is only printed and loading goes on. This covers a missing record, one
            // cut short, or a negative count. parts may then be null, or have its trailing entries
            // left null.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (dis != null)
                {
                    dis.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Runs whether or not the read succeeded, so it has to cope with a partial or absent parts
        // table.
        PartRenderer.init();
    }

    /**
     * Draws a bar 100 pixels wide and 13 tall, built on a 15-pixel step, and shows only its first
     * fillWidth pixels. The left piece sits at 0, middles at 15, 30, 45, 60 and 70, and the right
     * piece at 85, so the last middle overlaps its neighbour and the bar ends at 100. A fillWidth
     * of 50 shows half the bar; 0 shows nothing.
     */
    public static void drawProgressBar(Image leftImage, Image middleImage, Image rightImage, float x, float y, float fillWidth, Painter g)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // only the filled width of the bar is shown
        g.setClip((int) x, (int) y, (int) fillWidth, 13);
        for (int i = 0; i < 4; i++)
        {
            g.drawImage(middleImage, x + (i + 1) * 15, y, 0);
        }
        g.drawImage(leftImage, x, y, 0);
        g.drawImage(middleImage, x + 100.0F - 30.0F, y, 0);
        g.drawImage(rightImage, x + 100.0F - 15.0F, y, 0);
        // Puts back the caller's clip so later drawing is not cut to the bar.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static boolean isMidRangeMap()
    {
        // Both ends are inclusive, so 53 and 62 count.
        if (Colors.mapId >= 53 && Colors.mapId <= 62)
        {
            return true;
        }
        return false;
    }

    public static boolean isHighRangeMap()
    {
        // Any map id from 63 up, with no upper bound.
        if (Colors.mapId >= 63)
        {
            return true;
        }
        return false;
    }

    public final void onEnter()
    {
        GameState.loading = false;
        if (Platform.isTouchScreen())
        {
            MenuCommands.clearMenus();
        }
        LoginScreen.active = false;
        GameState2.ready = false;
        // This is checked before paused is cleared below, so coming back from a pause leaves the
        // audio running.
        if (!paused)
        {
            Audio.getInstance().stopAll();
        }

        if (Colors.isEnabled() && Settings.shown)
        {
            Settings.shown = false;
            autoMoveThread = null;
        }

        messageBox.enabled = true;
        hoverPopup.enabled = true;
        enabled = true;
        actionState = 0;
        paused = false;
        // The base onEnter runs last, after this screen's flags are set.
        super.onEnter();
    }


    /**
     * Clears all map and event lists.
     */
    public static void clearLists()
    {

        // Friend, enemy, clan and flag lists are left untouched; only map, event and mob data is
        // dropped.
        EventLog.entries.removeAllElements();
        charactersInMap.removeAllElements();
        effectList.removeAllElements();

        EventQueues.tickQueue.removeAllElements();
        EventQueues.touchQueue.removeAllElements();
        EventQueues.systemMessages.removeAllElements();
        EventQueues.effectQueue.removeAllElements();
        EventQueues.eventQueue.removeAllElements();

        mobAttackList.removeAllElements();

        mobList.removeAllElements();
        actorList.removeAllElements();
        GameState2.getState().pendingItems.removeAllElements();

    }

    /**
     * Fills hotbarSlotsAlt, not hotbarSlots, and reads back the bytes that saveHotbar writes. With
     * null input the first ten shop items, or fewer, go into the slots and are saved at once.
     * Otherwise each byte s[i] is a kind, and slot i gets the first shop item of that kind. A kind
     * with no item, such as the -1 written for an empty slot, leaves the slot null. s must not
     * have more than ten entries that find a match.
     */
    public static void restoreHotbar(byte[] s)
    {
        MathUtil.reset();
        hotbarSlotsAlt = new ShopItem[10];
        if (s == null)
        {
            int k;
            ShopItem itemChange = null;
            MathUtil.reset();
            MathUtil.reset();
            for (k = 0; k < hotbarSlotsAlt.length && k < GameState2.getState().shopItems.size(); k++)
            {
                itemChange = (ShopItem)GameState2.getState().shopItems.elementAt(k);
                hotbarSlotsAlt[k] = itemChange;
            }
            saveHotbar();
            return;
        }
        int classId;
        for (int i = 0; i < s.length; i++)
        {
            classId = s[i];
            for (int j = 0; j < GameState2.getState().shopItems.size(); j++)
            {
                ShopItem item = (ShopItem)GameState2.getState().shopItems.elementAt(j);
                byte ct2 = item.info.kind;
                if (ct2 == classId)
                {
                    hotbarSlotsAlt[i] = item;
                    break;
                }
            }

        }
    }

    /**
     * Mirrors restoreHotbar for hotbarSlots, saving the null case through saveHotbarAlt.
     */
    public static void restoreHotbarAlt(byte[] s)
    {
        int i;
        int j;
        int classId;
        byte ct2;
        ShopItem itemChange = null;
        MathUtil.reset();
        hotbarSlots = new ShopItem[10];
        if (s == null)
        {
            int k;
            MathUtil.reset();
            for (k = 0; k < hotbarSlots.length && k < GameState2.getState().shopItems.size(); k++)
            {
                itemChange = (ShopItem)GameState2.getState().shopItems.elementAt(k);
                hotbarSlots[k] = itemChange;
            }
            saveHotbarAlt();
            return;
        }
        for (i = 0; i < s.length; i++)
        {
            classId = s[i];
            for (j = 0; j < GameState2.getState().shopItems.size(); j++)
            {
                ShopItem item = (ShopItem)GameState2.getState().shopItems.elementAt(j);
                ct2 = item.info.kind;
                if (ct2 == classId)
                {
                    hotbarSlots[i] = item;
                    break;
                }
            }
        }
    }

    /**
     * With a null or empty s the first shop item is selected, if there is one. Otherwise the first
     * item whose kind equals s[0] is taken, and later bytes are ignored. If nothing matches, the
     * previous selection stays. Whatever is selected afterwards has its kind stored.
     */
    public static void selectDefaultCharacter(byte s[])
    {
        int i;
        int classId;
        ShopItem item;
        byte ct2;
        MathUtil.reset();
        if (s == null || s.length == 0)
        {
            if (GameState2.getState().shopItems.size() > 0)
            {
                GameState2.getState().selectedItem = (ShopItem) GameState2.getState().shopItems.elementAt(0);
            }
        }
        else
        {
            classId = s[0];
            for (i = 0; i < GameState2.getState().shopItems.size(); i++)
            {
                item = (ShopItem) GameState2.getState().shopItems.elementAt(i);
                ct2 = item.info.kind;
                if (ct2 == classId)
                {
                    GameState2.getState().selectedItem = item;
                    break;
                }
            }
        }
        if (GameState2.getState().selectedItem != null)
        {
            Audio.getInstance().saveSelection(GameState2.getState().selectedItem.info.kind);
            GameState2.getState();
        }
    }

    protected static void showSlotMenu(ItemType2 type)
    {
        MathUtil.reset();
        ShopItem itemChange = GameState2.getState().findItem(type);
        ObjectList toShow = new ObjectList("");
        // Lists ten slots in the large layout and five otherwise. The payload carries the slot as
        // a zero-based index string, while the label counts from one, so slot "0" is labelled 1.
        for (int i = 0; i < (Game.largeLayout ? 10 : 5); i++)
        {
            Object[] obj = new Object[2];
            obj[0] = itemChange;
            obj[1] = String.valueOf(i);
            Button command = new Button(Strings2.slotLabel + (i + 1), 11120, obj);
            // Marks slots that already hold an item in hotbarSlotsAlt.
            if (hotbarSlotsAlt[i] != null)
            {
                command.focused = true;
            }
            toShow.addElement(command);
        }
        Game.menuScreen.showMenu(toShow);
    }

    protected static void showSlotNamesMenu(ItemType2 type)
    {
        MathUtil.reset();
        ShopItem itemChange = GameState2.getState().findItem(type);
        // The chosen label array needs at least as many entries as there are slots listed, which
        // is ten in the large layout.
        String label[] = Animator.useShortNames ? Strings2.slotNamesShort : Strings2.slotNamesLong;
        ObjectList toShow = new ObjectList("");
        for (int i = 0; i < (Game.largeLayout ? 10 : 5); i++)
        {
            Object[] obj = new Object[2];
            obj[0] = itemChange;
            obj[1] = String.valueOf(i);
            Button command = new Button(label[i], 11121, obj);
            toShow.addElement(command);
        }
        Game.menuScreen.showMenu(toShow);
    }

    /**
     * Writes one byte per slot: the item's kind, or -1 for an empty slot. Slots holding kinds 3,
     * nothing and 5 give {3, -1, 5, ...}.
     */
    private static void saveHotbar()
    {
        byte[] buff = new byte[hotbarSlotsAlt.length];
        for (int i = 0; i < hotbarSlotsAlt.length; i++)
        {
            if (hotbarSlotsAlt[i] == null)
            {
                buff[i] = -1;
            }
            else
            {
                buff[i] = hotbarSlotsAlt[i].info.kind;
            }

        }
        Audio.getInstance().saveHotbar(buff);
    }

    /**
     * Same byte format as saveHotbar, taken from hotbarSlots.
     */
    private static void saveHotbarAlt()
    {
        byte[] buff = new byte[hotbarSlots.length];
        for (int i = 0; i < hotbarSlots.length; i++)
        {
            if (hotbarSlots[i] == null)
            {
                buff[i] = -1;
            }
            else
            {
                buff[i] = hotbarSlots[i].info.kind;
            }

        }
        Audio.getInstance().saveHotbar(buff);
    }

    /**
     * An empty slots array counts as all filled.
     */
    public static boolean isAllSlotsFilled()
    {
        for (int i = GameState2.getState().slots.length - 1; i >= 0; i--)
        {
            if (GameState2.getState().slots[i] == null)
            {
                return false;
            }
        }
        return true;
    }

    public static void showUserMenu(String[] menuTypes, ChatUser info)
    {
        ObjectList toShow = new ObjectList("");
        for (int i = 0; i < menuTypes.length; i++)
        {
            // Every entry shares the same command id and ChatUser; only the label tells them
            // apart.
            Button command = new Button(menuTypes[i], 11057, info);
            toShow.addElement(command);
        }
        Game.menuScreen.showMenu(toShow);
    }

    public static void loadEffects()
    {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try
        {
            // Record layout: a short group count, then per group one skipped short and a byte step
            // count. Each step is a short id, a byte start frame and a byte duration. A missing or
            // short record ends in the catch below, with effectGroups partly filled or left as
            // before.
            bis = new ByteArrayInputStream(RecordStorage.loadRecord("NR_effect"));
            dis = new DataInputStream(bis);
            int len = dis.readShort();
            effectGroups = new EffectGroup[len];
            for (int i = 0; i < len; i++)
            {
                effectGroups[i] = new EffectGroup();
                // One short per group is read and discarded. It still has to be consumed so the
                // step data that follows stays aligned.
                for (int j = 0; j < 1; j++)
                {
                    dis.readShort();
                }
                // The step count is a signed byte, so a group holds at most 127 steps. A stored
                // value above 127 reads as negative, and creating the array then throws into the
                // catch.
                effectGroups[i].steps = new EffectStep[dis.readByte()];
                for (int j = 0; j < effectGroups[i].steps.length; j++)
                {
                    effectGroups[i].steps[j] = new EffectStep();
                    effectGroups[i].steps[j].id = dis.readShort();
                    effectGroups[i].steps[j].startFrame = dis.readByte();
                    effectGroups[i].steps[j].duration = dis.readByte();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (dis != null)
                {
                    dis.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
