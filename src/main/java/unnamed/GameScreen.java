/*
 * Runs the client's main in-game screen. A static initializer loads shared art and saved version
 * bytes, and static loaders parse the part, effect, arrow, dart and skill records into shared
 * tables. One lazily created instance drives each frame: update() reads input through
 * updateInput(), eases the camera, ticks every map list and HUD counter and runs the optional
 * auto-fight pass, and paint() draws map, actors, effects and HUD back to front. Taps and keys end
 * in walkTo, interact, attack or useSkill, which set the player's moveTarget, direction or skill
 * and send requests through RequestService. Menu buttons carry numeric ids that return through
 * onEvent, and both hotbars are saved and restored as one skill-kind byte per slot.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import main.DragPointer;
import main.Game;
import main.GameMidlet;

// Main in-game screen: shared state, static image and record loading, the hotbar and slot menu
// helpers, and the progress bar drawing.
public final class GameScreen extends BaseLayer implements MessageHandler
{

    private boolean pendingMove;
    private long touchStartTime;
    private long lastTick;
    /**
     * When set, update() skips camera easing and tile-window updates, and paint() skips the HUD,
     * the screen-space overlay block and the boss bar; onEnter clears it after deciding whether to
     * stop pending requests.
     */
    public static boolean paused = false;
    public static boolean enabled = false;
    /**
     * Single screen instance, created by getInstance and dropped by resetInstance; layout() hands
     * it to the chat panel as its listener, so before the first getInstance call that listener is
     * null.
     */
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
    public static int cameraX; // Toạ độ x camera current
    public static int cameraY; // Toạ độ y camera current
    /**
     * Point the camera eases toward: update() moves cameraX about a quarter of the remaining gap
     * each tick, and drag panning sets target and position equal so no easing pulls the camera
     * back.
     */
    public static int cameraTargetX;
    private static int cameraSpeed;
    public static int cameraTargetY;
    /**
     * Largest camera x and y, set in layout() as one tile short of the map's far edge minus one
     * screen, so the last column and row are never scrolled into view.
     */
    public static int maxCameraX;
    public static int maxCameraY;
    public static int tileSize;
    /**
     * Key-mode command placed at the bottom right with id 11001, which stops the player's actions;
     * the constructor sets it to null in touch mode, so rightCommand is null there too.
     */
    public Button stopCommand;
    public static int mapWidth;
    public static NpcTemplate[] npcTemplates;
    public static RewardType[] itemTypes;
    public static SkillTemplate[] skillTemplates;
    /**
     * Static tables filled by the record loaders below (parts by loadParts, effect groups by
     * loadEffects) and shared by every caller.
     */
    public static RecordStorage[] parts;
    public static EffectGroup[] effectGroups;
    public static int mapHeight;
    public static ObjectList clanList = new ObjectList("vClan");
    public static ObjectList friendList;
    public static ObjectList enemyList;
    /**
     * Other characters on the current map; findCharacterById, findObjectAt, the team lists and
     * several paint passes scan it, and clearLists empties it.
     */
    public static ObjectList charactersInMap;
    public static ObjectList effectList;
    private static ObjectList mobAttackList;
    /**
     * Monsters on the map; findObjectAt searches it first, update() ticks each one, and the
     * auto-fight pass takes its targets from it.
     */
    public static ObjectList mobList;
    /**
     * NPCs on the map; a hit here in findObjectAt is returned at once if no mob matched earlier,
     * and paint() draws their effects, bodies, names and chat bubbles in separate passes.
     */
    public static ObjectList actorList;
    public static ObjectList flagList;
    public static Waypoint[] waypoints;
    public ScrollView[] animations;
    private static ScrollView mapRenderer;
    private static ScrollView effectRenderer;
    public static int statusBarHeight;
    public static boolean resourcesLoaded;
    public static GameCharacter gameState;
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
    /**
     * Shared message balloon for short notices such as missing mana or a locked potion; pickUpItem
     * also reads its slots table, so that table must be filled before an item with template 673 is
     * picked up.
     */
    public static SpeechBalloon messageBox;
    /**
     * Balloon whose box blocks map taps in isOverHoverPopup; a tap on it sets its lifeTimer to 10
     * instead of walking the player.
     */
    public static SpeechBalloon hoverPopup;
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
    public int actionState;
    public static int selectedTab;
    /**
     * Virtual analog pad: while it is dragging, free camera dragging is ignored, and its
     * smallScreen, mediumScreen and largeScreen flags choose where the touch hotbar and buttons
     * go.
     */
    private static DragPointer dragPointer;
    /**
     * 0 for classic touch controls, non-zero for the analog pad with separate attack and target
     * buttons; read from the analog record at start and flipped between 0 and 1 by event 11119.
     */
    public static int analogMode;
    /**
     * Keypad hotbar of 10 slots used outside touch mode; slots 0 to 4 fire on q, w, e, r, t or on
     * 7, 8, 9, 1, 3, and restoreHotbarAlt and saveHotbarAlt load and store it.
     */
    public static Skill[] hotbarSlots;
    /**
     * Touch hotbar of 10 slots, tapped directly on screen; restoreHotbar and saveHotbar load and
     * store it, and the touch auto-fight pass chooses skills from it.
     */
    public static Skill[] hotbarSlotsAlt;
    public Button menuCommand;
    private static int lastKey;
    public static long startMillis;
    /**
     * Set once a tracked touch has moved more than 15 px from where it went down; while set the
     * camera follows the finger and cameraFollow is turned off.
     */
    public boolean dragging;
    private boolean dragMoved;
    private int dragStartX;
    private int dragStartY;
    private int pressStartX;
    private int pressStartY;
    private int dragFrames;
    private boolean pendingAttack;
    public long pendingTime;
    /**
     * Set by walkTo and interact; the next update() clears it and posts a ground marker at tapX,
     * tapY when nothing is found under that point.
     */
    public boolean needsRedraw;
    /**
     * True when walkTo snapped tapY onto a ground tile; an unsnapped tap more than 50 px above the
     * feet instead gives the player a jump velocity.
     */
    public boolean adjusted;
    public boolean pendingLeave;
    public int pendingTarget;
    public int tapX;
    public int tapY;
    public int selectX;
    private int pendingDx;
    private int pendingDy;
    public static boolean showArrow;
    private long lastUpdateTime;
    private long lastAttackTime;
    public int attackTimer;
    int comboTimer;
    public boolean dragonActive;
    /**
     * Whether the chat prompt and ticker banner are shown; layout() reads it from the viewchat
     * record and event 11122 toggles it.
     */
    public static boolean chatVisible;
    private static Image transImage;
    /**
     * While set, update() pulls cameraY up until it is no lower than dragonY - 100, after the
     * camera easing of the same tick; startDragon sets it and endDragon clears it.
     */
    public boolean scrollLocked = false;
    /**
     * While set, drawHud draws a flare at the top left and lowers leaveTimer each call, clearing
     * this flag once the timer would drop below 0.
     */
    public boolean leaveRequested = false;
    /**
     * Set by startScreenShake: it blocks a second shake, makes isBusy true, jitters the map 3 px
     * sideways in paint() and drives the white flash circle until that circle has finished.
     */
    private boolean shaking = false;
    private int activeSkill;
    private int skillTimer;
    /**
     * The auto-fight pass only chooses a skill while this is 0; it drops by one on each auto-play
     * pass, which runs every 20th frame.
     */
    private int hintCooldown;
    private int leaveTimer;
    public boolean autoAttack;
    private boolean autoMove;
    public int selectedIndex;
    public int limit;
    public int dragonY;
    public int hintOffsetX;
    public int hintOffsetY;
    private static int turnCounter;
    /**
     * Enables the auto-fight pass in update(); attack sets it when it works on a mob target and
     * walkTo clears it on every snapped walk.
     */
    public static boolean awaitingTarget;
    public static boolean waveActive;
    public static boolean waveEnding;
    private int shopCooldown;
    /**
     * Frames left before interact or handleTouchTarget may post another tap effect; both set it to
     * 10 and update() lowers it by one per tick.
     */
    private int cooldown = 0;
    private int hoverSlot = -1;
    /**
     * Skill last handled by useSkill; passing a different skill while one is already set only
     * reports the new id and returns, so acting needs a second call with the same skill.
     */
    private Skill currentSkill;
    private boolean bannerActive;
    private int bannerX;
    private int selectedCommandIndex = -1;
    private static long startMs;
    private static long lastSecondMs;
    private static int secondCounter;
    private int phaseCounter = 0;
    /**
     * The constructor sets this to 1; paint() draws the HUD and drawBossBar draws the score bar
     * only while it is 1.
     */
    public static int bossState;
    public static Image nutImage;
    public static Image nutImageFocus;
    public int[] pendingCommands;
    public static Image arrowIcon;
    public String nameInput;
    public static boolean autoPlay;
    public static int pageIndex;
    /**
     * Per-tick offsets for the map jitter: paint() indexes both by shakeTicks modulo 4, giving the
     * pairs (1,1), (-1,-1), (1,-1) and (-1,1) around the camera position.
     */
    private static int[] shakeSignX;
    private static int[] shakeSignY;
    public static ObjectList messageList;
    /**
     * Ticks left in the rolling digit display, 0 meaning off; initDigits sets it to 100 and
     * update() lowers it only after every digit has landed or more than 20 seconds have passed.
     */
    private int infoState = 0;
    public static Image arrowImage3;
    private static int hoverX;
    private static int hoverY;
    public static int zoneX;
    public static int zoneY;
    private static int mapIconW;
    private static int mapIconH;
    private static int barWidth;
    private static int barScale;
    public long displayMp;
    public int lifeValue;
    public boolean mpAnimating;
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
    /**
     * Five floating-message slots share these arrays by index; a state of -1 marks a slot free,
     * addMessage fills the first free one and update() frees it again after its hold.
     */
    public static int[] messageStates;
    public static int[] messageColors;
    private static int[] messageWidths;
    private static int[] effectX;
    private static int[] effectY;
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
    /**
     * Current two-button request; key 11 or the 'y' key activates its header button, and the
     * accept and cancel handlers in onEvent set it back to null.
     */
    public TimedBanner requestBanner;
    /**
     * Queued ticker lines; paint() draws only element 0 at bannerX, and update() removes it once
     * its right edge has scrolled past x 0, then measures the next line.
     */
    private static Vector bannerLines;
    public boolean questVisible;
    /**
     * Rolling digit display set up by initDigits: digitValues hold the targets, shownDigits the
     * faces drawn, digitScales a per-digit delay that grows to 15, digitTicks the step counter and
     * digitFlags an extra delay near the target.
     */
    private int[] digitValues;
    private int[] shownDigits;
    private int[] digitScales;
    private int[] digitTicks;
    private int[] digitFlags;
    private int digitIndex;
    private String pendingMessage;
    private int achievementTab;
    private int bannerWidth;
    /**
     * bossTimer and bossActive drive the effect burst drawn in game mode 120, and progress is that
     * mode's 0 to 100 strip; paint() advances and resets them.
     */
    public int bossTimer;
    public boolean bossActive;
    public byte progress;
    public int dragonX;
    public int bossHp;
    /**
     * paint() draws nothing until onEnter sets this.
     */
    public static boolean running;
    public static byte loadingProgress;
    public static byte keyBarType;
    private String currentMessage;
    private String[] hintLines;
    public InfoLine[] infoLines;
    private static Image hpIconImage;
    /**
     * Data behind the top score bar; drawBossBar draws only when it is non-null and canShowBossBar
     * agrees.
     */
    public static BossBar bossInfo;
    private static Image vsImage;
    private static Image charLifeImage;
    private static Image frameImage;
    private static Image overlayImage;

    /**
     * Skill record id that loadSkills stores at index count - 1 instead of using it as an array
     * index.
     */
    private static final int LAST_ENTRY_ID = 1111;
    private long timestamp;
    public static int layoutWidth;
    public static int layoutHeight;
    public static int halfLayoutWidth;
    private static int visibleColumnCount;
    private static int visibleRowCount;
    /**
     * Screen y where the player is held, two thirds of the way down; layout() places the camera at
     * the player's y minus this, less one more pixel.
     */
    public static int playerScreenY;
    private static int topPad;
    public static int marginX;
    /**
     * Horizontal camera lead of one sixth of the screen width, added in the player's facing
     * direction so more of the map shows ahead than behind.
     */
    public static int lookAheadX;
    public static int firstVisibleColumn;
    public static int firstVisibleRow;
    public static int lastVisibleColumn;
    public static int lastVisibleRow;
    public static ActionPattern[] skillAnimations;
    public static ArrowImages[] arrowShapes;
    public static ProjectileInfo[] darts;
    public static RecordStorage[] characterParts;
    public static int counter;
    public static ObjectList primaryList;
    public static ObjectList secondaryList;
    public static ObjectList extraList;
    private static ScrollView mapView;
    /**
     * Whether the hotbar is on: the constructor turns it on in touch mode, resetState recomputes
     * it from the countdown and player state, and showHotbar copies it.
     */
    public static boolean hotbarOn;
    public static Image background;
    private static Image chatBackground;
    private int currentItemTypeId;
    private int rectHeight;
    public int waitTimer;
    private static int charWidth;
    private static int buttonGap;
    public static int menuX;
    public static int menuY;
    private static int[] slotX;
    private static int[] slotY;
    private static int leftPad;
    public int mpAnimTimer;
    /**
     * Progress and goal shown under the name of a kind-4 mob target in drawHud.
     */
    public QuestTarget questTarget = new QuestTarget();
    private static int helpOffsetX;
    private static int helpOffsetY;
    private static long time;
    private int animState;
    private Button pendingDialog;
    public boolean bannerShown;
    private String pendingDialogMessage;

    /**
     * Set after a tap walks the player; a release within 300 ms of holdStart is treated as a
     * second tap on whatever object lies at the pressed world point.
     */
    private boolean holdActive;
    private long holdStart;
    public static boolean initialized = false;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int lastTileX;
    public Button primaryCommand;
    public static int velocityStep;
    public static Effect[] effects;
    public static Particle[] particles;
    public static DropItem[] drops;
    public static Decoration[] decorations;
    public static int listSelection;
    public static ObjectList npcList;
    public static ObjectList itemList;
    private static AudioClip audioClip;
    public int[] layoutX;
    public int[] layoutY;
    public static int[] colorTable;
    public static Image iconHover;
    public static Image iconDisabled;
    public static Image iconChat;
    public static Image iconMenu;
    public static byte viewMode;
    public static Hud hudPanel;
    private static Image buttonImage;
    private static Image buttonPressedImage;
    /**
     * While set, taps on the bottom letter row and typed keys edit codeText and are sent as code
     * keys, instead of firing hotbar skills or opening chat.
     */
    public LockedObject activeLock;
    public BaseScreen activeDialog;
    private static int slotSize;
    public boolean dragTracking;
    private int lastDragX;
    private int lastDragY;
    private int dragTicks;
    private boolean pressHandled;
    /**
     * Time of the last tap still waiting to be resolved, 0 when none; the next frame either walks
     * to it or, when pressHandled is set, leaves it alone.
     */
    public long pressTime;
    public int hintX;
    public int hintY;
    /**
     * Camera position stored with the tap, so the follow-up frame resolves the world point the
     * player touched even if the camera moved since.
     */
    private int pressCameraX;
    private int pressCameraY;
    private long lastFireTime;
    /**
     * 0 means off; a double fire press sets 10, and the count drops to 1 and stays there, so an
     * attack is tried every 5th frame until a direction press or another fire press resets it to
     * 0.
     */
    public int autoFireTicks;
    public int hintTimer;
    public static boolean autoRun;
    private int selectedSkill = -1;
    /**
     * Letters offered on the code keyboard, one charWidth cell each; charHighlight must have an
     * entry for every letter.
     */
    public String charset;
    private boolean menuTapped;
    private int menuTapDelay;
    private int hoveredSkill = -1;
    public int[] charHighlight;
    /**
     * Fixed-length code entered under activeLock; each key drops the first character and appends
     * the new one in upper case, so it must never be empty when a key arrives.
     */
    public String codeText;
    private static int chatIconX;
    private static int chatIconY;
    private static int attackButtonX;
    private static int attackButtonY;
    public static int menuButtonX;
    public static int menuButtonY;
    private static int targetButtonX;
    private static int targetButtonY;
    private static int skillBarX;
    public int scrollOffset;
    private int popupTimer;
    private static Minimap minimap;
    private static Image minimapFrame;

    public boolean dragonShown = false;
    /**
     * Chooses effect 25 over 17 in showDragon; it is cleared, with sound 25, when a flash resolves
     * without the dragon.
     */
    public boolean attackMode = false;
    private int pendingAction;
    /**
     * Time of the last successful potion use; usePotion refuses another within 10 s and
     * drawControls shades the potion button over that same span.
     */
    private long lastPotionTime;
    private int dragStartX2; // Lưu toạ độ drag_start_x
    private int dragStartY2;
    public static int screenWidth2;
    public static int lastTileY;
    /**
     * Raised by startDragon and endDragon; paint() then flashes the screen white and, on the first
     * frame past 50, shows the dragon or hides it and clears this flag.
     */
    public boolean flashPending;
    /**
     * While set, interact stops for anything but targetNpc, attack ignores character targets and
     * mob skills, and drawControls draws only the puzzle word.
     */
    public Monster captchaLock;

	public static int canStartAction;
	public static int firstTileY;
	public static int frameTick;
	/**
	 * Blocks NPC talk requests while above 0; attack sets it to 50 after each request and update()
	 * lowers it by one per tick.
	 */
	private int talkCooldown = 0;
	public static Image barBottom;
	public int walkStep;
	private int currentIndex = -1;

	private long lastTime;
	public static int friendCount;
	/**
	 * 4-bit fixed-point remainders of the camera easing, kept between ticks so the camera still
	 * creeps forward when a quarter of the gap is less than one pixel.
	 */
	private static int velXFrac;
	private static int velYFrac;
	private static int scrollDeltaX;
	private static int scrollDeltaY;
	public static int firstTileX;
	public static int shakeTicks2;
	public static int frameCounter;
	public static GameCharacter pet;
	public int[] itemIds;
	public int[] itemLevels;
	public static Image edgeArrowImage;
	public static Image statusImage;
	public static Image healthBarTex;
	public SelectablePanel selectedPanel;
	private static Image backgroundImage;
	private int activeSlots = 0;
	/**
	 * Frames of one-pixel map jitter left; paint() applies the jitter while it is above 0 and
	 * lowers it by one each frame.
	 */
	public static int shakeTicks;
	/**
	 * HP value the HUD shows; update() slides it halfway down to the real hp each tick, jumps it
	 * straight up on a rise, and freezes it for 20 ticks while hpAnimating is set.
	 */
	public long displayHp = 0;
	public int hpAnimTimer = 0;
	public boolean hpAnimating = false;
	private static int[] messageTimers;
	private static int[] messageDirections;
	private static int[] messageFrames;
	private static int shakeFrac;
	private static int shakeStep;

	public static int cameraBound;
	public static int focusY;
	public static int combo;
	public static int menuTop;
	public static ProjectileInfo[] _ProjectileInfo;
	public static RecordStorage[] rms;
	public static BagSlot[] _BagSlot;
	public static ObjectList _list5;
	public static ObjectList _list4;
	public ScrollView[] hudSlots;
	private static Image targetImage;
	private static Image targetImagePressed;
	public static Image image1;
	private static Image progressFillImage;
	private static Image progressBgImage;
	public static Image image2;
	public static int tmp;
	private int tickCount;
	/**
	 * Frames into the current white flash; paint() raises it while a flash runs and resets it to 0
	 * when a pending flash resolves.
	 */
	int flashTimer;
	public boolean flashOn;
	/**
	 * Flash circle drawn while shaking: each frame the speed grows by 5 and a non-negative radius
	 * grows by the speed; a negative radius counts down to -20, which ends the shake.
	 */
	private int flashRadius;
	private int flashX;
	private int flashY;
	private int flashSpeed;
	private static int[] shakeOffsetsX;
	private static int[] shakeOffsetsY;
	private int[] infoKeys;
	private int[] infoValues;
	private String s_current;
	private String[] lines;

    private long createdAt;
    public static boolean loaded = false;
    public static int screenMode;
    public static int mapLayer;
    public Widget[] widgets;
    private static ScreenObject screenObject;
    public static int refreshCount;
    public static Image iconImage;
    private static Image bonusFrameImage;
    private static Image hpBarImage;
    public static Image mpBarImage;
    private static Image bonusBarImage;
    private static Image expBarImage;
    public static Image mpFlashImage;
    public long shownMp;
    public long shownHp;
    /**
     * Battle countdown in seconds and the times used to lower it; startCountdown sets 180 and
     * drawHud takes one off per elapsed second while in battle.
     */
    private long countdownNow;
    private long countdownLastTick;
    private int countdown;
    private static int bonusBarWidth;
    private static int mpBarWidth;
    private static long hpBarWidth;
    public static int panelWidth;
    private static Image statBarsImage;
    private static Image statusFrame;

    public static int potionCount;
    public static BagItem[] bagList;
    private static ObjectList hiddenTitle;
    public static ObjectList buttons;
    public static ObjectList statusEffects;
    public static ItemList[] particleList;
    public static boolean showHotbar;
    public int[] itemCounts;
    public int[] itemKinds;
    public int[] itemValues;
    public int[] itemExtras;
    public String[] itemNames;
    public String[] itemDescriptions;
    public static int[] slotItemTypes;
    public static int[] iconIds;
    private static Image targetButtonImage;
    private static Image targetButtonPressedImage;
    public static Image keyBg;
    public static Image keyBgPressed;
    private static Image potionFrame;
    private static Image potionFramePressed;
    private static Image potionFrameSmall;
    private static Image potionFrameSmallPressed;
    private static Image attackButtonImage;
    private static Image attackButtonPressedImage;
    /**
     * Chat partner chosen by event 11116; onMessage sends private text to it unless it is the
     * player.
     */
    public static GameCharacter selectedPlayer;
    public static Image barTop;
    /**
     * Number of touch hotbar slots drawn: the alternate hotbar up to its last filled slot,
     * recomputed in every update().
     */
    private int visibleSlotCount = 0;
    private int blinkSlot = -1;
    /**
     * Word drawn along the bottom while captchaLock is set; letterStates needs an entry per
     * letter, and -1 draws the letter on the off background.
     */
    public String puzzleWord;
    private int highlightSlot = -1;
    public static Image letterBgOff;
    public static Image letterBgOn;
    public int[] letterStates;
    public static int hudX;
    public static int hudY;
    public static String[] messageTexts;
    private static int[] effectTimers;
    private static int[] effectFrames;
    private static int[] effectModes;
    public static int panelY;
    public static int panelHeight;
    public static boolean pingDisplayOn;
    private static Image shadowImage;

  public int buildActionMenu;
  private static SpriteSheet barSprite;
  private static SpriteSheet headerSprite;
  private static Image bossIcon;
  private static Image pointImage;
  private static Image sideImage;

    public boolean reloadFlag;
    private Skill pendingSkill;
    private Thread autoMoveThread;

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
        mapRenderer = new ScrollView();
        mapView = new ScrollView();
        new ObjectList("vItemUpGrade");
        resourcesLoaded = false;
        // All images below are loaded once when the class initialises, before any instance exists,
        // and each lives in a static field shared by every caller.
        statBarsImage = ImageLoader.load("/mainImage/myTexture2dstat.png");
        lineColorImage20 = ImageLoader.load("/mainImage/myTexture2dlineColor20.png");
        lineColorImage21 = ImageLoader.load("/mainImage/myTexture2dlineColor21.png");
        lineColorImage22 = ImageLoader.load("/mainImage/myTexture2dlineColor22.png");
        lineColorImage00 = ImageLoader.load("/mainImage/myTexture2dlineColor00.png");
        lineColorImage01 = ImageLoader.load("/mainImage/myTexture2dlineColor01.png");
        lineColorImage02 = ImageLoader.load("/mainImage/myTexture2dlineColor02.png");
        loadingStep = 0;
        messageBox = new SpeechBalloon();
        hoverPopup = new SpeechBalloon();
        dragPointer = new DragPointer();
        analogMode = 0;
        // barSprite supplies the edge, track and fill frames of the boss bar and headerSprite its
        // centre header; drawBossBar reads their frameWidth and frameHeight for all its layout.
        barSprite = new SpriteSheet(ImageLoader.load("/mainImage/i_pve_bar_0.png"), 6, 15);
        headerSprite = new SpriteSheet(ImageLoader.load("/mainImage/i_pve_bar_1.png"), 38, 21);
        // The client names no art for the boss bar's side, points and icon, nor the progress strip.
        bossIcon = pointImage = sideImage = progressBgImage = progressFillImage = MapScreen.slotIcon;
        vsImage = ImageLoader.load("/mainImage/i_vs.png");
        charLifeImage = ImageLoader.load("/mainImage/i_charlife.png");
        hpIconImage = ImageLoader.load("/mainImage/i_hp.png");
        frameImage = ImageLoader.load("/mainImage/i_khung.png");
        btnLImage = ImageLoader.load("/mainImage/myTexture2dbtnl.png");
        btnLFocusImage = ImageLoader.load("/mainImage/myTexture2dbtnlf.png");
        btnL2Image = ImageLoader.load("/mainImage/myTexture2dbtnl2.png");
        btnLFocus2Image = ImageLoader.load("/mainImage/myTexture2dbtnlf2.png");
        statusFrame = ImageLoader.load("/mainImage/myTexture2dpanel.png");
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
        // The chat, focus, pea, analog and fire-button art is loaded only for the large layout;
        // with a smaller layout those fields stay null.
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
        // Only a stored 1 selects analog mode; any other stored value gives classic controls.
        analogMode = RecordStorage.loadByte("analog") == 1 ? 1 : 0;
        dragPointer = new DragPointer();
        // Each version byte is the first byte of its record; when a record is absent the field
        // keeps its default 0.
        byte[] dataVersionRecord = RecordStorage.loadRecord("NRdataVersion");
        byte[] mapVersionRecord = RecordStorage.loadRecord("NRmapVersion");
        byte[] skillVersionRecord = RecordStorage.loadRecord("NRskillVersion");
        byte[] itemVersionRecord = RecordStorage.loadRecord("NRitemVersion");
        if (dataVersionRecord != null)
        {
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
        // Both hotbars start as 10 empty slots; restoreHotbar and restoreHotbarAlt later replace
        // the arrays with ones filled from saved kinds.
        hotbarSlots = new Skill[10];
        hotbarSlotsAlt = new Skill[10];
        transImage = ImageLoader.load("/bg/trans.png");
        // The client names no art for the banner's buttons; they are blank, the size of the tap box.
        letterBgOn = letterBgOff = Image.createRGBImage(new int[30 * 30], 30, 30, true);
        // Nor for the chat icon and the target's mark, drawn with the same image: blank white, 34 x 34.
        targetImage = targetImagePressed = Image.createImage(34, 34);
        turnCounter = 0;
        nutImage = ImageLoader.load("/mainImage/myTexture2dnut.png");
        nutImageFocus = ImageLoader.load("/mainImage/myTexture2dnutF.png");
        autoPlay = true;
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
        // Marking every slot -1 makes all five free for addMessage and skipped by update().
        for (int i = 0; i < 5; i++)
        {
            messageStates[i] = -1;
        }
        // Fixed list size of 160 x 140.
        listHeight = 140;
        listWidth = 160;
        isScreenLocked = false;
        bannerLines = new Vector<>();
    }

    /** Reads the "NR_part" record into the part table. */
    public static void loadParts()
    {
        // The record is a short part count followed, per part, by a type byte and then a short
        // image id and two signed byte offsets for each piece; RecordStorage(type) decides the
        // piece count, so the type byte fixes how many bytes the next part takes.
        DataInputStream dis = null;
        try
        {
            // A missing record or short data ends in the catch below, leaving parts partly filled;
            // the stream is closed either way.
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
                    parts[i].pieces[j].image = dis.readShort();
                    parts[i].pieces[j].offsetX = dis.readByte();
                    parts[i].pieces[j].offsetY = dis.readByte();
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
        // Runs after the stream is closed, whether or not parsing succeeded.
        PartRenderer.init();
    }

    /**
     * Draws a bar about 100 px wide from a left cap at x, middle pieces at x + 15, 30, 45, 60 and
     * 70, and a right cap at x + 85, all clipped to fillWidth by 13 px; with fillWidth 50 the left
     * cap, two middle pieces and part of a third show. The caller's clip is saved first and put
     * back at the end.
     */
    public static void drawProgressBar(Image leftImage, Image middleImage, Image rightImage, float x, float y, float fillWidth, Graphics g)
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
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * True only for map ids 53 through 62 inclusive.
     */
    public static boolean isMidRangeMap()
    {
        if (TileMap.mapId >= 53 && TileMap.mapId <= 62)
        {
            return true;
        }
        return false;
    }

    /**
     * True for any map id of 63 or more.
     */
    public static boolean isHighRangeMap()
    {
        if (TileMap.mapId >= 63)
        {
            return true;
        }
        return false;
    }

    /**
     * Entering the screen re-centres the camera on the player with layout(-1, -1), clears loading
     * and login flags, re-enables input on both balloons and marks the screen running, then lets
     * the base class finish.
     */
    public final void onEnter()
    {
        layout(-1, -1);
        GameState.loading = false;
        if (Game.touchMode)
        {
            SoundCues.clearMenus();
        }
        LoginScreen.active = false;
        GameCharacter.ready = false;
        // Pending requests are stopped only when the screen was not paused; paused is cleared a
        // few lines later either way.
        if (!paused)
        {
            RequestService.getInstance().stopAll();
        }

        if (TileMap.isEnabled() && Settings.shown)
        {
            Settings.shown = false;
            autoMoveThread = null;
        }

        messageBox.inputEnabled = true;
        hoverPopup.inputEnabled = true;
        running = true;
        actionState = 0;
        paused = false;
        // The base class's onEnter runs last, once this screen's flags are already in their
        // entered state.
        super.onEnter();
    }

    /**
     * Clears all map and event lists.
     */
    public static void clearLists()
    {

        // Only these lists are emptied, together with the player's pending items; friend, enemy,
        // flag and clan lists keep their contents.
        EventLog.entries.removeAllElements();
        charactersInMap.removeAllElements();
        effectList.removeAllElements();

        EventQueues.tickQueue.removeAllElements();
        EventQueues.backgroundList.removeAllElements();
        EventQueues.foregroundList.removeAllElements();
        EventQueues.effectQueue.removeAllElements();
        EventQueues.extraList.removeAllElements();

        mobAttackList.removeAllElements();

        mobList.removeAllElements();
        actorList.removeAllElements();
        GameCharacter.getInstance().pendingItems.removeAllElements();

    }

    /**
     * Rebuilds the touch hotbar from saved skill kinds: byte i names the kind for slot i and is
     * matched against the player's skills by info.kind. With no saved data the player's first
     * skills fill the slots and the result is saved straight back.
     */
    public static void restoreHotbar(byte[] s)
    {
        MathUtil.reset();
        hotbarSlotsAlt = new Skill[10];
        // Null means nothing was saved: the first up to 10 skills fill slots from 0 onward, so 3
        // skills fill slots 0 to 2 and leave the rest empty.
        if (s == null)
        {
            int k;
            Skill skill = null;
            MathUtil.reset();
            MathUtil.reset();
            for (k = 0; k < hotbarSlotsAlt.length && k < GameCharacter.getInstance().skills.size(); k++)
            {
                skill = (Skill)GameCharacter.getInstance().skills.elementAt(k);
                hotbarSlotsAlt[k] = skill;
            }
            saveHotbar();
            return;
        }
        int kind;
        // A kind with no matching skill, such as the -1 written for an empty slot, leaves its slot
        // null; s may hold at most 10 bytes, one per slot.
        for (int i = 0; i < s.length; i++)
        {
            kind = s[i];
            for (int j = 0; j < GameCharacter.getInstance().skills.size(); j++)
            {
                Skill item = (Skill)GameCharacter.getInstance().skills.elementAt(j);
                byte skillKind = item.info.kind;
                if (skillKind == kind)
                {
                    hotbarSlotsAlt[i] = item;
                    // The first skill with the matching kind wins, so duplicate kinds among the
                    // skills never reach the bar.
                    break;
                }
            }

        }
    }

    /**
     * Same rebuild as restoreHotbar, for the keypad hotbar hotbarSlots, saving through
     * saveHotbarAlt when there is no saved data.
     */
    public static void restoreHotbarAlt(byte[] s)
    {
        int i;
        int j;
        int kind;
        byte skillKind;
        Skill skill = null;
        MathUtil.reset();
        hotbarSlots = new Skill[10];
        if (s == null)
        {
            int k;
            MathUtil.reset();
            for (k = 0; k < hotbarSlots.length && k < GameCharacter.getInstance().skills.size(); k++)
            {
                skill = (Skill)GameCharacter.getInstance().skills.elementAt(k);
                hotbarSlots[k] = skill;
            }
            saveHotbarAlt();
            return;
        }
        for (i = 0; i < s.length; i++)
        {
            kind = s[i];
            for (j = 0; j < GameCharacter.getInstance().skills.size(); j++)
            {
                Skill item = (Skill)GameCharacter.getInstance().skills.elementAt(j);
                skillKind = item.info.kind;
                if (skillKind == kind)
                {
                    hotbarSlots[i] = item;
                    break;
                }
            }
        }
    }

    /**
     * Sets the player's current skill from the first saved kind, or the first skill when nothing
     * is saved, then reports that skill's kind to the server.
     */
    public static void selectDefaultSkill(byte s[])
    {
        int i;
        int kind;
        Skill item;
        byte skillKind;
        MathUtil.reset();
        // A null or empty array falls back to the first skill, if the player has any.
        if (s == null || s.length == 0)
        {
            if (GameCharacter.getInstance().skills.size() > 0)
            {
                GameCharacter.getInstance().skill = (Skill) GameCharacter.getInstance().skills.elementAt(0);
            }
        }
        else
        {
            kind = s[0];
            for (i = 0; i < GameCharacter.getInstance().skills.size(); i++)
            {
                item = (Skill) GameCharacter.getInstance().skills.elementAt(i);
                skillKind = item.info.kind;
                if (skillKind == kind)
                {
                    GameCharacter.getInstance().skill = item;
                    break;
                }
            }
        }
        // When no skill matches, any skill set before stays current and is the one reported; with
        // none at all, nothing is sent.
        if (GameCharacter.getInstance().skill != null)
        {
            RequestService.getInstance().saveSelection(GameCharacter.getInstance().skill.info.kind);
            GameCharacter.getInstance();
        }
    }

    /**
     * Opens a menu of numbered slots, 10 on a large layout and 5 otherwise, for placing a skill on
     * the touch hotbar; each button has id 11120 and carries {skill, slot index as text}, which
     * onEvent reads back.
     */
    protected static void showSlotMenu(SkillTemplate type)
    {
        MathUtil.reset();
        Skill skill = GameCharacter.getInstance().findSkill(type);
        ObjectList toShow = new ObjectList("");
        for (int i = 0; i < (Game.largeLayout ? 10 : 5); i++)
        {
            Object[] obj = new Object[2];
            obj[0] = skill;
            obj[1] = String.valueOf(i);
            Button command = new Button(Texts.slotLabel + (i + 1), 11120, obj);
            // Slots that already hold a skill are shown focused.
            if (hotbarSlotsAlt[i] != null)
            {
                command.focused = true;
            }
            toShow.addElement(command);
        }
        Game.menuScreen.showMenu(toShow);
    }

    /**
     * Same menu for the keypad hotbar, labelled with key names and bound to id 11121; occupied
     * slots are not marked here.
     */
    protected static void showSlotNamesMenu(SkillTemplate type)
    {
        MathUtil.reset();
        Skill skill = GameCharacter.getInstance().findSkill(type);
        // qwertySkillKeys picks the label set, which must have at least as many labels as slots
        // shown.
        String label[] = InputField.qwertySkillKeys ? Texts.skillKeyLabelsTop : Texts.skillKeyLabelsBottom;
        ObjectList toShow = new ObjectList("");
        for (int i = 0; i < (Game.largeLayout ? 10 : 5); i++)
        {
            Object[] obj = new Object[2];
            obj[0] = skill;
            obj[1] = String.valueOf(i);
            Button command = new Button(label[i], 11121, obj);
            toShow.addElement(command);
        }
        Game.menuScreen.showMenu(toShow);
    }

    /**
     * Encodes the touch hotbar as one byte per slot, the skill's kind or -1 for empty, which is
     * the same form restoreHotbar reads back.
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
        RequestService.getInstance().saveHotbar(buff);
    }

    /**
     * Encodes the keypad hotbar in the same one-byte-per-slot form as saveHotbar and sends it
     * through the same saveHotbar request.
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
        RequestService.getInstance().saveHotbar(buff);
    }

    /**
     * Scans the inventory from the end and returns false at the first empty slot; an inventory of
     * length 0 counts as full.
     */
    public static boolean isAllSlotsFilled()
    {
        for (int i = GameCharacter.getInstance().inventory.length - 1; i >= 0; i--)
        {
            if (GameCharacter.getInstance().inventory[i] == null)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one button per label in menuTypes, each with command id 11057 and the same Npc as
     * data, and shows them as a menu; onEvent then tells the server about the Npc, not about the
     * label chosen.
     */
    public static void showUserMenu(String[] menuTypes, Npc info)
    {
        ObjectList toShow = new ObjectList("");
        for (int i = 0; i < menuTypes.length; i++)
        {
            // Every entry shares the same command id and Npc; only the label tells them
            // apart.
            Button command = new Button(menuTypes[i], 11057, info);
            toShow.addElement(command);
        }
        Game.menuScreen.showMenu(toShow);
    }

    /**
     * Parses NR_effect: a short group count, then per group one skipped short, a byte step count
     * and, for each step, a short id, a byte start frame and a byte duration.
     */
    public static void loadEffects()
    {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try
        {
            bis = new ByteArrayInputStream(RecordStorage.loadRecord("NR_effect"));
            dis = new DataInputStream(bis);
            int len = dis.readShort();
            effectGroups = new EffectGroup[len];
            for (int i = 0; i < len; i++)
            {
                effectGroups[i] = new EffectGroup();
                // This loop runs once and reads a single short per group that is not kept; reading
                // it keeps the following fields aligned.
                for (int j = 0; j < 1; j++)
                {
                    dis.readShort();
                }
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

    // Loads arrow data from the NR_arrow record.
    public static void loadArrows() {
        DataInputStream inputStream = null;
        try {
            // Per arrow one short is read and dropped, then three image ids fill imageIds[0] to
            // [2], so ArrowImages must provide at least three slots.
            inputStream = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("NR_arrow")));
            short arrowCount = inputStream.readShort();
            arrowShapes = new ArrowImages[arrowCount];
            for (int i = 0; i < arrowCount; i++) {
                arrowShapes[i] = new ArrowImages();
                inputStream.readShort();
                arrowShapes[i].imageIds[0] = inputStream.readShort();
                arrowShapes[i].imageIds[1] = inputStream.readShort();
                arrowShapes[i].imageIds[2] = inputStream.readShort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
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
            // Per entry: a skipped short, trail chance, speed, frame delay, then four count-prefixed
            // short arrays, then two count-prefixed lists of count-prefixed short arrays, in
            // exactly this order.
            short dartCount = inputStream.readShort();

            darts = new ProjectileInfo[dartCount];
            for (int i = 0; i < dartCount; i++) {
                darts[i] = new ProjectileInfo();
                inputStream.readShort();
                darts[i].trailChance = inputStream.readShort();
                // Speed is stored shifted left by 8, a fixed-point value with 8 fraction bits: a
                // stored 3 becomes 768.
                darts[i].speed = inputStream.readShort() << 8;
                darts[i].subSteps = inputStream.readShort();

                short count = inputStream.readShort();
                darts[i].frontTrail = new short[count];
                for (int j = 0; j < count; j++) {
                    darts[i].frontTrail[j] = inputStream.readShort();
                }

                count = inputStream.readShort();
                darts[i].backTrail = new short[count];
                for (int j = 0; j < count; j++) {
                    darts[i].backTrail[j] = inputStream.readShort();
                }

                count = inputStream.readShort();
                darts[i].evenFlash = new short[count];
                for (int j = 0; j < count; j++) {
                    darts[i].evenFlash[j] = inputStream.readShort();
                }

                count = inputStream.readShort();
                darts[i].oddFlash = new short[count];
                for (int j = 0; j < count; j++) {
                    darts[i].oddFlash[j] = inputStream.readShort();
                }

                // Head and body frames are jagged arrays: each inner array has its own short
                // length prefix.
                count = inputStream.readShort();
                darts[i].headFrames = new short[count][];
                for (int j = 0; j < count; j++) {
                    short len = inputStream.readShort();
                    darts[i].headFrames[j] = new short[len];
                    for (int k = 0; k < len; k++) {
                        darts[i].headFrames[j][k] = inputStream.readShort();
                    }
                }

                count = inputStream.readShort();
                darts[i].bodyFrames = new short[count][];
                for (int j = 0; j < count; j++) {
                    short len = inputStream.readShort();
                    darts[i].bodyFrames[j] = new short[len];
                    for (int k = 0; k < len; k++) {
                        darts[i].bodyFrames[j][k] = inputStream.readShort();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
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
            // The table is sized by the skill registry, not by the record count, so every id read
            // must be below SkillRegistry.registry.size().
            skillAnimations = new ActionPattern[SkillRegistry.registry.size()];
            for (int idx = 0; idx < count; idx++) {
                short id = inputStream.readShort();
                // ID 1111 is a sentinel for "last entry in the array".
                if (id == LAST_ENTRY_ID) {
                    // For example, with 40 entries the sentinel id lands in slot 39.
                    id = (short) (count - 1);
                }
                skillAnimations[id] = new ActionPattern();
                skillAnimations[id].id = id;
                skillAnimations[id].height = inputStream.readShort();
                if (skillAnimations[id].height <= 0) {
                    skillAnimations[id].height = 80;
                }
                // One byte is skipped here before the first row's length byte.
                inputStream.readByte();
                // Each row is a byte count followed by that many parts of 13 fields in fixed
                // order: a byte type and twelve shorts from startFrame to flags.
                skillAnimations[id].firstRow = new ActionPart[inputStream.readByte()];
                for (int g = 0; g < skillAnimations[id].firstRow.length; g++) {
                    skillAnimations[id].firstRow[g] = new ActionPart();
                    skillAnimations[id].firstRow[g].type = inputStream.readByte();
                    skillAnimations[id].firstRow[g].startFrame = inputStream.readShort();
                    skillAnimations[id].firstRow[g].endFrame = inputStream.readShort();
                    skillAnimations[id].firstRow[g].offsetX = inputStream.readShort();
                    skillAnimations[id].firstRow[g].offsetY = inputStream.readShort();
                    skillAnimations[id].firstRow[g].speedX = inputStream.readShort();
                    skillAnimations[id].firstRow[g].speedY = inputStream.readShort();
                    skillAnimations[id].firstRow[g].delay = inputStream.readShort();
                    skillAnimations[id].firstRow[g].duration = inputStream.readShort();
                    skillAnimations[id].firstRow[g].width = inputStream.readShort();
                    skillAnimations[id].firstRow[g].height = inputStream.readShort();
                    skillAnimations[id].firstRow[g].color = inputStream.readShort();
                    skillAnimations[id].firstRow[g].flags = inputStream.readShort();
                }
                skillAnimations[id].secondRow = new ActionPart[inputStream.readByte()];
                for (int g = 0; g < skillAnimations[id].secondRow.length; g++) {
                    skillAnimations[id].secondRow[g] = new ActionPart();
                    skillAnimations[id].secondRow[g].type = inputStream.readByte();
                    skillAnimations[id].secondRow[g].startFrame = inputStream.readShort();
                    skillAnimations[id].secondRow[g].endFrame = inputStream.readShort();
                    skillAnimations[id].secondRow[g].offsetX = inputStream.readShort();
                    skillAnimations[id].secondRow[g].offsetY = inputStream.readShort();
                    skillAnimations[id].secondRow[g].speedX = inputStream.readShort();
                    skillAnimations[id].secondRow[g].speedY = inputStream.readShort();
                    skillAnimations[id].secondRow[g].delay = inputStream.readShort();
                    skillAnimations[id].secondRow[g].duration = inputStream.readShort();
                    skillAnimations[id].secondRow[g].width = inputStream.readShort();
                    skillAnimations[id].secondRow[g].height = inputStream.readShort();
                    skillAnimations[id].secondRow[g].color = inputStream.readShort();
                    skillAnimations[id].secondRow[g].flags = inputStream.readShort();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after the stream is closed, even if parsing failed.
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
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Prepares the two screen-overlay effect slots used by addEffect, update() and
     * paintScreenOverlay, marking both free with -1; the three frame images are loaded only on the
     * first call and then reused.
     */
    public final void initEffects() {
        if (effectImages == null) {
            effectImages = new Image[3];
            for (int idx = 0; idx < 3; idx++) {
                effectImages[idx] = ImageLoader.load(new StringBuffer("/e/sp").append(idx).append(".png").toString());
            }
        }
        effectX = new int[2];
        effectY = new int[2];
        effectTimers = new int[2];
        effectModes = new int[2];
        effectFrames = new int[2];
        effectTimers[1] = -1;
        effectTimers[0] = -1;
        animState = 84;
        time = 66L;
        helpOffsetY = 59;
        helpOffsetX = 61;
    }

    /**
     * Places the camera on the player, builds the menu command (id 11000) and the stop command (id
     * 11001) and positions them for the input mode; in touch mode the stop command is dropped and
     * the hotbar is turned on.
     */
    public GameScreen() {
        layout(-1, -1);
        bannerShown = false;
        pendingDialogMessage = "";
        currentMessage = "";

        new Button("", 11021);

        menuCommand = new Button("  ", 11000);
        stopCommand = new Button("", 11001);
        menuCommand.icon = menuImage;
        menuCommand.width = Graphics.imageWidth(menuCommand.icon) + 20;
        menuCommand.enabled = false;

        stopCommand.icon = chatBackground;
        // Touch mode puts the menu command near the top left and removes the stop command, so
        // rightCommand ends up null.
        if (Game.touchMode) {
            menuCommand.x = 0;
            menuCommand.y = 50;

            stopCommand = null;
        } else {
            // Key mode puts the menu command 30 px above the bottom left and the stop command 32
            // px in from the bottom right corner.
            menuCommand.x = 0;
            menuCommand.y = layoutHeight - 30;

            stopCommand.x = layoutWidth - 32;
            stopCommand.y = layoutHeight - 32;
        }

        rightCommand = stopCommand;

        bossState = 1;
        if (Game.touchMode) {
            hotbarOn = true;
        }
        showHotbar = hotbarOn;
        // Sets up the overlay slots that update() and paint() index every frame.
        initEffects();
    }

    /**
     * Recomputes screen sizes and tile counts, clamps the camera to the map and centres it on a
     * point: (-1, -1) means the player's position and any other pair a given world point. It then
     * sets TileMap's tile windows, the chat panel's position, the touch button spots, the hotbar
     * layout and the saved chat visibility.
     */
    public static final void layout(int alignX, int alignY) {
        layoutWidth = Game.screenWidth;
        marginX = 39;
        layoutHeight = Game.screenHeight;
        halfLayoutWidth = layoutWidth >> 1;
        centerY = layoutHeight >> 1;
        topPad = layoutHeight - 120;
        // The player is held two thirds of the way down: on a 320 px tall screen playerScreenY is
        // 640 / 3 = 213.
        playerScreenY = (layoutHeight << 1) / 3;
        lookAheadX = layoutWidth / 6;
        // Two extra columns and rows cover tiles cut off at each edge: a 240 px wide screen with
        // 24 px tiles gives 240 / 24 + 2 = 12 columns.
        visibleColumnCount = layoutWidth / TileMap.tileSize + 2;
        visibleRowCount = layoutHeight / TileMap.tileSize + 2;
        // The remainder test uses the literal 24, not TileMap.tileSize, to add one extra column for
        // a partial tile.
        if (layoutWidth % 24 != 0) {
            visibleColumnCount++;
        }

        // For example, 50 columns of 24 px on a 320 px wide screen give maxCameraX = 49 * 24 - 320
        // = 856.
        maxCameraX = (TileMap.mapColumns - 1) * TileMap.tileSize - layoutWidth;
        maxCameraY = (TileMap.mapRows - 1) * TileMap.tileSize - layoutHeight;

        if (alignX == -1 && alignY == -1) {
            // The camera centres the point and then leads by lookAheadX in the facing direction:
            // posX 500 on a 240 px screen facing right gives 500 - 120 + 40 = 420.
            cameraX = cameraTargetX = GameCharacter.getInstance().posX
                    - halfLayoutWidth + lookAheadX * GameCharacter.getInstance().direction;
            cameraY = cameraTargetY = GameCharacter.getInstance().posY - playerScreenY - 1;
        } else {
            cameraX = cameraTargetX = alignX - halfLayoutWidth
                    + lookAheadX * GameCharacter.getInstance().direction;
            cameraY = cameraTargetY = alignY - playerScreenY - 1;
        }

        // The left bound is 24, the same floor used by drag panning and by update()'s easing.
        if (cameraX < 24) {
            cameraTargetX = 24;
            cameraX = 24;
        }

        // On a map narrower than the screen maxCameraX can be below 24, and this later clamp then
        // wins over the floor above.
        if (cameraX > maxCameraX) {
            cameraX = cameraTargetX = maxCameraX;
        }

        if (cameraY < 0) {
            cameraTargetY = 0;
            cameraY = 0;
        }

        if (cameraY > maxCameraY) {
            cameraY = cameraTargetY = maxCameraY;
        }

        // The first column starts one tile left of the camera's tile, never below 0.
        firstVisibleColumn = cameraX / TileMap.tileSize - 1;
        if (firstVisibleColumn < 0) {
            firstVisibleColumn = 0;
        }

        firstVisibleRow = cameraY / TileMap.tileSize;
        lastVisibleColumn = firstVisibleColumn + visibleColumnCount;
        // lastVisibleRow is computed from firstVisibleRow before firstVisibleRow is clamped at 0.
        lastVisibleRow = firstVisibleRow + visibleRowCount;
        if (firstVisibleRow < 0) {
            firstVisibleRow = 0;
        }
        if (lastVisibleRow > TileMap.mapRows - 1) {
            lastVisibleRow = TileMap.mapRows - 1;
        }

        // Shift binds looser than subtraction, so this is (lastVisibleColumn - firstVisibleColumn) << 2, four
        // times the on-screen column span. A span of 12 gives 48, capped at mapColumns.
        if ((TileMap.visibleColumns = lastVisibleColumn - firstVisibleColumn << 2) > TileMap.mapColumns) {
            TileMap.visibleColumns = TileMap.mapColumns;
        }

        if ((TileMap.visibleRows = lastVisibleRow - firstVisibleRow << 2) > TileMap.mapRows) {
            TileMap.visibleRows = TileMap.mapRows;
        }

        // The tile window starts two screen widths left of the player, clamped at 0, and spans
        // visibleColumns; the rows work the same way with the screen height.
        if ((TileMap.viewLeft = (GameCharacter.getInstance().posX - 2 * layoutWidth)
                / TileMap.tileSize) < 0) {
            TileMap.viewLeft = 0;
        }
        if ((TileMap.viewRight = TileMap.viewLeft + TileMap.visibleColumns) > TileMap.mapColumns) {
            TileMap.viewRight = TileMap.mapColumns;
        }
        if ((TileMap.viewTop = (GameCharacter.getInstance().posY - 2 * layoutHeight)
                / TileMap.tileSize) < 0) {
            TileMap.viewTop = 0;
        }
        if ((TileMap.viewBottom = TileMap.viewTop + TileMap.visibleRows) > TileMap.mapRows) {
            TileMap.viewBottom = TileMap.mapRows;
        }

        // Re-layout the chat input panel so it stays at the correct screen height.
        ChatInputPanel.getInstance().listener = instance;
        // The chat input field sits 35 px above the bottom of the screen, measured to its lower
        // edge.
        ChatInputPanel.getInstance().inputField.y = Game.screenHeight - 35
                - ChatInputPanel.getInstance().inputField.height;
        ChatInputPanel.getInstance().layout();

        // Touch buttons are placed from the bottom right; screens 240 px wide or less pull the
        // chat icon 5 px further in and widen the gap.
        if (Game.touchMode) {
            chatIconY = layoutHeight - 88;
            chatIconX = layoutWidth - 40;
            buttonGap = 2;
            if (Game.screenWidth <= 240) {
                chatIconX = layoutWidth - 35;
                buttonGap = 5;
            }
            attackButtonX = layoutWidth - 55;
            attackButtonY = chatIconY + 35;
            targetButtonX = layoutWidth - 37;
            targetButtonY = chatIconY - 1;
            if (Game.screenWidth >= 450) {
                targetButtonY -= 12;
                // This adjusts the previous menuY, but updateHotbarLayout below reassigns menuY in
                // every branch. In touch mode with a non-zero analogMode it also reassigns attackButtonX,
                // attackButtonY, targetButtonX and targetButtonY.
                menuY -= 7;
                attackButtonX -= 10;
                attackButtonY -= 5;
                targetButtonX -= 10;
            }
        }
        // Must run after layoutHeight and halfLayoutWidth are set, because the narrow-screen slot
        // layout reads them.
        updateHotbarLayout();
        // Letter cells of the code keyboard are 40 px on screens wider than 200 and 30 px
        // otherwise; updateInput and drawControls both use charWidth for hit tests and drawing.
        charWidth = Game.screenWidth > 200 ? 40 : 30;
        // A stored -1 shows chat; otherwise only a stored 1 shows it.
        if (RecordStorage.loadByte("viewchat") == -1) {
            chatVisible = true;
        } else {
            chatVisible = RecordStorage.loadByte("viewchat") == 1;
        }
    }

    // Compute slot positions for the two hotbar rows based on screen size and mode.
    public static void updateHotbarLayout() {
        // Touch mode lays out the touch hotbar and key mode the keypad hotbar; with 10 slots the
        // row wrap below applies.
        Skill[] extSlots = Game.touchMode
                ? hotbarSlotsAlt : hotbarSlots;
        slotX = new int[extSlots.length];
        slotY = new int[extSlots.length];
        slotSize = 30;
        // Screens 320 px wide or less use 30 px slots: with width 320, leftPad = 160 - 150 - 25 =
        // -15.
        if (Game.screenWidth <= 320) {
            offsetY = layoutHeight - slotSize - 6;
            leftPad = halfLayoutWidth - extSlots.length * slotSize / 2 - 25;
        } else {
            // Wider screens use 40 px slots starting at x 10, with the row 33 px above the bottom
            // edge.
            slotSize = 40;
            leftPad = 10;
            offsetY = Game.screenHeight - slotSize + 7;
        }
        // Position each hotbar slot; long rows wrap their second half into a row above.
        for (int idx = 0; idx < slotX.length; idx++) {
            slotX[idx] = idx * slotSize;
            slotY[idx] = offsetY;
            // With more than 5 slots the second half restarts at x 0 on a row 32 px higher: with
            // 10 slots of 30 px, slot 7 goes to x 60.
            if (slotX.length > 5 && idx >= slotX.length / 2) {
                slotX[idx] = (idx - slotX.length / 2) * slotSize;
                slotY[idx] = offsetY - 32;
            }
        }
        // The menu and potion button follow the full slot count: 10 slots of 30 px put it at x
        // 300, even though each row holds only five.
        menuX = extSlots.length * slotSize;
        menuY = offsetY;
        // In touch mode dragPointer must be set. The slot loop is repeated because slotSize and
        // offsetY may have changed here.
        if (Game.touchMode) {
            leftPad = 17;
            offsetY = Game.screenHeight - 40;
            if (dragPointer.smallScreen && analogMode == 1) {
                menuX = extSlots.length * slotSize;
                menuY = offsetY;
            } else {
                menuX = Game.screenWidth - 45;
                menuY = Game.screenHeight - 45;
            }
            // The analog layout stacks the attack button in the bottom right corner, 45 px in from
            // each edge, with the target button 45 px above it.
            if (analogMode != 0) {
                targetButtonX = attackButtonX = Game.screenWidth - 45;
                // On a large pad layout the bar starts 20 px past the pad's maxX with 35 px slots,
                // and the menu button sits 45 px left of the attack button.
                if (dragPointer.largeScreen) {
                    leftPad = dragPointer.maxX + 20;
                    slotSize = 35;
                    menuX = attackButtonX - 45;
                } else if (dragPointer.mediumScreen) {
                    menuX = attackButtonX - 45;
                }
                targetButtonY = (attackButtonY = Game.screenHeight - 45) - 45;
            }
            for (int idx = 0; idx < slotX.length; idx++) {
                slotX[idx] = idx * slotSize;
                slotY[idx] = offsetY;
                if (slotX.length > 5 && idx >= slotX.length / 2) {
                    slotX[idx] = (idx - slotX.length / 2) * slotSize;
                    slotY[idx] = offsetY - 32;
                }
            }
        }
        // skillBarX and hudOffsetX both start at leftPad, and hudX and hudY copy the menu spot
        // where drawControls draws the potion button.
        skillBarX = hudOffsetX = leftPad;
        hudX = menuX;
        hudY = menuY;
    }

    /**
     * Shows a request banner whose accept (12002) and cancel (12003) buttons carry the same Point,
     * with actionId in x and characterId in y; onEvent unpacks it for sendTradeAction.
     */
    public final void showMessage(String message, int actionId, int characterId) {
        Point data = new Point();
        data.y = characterId;
        data.x = actionId;

        showDialog(message,
                new Button(Texts.acceptLabel,
                        12002, data),
                new Button(Texts.cancelLabel,
                        12003, data));
    }

    /**
     * Fills hudPanel.actionMenu with actions for the character target, but only while both the
     * player's and the target's status are non-negative and the menu is still empty; the order of
     * the adds is the order of the menu.
     */
    private void buildActionMenu() {
        waitTimer = 0;

        Game.resetMenus();
        ObjectList menu;

        if (GameCharacter.getInstance().targetChar.status >= 0
                && GameCharacter.getInstance().status >= 0) {
            menu = hudPanel.actionMenu;
            // A non-empty menu returns at once, so entries are never added twice.
            if (menu.size() > 0) {
                return;
            }
            // Befriend (11112) and trade (11113) appear only above level 1 and carry the target as
            // data.
            if (GameCharacter.getInstance().profile != null
                    && GameCharacter.getInstance().profile.level > 1) {
                menu.addElement(new Button(
                        Texts.befriend, 11112,
                        GameCharacter.getInstance().targetChar));
                menu.addElement(new Button(
                        Texts.trade, 11113,
                        GameCharacter.getInstance().targetChar));
            }
            // The private chat entry (11116) is always added; onEvent stores its data as
            // selectedPlayer.
            menu.addElement(new Button(Texts.targetMenuTexts[7], 11116, GameCharacter.getInstance().targetChar));

            // Entry 110391 appears when the player has a marriage record, relationLevel below 2
            // and a target with marriageId -1.
            if (GameCharacter.getInstance().marriage != null
                    && GameCharacter.getInstance().relationLevel < 2
                    && GameCharacter.getInstance().targetChar.marriageId == -1) {
                menu.addElement(new Button(
                        Texts.targetMenuTexts[4],
                        110391));
            }

            // Challenge (2003) needs level 14 or more and a target not in state 14 or 5.
            if (GameCharacter.getInstance().targetChar.state != 14
                    && GameCharacter.getInstance().targetChar.state != 5) {
                if (GameCharacter.getInstance().profile != null
                        && GameCharacter.getInstance().profile.level >= 14) {
                    menu.addElement(new Button(
                            Texts.targetMenuTexts[0],
                            2003));
                }
            } else {
                GameCharacter.getInstance();
            }

            // Entry 2004 needs the target to be the marriage partner, not in state 14, and the
            // player to be level 14 or more.
            if (GameCharacter.getInstance().marriage != null
                    && GameCharacter.getInstance().marriage.partnerId == GameCharacter.getInstance().targetChar.marriageId
                    && GameCharacter.getInstance().targetChar.state != 14
                    && GameCharacter.getInstance().profile != null
                    && GameCharacter.getInstance().profile.level >= 14) {
                menu.addElement(new Button(
                        Texts.targetMenuTexts[1], 2004));
            }

            // profile is read here without a null check, so it must be set; one entry per profile
            // item is added when the player has learned the matching skill (rank above 0) and the
            // template is in mode 2, each with id 12004 and the skill as data.
            int needed = GameCharacter.getInstance().profile.items.length;
            for (int idx = 0; idx < needed; idx++) {
                SkillTemplate requestItem = GameCharacter.getInstance().profile.items[idx];

                Skill matchingItem = GameCharacter.getInstance().findSkill(requestItem);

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

    /**
     * Decides whether the player may act on a mob: null never, account type 5 always, a restricted
     * player only on mobs allowed when restricted, never on the current command, and otherwise by
     * the character the mob targets.
     */
    public static boolean canUseItem(Monster mob) {
        if (mob == null) {
            return false;
        }

        if (GameCharacter.getInstance().accountType == 5) {
            return true;
        }

        if (GameCharacter.getInstance().isRestricted() && !mob.allowedWhenRestricted) {
            return false;
        }

        if (GameCharacter.getInstance().currentCommand != null
                && mob.equals(
                GameCharacter.getInstance().currentCommand)) {
            return false;
        }

        // A mob whose targetId matches no character on the map counts as free to use, as does one
        // targeting a type 5 account; otherwise canReach decides.
        GameCharacter target = findCharacterById(mob.targetId);
        if (target == null) {
            return true;
        }

        if (target.accountType == 5) {
            return true;
        }

        GameCharacter.getInstance();
        return GameCharacter.canReach(target);
    }

    /**
     * The same check for an NPC or a locked object, which carry neither the restriction flag nor a
     * target id: a restricted player cannot use them. A character is never used directly: attack
     * walks up to it and opens its action menu.
     */
    public static boolean canUseItem(MapObject object) {
        // Monsters get the fuller check above, so this test has to come first.
        if (object instanceof Monster) {
            return canUseItem((Monster) object);
        }
        if (object == null || object instanceof Npc || object instanceof GameCharacter) {
            return false;
        }
        if (GameCharacter.getInstance().accountType == 5) {
            return true;
        }
        if (GameCharacter.getInstance().isRestricted()) {
            return false;
        }
        return GameCharacter.getInstance().currentCommand == null
                || !object.equals(GameCharacter.getInstance().currentCommand);
    }

    /**
     * Checks mana and level for the current skill. Priority 1 skills cost manaCost percent of
     * maxMp and others a flat manaCost: with maxMp 2000 and cost 15 a priority 1 skill needs 300
     * mp. A shortfall shows a message and returns false.
     */
    private boolean canAct() {
        if (GameCharacter.getInstance().skill != null) {
            boolean noPointsActive = GameCharacter.getInstance().skill.info.priority != 1;
            if ((noPointsActive && GameCharacter.getInstance().mp < GameCharacter.getInstance().skill.manaCost)
                    || GameCharacter.getInstance().skill.info.priority == 1
                    && GameCharacter.getInstance().mp < GameCharacter.getInstance().maxMp * GameCharacter.getInstance().skill.manaCost / 100L) {
                messageBox.show(Texts.notEnoughKi, 0);
                waitTimer = 0;
                return false;
            }
        }

        // A skill passes if its required level is 0 or less or its own level is non-zero; a null
        // skill also reaches this point and fails with the cannot-use message.
        if (GameCharacter.getInstance().skill != null
                && (GameCharacter.getInstance().skill.info.level <= 0
                || GameCharacter.getInstance().skill.level != 0)) {
            return true;
        }

        Game.showMessage(Texts.cannotUseSkillText);
        return false;
    }

    // Resets all button/mode state after closing a dialog or game screen.
    public final void resetState() {
        Game.menuScreen.visible = false;

        ChatInputPanel chatPanel = ChatInputPanel.getInstance();
        chatPanel.inputField.setText("");
        chatPanel.visible = false;
        ChatInputPanel.getInstance().extraButton = null;

        // A running countdown keeps the hotbar on unless the player is type 14 or 5.
        if (GameCharacter.getInstance().countdown > 0L
                && GameCharacter.getInstance().state != 14
                && GameCharacter.getInstance().state != 5) {
            hotbarOn = true;
        } else {
            // A player marked pendingReady gets a death-options button (11038) as the select
            // command, and its countdown is zeroed.
            if (GameCharacter.getInstance().pendingReady) {
                pendingDialog = new Button(
                        Texts.deathLabels[0],
                        11038);
                selectCommand = pendingDialog;
                GameCharacter.getInstance().countdown = 0L;
            }

            hotbarOn = false;
        }
        showHotbar = hotbarOn;

        // Clear all key states on the map view
        ScrollView view = mapView;
        // Zeroes every key state on the map view so no held direction carries over past the closed
        // dialog.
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

    /**
     * Main in-game screen: each frame, update() turns pointer, virtual-pad and key input into camera,
     * selection, skill and movement actions for the player from GameCharacter.getInstance().
     */

    public final void updateInput() {
        // Input is ignored entirely while connecting, teleporting, dead, with a dialog open, or
        // when another screen is current.
        if (!ConnectScreen.active && !GameCharacter.getInstance().teleporting && !GameCharacter.getInstance().dead
                && Game.activeDialog == null && Game.currentScreen == this) {
            // Breaking out of touchInput skips the remaining touch hit tests but still runs the
            // key handling that follows.
            touchInput: {
                if (Game.touchMode && !ChatInputPanel.getInstance().visible && !Game.mainTab.visible && !shouldHideHud()) {
                    BaseLayer.highlightedIcon = -1;
                    // rowY tracks the y of the next line in the top-right notice list: 52, plus 10
                    // per boss notice and 20 more when boss notices are on.
                    int rowY = 52;
                    if (AutoPlayManager.bossNotify) {
                        for (int row = 0; row < AutoPlayManager.bossNotices.size(); row++) {
                            rowY += 10;
                        }
                        rowY += 20;
                    }
                    if (AutoPlayManager.playerInZoneNotice) {
                        ObjectList members = AutoPlayManager.getInstance().visibleTargets;
                        for (int index = 0; index < members.size(); index++) {
                            GameCharacter member;
                            if ((member = (GameCharacter) members.elementAt(index)) != null) {
                                // Each listed target row is 130 px wide and 10 px tall at the
                                // right edge; only non-null members move rowY down.
                                if (Game.isPointerIn(Game.screenWidth - 130, rowY, 130, 10) && Game.pointerDown
                                        && Game.pointerReleased) {
                                    // Tapping the current target walks to it, otherwise it becomes the target
                                    if (GameCharacter.getInstance().targetChar == member) {
                                        AutoPlayManager.moveTo(member.posX, member.posY);
                                    } else {
                                        GameCharacter.getInstance().setTarget(member);
                                        AutoPlayManager.targetChanged = true;
                                    }
                                    GameCharacter.getInstance().autoAction = null;
                                    Game.clearInput();
                                    return;
                                }
                                rowY += 10;
                            }
                        }
                    }
                    if (Game.touchMode) {
                        // The 60 x 50 area at the top left activates the interact target, if any,
                        // and arms menuTapDelay.
                        if (Game.isPointerIn(0, 0, 60, 50) && Game.pointerDown && Game.pointerReleased) {
                            if (GameCharacter.getInstance().interactTarget != null) {
                                GameCharacter.getInstance().interactTarget.activate();
                            }
                            GameCharacter.getInstance().autoAction = null;
                            Game.clearInput();
                            menuTapped = true;
                            menuTapDelay = 5;
                            break touchInput;
                        }
                        // The chat icon is a 34 x 34 box: hovering highlights it (icon 15) and
                        // stops drag tracking, and a completed tap opens the chat prompt.
                        if (!TileMap.isSpecialMap() && Game.isPointerIn(chatIconX, chatIconY, 34, 34)) {
                            BaseLayer.highlightedIcon = 15;
                            Game.pointerPressed = false;
                            dragTracking = false;
                            ChatInputPanel.getInstance().prefix = Texts.promptPrefix;
                            if (Game.pointerDown && Game.pointerReleased) {
                                ChatInputPanel.getInstance().openPrompt("");
                                ChatInputPanel.getInstance().inputField.focusTarget.activate();
                                GameCharacter.getInstance().autoAction = null;
                                Game.clearInput();
                                break touchInput;
                            }
                        }
                        // The interact target's button is a 34 x 34 box centred on its x and y.
                        if (GameCharacter.getInstance().interactTarget != null
                                && Game.isPointerIn(GameCharacter.getInstance().interactTarget.x - 17,
                                        GameCharacter.getInstance().interactTarget.y - 17, 34, 34)) {
                            BaseLayer.highlightedIcon = 20;
                            Game.pointerPressed = false;
                            dragTracking = false;
                            if (Game.pointerDown && Game.pointerReleased) {
                                Game.clearInput();
                                GameCharacter.getInstance().interactTarget.activate();
                                break touchInput;
                            }
                        }
                        // Analog buttons are tested only when analog controls are on and the
                        // player is not in state 14; a release on the attack button becomes
                        // keyPressed[5].
                        if (analogMode != 0 && GameCharacter.getInstance().state != 14) {
                            if (Game.isPointerIn(attackButtonX, attackButtonY, 40, 40)) {
                                BaseLayer.highlightedIcon = 5;
                                if (Game.pointerReleased) {
                                    Game.keyPressed[5] = true;
                                    Game.pointerReleased = false;
                                    Game.pointerPressed = false;
                                    Game.pointerDown = false;
                                }
                            }
                            // The pad updates between the attack and target button tests.
                            dragPointer.update();
                            if (Game.isPointerIn(targetButtonX, targetButtonY, 34, 34)) {
                                BaseLayer.highlightedIcon = 13;
                                Game.pointerPressed = false;
                                dragTracking = false;
                                if (Game.pointerDown && Game.pointerReleased) {
                                    GameCharacter.getInstance().selectNextTarget();
                                    Game.pointerReleased = false;
                                    Game.pointerPressed = false;
                                    Game.pointerDown = false;
                                }
                            }
                        }
                        // The menu box is 40 px with classic controls and 34 px with analog ones;
                        // a tap becomes keyPressed[10], which opens the menu further down.
                        if ((analogMode == 0 ? Game.isPointerIn(menuX, menuY, 40, 40)
                                : Game.isPointerIn(menuX, menuY, 34, 34))
                                && GameCharacter.getInstance().state != 14 && activeLock == null) {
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
                    // With a lock active the bottom row acts as a keyboard of charset letters, one
                    // charWidth cell each, centred on the screen.
                    if (activeLock != null) {
                        if (!shouldHideHud()) {
                            for (int charIndex = 0; charIndex < charset.length(); charIndex++) {
                                charHighlight[charIndex] = -1;
                                if (Game.touchMode) {
                                    int rowX = (Game.screenWidth - charset.length() * charWidth) / 2;
                                    int rowWidth = charset.length() * charWidth;
                                    if (Game.isPointerIn(rowX, Game.screenHeight - 40, rowWidth, charWidth)) {
                                        // hitIndex is the cell under the pointer: 5 letters of 40
                                        // px on a 320 px screen start at x 60, so x 145 gives (145
                                        // - 60) / 40 = letter 2.
                                        int hitIndex = (Game.pointerX - rowX) / charWidth;
                                        if (charIndex == hitIndex) {
                                            charHighlight[charIndex] = 1;
                                        }
                                        if (Game.pointerDown && Game.pointerReleased && charIndex == hitIndex) {
                                            // Shift the code left and append the chosen character
                                            char[] chars = codeText.toCharArray();
                                            ObjectList letters = new ObjectList("");
                                            for (int pos = 0; pos < chars.length; pos++) {
                                                letters.addElement(String.valueOf(chars[pos]));
                                            }
                                            // Dropping the first character and appending the new
                                            // one keeps codeText at a fixed length: ABCDE with X
                                            // becomes BCDEX.
                                            letters.removeElementAt(0);
                                            letters.insertElementAt(String.valueOf(charset.charAt(charIndex)),
                                                    letters.size());
                                            codeText = "";
                                            for (int pos = 0; pos < letters.size(); pos++) {
                                                codeText = new StringBuffer().append(codeText)
                                                        .append(((String) letters.elementAt(pos)).toUpperCase())
                                                        .toString();
                                            }
                                            RequestService.getInstance().sendCodeKey(charset.charAt(charIndex));
                                        }
                                    }
                                }
                            }
                        }
                    } else if (showHotbar) {
                        // A busy player gets no hotbar input.
                        if (isBusy()) {
                            break touchInput;
                        }
                        hoveredSkill = -1;
                        int twoRows = 0;
                        // twoRows is set when the pointer is over either row of five; each row's
                        // box starts half a slot left of slotX plus 12.
                        if (hotbarSlotsAlt.length > 5 && (Game.isPointerIn(skillBarX + slotX[0] - slotSize / 2 + 12,
                                slotY[0] - slotSize / 2 + 12, 5 * slotSize, slotSize)
                                || Game.isPointerIn(skillBarX + slotX[5] - slotSize / 2 + 12,
                                        slotY[5] - slotSize / 2 + 12, 5 * slotSize, slotSize))) {
                            twoRows = 1;
                        }
                        // Without touch controls the bar is also tested as one column,
                        // hotbarSlotsAlt.length slots high.
                        if (twoRows != 0 || Game.isPointerIn(skillBarX + slotX[0] - slotSize / 2 + 12,
                                slotY[0] - slotSize / 2 + 12, 5 * slotSize, slotSize)
                                || !Game.touchMode && Game.isPointerIn(skillBarX + slotX[0] - slotSize / 2 + 12,
                                        slotY[0] - slotSize / 2 + 12, slotSize, hotbarSlotsAlt.length * slotSize)) {
                            Game.pointerPressed = false;
                            dragTracking = false;
                            // slot is the column under the pointer: with skillBarX 17, slotX[0] 0
                            // and 30 px slots the box starts at x 14, so x 80 gives (80 - 14) / 30
                            // = slot 2.
                            int slot = (Game.pointerX - (skillBarX + slotX[0] - slotSize / 2 + 12)) / slotSize;
                            // The upper row holds the slots from 5 on
                            if (twoRows != 0 && Game.pointerY < slotY[0]) {
                                slot += 5;
                            }
                            hoveredSkill = slot;
                            if (Game.pointerDown && Game.pointerReleased) {
                                Game.pointerReleased = false;
                                Game.pointerPressed = false;
                                Game.pointerDown = false;
                                selectedSkill = slot;
                                // Clamped to the last slot, so a pointer past the end of the bar
                                // still picks a valid index.
                                if (selectedSkill > hotbarSlotsAlt.length - 1) {
                                    selectedSkill = hotbarSlotsAlt.length - 1;
                                }
                                Skill skill;
                                if ((skill = hotbarSlotsAlt[selectedSkill]) != null) {
                                    useSkill(skill);
                                }
                            }
                        }
                    }
                    // On release, held direction keys are dropped, and the release itself is
                    // consumed if one of them was held, so letting go of a direction does not also
                    // count as a map tap.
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
                if (autoFireTicks == 0) {
                    // A second fire press within 800 ms starts auto-fire
                    if (now - lastFireTime < 800L && (GameCharacter.getInstance().skill == null
                            || (GameCharacter.getInstance().skill.info.priority == 1
                                    || GameCharacter.getInstance().mp >= GameCharacter.getInstance().skill.manaCost)
                                    && (GameCharacter.getInstance().skill.info.priority != 1
                                            || GameCharacter.getInstance().mp >= GameCharacter.getInstance().maxMp
                                                    * GameCharacter.getInstance().skill.manaCost / 100L))
                            && GameCharacter.getInstance().skill != null
                            && (GameCharacter.getInstance().skill.info.level <= 0
                                    || GameCharacter.getInstance().skill.level != 0)) {
                        // Auto-fire starts for a character target, or for a mob target that
                        // canAttack accepts; starting it also consumes the press.
                        if (GameCharacter.getInstance().targetChar == null) {
                            if (GameCharacter.getInstance().target != null) {
                                GameCharacter.getInstance();
                                if (GameCharacter.canAttack(GameCharacter.getInstance().target)) {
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
                    // A fire press while auto-fire is running stops it and clears left and right.
                    autoFireTicks = 0;
                    boolean[] keys = Game.keyPressed;
                    Game.keyPressed[6] = false;
                    keys[4] = false;
                }
                lastFireTime = now;
            }
            autoFire: {
                autoFireCheck: {
                    // Auto-fire attacks every 5th frame while the counter is above 0 and no
                    // autoAction runs; a passive or cooling-down skill skips the attack but the
                    // counter still runs.
                    if (Game.frameCount % 5 == 0 && autoFireTicks > 0 && GameCharacter.getInstance().autoAction == null) {
                        if (GameCharacter.getInstance().skill != null
                                && (GameCharacter.getInstance().skill.info.isPassive()
                                        || GameCharacter.getInstance().skill.onCooldown)) {
                            break autoFire;
                        }
                        if (GameCharacter.getInstance().targetChar == null
                                || GameCharacter.getInstance().targetChar.state == 1
                                || GameCharacter.getInstance().targetChar.state == 0
                                || GameCharacter.getInstance().target != null) {
                            if (GameCharacter.getInstance().target == null) {
                                break autoFireCheck;
                            }
                            GameCharacter.getInstance();
                            if (!GameCharacter.canAttack(GameCharacter.getInstance().target)) {
                                break autoFireCheck;
                            }
                        }
                        if (GameCharacter.getInstance().skill.onCooldown) {
                            break autoFire;
                        }
                        attack(true);
                    }
                }
                // The counter stops at 1 rather than 0, so auto-fire keeps going until a direction
                // or fire press resets it.
                if (autoFireTicks > 1) {
                    autoFireTicks--;
                }
            }
            // An open bubble claims the fire key for its Next or OK button. Clearing
            // keyPressed[5] keeps the same press from also attacking below.
            if (GameCharacter.activeBubble != null) {
                Button confirm = GameCharacter.activeBubble.primaryButton;
                if ((Game.keyPressed[5] || BaseLayer.isCommandTriggered(confirm)) && confirm != null) {
                    Game.pointerReleased = false;
                    Game.keyPressed[5] = false;
                    BaseLayer.highlightedIcon = -1;
                    if (confirm != null) {
                        confirm.activate();
                    }
                }
            } else if (!ChatInputPanel.getInstance().visible) {
                // Soft keys 12 and 13, or taps on the screen's left and right commands, activate
                // those commands; key 5 or a tap on the select command activates it.
                if ((Game.keyPressed[12] || BaseLayer.isCommandTriggered(Game.currentScreen.leftCommand))
                        && leftCommand != null) {
                    Game.pointerReleased = false;
                    Game.pointerDown = false;
                    Game.keyPressed[12] = false;
                    BaseLayer.highlightedIcon = -1;
                    if (leftCommand != null) {
                        leftCommand.activate();
                    }
                }
                if ((Game.keyPressed[13] || BaseLayer.isCommandTriggered(Game.currentScreen.rightCommand))
                        && rightCommand != null) {
                    Game.pointerReleased = false;
                    Game.pointerDown = false;
                    Game.keyPressed[13] = false;
                    BaseLayer.highlightedIcon = -1;
                    if (rightCommand != null) {
                        rightCommand.activate();
                    }
                }
                if ((Game.keyPressed[5] || BaseLayer.isCommandTriggered(Game.currentScreen.selectCommand))
                        && selectCommand != null) {
                    Game.pointerReleased = false;
                    Game.keyPressed[5] = false;
                    BaseLayer.highlightedIcon = -1;
                    if (selectCommand != null) {
                        selectCommand.activate();
                    }
                }
            } else {
                // With the chat panel open the soft keys map to its send and close buttons
                // instead.
                if (ChatInputPanel.getInstance().sendButton != null && (Game.keyPressed[12]
                        || BaseLayer.isCommandTriggered(ChatInputPanel.getInstance().sendButton))
                        && ChatInputPanel.getInstance().sendButton != null) {
                    ChatInputPanel.getInstance().sendButton.activate();
                }
                if (ChatInputPanel.getInstance().closeButton != null && (Game.keyPressed[13]
                        || BaseLayer.isCommandTriggered(ChatInputPanel.getInstance().closeButton))
                        && ChatInputPanel.getInstance().closeButton != null) {
                    ChatInputPanel.getInstance().closeButton.activate();
                }
            }
            // Any pressed key cancels a running autoAction.
            if (GameCharacter.getInstance().autoAction != null) {
                for (int key = 0; key < Game.keyPressed.length; key++) {
                    if (Game.keyPressed[key]) {
                        GameCharacter.getInstance().autoAction = null;
                        break;
                    }
                }
            }
            // While chat is open every key code is typed into it and the rest of input handling is
            // skipped for this frame.
            if (ChatInputPanel.getInstance().visible && Game.keyCode != 0) {
                ChatInputPanel.getInstance().typeKey(Game.keyCode);
                Game.keyCode = 0;
                return;
            }
            // Menu, chat, camera and movement input are handled only while the main tab is hidden
            // and the player is not marked busy.
            if (!Game.mainTab.visible && !GameCharacter.busy) {
                if (Game.keyPressed[10]) {
                    Game.keyPressed[10] = false;
                    openMenu();
                    Game.resetKeys();
                }
                // Key 11 accepts a pending request banner first; otherwise it opens chat when chat
                // is shown.
                if (Game.keyPressed[11] && activeLock == null) {
                    if (requestBanner != null) {
                        requestBanner.headerButton.activate();
                    } else if (chatVisible) {
                        ChatInputPanel.getInstance().openPrompt("");
                        ChatInputPanel.getInstance().inputField.focusTarget.activate();
                    }
                    Game.keyPressed[11] = false;
                    Game.resetKeys();
                }
                // Key code 32 (space) on QWERTY devices opens the menu. Key code 121 ('y') below
                // accepts the banner or opens the chat window.
                if (Game.keyCode != 0 && DeviceInfo.hasQwerty && Game.keyCode == 32) {
                    openMenu();
                    Game.keyCode = 0;
                    Game.resetKeys();
                }
                if (Game.keyCode != 0 && activeLock == null && DeviceInfo.hasQwerty && Game.keyCode == 121) {
                    if (requestBanner != null) {
                        requestBanner.headerButton.activate();
                        Game.keyCode = 0;
                        Game.resetKeys();
                    } else if (chatVisible) {
                        ChatInputPanel.getInstance().openPrompt("");
                        ChatInputPanel.getInstance().inputField.focusTarget.activate();
                        Game.keyCode = 0;
                        Game.resetKeys();
                    }
                }
                if (Game.keyPressed[10] && activeLock == null) {
                    Game.keyPressed[10] = false;
                    hudPanel.requestedPage = 10;
                    Game.resetKeys();
                }
                // Free camera dragging works only when the pad is not dragging and analog mode is
                // not 1; camera follow is switched back on each frame until a drag starts.
                if (!dragPointer.isDragging() && analogMode != 1) {
                    GameCharacter.getInstance().cameraFollow = true;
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
                        // A drag starts only once the pointer has moved more than 15 px from where
                        // it went down.
                        if (!dragging && (MathUtil.abs(Game.pointerX - dragStartX) > 15
                                || MathUtil.abs(Game.pointerY - dragStartY) > 15)) {
                            dragging = true;
                        }
                        lastDragX = Game.pointerX;
                        lastDragY = Game.pointerY;
                        dragTicks++;
                        if (dragging) {
                            GameCharacter.getInstance().cameraFollow = false;
                            // The camera moves opposite to the finger, so dragging right shows
                            // more of the map to the left.
                            cameraX -= dx;
                            cameraY -= dy;
                            // Resist dragging past the edges of the map
                            int leftDamping;
                            // Past a bound the move is damped by an amount that grows with the
                            // overshoot, but each damping step is followed by a hard clamp, so the
                            // camera never stays outside the bounds after this frame.
                            if (cameraX < 24 && (leftDamping = (24 - cameraX) / 3) != 0) {
                                cameraX += dx - dx / leftDamping;
                            }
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
                            // Target equals position so the easing in update() does not pull the
                            // camera back toward the player.
                            cameraTargetX = cameraX;
                            cameraTargetY = cameraY;
                        }
                    }
                    if (dragTracking && Game.pointerReleased) {
                        dragTracking = false;
                        dragging = false;
                        // A release after a real drag is consumed so it does not also count as a
                        // tap.
                        if (MathUtil.abs(Game.pointerX - dragStartX) > 15 || MathUtil.abs(Game.pointerY - dragStartY) > 15) {
                            Game.pointerReleased = false;
                        }
                    }
                }
                // Tap handling: a release records a press with its time and camera, and the
                // following frames decide whether the player walks there or acts on an object.
                if (!GameCharacter.getInstance().inputLocked && !isBusy()) {
                    if (requestBanner != null && requestBanner.headerButton != null && BaseLayer.isCommandTriggered(requestBanner.headerButton)) {
                        requestBanner.headerButton.activate();
                    } else {
                        int onKeyboard;
                        // With a lock active, taps on the five-cell keyboard row are not treated
                        // as map taps.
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
                            // A recorded press not already handled by selecting an object walks
                            // the player to the tapped world point, unless a popup or the hover
                            // balloon covers it, and opens a 300 ms window for a second tap.
                            if (pressTime != 0L) {
                                pressTime = 0L;
                                Game.pointerPressed = false;
                                if (!pressHandled) {
                                    // The world point uses the camera position stored at press
                                    // time.
                                    int worldX = Game.pointerX + pressCameraX;
                                    int worldY = Game.pointerY + pressCameraY;
                                    if (!hitTestPopups(worldX, worldY) && !isOverHoverPopup(worldX, worldY)) {
                                        walkTo(worldX, worldY);
                                    }
                                    Game.pointerReleased = false;
                                    holdActive = true;
                                    holdStart = GameHelper.getTimeMillis();
                                }
                            }
                            if (holdActive) {
                                lastTick = GameHelper.getTimeMillis();
                                // A second tap within 300 ms acts on the object under the pointer
                                if (lastTick - holdStart < 300L && Game.pointerReleased) {
                                    holdActive = false;
                                    int worldX = Game.pointerX + pressCameraX;
                                    int worldY = Game.pointerY + pressCameraY;
                                    GameCharacter.getInstance();
                                    MapObject object;
                                    if ((object = findObjectAt(worldX, worldY)) != null) {
                                        // A locked object must pass canUseItem; otherwise the
                                        // player walks to the point instead.
                                        if (!(object instanceof LockedObject) || canUseItem((LockedObject) object)) {
                                            if (!tryJumpTo(object) && (object.equals(GameCharacter.getInstance().selectedObject)
                                                    || activeLock == null)) {
                                                GameCharacter other;
                                                // In PvP mode with a mob target, tapping a non-PvP
                                                // character other than that target or its owner
                                                // walks instead of interacting, and on map 51
                                                // tapping the selected object walks too.
                                                if ((!GameCharacter.getInstance().isPvpMode()
                                                        || GameCharacter.getInstance().target == null
                                                        || object.equals(GameCharacter.getInstance().target)
                                                        || object.equals(GameCharacter.getInstance().target.owner)
                                                        || !(object instanceof GameCharacter)
                                                        || (other = (GameCharacter) object).kind == 5 || other.isPvpMode())
                                                        && (TileMap.mapId != 51
                                                                || !object.equals(GameCharacter.getInstance().selectedObject))) {
                                                    interact(object);
                                                } else {
                                                    walkTo(worldX, worldY);
                                                }
                                            }
                                        } else {
                                            walkTo(worldX, worldY);
                                        }
                                    } else if (!hitTestPopups(worldX, worldY) && !isOverHoverPopup(worldX, worldY)) {
                                        walkTo(worldX, worldY);
                                    }
                                }
                            }
                            // A fresh release: tapping the current character target or pending
                            // target interacts at once and marks the press handled; any other
                            // object is selected unless an NPC, shop, trade or dialog is open.
                            if (Game.pointerReleased) {
                                int worldX = Game.pointerX + cameraX;
                                int worldY = Game.pointerY + cameraY;
                                GameCharacter.getInstance();
                                MapObject object;
                                boolean handled;
                                if ((object = findObjectAt(worldX, worldY)) != null) {
                                    GameCharacter other;
                                    if (GameCharacter.getInstance().isPvpMode() && GameCharacter.getInstance().target != null
                                            && !object.equals(GameCharacter.getInstance().target)
                                            && !object.equals(GameCharacter.getInstance().target.owner)
                                            && object instanceof GameCharacter
                                            && (other = (GameCharacter) object).kind != 5 && !other.isPvpMode()) {
                                        walkTo(worldX, worldY);
                                        handled = false;
                                    } else if (GameCharacter.getInstance().targetChar == object
                                            || GameCharacter.getInstance().pendingTarget == object) {
                                        interact(object);
                                        handled = true;
                                    } else if (TileMap.mapId == 51 && object.equals(GameCharacter.getInstance().selectedObject)) {
                                        walkTo(worldX, worldY);
                                        handled = false;
                                    } else if (GameCharacter.getInstance().activeNpc != null
                                            || GameCharacter.getInstance().activeShop != null
                                            || GameCharacter.getInstance().activeTrade != null
                                            || GameCharacter.getInstance().getActiveDialog() != null) {
                                        handled = false;
                                    } else {
                                        GameCharacter.getInstance().select(object);
                                        object.onSelected();
                                        handled = false;
                                    }
                                } else {
                                    handled = false;
                                }
                                // pressHandled keeps the next frame from also walking to this
                                // point.
                                pressHandled = handled;
                                pressTime = pressNow;
                                pressCameraX = cameraX;
                                pressCameraY = cameraY;
                                Game.pointerReleased = false;
                            }
                        }
                    }
                }
                if (GameCharacter.getInstance().interactTarget != null && BaseLayer.isCommandTriggered(GameCharacter.getInstance().interactTarget)) {
                    GameCharacter.getInstance().interactTarget.activate();
                }
                // Keyboard movement runs only with no active NPC, and what each key does depends
                // on the player's state number.
                if (GameCharacter.getInstance().activeNpc == null) {
                    // State 1: fire attacks, up (key 2) jumps, and left or right (4 or 6) first
                    // turn the player and only move when already facing that way.
                    if (GameCharacter.getInstance().state == 1) {
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                            attack(false);
                        } else if (Game.keyHeld[2]) {
                            if (!GameCharacter.getInstance().rooted) {
                                // The position is synced before the state changes if the player
                                // has moved since the last sync.
                                if (GameCharacter.getInstance().posX - GameCharacter.getInstance().lastPosX != 0
                                        || GameCharacter.getInstance().posY - GameCharacter.getInstance().lastPosY != 0) {
                                    RequestService.getInstance().sendPosition();
                                }
                                // A jump sets vertical speed -10, state 3 and jumpCount 0.
                                GameCharacter.getInstance().velocityY = -10;
                                GameCharacter.getInstance().velocityX = 0;
                                GameCharacter.getInstance().state = 3;
                                GameCharacter.getInstance().jumpCount = 0;
                            }
                        } else if (Game.keyHeld[4]) {
                            autoRun = false;
                            GameCharacter.getInstance().autoWalk = false;
                            if (GameCharacter.getInstance().direction == 1) {
                                GameCharacter.getInstance().direction = -1;
                            } else if (!GameCharacter.getInstance().rooted) {
                                if (GameCharacter.getInstance().posX - GameCharacter.getInstance().lastPosX != 0) {
                                    RequestService.getInstance().sendPosition();
                                }
                                GameCharacter.getInstance().state = 2;
                                GameCharacter.getInstance().velocityX = -GameCharacter.getInstance().speed;
                            }
                            GameCharacter.getInstance().autoFollow = false;
                        } else if (Game.keyHeld[6]) {
                            autoRun = false;
                            GameCharacter.getInstance().autoWalk = false;
                            if (GameCharacter.getInstance().direction == -1) {
                                GameCharacter.getInstance().direction = 1;
                            } else if (!GameCharacter.getInstance().rooted) {
                                if (GameCharacter.getInstance().posX - GameCharacter.getInstance().lastPosX != 0) {
                                    RequestService.getInstance().sendPosition();
                                }
                                GameCharacter.getInstance().state = 2;
                                GameCharacter.getInstance().velocityX = GameCharacter.getInstance().speed;
                            }
                            GameCharacter.getInstance().autoFollow = false;
                        }
                    } else if (GameCharacter.getInstance().state == 2) {
                        // State 2: the same keys, but left and right only turn or set velocity,
                        // keeping the walking state.
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                            attack(true);
                        } else if (Game.keyHeld[2]) {
                            if (GameCharacter.getInstance().posX - GameCharacter.getInstance().lastPosX != 0
                                    || GameCharacter.getInstance().posY - GameCharacter.getInstance().lastPosY != 0) {
                                RequestService.getInstance().sendPosition();
                            }
                            GameCharacter.getInstance().velocityY = -10;
                            GameCharacter.getInstance().state = 3;
                            GameCharacter.getInstance().jumpCount = 0;
                        } else if (Game.keyHeld[4]) {
                            autoRun = false;
                            if (GameCharacter.getInstance().direction == 1) {
                                GameCharacter.getInstance().direction = -1;
                            } else {
                                GameCharacter.getInstance().velocityX = -GameCharacter.getInstance().speed;
                            }
                        } else if (Game.keyHeld[6]) {
                            autoRun = false;
                            if (GameCharacter.getInstance().direction == -1) {
                                GameCharacter.getInstance().direction = 1;
                            } else {
                                GameCharacter.getInstance().velocityX = GameCharacter.getInstance().speed;
                            }
                        }
                    } else if (GameCharacter.getInstance().state == 3) {
                        // State 3, in the air: fire attacks, left and right steer, and keys 1 and
                        // 3 also steer when no lock is active.
                        autoRun = false;
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                            attack(true);
                        }
                        if (!Game.keyHeld[4] && (!Game.keyHeld[1] || activeLock != null)) {
                            if (Game.keyHeld[6] || Game.keyHeld[3] && activeLock == null) {
                                if (GameCharacter.getInstance().direction == -1) {
                                    GameCharacter.getInstance().direction = 1;
                                } else {
                                    GameCharacter.getInstance().velocityX = GameCharacter.getInstance().speed;
                                }
                            }
                        } else if (GameCharacter.getInstance().direction == 1) {
                            GameCharacter.getInstance().direction = -1;
                        } else {
                            GameCharacter.getInstance().velocityX = -GameCharacter.getInstance().speed;
                        }
                        // Extra jumps in the air cost nothing but need mana left
                        if ((Game.keyHeld[2] || (Game.keyHeld[1] || Game.keyHeld[3]) && activeLock == null)
                                && GameCharacter.getInstance().canFly && GameCharacter.getInstance().mp > 0L
                                && GameCharacter.getInstance().jumpCount < 8
                                && GameCharacter.getInstance().velocityY > -4) {
                            // Each extra jump needs vertical speed above -4, so another can only
                            // start once the previous one has slowed, and jumpCount allows at most
                            // 8.
                            GameCharacter.getInstance().jumpCount++;
                            GameCharacter.getInstance().velocityY = -7;
                        }
                    } else if (GameCharacter.getInstance().state == 4) {
                        // State 4: up jumps when the player can fly and has mana; the position is
                        // synced only after moving more than 96 px sideways or 24 px vertically
                        // since the last sync.
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                            attack(true);
                        }
                        if (Game.keyHeld[2] && GameCharacter.getInstance().mp > 0L && GameCharacter.getInstance().canFly) {
                            autoRun = false;
                            if ((GameCharacter.getInstance().posX - GameCharacter.getInstance().lastPosX != 0
                                    || GameCharacter.getInstance().posY - GameCharacter.getInstance().lastPosY != 0)
                                    && (MathUtil.abs(GameCharacter.getInstance().posX - GameCharacter.getInstance().lastPosX) > 96
                                            || MathUtil.abs(GameCharacter.getInstance().posY - GameCharacter.getInstance().lastPosY) > 24)) {
                                RequestService.getInstance().sendPosition();
                            }
                            GameCharacter.getInstance().velocityY = -10;
                            GameCharacter.getInstance().state = 3;
                            GameCharacter.getInstance().jumpCount = 0;
                        }
                        if (Game.keyHeld[4]) {
                            autoRun = false;
                            if (GameCharacter.getInstance().direction == 1) {
                                GameCharacter.getInstance().direction = -1;
                            } else {
                                GameCharacter.getInstance().jumpCount++;
                                GameCharacter.getInstance().velocityX = -GameCharacter.getInstance().speed;
                                // After more than 5 steps while falling faster than 6, the player
                                // switches to state 10 with vertical speed zeroed.
                                if (GameCharacter.getInstance().jumpCount > 5 && GameCharacter.getInstance().velocityY > 6) {
                                    GameCharacter.getInstance().state = 10;
                                    GameCharacter.getInstance().jumpCount = 0;
                                    GameCharacter.getInstance().velocityY = 0;
                                }
                            }
                        } else if (Game.keyHeld[6]) {
                            autoRun = false;
                            if (GameCharacter.getInstance().direction == -1) {
                                GameCharacter.getInstance().direction = 1;
                            } else {
                                GameCharacter.getInstance().jumpCount++;
                                GameCharacter.getInstance().velocityX = GameCharacter.getInstance().speed;
                                if (GameCharacter.getInstance().jumpCount > 5 && GameCharacter.getInstance().velocityY > 6) {
                                    GameCharacter.getInstance().state = 10;
                                    GameCharacter.getInstance().jumpCount = 0;
                                    GameCharacter.getInstance().velocityY = 0;
                                }
                            }
                        }
                    } else if (GameCharacter.getInstance().state == 10) {
                        // State 10: with flight and mana, up jumps and left or right move one unit
                        // faster than normal speed.
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                            attack(true);
                        }
                        if (GameCharacter.getInstance().canFly && GameCharacter.getInstance().mp > 0L) {
                            if (Game.keyHeld[2]) {
                                autoRun = false;
                                if ((GameCharacter.getInstance().posX - GameCharacter.getInstance().lastPosX != 0
                                        || GameCharacter.getInstance().posY - GameCharacter.getInstance().lastPosY != 0)
                                        && (MathUtil.abs(GameCharacter.getInstance().posX - GameCharacter.getInstance().lastPosX) > 96
                                                || MathUtil.abs(GameCharacter.getInstance().posY - GameCharacter.getInstance().lastPosY) > 24)) {
                                    RequestService.getInstance().sendPosition();
                                }
                                GameCharacter.getInstance().velocityY = -10;
                                GameCharacter.getInstance().state = 3;
                                GameCharacter.getInstance().jumpCount = 0;
                            } else if (Game.keyHeld[4]) {
                                autoRun = false;
                                if (GameCharacter.getInstance().direction == 1) {
                                    GameCharacter.getInstance().direction = -1;
                                } else {
                                    GameCharacter.getInstance().velocityX = -(GameCharacter.getInstance().speed + 1);
                                }
                            } else if (Game.keyHeld[6]) {
                                if (GameCharacter.getInstance().direction == -1) {
                                    GameCharacter.getInstance().direction = 1;
                                } else {
                                    GameCharacter.getInstance().velocityX = GameCharacter.getInstance().speed + 1;
                                }
                            }
                        }
                    } else if (GameCharacter.getInstance().state == 7) {
                        // State 7: fire is swallowed, and left or right move at normal speed
                        // reduced by 2.
                        if (Game.keyPressed[5]) {
                            Game.keyPressed[5] = false;
                        }
                        if (Game.keyHeld[4]) {
                            autoRun = false;
                            if (GameCharacter.getInstance().direction == 1) {
                                GameCharacter.getInstance().direction = -1;
                            } else {
                                GameCharacter.getInstance().velocityX = -GameCharacter.getInstance().speed + 2;
                            }
                        } else if (Game.keyHeld[6]) {
                            autoRun = false;
                            if (GameCharacter.getInstance().direction == -1) {
                                GameCharacter.getInstance().direction = 1;
                            } else {
                                GameCharacter.getInstance().velocityX = GameCharacter.getInstance().speed - 2;
                            }
                        }
                    }
                    // Key 8 resets holdTicks unless the key code is 56, which the hotkeys below
                    // use.
                    if (Game.keyPressed[8] && Game.keyCode != 56) {
                        Game.keyPressed[8] = false;
                        GameCharacter.getInstance().holdTicks = 0;
                    }
                    if (Game.keyPressed[10]) {
                        Game.keyPressed[10] = false;
                        openMenu();
                    }
                    if (Game.keyCode != 0) {
                        if (activeLock == null) {
                            // Quick slots: q, w, e, r, t on QWERTY keyboards, 7, 8, 9, 1, 3 on keypads
                            if (DeviceInfo.hasQwerty) {
                                if (Game.keyCode == 113) {
                                    if (hotbarSlots[0] != null) {
                                        useSkill(hotbarSlots[0]);
                                    }
                                } else if (Game.keyCode == 119) {
                                    if (hotbarSlots[1] != null) {
                                        useSkill(hotbarSlots[1]);
                                    }
                                } else if (Game.keyCode == 101) {
                                    if (hotbarSlots[2] != null) {
                                        useSkill(hotbarSlots[2]);
                                    }
                                } else if (Game.keyCode == 114) {
                                    if (hotbarSlots[3] != null) {
                                        useSkill(hotbarSlots[3]);
                                    }
                                } else if (Game.keyCode == 116) {
                                    if (hotbarSlots[4] != null) {
                                        useSkill(hotbarSlots[4]);
                                    }
                                } else if (Game.keyCode != 50 && Game.keyCode != 53) {
                                    // Any other key code except 50 and 53 opens chat with that
                                    // key.
                                    ChatInputPanel.getInstance().open(Game.keyCode, this, "");
                                }
                            } else if (!Game.numericHotkeys) {
                                // Without numeric hotkeys any key opens chat.
                                ChatInputPanel.getInstance().open(Game.keyCode, this, "");
                            } else if (Game.keyCode == 55) {
                                if (hotbarSlots[0] != null) {
                                    useSkill(hotbarSlots[0]);
                                }
                            } else if (Game.keyCode == 56) {
                                if (hotbarSlots[1] != null) {
                                    useSkill(hotbarSlots[1]);
                                }
                            } else if (Game.keyCode == 57) {
                                if (hotbarSlots[2] != null) {
                                    useSkill(hotbarSlots[2]);
                                }
                            } else if (Game.keyCode == 49) {
                                if (hotbarSlots[3] != null) {
                                    useSkill(hotbarSlots[3]);
                                }
                            } else if (Game.keyCode == 51) {
                                if (hotbarSlots[4] != null) {
                                    useSkill(hotbarSlots[4]);
                                }
                            } else if (Game.keyCode == 48) {
                                // Code 48 opens an empty chat prompt.
                                ChatInputPanel.getInstance().openPrompt("");
                            }
                        } else {
                            // Shift the code left and append the typed character
                            char[] chars = codeText.toCharArray();
                            ObjectList letters = new ObjectList("");
                            for (int pos = 0; pos < chars.length; pos++) {
                                letters.addElement(String.valueOf(chars[pos]));
                            }
                            letters.removeElementAt(0);
                            String typed;
                            // Unprintable input is shown as '-', while the raw character is still
                            // sent to the server.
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
                            RequestService.getInstance().sendCodeKey((char) Game.keyCode);
                        }
                        Game.keyCode = 0;
                    }
                    // All key flags are cleared at the end of the frame.
                    Game.resetKeys();
                }
            }
        }
    }

    // The ids of onEvent that nothing else sends, with the settings read at start.
    private void openMenu() {
        // Each button's id is routed to onEvent; the last one (id 2) only hides the menu.
        ObjectList menu = new ObjectList("");
        menu.addElement(new Button(Texts.map, 11002));
        menu.addElement(new Button(Texts.clanRegister, 12000));
        menu.addElement(new Button(Texts.goHome, 888351));
        menu.addElement(new Button("Tutorial", 11067));
        menu.addElement(new Button("Bantuan", 12005));
        menu.addElement(new Button(Texts.clear, 110001));
        menu.addElement(new Button(Texts.mainMenuTabs[2][0], 11117));
        menu.addElement(new Button(Texts.analogA, 11119));
        menu.addElement(new Button(Texts.worldChat, 11122));
        menu.addElement(new Button(Texts.closeLabel, 2));
        Game.menuScreen.showMenu(menu);
    }

    /**
     * Screen-level input handler: maps taps to picking a target, attacking, walking or jumping. It
     * also throttles attacks with a cooldown counter and uses a potion with a 10 s throttle.
     */

    /**
     * @return the nearest object at the given position, or null if none
     */
    private static MapObject findObjectAt(int mouseX, int mouseY) {
        MapObject bestCandidate = null;
        int bestDistance = 0;

        // Sources are searched in this order: mobs, NPCs, floating items, characters; the order
        // settles ties and the early NPC return.
        ObjectList[] sources = new ObjectList[]{
            mobList,
            actorList,
            effectList,
            charactersInMap
        };

        for (int sourceIndex = 0; sourceIndex < sources.length; sourceIndex++) {
            for (int itemIndex = 0; itemIndex < sources[sourceIndex].size(); itemIndex++) {
                MapObject currentObject = (MapObject) sources[sourceIndex].elementAt(itemIndex);
                // Dead objects cannot be picked.
                if (currentObject.isDead()) {
                    continue;
                }

                // giấu người chơi thì CLICK & ATTACK lên người chơi -> sẽ ko nhận lệnh

                if (currentObject instanceof Monster) {
                    Monster actor = (Monster) currentObject;
                    if (actor.hidden && actor.equals(GameCharacter.getInstance().player)) {
                        continue;
                    }
                }

                int objX = currentObject.getX();
                int objY = currentObject.getY();
                int objW = currentObject.getWidth();
                int objH = currentObject.getHeight();

                // The hit box is the object's own box grown by 30 px on every side: a 20 x 40
                // object at (100, 200) accepts x 60 to 140 and y 130 to 230.
                if (isInsideRect(mouseX, mouseY,
                        objX - objW / 2 - 30,
                        objY - objH - 30,
                        objW + 60, objH + 60)) {
                    if (bestCandidate == null) {
                        bestCandidate = currentObject;
                        // Closeness is the Manhattan distance from the tap to the object's anchor
                        // point.
                        bestDistance = MathUtil.abs(mouseX - objX) + MathUtil.abs(mouseY - objY);

                        // A hit in actorList (index 1) wins at once, but only if nothing was
                        // matched in mobList before it.
                        if (sourceIndex == 1) {
                            return currentObject;
                        }
                    } else {
                        int distance = MathUtil.abs(mouseX - objX) + MathUtil.abs(mouseY - objY);
                        // Ties keep the earlier candidate, since only a strictly smaller distance
                        // replaces it.
                        if (distance < bestDistance) {
                            bestCandidate = currentObject;
                            bestDistance = distance;
                        }
                    }
                }
            }
        }
        return bestCandidate;
    }

    /**
     * Inclusive on all four edges, so a rectangle 10 wide accepts 11 x values.
     */
    private static boolean isInsideRect(int testX, int testY, int rectX, int rectY, int rectWidth, int rectHeight) {
        if (testX >= rectX && testX <= rectX + rectWidth && testY >= rectY && testY <= rectY + rectHeight) {
            return true;
        }
        return false;
    }

    /**
     * Dịch chuyển đến vị trí quái.
     *
     * @param monster monster đã tìm được.
     * @return dịch chuyển thành công.
     */
    public final boolean tryJumpTo(MapObject monster) {
        if (monster == null) {
            return false;
        }
        int monsterY = monster.getY();
        int playerY = GameCharacter.getInstance().groundY;

        // Steps up from the player's ground y toward the object's y in 5 px steps, testing tile
        // flag 8192 at the player's x; the first hit clears selection and movement and returns
        // true. With ground y 300 and the object at 280 it tests 295, 290, 285 and 280, and an
        // object at or below the ground never matches.
        if (monsterY < playerY) {
            while (monsterY < playerY) {
                playerY -= 5;
                if (TileMap.hasFlag(GameCharacter.getInstance().posX, playerY,
                        8192)) {
                    attackTimer = 0;
                    GameCharacter.getInstance().clearSelection();
                    GameCharacter.getInstance().moveTarget = null;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Xử lý khi tap vào quái.
     *
     * @param monster monster đã tìm được.
     */
    private void interact(MapObject monster) {
        // When the tapped mob is the current target and the kill list is in use without its
        // template, only a message is shown; the interaction still goes on.
        if (monster.equals(GameCharacter.getInstance().target)
                && BotController.killMonsters
                && BotController.killList.size() != 0
                && !BotController.killList.contains(
                new Integer(((Monster) monster).templateId))) {
            messageBox.show("Quái đang đánh không có trong danh sách tàn sát", 0);
        }

        // While captchaLock is set, only the selected panel can be handled further.
        if (!monster.equals(GameCharacter.getInstance().targetNpc)
                && captchaLock != null) {
            return;
        }

        if (tryJumpTo(monster)) {
            return;
        }

        // The tap marker effect is rate-limited by cooldown, which update() lowers by one per
        // tick.
        if (monster != null && cooldown <= 0) {
            cooldown = 10;

            int targetX = monster.getX();
            int dx = MathUtil.abs(
                    GameCharacter.getInstance().posX - targetX);

            // attackType grades the horizontal distance: up to 80 is 1, up to 200 is 2, up to 400
            // is 3 and further is 4, so 150 px gives 2.
            int attackType = 1;
            if (dx <= 80) {
                attackType = 1;
            } else if (dx > 80 && dx <= 200) {
                attackType = 2;
            } else if (dx > 200 && dx <= 400) {
                attackType = 3;
            } else {
                attackType = 4;
            }

            // Effect 135 marks the current mob target or an attackable character; effect 136 marks
            // an NPC, an item or a character that cannot be attacked.
            if (!monster.equals(GameCharacter.getInstance().target)) {
                if (monster.equals(GameCharacter.getInstance().targetChar)
                        && GameCharacter.getInstance().isAttackable(
                        GameCharacter.getInstance().targetChar)) {
                    Effects.post(135,
                            monster.getX(),
                            monster.getY(),
                            attackType);
                } else if (monster.equals(GameCharacter.getInstance().targetNpc)
                        || monster.equals(GameCharacter.getInstance().targetItem)
                        || monster.equals(GameCharacter.getInstance().targetChar)) {
                    Effects.post(136,
                            monster.getX(),
                            monster.getY(),
                            attackType);
                }
            } else {
                Effects.post(135,
                        monster.getX(),
                        monster.getY(),
                        attackType);
            }
        }
        // Whatever the cooldown, selection and path are cleared, the object reset, and attack run
        // with the nearby triggers skipped.
        GameCharacter.getInstance().clearSelection();
        GameCharacter.getInstance().moveTarget = null;

        GameCharacter.getInstance().moveState = 0;
        GameCharacter.getInstance().pathStep = 0;

        monster.reset();

        attackTimer = 10;

        attack(true);

        // tapX, tapY and needsRedraw make the next update() post a ground marker if no object is
        // found at that point then.
        tapX = monster.getX();
        tapY = monster.getY();
        adjusted = false;
        needsRedraw = true;
    }

    /**
     * Xử lý khi tap vào quái.
     *
     * @param monster
     */
    public final void handleTouchTarget(MapObject monster) {
        // Same attack posting as interact, without clearing selection or path, or setting tapX and tapY.
        if (monster != null && cooldown <= 0) {
            cooldown = 10;

            int targetX = monster.getX();
            int dx = MathUtil.abs(GameCharacter.getInstance().posX - targetX);

            int attackType = 1;
            if (dx <= 80) {
                attackType = 1;
            } else if (dx > 80 && dx <= 200) {
                attackType = 2;
            } else if (dx > 200 && dx <= 400) {
                attackType = 3;
            } else {
                attackType = 4;
            }

            if (!monster.equals(GameCharacter.getInstance().target)) {
                if (monster.equals(GameCharacter.getInstance().targetChar)
                        && GameCharacter.getInstance().isAttackable(
                        GameCharacter.getInstance().targetChar)) {
                    Effects.post(135, monster.getX(),
                            monster.getY(), attackType);
                } else if (monster.equals(
                        GameCharacter.getInstance().targetNpc)
                        || monster
                        .equals(GameCharacter.getInstance().targetItem)
                        || monster.equals(GameCharacter.getInstance().targetChar)) {
                    Effects.post(136,
                            monster.getX(), monster.getY(), attackType);
                }
            } else {
                Effects.post(135, monster.getX(),
                        monster.getY(), attackType);
            }
        }
    }

    /**
     * Checks whether a world point falls on the hover balloon, converting it to screen space by
     * subtracting the camera; a hit keeps the balloon alive by setting lifeTimer to 10.
     */
    private boolean isOverHoverPopup(int x, int y) {
        if (equals(hoverPopup) && GameScreen.getInstance().requestBanner != null) {
            return false;
        }

        if (hoverPopup.balloon == null
                || hoverPopup.balloon.lines == null) {
            return false;
        }

        // The box is 200 px wide, starts 40 px left of the balloon's offset and is as tall as the
        // balloon.
        int hoverHitAreaX = MathUtil.abs(hoverPopup.posX)
                + hoverPopup.balloon.offsetX - 40;
        int hoverHitAreaY = MathUtil.abs(hoverPopup.posY)
                + hoverPopup.balloon.offsetY;
        int hoverHitAreaWidth = 200;
        int hoverHitAreaHeight = hoverPopup.balloon.height;

        if (isInsideRect(x - cameraX, y - cameraY, hoverHitAreaX,
                hoverHitAreaY, hoverHitAreaWidth, hoverHitAreaHeight)) {
            hoverPopup.lifeTimer = 10;
            return true;
        }
        return false;
    }

    /**
     * Lặp qua tất cả cái popup để phát hiện ở toạ độ đang xem xét có vật cản ko. Nếu có thì trả
     * về true.
     */
    private static boolean hitTestPopups(int x, int y) {
        for (int i = 0; i < Popup.popups.size(); i++) {
            Popup popup = (Popup) Popup.popups.elementAt(i);
            if (isInsideRect(x, y, popup.left, popup.top, popup.boxWidth,
                    popup.boxHeight)) {
                // A popup near the top (top at most 24) lets the tap through on dark maps while
                // the player has mp.
                if (popup.top <= 24 && TileMap.isDark()
                        && GameCharacter.getInstance().mp != 0) {
                    return false;
                }
                // Only shown popups block the tap; a hit also restarts that popup's countdown.
                if (popup.shown) {
                    popup.resetCountdown();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tính điểm đến và cho người chơi di chuyển tới vị trí được chạm.
     */
    private void walkTo(int x, int y) {
        // Nothing happens while the chat panel is open and the pad reports the pointer in bounds.
        if (dragPointer.isInBounds() && ChatInputPanel.getInstance().visible) {
            return;
        }
        GameCharacter.getInstance().clearSelection();

        // Taps within 32 px of either map edge send the player straight to that edge at the tapped
        // y, without ground snapping.
        if (x < TileMap.mapWidth && x > TileMap.mapWidth - 32) {
            GameCharacter.getInstance().moveTarget = new Point(TileMap.mapWidth, y);
            return;
        }
        if (x < 32 && x > 0) {
            GameCharacter.getInstance().moveTarget = new Point(0, y);
            return;
        }

        tapX = x;
        tapY = y;
        adjusted = false;
        GameCharacter.getInstance().jumpVelocity = 0;

        // jumpRange widens the ground search by 1000 px when the player cannot jump or jumpTimer
        // has run out.
        int jumpRange = 0;
        if (!GameCharacter.getInstance().canJump
                || GameCharacter.getInstance().jumpTimer <= 0) {
            jumpRange = 1000;
        }

        // Taps at or above ground level, or at least 12 px to either side, are snapped; a tap
        // lower than the feet and within 12 px sideways only clears the selection.
        if (tapY <= GameCharacter.getInstance().groundY
                || MathUtil.abs(tapX - GameCharacter.getInstance().posX) >= 12) {
            int step;
            // The downward probe tests every 24 px below the tap for tile flag 2 and snaps onto
            // it, stopping 24 px above the map bottom; with jumpRange 0 it tests offsets 0, 24 and
            // 48.
            for (step = 0; step < jumpRange + 60; step += 24) {
                if (tapY + step >= TileMap.mapHeight - 24) {
                    break;
                }

                if (TileMap.hasFlag(tapX, tapY + step, 2)) {
                    tapY = TileMap.snapToGround(tapY + step);
                    adjusted = true;
                    break;
                }
            }

            // The upward probe always runs, even after a downward hit, and may re-snap tapY.
            for (step = 0; step < jumpRange + 40; step += 24) {
                if (TileMap.hasFlag(tapX, tapY - step, 2)) {
                    tapY = TileMap.snapToGround(tapY - step);
                    adjusted = true;
                    break;
                }
            }

            needsRedraw = true;

            GameCharacter.getInstance().jumpVelocity = 0;
            // An unsnapped tap more than 50 px above the feet sets jumpVelocity 20.
            if (!adjusted && tapY < GameCharacter.getInstance().groundY
                    - 50) {
                GameCharacter.getInstance().jumpVelocity = 20;
            }

            attackTimer = 0;

            if (GameCharacter.getInstance().falling) {
                GameCharacter.getInstance().stopFalling();
            }

            GameCharacter.getInstance().moveTarget = new Point(
                    tapX, tapY);

            // The player faces left when the target is to the left and right otherwise, including
            // straight above.
            GameCharacter.getInstance().direction =
                    (GameCharacter.getInstance().posX
                            - GameCharacter.getInstance().moveTarget.x)
                            > 0 ? -1 : 1;

            GameCharacter.getInstance().pendingPath = null;
            awaitingTarget = false;
            return;
        }
    }

    public final void usePotion() {
        // Frozen, dead or cooling-down players cannot use a potion.
        if (GameCharacter.getInstance().frozen
                || GameCharacter.getInstance().dead
                || GameCharacter.getInstance().cooldownTimer > 0) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // At most one potion per 10 s. Only a successful use advances lastPotionTime, so the
        // not-ready message can repeat on every call.
        if (currentTime - lastPotionTime < 10000L) {
            return;
        }

        if (!GameCharacter.getInstance().isReadyToSync()) {
            messageBox.show(Texts.syncNotReady, 0);
            return;
        }

        Effects.post(11, GameCharacter.getInstance(), 5);
        Effects.post(104, GameCharacter.getInstance(),
                4);

        lastPotionTime = currentTime;
        SoundCues.close();
    }

    public final void startScreenShake(int x, int y) {
        // A new shake is ignored while shaking. The start point is stored relative to the camera.
        if (shaking) {
            return;
        }
        SoundCues.close();
        MathUtil.clearTimers();
        shaking = true;
        dragSteps = 0;
        activeSkill = 0;
        dragStartX2 = x - cameraX;
        dragStartY2 = y - cameraY;
    }

    public final void startDragon(boolean withEffect) {
        dragonActive = true;
        // Both startDragon and endDragon raise flashPending so the change is picked up.
        flashPending = true;
        // scrollLocked makes update() keep the camera no lower than dragonY - 100 until endDragon
        // clears it.
        scrollLocked = true;
        if (withEffect) {
            EffectQueue.enqueue(new Effect(20,
                    GameCharacter.getInstance().posX,
                    GameCharacter.getInstance().groundY - 77, 2, 8, 1));
        }
    }

    public final void endDragon() {
        dragonActive = false;
        flashPending = true;
        scrollLocked = false;
    }

    public final void markDragonShown() {
        dragonShown = true;
        selectedIndex = Graphics.darkenColor(
                Game.screenSizes[Game.screenSizes.length - 1]);
    }

    /**
     * Plays the dragon effect 77 px above the given y: effect 25 when attackMode is set, 17
     * otherwise.
     */
    public final void showDragon(int x, int y) {
        MathUtil.clearTimers();
        markDragonShown();
        EffectQueue.enqueue(new Effect(this.attackMode ? 25
                : 17, x, (y - 77), 2, -1, 1));
    }

	/**
	 * Runs one attack or interaction step for the player's current targets. Depending on them it
	 * may run a nearby trigger, act directly in special mode, walk toward an out-of-range target,
	 * snap into cast range and fire, talk to an NPC, open a character's action menu, or pick up an
	 * item. skipAuto true ignores the two nearby triggers. The local moving flag ends true only
	 * when the skill should fire in this call; false means a move or a request was issued instead.
	 */
	public final void attack(boolean skipAuto) {
		// A character target 48 px or more below a player standing on a flag-2 tile cancels the
		// attack and all movement.
		if (GameCharacter.getInstance().targetChar != null
			&& GameCharacter.getInstance().targetChar.posY >= GameCharacter.getInstance().posY + 48
			&& TileMap.hasFlag(GameCharacter.getInstance().posX, GameCharacter.getInstance().posY, 2)) {
		    attackTimer = 0;
		    GameCharacter.getInstance().moveTarget = null;
		    GameCharacter.pathLocked = false;
		    GameCharacter.getInstance().facing = false;
		    return;
		}

		MathUtil.debug();

		turnCounter++;
		Trigger nearA = GameCharacter.getInstance().getPrimaryTrigger();
		Trigger nearB = GameCharacter.getInstance().getSecondaryTrigger();
		// Without skipAuto, a nearby trigger runs its handler when there is no live mob target;
		// the primary trigger is tried before the secondary one.
		if (!skipAuto && nearA != null && (GameCharacter.getInstance().target == null
			|| GameCharacter.getInstance().target != null && GameCharacter.getInstance().target.hp == 0)) {
		    nearA.owner.handler.run();
		    return;
		}

		if (!skipAuto && nearB != null && (GameCharacter.getInstance().target == null
			|| GameCharacter.getInstance().target != null && GameCharacter.getInstance().target.hp == 0)) {
		    nearB.owner.handler.run();
		} else if ((TileMap.mapId != 51 || GameCharacter.getInstance().targetNpc == null) && GameCharacter.getInstance().state != 14) {
		    // Map 51 with an NPC target, or state 14, never reach this point.
		    GameCharacter.getInstance().moveSpeed = GameCharacter.getInstance().moveTimer = 0;
		    // In special mode with movement allowed the player acts directly after the mana and
		    // level check.
		    if (GameCharacter.getInstance().inSpecialMode() && GameCharacter.getInstance().canMove()) {
			if (canAct()) {
			    GameCharacter.getInstance();
			    GameCharacter.getInstance().performAction();
			}
		    } else {
			boolean moving;
			// The main path runs only when no climb toward the mob target applies and no login
			// wait or dialog is active, on top of the two canUseItem tests.
			if (!canUseItem(GameCharacter.getInstance().targetChar) && !tryJumpTo(GameCharacter.getInstance().target)
				&& !canUseItem(GameCharacter.getInstance().targetNpc) && !LoginSession.getInstance().active && !Dialog.active) {
			    GameCharacter.getInstance();
			    if (!GameCharacter.pathLocked) {
				// Skill id 6 with an item target goes straight to pickUpItem.
				if (GameCharacter.getInstance().skill == null || GameCharacter.getInstance().skill.info.id != 6
					|| GameCharacter.getInstance().targetItem == null) {
				    // A kind-2 skill with no NPC target (and not id 6) only needs the mana and
				    // level check to fire.
				    if (GameCharacter.getInstance().skill != null && GameCharacter.getInstance().skill.info.kind == 2
					    && GameCharacter.getInstance().targetNpc == null && GameCharacter.getInstance().skill.info.id != 6) {
					moving = canAct();
				    } else if (GameCharacter.getInstance().pendingEffect == null
					    && (GameCharacter.getInstance().target != null || GameCharacter.getInstance().targetNpc != null
						    || GameCharacter.getInstance().targetChar != null || GameCharacter.getInstance().targetItem != null)) {
					if (GameCharacter.getInstance().target != null) {
					    // A dead mob in state 4 is dropped as target and its path cleared;
					    // canUseItem then sees null and nothing fires.
					    if (GameCharacter.getInstance().target.dead && GameCharacter.getInstance().target.state == 4) {
						GameCharacter.getInstance().target = null;
						GameCharacter.getInstance().moveTarget = null;
					    }
					    // awaitingTarget lets update()'s auto-fight pass choose targets again.
					    awaitingTarget = true;
					    if (!canUseItem(GameCharacter.getInstance().target) || captchaLock != null || GameCharacter.getInstance().skill == null
						    || GameCharacter.getInstance().inSpecialMode()) {
						moving = false;
					    } else {
						// Both distances are horizontal and multiplied by Graphics.scale;
						// cameraRange is the player's distance from the camera's left edge.
						int targetDistance = -1;
						int cameraRange = MathUtil.abs(GameCharacter.getInstance().posX - cameraX) * Graphics.scale;
						if (GameCharacter.getInstance().targetChar != null) {
						    targetDistance = MathUtil.abs(GameCharacter.getInstance().posX - GameCharacter.getInstance().targetChar.posX) * Graphics.scale;
						} else if (GameCharacter.getInstance().target != null) {
						    targetDistance = MathUtil.abs(GameCharacter.getInstance().posX - GameCharacter.getInstance().target.x) * Graphics.scale;
						}
						// A mob in state 0 or 1, a kind-4 skill, an unknown distance or a target
						// beyond cameraRange does not fire here; only a kind-4 skill is used,
						// after turning to face the mob.
						if (GameCharacter.getInstance().target.state == 1
							|| GameCharacter.getInstance().target.state == 0
							|| GameCharacter.getInstance().skill.info.kind == 4
							|| targetDistance == -1 || targetDistance > cameraRange) {
						    if (GameCharacter.getInstance().skill.info.kind == 4) {
							if (GameCharacter.getInstance().target.x < GameCharacter.getInstance().posX) {
							    GameCharacter.getInstance().direction = -1;
							} else {
							    GameCharacter.getInstance().direction = 1;
							}
							useSkill(GameCharacter.getInstance().skill);
						    }
						    moving = false;
						} else if (canAct()) {
						    if (GameCharacter.getInstance().posX < GameCharacter.getInstance().target.getX()) {
							GameCharacter.getInstance().direction = 1;
						    } else {
							GameCharacter.getInstance().direction = -1;
						    }
						    int distX = Math.abs(GameCharacter.getInstance().posX - GameCharacter.getInstance().target.getX());
						    int distY = Math.abs(GameCharacter.getInstance().posY - GameCharacter.getInstance().target.getY());
						    GameCharacter.getInstance().moveSpeed = 0;
						    // Out of range, the move target stops short of the mob by rangeX less
						    // 20, or less 50 for large and boss mobs, on the player's side: rangeX
						    // 100 with the player right of a normal mob at x 400 gives x 480. If
						    // only the vertical range fails the offset is 0.
						    if (distX > GameCharacter.getInstance().skill.rangeX || distY > GameCharacter.getInstance().skill.rangeY) {
							// Out of range: walk towards the target, large targets are approached from further away
							boolean largeTarget = GameCharacter.getInstance().target instanceof LargeMonster
								|| GameCharacter.getInstance().target instanceof BossMonster;
							int offset = (GameCharacter.getInstance().skill.rangeX - (largeTarget ? 50 : 20))
								* (GameCharacter.getInstance().posX > GameCharacter.getInstance().target.getX() ? 1 : -1);
							if (distX <= GameCharacter.getInstance().skill.rangeX) {
							    offset = 0;
							}
							GameCharacter.getInstance().moveTarget = new Point(GameCharacter.getInstance().target.getX() + offset, GameCharacter.getInstance().target.getY());
							// A button with id 8002 is stored as moveCommand; onEvent handles 8002
							// by calling attack(true) again.
							GameCharacter.getInstance().moveCommand = new Button(null, null, 8002, null);
							Game.resetKeys();
							Game.clearInput();
							moving = false;
						    } else if (GameCharacter.getInstance().skill.info.id == 20) {
							// Skill id 20 fires without any repositioning.
							moving = true;
						    } else if (distY <= distX
							    || MathUtil.abs(GameCharacter.getInstance().posY - GameCharacter.getInstance().target.getY()) <= 30
							    || GameCharacter.getInstance().target.getDef().kind != 4) {
							// Unless the mob is kind 4, more than 30 px off vertically and further
							// away vertically than horizontally, the player may be snapped to
							// castRange before firing.
							int castRange = 20;
							boolean largeTarget = GameCharacter.getInstance().target instanceof LargeMonster
								|| GameCharacter.getInstance().target instanceof BossMonster;

							// Long-range skills (rangeX over 100) keep 60 px of distance, others
							// 20.
							if (GameCharacter.getInstance().skill.rangeX > 100) {
							    castRange = 60;
							    if (distX < 20) {
								GameCharacter.getInstance().setPosition(GameCharacter.getInstance().posX, GameCharacter.getInstance().posY);
							    }
							}
							MathUtil.debug();
							boolean pathBlocked = false;
							// When the player stands on a flag-2 tile, the snap is skipped if the
							// spot castRange beyond the mob on the player's side has no flag-2
							// tile.
							if ((TileMap.flagsAt(GameCharacter.getInstance().posX, GameCharacter.getInstance().posY + 3) & 2) == 2) {
							    int dir = GameCharacter.getInstance().posX > GameCharacter.getInstance().target.getX() ? 1 : -1;
							    if ((TileMap.flagsAt(GameCharacter.getInstance().target.getX() + castRange * dir,
								    GameCharacter.getInstance().posY + 3) & 2) != 2) {
								pathBlocked = true;
							    }
							}
							// Within castRange the player is moved to exactly castRange from the
							// mob, 30 px more for large or boss mobs, facing it, and the new
							// position is sent: a normal mob at 400 with the player at 410 puts
							// the player at 420.
							if (distX <= castRange && !pathBlocked) {
							    if (GameCharacter.getInstance().posX > GameCharacter.getInstance().target.getX()) {
								GameCharacter.getInstance().posX = GameCharacter.getInstance().target.getX() + castRange + ((largeTarget) ? 30 : 0);
								GameCharacter.getInstance().direction = -1;
							    } else {
								GameCharacter.getInstance().posX = GameCharacter.getInstance().target.getX() - castRange - ((largeTarget) ? 30 : 0);
								GameCharacter.getInstance().direction = 1;
							    }
							    RequestService.getInstance().sendPosition();
							}
							Game.resetKeys();
							Game.clearInput();
							moving = true;
						    } else {
							// A mostly vertical approach to a kind-4 mob moves one pixel in the
							// facing direction at the mob's y.
							GameCharacter.getInstance().moveTarget = new Point(GameCharacter.getInstance().posX + GameCharacter.getInstance().direction, GameCharacter.getInstance().target.getY());
							GameCharacter.getInstance().moveCommand = new Button(null, null, 8002, null);
							Game.resetKeys();
							Game.clearInput();
							moving = false;
						    }
						} else {
						    moving = false;
						}
					    }
					} else if (GameCharacter.getInstance().targetNpc != null) {
					    // A busy NPC is ignored; otherwise the player and the NPC turn to face
					    // each other.
					    if (!GameCharacter.getInstance().targetNpc.busy) {
						if (GameCharacter.getInstance().posX < GameCharacter.getInstance().targetNpc.posX) {
						    GameCharacter.getInstance().direction = 1;
						} else {
						    GameCharacter.getInstance().direction = -1;
						}
						if (GameCharacter.getInstance().posX < GameCharacter.getInstance().targetNpc.posX) {
						    GameCharacter.getInstance().targetNpc.direction = -1;
						} else {
						    GameCharacter.getInstance().targetNpc.direction = 1;
						}
						int distX = Math.abs(GameCharacter.getInstance().posX - GameCharacter.getInstance().targetNpc.posX);
						// The player is placed 40 px above the NPC whenever the vertical gap is
						// more than 40 px.
						if (Math.abs(GameCharacter.getInstance().posY - GameCharacter.getInstance().targetNpc.posY) > 40) {
						    GameCharacter.getInstance().posY = GameCharacter.getInstance().targetNpc.posY - 40;
						}
						// From 60 px away the player walks to a random point 20 to 39 px from the
						// NPC on the player's side.
						if (distX >= 60) {
						    int gap = 20 + MathUtil.random.nextInt(20);
						    int side = GameCharacter.getInstance().posX > GameCharacter.getInstance().targetNpc.posX ? 1 : -1;
						    GameCharacter.getInstance().moveTarget = new Point(GameCharacter.getInstance().targetNpc.posX + gap * side, GameCharacter.getInstance().posY);
						    GameCharacter.getInstance().moveCommand = new Button(null, null, 8002, null);
						    Game.resetKeys();
						    Game.clearInput();
						    moving = false;
						} else {
						    Game.resetKeys();
						    Game.clearInput();
						    // A talk request needs talkCooldown to be 0. Sending one sets it to 50.
						    if (talkCooldown != 0) {
							moving = false;
						    } else if (GameCharacter.getInstance().quest == null || GameCharacter.getInstance().quest.id != 0
							    || (GameCharacter.getInstance().quest.step >= 4 || GameCharacter.getInstance().targetNpc.template.id != 4)
							    && (GameCharacter.getInstance().quest.step >= 3 || GameCharacter.getInstance().targetNpc.template.id != 3)) {
							// The talk request is held back for template 4 before step 4 and
							// template 3 before step 3 of quest 0; otherwise Dialog.begin, a
							// position sync and sendNpcTalk go out.
							talkCooldown = 50;
							Dialog.begin();
							RequestService.getInstance().sendPosition();
							RequestService.getInstance().sendNpcTalk(GameCharacter.getInstance().targetNpc.template.id);
							moving = false;
						    } else {
							moving = false;
						    }
						}
					    } else {
						moving = false;
					    }
					} else if (GameCharacter.getInstance().targetChar != null) {
					    // Character targets are ignored while captchaLock is set.
					    if (captchaLock == null) {
						if (GameCharacter.getInstance().posX < GameCharacter.getInstance().targetChar.posX) {
						    GameCharacter.getInstance().direction = 1;
						} else {
						    GameCharacter.getInstance().direction = -1;
						}
						int distX = Math.abs(GameCharacter.getInstance().posX - GameCharacter.getInstance().targetChar.posX);
						int distY = Math.abs(GameCharacter.getInstance().posY - GameCharacter.getInstance().targetChar.posY);
						GameCharacter.getInstance();
						// When the target is in no interaction and the player stands still, this
						// approaches the character or opens its menu; otherwise, with a skill that
						// passes canAct, it attacks.
						if (!GameCharacter.isInteracting(GameCharacter.getInstance().targetChar) && !GameCharacter.getInstance().isMoving()) {
						    // Within 60 horizontally and 40 vertically the player stops. The NPC
						    // is focused and opened unless a dialog is open, npcId is negative,
						    // the map is 51 or 52, or a requestBanner is set.
						    if (distX < 60 && distY < 40) {
							GameCharacter.getInstance();
							haltMovement();
							if (!(Game.activeDialog != null) && GameCharacter.getInstance().targetChar.id >= 0 && TileMap.mapId != 51
								&& TileMap.mapId != 52 && requestBanner == null) {
							    hudPanel.setFocus(GameCharacter.getInstance().targetChar);
							    hudPanel.refresh();
							    buildActionMenu();
							    Game.menuScreen.showMenu(hudPanel.actionMenu);
							    RequestService.getInstance().sendSelect(GameCharacter.getInstance().targetChar.id);
							    RequestService.getInstance().sendOpen(GameCharacter.getInstance().targetChar.id);
							}
						    } else {
							// Further away, the move target is 20 to 39 px from the character on
							// the player's side, at its y.
							int gap = 20 + MathUtil.random.nextInt(20);
							int side = GameCharacter.getInstance().posX > GameCharacter.getInstance().targetChar.posX ? 1 : -1;
							GameCharacter.getInstance().moveTarget = new Point(GameCharacter.getInstance().targetChar.posX + gap * side, GameCharacter.getInstance().targetChar.posY);
							GameCharacter.getInstance().moveCommand = new Button(null, null, 8002, null);
							Game.resetKeys();
							Game.clearInput();
						    }
						    moving = false;
						} else if (GameCharacter.getInstance().skill != null && canAct()) {
						    if (GameCharacter.getInstance().posX < GameCharacter.getInstance().targetChar.posX) {
							GameCharacter.getInstance().direction = 1;
						    } else {
							GameCharacter.getInstance().direction = -1;
						    }
						    GameCharacter.getInstance().moveSpeed = 0;
						    // In range, the same castRange snap as for mobs applies, with 60 px
						    // for skills longer than 60 and no extra for size, while skill 20
						    // fires in place.
						    if (distX <= GameCharacter.getInstance().skill.rangeX && distY <= GameCharacter.getInstance().skill.rangeY) {
							if (GameCharacter.getInstance().skill.info.id != 20) {
							    int castRange = 20;

							    if (GameCharacter.getInstance().skill.rangeX > 60) {
								castRange = 60;
								if (distX < 20) {
								    GameCharacter.getInstance().setPosition(GameCharacter.getInstance().posX, GameCharacter.getInstance().posY);
								}
							    }
							    boolean pathBlocked = false;
							    if ((TileMap.flagsAt(GameCharacter.getInstance().posX, GameCharacter.getInstance().posY + 3) & 2) == 2) {
								int dir = GameCharacter.getInstance().posX > GameCharacter.getInstance().targetChar.posX ? 1 : -1;
								if ((TileMap.flagsAt(GameCharacter.getInstance().targetChar.posX + castRange * dir,
									GameCharacter.getInstance().posY + 3) & 2) != 2) {
								    pathBlocked = true;
								}
							    }

							    if (distX <= castRange && !pathBlocked) {
								if (GameCharacter.getInstance().posX > GameCharacter.getInstance().targetChar.posX) {
								    GameCharacter.getInstance().posX = GameCharacter.getInstance().targetChar.posX + castRange;
								    GameCharacter.getInstance().direction = -1;
								} else {
								    GameCharacter.getInstance().posX = GameCharacter.getInstance().targetChar.posX - castRange;
								    GameCharacter.getInstance().direction = 1;
								}
								RequestService.getInstance().sendPosition();
							    }
							    Game.resetKeys();
							    Game.clearInput();
							}
							moving = true;
						    } else {
							// Out of range, the player approaches to rangeX less 20 short of the
							// character, or to its x when only the vertical range fails.
							int offset = (GameCharacter.getInstance().skill.rangeX - 20)
								* (GameCharacter.getInstance().posX > GameCharacter.getInstance().targetChar.posX ? 1 : -1);
							if (distX <= GameCharacter.getInstance().skill.rangeX) {
							    offset = 0;
							}
							GameCharacter.getInstance().moveTarget = new Point(GameCharacter.getInstance().targetChar.posX + offset, GameCharacter.getInstance().targetChar.posY);
							GameCharacter.getInstance().moveCommand = new Button(null, null, 8002, null);
							Game.resetKeys();
							Game.clearInput();
							moving = false;
						    }
						} else {
						    moving = false;
						}
					    } else {
						moving = false;
					    }
					} else if (GameCharacter.getInstance().targetItem == null) {
					    // With no mob, NPC, character or item target, the attack fires at nothing
					    // in particular.
					    moving = true;
					} else {
					    pickUpItem();
					    moving = false;
					}
				    } else {
					moving = false;
				    }
				} else {
				    pickUpItem();
				    moving = false;
				}
			    } else {
				moving = false;
			    }
			} else {
			    moving = false;
			}

			// Firing runs executeSkill when ready and movable, or cancelSkill if canAct now fails;
			// otherwise the skill's animation plays in mode 0 on a flag-2 tile, which also sets a
			// 20-tick cooldown, and mode 1 elsewhere.
			if (moving) {
			    if (GameCharacter.getInstance().isReady() && GameCharacter.getInstance().canMove()) {
				if (canAct()) {
				    GameCharacter.getInstance();
				    GameCharacter.getInstance().executeSkill();
				} else {
				    GameCharacter.getInstance().cancelSkill();
				}
			    } else {
				boolean onAltitude = TileMap.hasFlag(GameCharacter.getInstance().posX, GameCharacter.getInstance().posY, 2);
				GameCharacter.getInstance().playAction(skillAnimations[GameCharacter.getInstance().skill.animIndex], onAltitude ? 0 : 1);
				if (onAltitude) {
				    GameCharacter.getInstance().cooldown = 20;
				}
				GameCharacter.getInstance();
			    }
			}
		    }
		    // A moving player has attackTimer reset after any branch.
		    if (GameCharacter.getInstance().isMoving()) {
			attackTimer = 0;
			return;
		    }
		}
	}

	/**
	 * Walks toward the targeted item, or, within 40 px horizontally and under 40 px vertically,
	 * asks the server to pick it up; template 673 opens a quest menu and chat instead.
	 */
	private static void pickUpItem() {
		if (GameCharacter.getInstance().targetItem != null) {
		    if (GameCharacter.getInstance().posX < GameCharacter.getInstance().targetItem.screenX) {
			GameCharacter.getInstance().direction = 1;
		    } else {
			GameCharacter.getInstance().direction = -1;
		    }
		    int distX = Math.abs(GameCharacter.getInstance().posX - GameCharacter.getInstance().targetItem.screenX);
		    int distY = Math.abs(GameCharacter.getInstance().posY - GameCharacter.getInstance().targetItem.screenY);
		    // Direction is set first, so the player faces the item whether it picks it up or walks
		    // to it.
		    if (distX <= 40 && distY < 40) {
			Game.resetKeys();
			Game.clearInput();
			if (GameCharacter.getInstance().targetItem.template.id != 673) {
			    RequestService.getInstance().sendPickup(GameCharacter.getInstance().targetItem.itemId);
			    return;
			}
			// Reads messageBox.slots[job][2], so messageBox must be populated before an item with
			// template 673 is reached.
			Npc chat = new Npc(5, 0, -100, 100, 5, messageBox.slots[GameCharacter.getInstance().job][2]);
			MathUtil.debug();
			String title = Texts.questTitle;
			String[] lines = {Texts.newQuestText, Texts.questDetailsHint};
			MathUtil.debug();
			chat.action = 673;
			showUserMenu(lines, chat);
			ChatBubble.showChat(title, chat);
			return;
		    }
		    // Out of reach, a move command with id 8002 is set toward the item, which onEvent
		    // turns into another attack(true).
		    GameCharacter.getInstance().moveTarget = new Point(GameCharacter.getInstance().targetItem.screenX, GameCharacter.getInstance().targetItem.screenY);
		    GameCharacter.getInstance().moveCommand = new Button(null, null, 8002, null);
		    Game.resetKeys();
		    Game.clearInput();
		}
	}

	/**
	 * Shows an OK prompt from a placeholder Npc with icon 1139; the OK button (1001) has its left
	 * edge 35 px left of centre and sits 35 px above the bottom.
	 */
	public static void showMessage(String message) {
		Game.closeMenus();
		Npc user;
		(user = new Npc(-1, 0, 0, 0, 0, 0)).iconId = 1139;
		ChatBubble.showPrompt(message, user);
		ChatBubble.currentPrompt.primaryButton = new Button(Texts.okLabel, ChatBubble.currentPrompt, 1001, null);
		ChatBubble.currentPrompt.primaryButton.x = Game.screenWidth / 2 - 35;
		ChatBubble.currentPrompt.primaryButton.y = Game.screenHeight - 35;
	}

	/**
	 * True if any of stunned, frozen, sleeping, fainted, shaking or trading is set.
	 */
	private boolean isBusy() {
		if (!GameCharacter.getInstance().stunned && !GameCharacter.getInstance().frozen && !GameCharacter.getInstance().sleeping
			&& !GameCharacter.getInstance().fainted && !shaking && !GameCharacter.getInstance().trading) {
		    return false;
		} else {
		    return true;
		}
	}

	/**
	 * Requires that GameCharacter is not locked, isBusy() is false and quest.id is above 1, so
	 * quest must be non-null.
	 */
	public final void useSkill(Skill skill) {
		if (!GameCharacter.getInstance().locked && !isBusy()
			&& GameCharacter.getInstance().quest.id > 1) {
		    GameCharacter.getInstance().skill = skill;
		    // Switching from a different, already set skill only reports the new id and returns,
		    // so acting needs a second call with the same skill.
		    if (currentSkill != skill && currentSkill != null) {
			/* Send to server that new skill has been selected. */
			RequestService.getInstance().sendSkill(skill.info.id);
			currentSkill = skill;
			currentIndex = -1;
			getInstance().attackTimer = 0;
			return;
		    }
		    // A player with a special skill sends its id through useSpecial instead of attacking.
		    if (GameCharacter.getInstance().hasSpecialSkill()) {
			MathUtil.debug();
			GameCharacter.getInstance().useSpecial((short) skill.info.id);
			currentSkill = skill;
			currentIndex = -1;
			getInstance().attackTimer = 0;
			return;
		    }
		    // In special mode the skill is queued, which also checks the arena maps and mana.
		    if (GameCharacter.getInstance().inSpecialMode()) {
			MathUtil.debug();
			queueSkill(skill);
		    } else {
			currentIndex = -1;
			if (skill == null) {
			    return;
			}
			MathUtil.debug();
			if (currentSkill != skill) {
			    RequestService.getInstance().sendSkill(skill.info.id);
			}
			// With no character target, a moving player only selects the skill.
			if (GameCharacter.getInstance().targetChar == null && GameCharacter.getInstance().isMoving()) {
			    MathUtil.debug();
			    return;
			}
			if (GameCharacter.getInstance().canMove()) {
			    attack(true);
			}
		    }
		    currentSkill = skill;
		}
	}

	/**
	 * Selects the skill and fires it at once through attack(true); on maps 112 and 113 nothing
	 * happens unless arenaTeam is non-zero, and in special mode it is queued instead.
	 */
	private void tryUseSkill(Skill skill, boolean flag) {
		if (TileMap.mapId != 112 && TileMap.mapId != 113 || GameCharacter.getInstance().arenaTeam != 0) {
		    if (GameCharacter.getInstance().inSpecialMode()) {
			queueSkill(skill);
			return;
		    }
		    currentIndex = -1;
		    if (skill != null) {
			RequestService.getInstance().sendSkill(skill.info.id);
			resetAction();
			GameCharacter.getInstance().skill = skill;
			attack(true);
		    }
		}
	}

	/**
	 * Like tryUseSkill, but it also needs canAct and runs performAction instead of attack.
	 */
	private void queueSkill(Skill skill) {
		if ((TileMap.mapId != 112 && TileMap.mapId != 113 || GameCharacter.getInstance().arenaTeam != 0) && canAct()) {
		    currentIndex = -1;
		    if (skill != null) {
			RequestService.getInstance().sendSkill(skill.info.id);
			resetAction();
			GameCharacter.getInstance().skill = skill;
			GameCharacter.getInstance();
			GameCharacter.performAction();
			GameCharacter.getInstance();
			attackTimer = 0;
		    }
		}
	}

	private void haltMovement() {
		GameCharacter.getInstance().moveSpeed = GameCharacter.getInstance().moveTimer = 0;
		GameCharacter.getInstance().moveTarget = null;
	}

	private void resetAction() {
		attackTimer = 0;
	}

	// Sorts the skill list by id.
	public static void sortSkills() {
		// Selection sort in place: each later skill with a smaller id is swapped into position i1,
		// so ids 5, 2, 4 become 2, 5, 4 and then 2, 4, 5.
		for (int i1 = 0; i1 < GameCharacter.getInstance().skills.size() - 1; i1++) {
		    Skill a1 = (Skill) GameCharacter.getInstance().skills.elementAt(i1);
		    for (int i2 = i1 + 1; i2 < GameCharacter.getInstance().skills.size(); i2++) {
			Skill a2;
			if ((a2 = (Skill) GameCharacter.getInstance().skills.elementAt(i2)).info.id < a1.info.id) {
			    Skill temp = a2;
			    a2 = a1;
			    a1 = temp;
			    GameCharacter.getInstance().skills.setElementAt(a1, i1);
			    GameCharacter.getInstance().skills.setElementAt(a2, i2);
			}
		    }
		}
	}


	/**
	 * One game tick: client, auto-play and bot state update first, then input, the optional
	 * auto-fight pass and the rolling digits; then, inside one try, the camera, tile window, every
	 * object, HUD counters, floating messages and the ticker. An exception stops the rest of that
	 * try for this tick, but the settings save and the effect renderer still run.
	 */
	@Override
	public final void update() {
		Packet packet;

		ClientState.update();
		AutoPlayManager.getInstance().update();
		BotController.refresh();
		updateInput();

		// On map 137 a 30-frame jitter starts every 100 frames.
		if(Game.frameCount % 100 == 0 && TileMap.mapId == 137) {
			shakeTicks = 30;
		}

		// Auto-play runs every 20th frame, and only while BotController.killMonsters is off. hintCooldown
		// therefore drops by one per 20 frames.
		if (!BotController.killMonsters &&  awaitingTarget && Game.frameCount % 20 == 0) {
			if (hintCooldown > 0) {
				hintCooldown--;
			}
			// The auto-fight pass needs a wave in progress that is not ending, and a player not in
			// state 14 or 5, not dead, blocked or idle.
			if (waveActive && !waveEnding && GameCharacter.getInstance().state != 14 && GameCharacter.getInstance().state != 5 && !GameCharacter.getInstance().dead && !GameCharacter.getInstance().blocked && !GameCharacter.getInstance().isIdle()) {
				boolean alive = false;
				// A mob counts as alive unless its state is 0 or 1.
				for (int i = 0; i < mobList.size(); i++) {
					Monster e = (Monster) mobList.elementAt(i);
					if (e.state == 0 || e.state == 1) {
						continue;
					}
					alive = true;
				}
				if (alive) {
					boolean hasIDChip = false;
					// An inventory item of type 6 suppresses the packet below; without one, packet
					// -114 goes out when the frame count is a multiple of 150, and since this
					// block runs on multiples of 20 that happens every 300 frames.
					for (int i = 0; i < GameCharacter.getInstance().inventory.length; i++) {
						Item def = GameCharacter.getInstance().inventory[i];
						if (def == null || def.def.type != 6) {
							continue;
						}
						hasIDChip = true;
						break;
					}

					if(!hasIDChip && Game.frameCount % 150 == 0) {
						RequestService audio = RequestService.getInstance();
						packet = null;
						try {
							packet = new Packet((byte) -114);
							audio.connection.send(packet);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							packet.close();
						}
					}

					// Long arithmetic keeps maxHp * 20 from overflowing. With maxHp 5000, a potion
					// is used at 1000 HP or below.
					if(GameCharacter.getInstance().hp <= GameCharacter.getInstance().maxHp * 20L / 100L || GameCharacter.getInstance().mp <= GameCharacter.getInstance().maxMp * 20L / 100L) {
						usePotion();
					}

					// Takes the first enemy that is not in state 0 or 1, still has hp and is not
					// dead. A target that has died is cleared and is replaced no earlier than
					// the next pass.
					if (GameCharacter.getInstance().target == null || (GameCharacter.getInstance().target != null && GameCharacter.getInstance().target.dead)) {
						for (int i = 0; i < mobList.size(); i++) {
							Monster e = (Monster) mobList.elementAt(i);
							if (e.state != 0 && e.state != 1 && e.hp > 0 && !e.dead) {
								GameCharacter.getInstance().targetX = e.x;
								GameCharacter.getInstance().targetY = e.y;
								GameCharacter.getInstance().target = e;
								RequestService.getInstance().flushQueue();
								MathUtil.reseed();
								break;
							}
						}
					} else if (GameCharacter.getInstance().target.hp <= 0 || GameCharacter.getInstance().target.state == 1 || GameCharacter.getInstance().target.state == 0) {
						GameCharacter.getInstance().target = null;
					}

					// A skill is chosen only when hintCooldown is 0 and no skill animation is
					// still playing.
					if (GameCharacter.getInstance().target != null && hintCooldown == 0&& (GameCharacter.getInstance().getSkillFrames() == null || GameCharacter.getInstance().skillFrame >= GameCharacter.getInstance().getSkillFrames().length || GameCharacter.getInstance().skillEffect == null || GameCharacter.getInstance().skillEffect == null)) {
						Skill skillItem = null;
						if (Game.touchMode) {
							for (int i = 0; i < hotbarSlotsAlt.length; i++) {
								// Candidates skip used skills, ids 10, 11, 14, 23 and 7, limited
								// skills, and every slot while the player has skill frames; the
								// cost is 1 for count 2, level * maxMp / 100 for count 1, and
								// level otherwise.
								if (hotbarSlotsAlt[i] != null && !hotbarSlotsAlt[i].used && hotbarSlotsAlt[i].info.id != 10 && hotbarSlotsAlt[i].info.id != 11 && hotbarSlotsAlt[i].info.id != 14 && hotbarSlotsAlt[i].info.id != 23 && hotbarSlotsAlt[i].info.id != 7 && GameCharacter.getInstance().getSkillFrames() == null && (!hotbarSlotsAlt[i].info.isLimited())) {
									long cost = hotbarSlotsAlt[i].info.count == 2 ? 1 : hotbarSlotsAlt[i].info.count != 1 ? hotbarSlotsAlt[i].level : hotbarSlotsAlt[i].level * GameCharacter.getInstance().maxMp / 100;
									if (GameCharacter.getInstance().mp >= cost) {
										// Among affordable candidates the one with the longest
										// cooldownMs wins, and ties keep the lower slot.
										if (skillItem == null) {
											skillItem = hotbarSlotsAlt[i];
										} else if (skillItem.cooldownMs < hotbarSlotsAlt[i].cooldownMs) {
											skillItem = hotbarSlotsAlt[i];
										}
									}
								}
							}
							if (skillItem != null) {
								useSkill(skillItem);
								handleTouchTarget(GameCharacter.getInstance().target);
							}
						} else {
							for (int i = 0; i < hotbarSlots.length; i++) {
								// Key mode does the same over the keypad hotbar, without the
								// isLimited test.
								if (hotbarSlots[i] != null && !hotbarSlots[i].used && hotbarSlots[i].info.id != 10 && hotbarSlots[i].info.id != 11 && hotbarSlots[i].info.id != 14 && hotbarSlots[i].info.id != 23 && hotbarSlots[i].info.id != 7 && GameCharacter.getInstance().getSkillFrames() == null) {
									long cost = hotbarSlots[i].info.count == 2 ? 1 : hotbarSlots[i].info.count != 1 ? hotbarSlots[i].level : hotbarSlots[i].level * GameCharacter.getInstance().maxMp / 100;
									if (GameCharacter.getInstance().mp >= cost) {
										if (skillItem == null) {
											skillItem = hotbarSlots[i];
										} else if (skillItem.cooldownMs < hotbarSlots[i].cooldownMs) {
											skillItem = hotbarSlots[i];
										}
									}
								}
							}
							if (skillItem != null) {
								useSkill(skillItem);
								handleTouchTarget(GameCharacter.getInstance().target);
							}
						}
					}
				}

			}

		}

		// The rolling digit display: a per-second counter, and after more than 20 seconds every
		// digit jumps to its target.
		if(infoState != 0) {
			if (System.currentTimeMillis() - lastSecondMs > 1000) {
				lastSecondMs = System.currentTimeMillis();
				secondCounter++;
			}

			// Once the roll is over, infoState drops by one per tick from 100, so the pending
			// message shows 100 ticks later.
			if(secondCounter > 20) {
				for(int index = 0; index < digitValues.length; ++index) {
					shownDigits[index] = digitValues[index];
				}

				infoState--;
				if(infoState == 0) {
					currentMessage = "";
					GameScreen.messageBox.show(pendingMessage, 0);
					secondCounter = 0;
				}
			} else if(digitIndex > digitValues.length - 1) {
				infoState--;
				if(infoState == 0) {
					currentMessage = "";
					messageBox.show(pendingMessage, 0);
				}
			} else {

				// Roll the current digit until it lands on its target value, then move to the next one
				if(digitIndex < shownDigits.length) {
					// A digit's delay grows by 1 every 5 frames up to 15; at 15 it lands when its
					// face equals the target, and one face before that digitFlags adds 10 ticks of
					// extra delay.
					if(digitScales[digitIndex] == 15) {
						if(shownDigits[digitIndex] == digitValues[digitIndex] - 1) {
							digitFlags[digitIndex] = 10;
						}

						if(shownDigits[digitIndex] == digitValues[digitIndex]) {
							digitScales[digitIndex] = -1;
							digitIndex++;
						}
					} else {
						if (Game.frameCount % 5 == 0) {
							digitScales[digitIndex]++;
						}
					}
				}

				// Every digit still rolling advances one face after more than scale + flag ticks,
				// wrapping 9 to 0: scale 3 and flag 0 step every 4 ticks.
				for(int index = 0; index < digitValues.length; ++index) {
					if(digitScales[index] != -1) {
						digitTicks[index]++;
						if(digitTicks[index] > digitScales[index] + digitFlags[index]) {
							digitTicks[index] = 0;
							shownDigits[index]++;
							if(shownDigits[index] >= 10) {
								shownDigits[index] = 0;
							}
						}
					}

				}
			}
		}

		QueueTicker.tick();

		// actionState cycles from 0 to 99.
		actionState++;
		if (actionState == 100) {
			actionState = 0;
		}

		try {
			// Every 100 counted frames the seconds since frameCounter was 1 are sent in packet
			// -78, and frameCounter goes back to 0.
			if(frameCounter == 1) {
				startMs = System.currentTimeMillis();
			}

			if(frameCounter == 100) {
				frameCounter = 0;
				int seconds = (int) (System.currentTimeMillis() - startMs) / 1000;
				RequestService audio = RequestService.getInstance();
				packet = new Packet((byte) -78);

				try {
					packet.writer().writeInt(seconds);
					audio.connection.send(packet);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					packet.close();
				}
			}

			// frameTick counts down and turns ServerMessageHandler.enabled off when it reaches 0.
			if (frameTick > 0 && --frameTick == 0) {
				ServerMessageHandler.enabled = false;
			}

			if(!GameScreen.paused) {
				// Ease the camera toward its target using 4-bit fixed-point remainders
				if (GameScreen.cameraX != GameScreen.cameraTargetX || GameScreen.cameraY != GameScreen.cameraTargetY) {
					// For a gap of 40 px the delta is 160, so cameraX advances 10 and the fraction
					// stays 0: a quarter of the gap per tick.
					GameScreen.scrollDeltaX = (GameScreen.cameraTargetX - GameScreen.cameraX) << 2;
					GameScreen.scrollDeltaY = (GameScreen.cameraTargetY - GameScreen.cameraY) << 2;
					GameScreen.velXFrac += GameScreen.scrollDeltaX;
					GameScreen.cameraX += GameScreen.velXFrac >> 4;
					GameScreen.velXFrac &= 0x0F;
					GameScreen.velYFrac += GameScreen.scrollDeltaY;
					GameScreen.cameraY += GameScreen.velYFrac >> 4;
					GameScreen.velYFrac &= 0x0F;
					// The easing uses the same bounds as layout(): x from 24 to maxCameraX, y from
					// 0 to maxCameraY.
					if (GameScreen.cameraX < 24) GameScreen.cameraX = 24;
					if (GameScreen.cameraX > GameScreen.maxCameraX) GameScreen.cameraX = GameScreen.maxCameraX;
					if (GameScreen.cameraY < 0) GameScreen.cameraY = 0;
					if (GameScreen.cameraY > GameScreen.maxCameraY) GameScreen.cameraY = GameScreen.maxCameraY;
				}

				// The first column starts one tile left of the camera, clamped at 0. lastTileX is
				// the last column, visibleColumnCount tiles further on.
				GameScreen.firstTileX = (GameScreen.cameraX / TileMap.tileSize) - 1;
				if (GameScreen.firstTileX < 0) GameScreen.firstTileX = 0;
				GameScreen.firstTileY = GameScreen.cameraY / TileMap.tileSize;
				GameScreen.lastTileX = GameScreen.firstTileX + GameScreen.visibleColumnCount;
				// As in layout(), lastTileY is computed before firstTileY is clamped.
				GameScreen.lastTileY = GameScreen.firstTileY + GameScreen.visibleRowCount;
				if (GameScreen.firstTileY < 0) GameScreen.firstTileY = 0;
				if (GameScreen.lastTileY > TileMap.mapRows - 1) GameScreen.lastTileY = TileMap.mapRows - 1;

				// Unlike layout(), the tile window here follows the player's targetX and targetY,
				// and when it would pass the map's right or bottom edge it is slid back to keep
				// its full size.
				TileMap.viewLeft = (GameCharacter.getInstance().targetX - 2 * layoutWidth) / TileMap.tileSize;
				if (TileMap.viewLeft < 0) TileMap.viewLeft = 0;
				TileMap.viewRight = TileMap.viewLeft + TileMap.visibleColumns;
				if (TileMap.viewRight > TileMap.mapColumns) {
					TileMap.viewRight = TileMap.mapColumns;
					TileMap.viewLeft = TileMap.viewRight - TileMap.visibleColumns;
				}
				TileMap.viewTop = (GameCharacter.getInstance().targetY - 2 * layoutHeight) / TileMap.tileSize;
				if (TileMap.viewTop < 0) TileMap.viewTop = 0;
				TileMap.viewBottom = TileMap.viewTop + TileMap.visibleRows;
				if (TileMap.viewBottom > TileMap.mapRows) {
					TileMap.viewBottom = TileMap.mapRows;
					TileMap.viewTop = TileMap.viewBottom - TileMap.visibleRows;
				}

				mapView.update();
				mapRenderer.update();
			}

			MessageQueueHolder.getInstance().update();

			// Characters, emitters, the player, the banner, queued effects, mobs and NPCs tick in
			// this order.
			for (int i = 0; i < charactersInMap.size(); i++) {
				GameCharacter obj = (GameCharacter)charactersInMap.elementAt(i);
				obj.tick();
			}

			for (int i = 0; i < Emitter.emitters.size(); i++) {
				((Emitter) Emitter.emitters.elementAt(i)).tick();
			}

			GameCharacter.getInstance().tick();

			// Garbage collection is requested every 100 frames while the player is in state 1.
			if(GameCharacter.getInstance().state == 1 && Game.frameCount % 100 == 0) {
				System.gc();
			}

			if(requestBanner != null) {
				requestBanner.update();
			}

			EffectQueue.tick();

			for (int i = 0; i < mobList.size(); i++) {
				Monster obj = (Monster) mobList.elementAt(i);
				obj.update();
			}

			for (int i = 0; i < actorList.size(); i++) {
				Npc npc = (Npc)actorList.elementAt(i);
				npc.tick();
			}

			// Count the alternate hotbar up to its last occupied slot
			activeSlots = GameScreen.hotbarSlotsAlt.length;
			// Scanning from the end, slots 0 and 3 filled give 4, and an empty bar gives 0.
			for (int i = GameScreen.hotbarSlotsAlt.length - 1; i >= 0; i--) {
				if (GameScreen.hotbarSlotsAlt[i] != null) {
					activeSlots = i + 1;
					break;
				}
				activeSlots--;
			}
			visibleSlotCount = activeSlots;

			// A touch bar with exactly one slot in use pushes the HUD to -200; otherwise
			// updateHudOffset slides it back 20 px per tick.
			if (activeSlots == 1 && Game.touchMode) {
				GameScreen.hudOffsetX = -200;
			} else if (GameScreen.hudOffsetX < 0) {
				GameScreen.updateHudOffset();
			}

			Game.getSession().reset();

			// Floating messages move while their state is at most their delay and then hold for 25
			// frames before freeing the slot; with delay 10 a message moves on three ticks, 15 px,
			// before holding.
			for (int index = 0; index < 5; ++index) {
				if(GameScreen.messageStates[index] != -1) {
					if(GameScreen.messageStates[index] > messageDelays[index]) {
						GameScreen.messageFrames[index]++;
						if(messageFrames[index] == 25) {
							messageFrames[index] = 0;
							messageStates[index] = -1;
							messageDelays[index] = 0;
							messageTimers[index] = 0;
							messageX[index] = 0;
						}
						continue;
					}

					GameScreen.messageStates[index] += MathUtil.abs(messageDirections[index]);
					messageX[index] += messageTimers[index];
					messageY[index] += messageDirections[index];
				}
			}

			Popup.updateAll();

			// The two overlay effects drift sideways by 4 * mode and up by 1 px per tick, showing
			// frames 0, 1, 1, 2, 2, and free themselves on the sixth tick.
			for (int index = 0; index < 2; ++index) {
				if(GameScreen.effectTimers[index] != -1) {
					GameScreen.effectTimers[index]++;
					GameScreen.effectX[index] += GameScreen.effectModes[index] << 2;
					GameScreen.effectY[index]--;
					if (GameScreen.effectTimers[index] >= 6) {
						GameScreen.effectTimers[index] = -1;
						continue;
					}

					GameScreen.effectFrames[index] = (GameScreen.effectTimers[index] >> 1) % 3;
				}
			}

			// shakeOffset eases toward 0 by a quarter per tick, with the same fixed-point scheme
			// as the camera.
			if(GameScreen.shakeOffset != 0) {
				GameScreen.shakeStep = 0 - GameScreen.shakeOffset << 2;
				GameScreen.shakeFrac += GameScreen.shakeStep;
				GameScreen.shakeOffset += GameScreen.shakeFrac >> 4;
				GameScreen.shakeFrac &= 0x0F;
			}

			if(Math.abs(0 - GameScreen.shakeOffset) < 15 && GameScreen.shakeOffset < 0) {
				GameScreen.shakeSpeed = 0;
			}

			if(Math.abs(0 - GameScreen.shakeOffset) < 15 && GameScreen.shakeOffset > 0) {
				GameScreen.shakeSpeed = 0;
			}

			if (this.cooldown > 0) {
				this.cooldown--;
			}

			// A pending tap marker (effect 134) is posted only when nothing is found at tapX,
			// tapY, or on map 51 when the target NPC is there; it is posted half a screen lower.
			if(GameScreen.this.needsRedraw) {
				GameScreen.this.needsRedraw = false;
				MapObject layer;

				if((layer = GameScreen.findObjectAt(GameScreen.this.tapX, GameScreen.this.tapY)) == null || layer != null && layer.equals(GameCharacter.getInstance().targetNpc) && TileMap.mapId == 51) {
					Effects.post(134, GameScreen.this.tapX, GameScreen.this.tapY + Game.screenHeight / 2, 3);
				}
			}

			for (int index = 0; index < effectList.size(); ++index) {
				((FloatingItem) effectList.elementAt(index)).update();
			}

			// Pending removals are applied before ticking, walking backward so removeElementAt
			// does not shift entries not yet visited.
			for (int i = EventQueues.pendingRemovals.size() - 1; i >= 0; --i) {
				EventQueues.tickQueue.removeElement(EventQueues.pendingRemovals.elementAt(i));
				EventQueues.pendingRemovals.removeElementAt(i);
			}

			for (int i = 0; i < EventQueues.tickQueue.size(); i++) {
				((EventQueues) EventQueues.tickQueue.elementAt(i)).tick();
			}

			for (int i = 0; i < EventQueues.backgroundList.size(); i++) {
				((EventQueues) EventQueues.backgroundList.elementAt(i)).tick();
			}

			for (int i = 0; i < EventQueues.foregroundList.size(); i++) {
				((EventQueues) EventQueues.foregroundList.elementAt(i)).tick();
			}

			for (int i = 0; i < EventQueues.effectQueue.size(); i++) {
				((EventQueues) EventQueues.effectQueue.elementAt(i)).tick();
			}

			for (int i = 0; i < EventQueues.extraList.size(); i++) {
				((EventQueues) EventQueues.extraList.elementAt(i)).tick();
			}

			Pointer.update();

			GameScreen.messageBox.update();
			GameScreen.hoverPopup.update();

			if (GameScreen.pet != null && !GameScreen.pet.equals(GameCharacter.getInstance())) {
				GameScreen.pet.tick();
			}

			// phaseCounter cycles from 0 to 3.
			phaseCounter++;
			if (phaseCounter > 3) {
				phaseCounter = 0;
			}

			// Shown values slide halfway toward the real ones each tick
			if (hpAnimating) {
				hpAnimTimer++;
				if (hpAnimTimer == 20) {
					hpAnimTimer = 0;
					hpAnimating = false;
				}
			} else {
				if (displayHp > GameCharacter.getInstance().hp) {
					// For example, displayHp 1000 and hp 600 step to 800, 700, 650 and so on, at
					// least 1 per tick.
					long delta = displayHp - GameCharacter.getInstance().hp >> 1;
					if (delta <= 0) {
						delta = 1;
					}
					displayHp -= delta;
				} else {
					displayHp = GameCharacter.getInstance().hp;
				}
			}

			if (mpAnimating) {
				mpAnimTimer++;
				if (mpAnimTimer == 20) {
					mpAnimTimer = 0;
					mpAnimating = false;
				}
			} else {
				if (displayMp > GameCharacter.getInstance().mp) {
					long delta = displayMp - GameCharacter.getInstance().mp >> 1;
					if (delta <= 0) {
						delta = 1;
					}
					displayMp -= delta;
				} else {
					displayMp = GameCharacter.getInstance().mp;
				}
			}
			shownHp = displayHp;
			shownMp = displayMp;

			if (talkCooldown > 0) {
				talkCooldown--;
			}

			if(scrollLocked) {
				// Keeps cameraY at or below dragonY - 100 while scrolling is locked. This runs
				// after this tick's camera easing.
				while(dragonY - 100 < cameraY) {
					cameraY--;
				}
			}

			for (int i = 0; i < GameCharacter.countdowns.size(); i++) {
				Countdown timer = (Countdown)GameCharacter.countdowns.elementAt(i);
				timer.tick();
			}

			for (int i = 0; i < messageList.size(); i++) {
				Countdown timer = (Countdown)messageList.elementAt(i);
				timer.tick();
			}

			// Scroll the banner text left; when it leaves the screen, show the next queued line
			if (bannerActive) {
				this.bannerX -= 2;
				// Once the text's right edge passes x 0, it restarts at Game.screenX with the next
				// line. bannerLines must be non-empty while the banner is active.
				if(this.bannerX < -this.bannerWidth) {
					this.bannerX = Game.screenX;
					GameScreen.bannerLines.removeElementAt(0);
					if (GameScreen.bannerLines.size() == 0) {
						this.bannerShown = false;
						this.bannerActive = false;
					} else {
						this.bannerWidth = Fonts.defaultFont.stringWidth((String)GameScreen.bannerLines.elementAt(0));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Settings are saved on frames 1000, 5000, 9000 and every 4000 after.
		if (Game.frameCount % 4000 == 1000) {
			SettingsSaver.save(SettingsSaver.mode);
		}

		EffectRenderer.update();
	}

	public final boolean isScrollLocked() {
		return scrollLocked;
	}

	// Eases a HUD pushed off to the left back into place.
	public static void updateHudOffset() {
		// From -200 it takes 10 calls to reach 0.
		hudOffsetX += 20;
		if (hudOffsetX > 0) {
			hudOffsetX = 0;
		}
	}

	/**
	 * Draws the tick queue except chat bubbles, then the foreground list unless the game is
	 * suspended, then the background list last.
	 */
	private static void paintScreenEffects(Graphics graphics) {
		for (int i = 0; i < EventQueues.tickQueue.size(); i++) {
			EventQueues sprite = (EventQueues)EventQueues.tickQueue.elementAt(i);
			if(sprite != null && !(sprite instanceof ChatBubble)) {
				sprite.paint(graphics);
			}
		}
		if(!Game.suspended) {
			for (int i = 0; i < EventQueues.foregroundList.size(); i++) {
				EventQueues fg = (EventQueues)EventQueues.foregroundList.elementAt(i);
				fg.paint(graphics);
			}
		}
		for (int i = 0; i < EventQueues.backgroundList.size(); i++) {
			EventQueues bg = (EventQueues)EventQueues.backgroundList.elementAt(i);
			bg.paint(graphics);
		}
	}

	/**
	 * Draws map icons whose iconState equals type; paint() calls it with 2 before the actors and 3
	 * after them.
	 */
	public static void paintEffects(Graphics graphics, int type) {
		for (int i = 0; i < TileMap.iconList.size(); i++) {
			IconView icon = (IconView)TileMap.iconList.elementAt(i);
			if(icon.iconId != -1 && icon.iconState == type) {
				icon.draw(graphics);
			}
		}

		// Screen 48 tiles an extra strip along the bottom of layer 3
		if(TileMap.mapId == 48 && type == 3 && Game.stepSizes != null && Game.stepSizes[0] != 0) {
			for (int i = 0; i < TileMap.mapWidth / Game.stepSizes[0] + 1; i++) {
				ImageDrawer.draw(graphics, Game.iconIds[0], i * Game.stepSizes[0],
						TileMap.mapHeight - Game.rowOffsets[0] - 70, 0, 0);
			}
		}
	}

	/**
	 * Draws backgroundImage at the screen origin unless the game is suspended.
	 */
	public static void paintHud(Graphics graphics) {
		if (!Game.suspended) {
			graphics.drawImage(GameScreen.backgroundImage, Game.screenX, Game.screenY, 0);
		}
	}

	/**
	 * Draws one frame. A running flash can replace the frame with white and return early;
	 * otherwise it draws the background, translates by the camera and draws map layers, shadows,
	 * NPCs, characters, mobs, skills and floating items back to front, then screen effects, names,
	 * bubbles, top layers and clouds, and finally the screen-space HUD, controls, banner, team
	 * lists, countdowns, boss bar and balloons.
	 */
	public final void paint(Graphics g)
	{
		tmp = 0;
		if(running)
		{
			// A flash runs while flashOn is set, or while flashPending is set and no chat is open.
			if(this.flashOn || (this.flashPending && ChatBubble.currentChat == null))
			{
				flashTimer++;
				// The flash speeds up as flashTimer grows: white on every 4th tick below 30,
				// every 3rd tick from 30 to 50, and solid white every frame after 50.
				if((flashTimer < 30 && flashTimer >= 0 && Game.frameCount % 4 == 0) || (flashTimer >= 30 && flashTimer <= 50 && Game.frameCount % 3 == 0) || (flashTimer > 50))
				{
					g.setColor(0xffffff);
					g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
					if(flashTimer > 50)
					{

						// The pending flash is resolved on the first frame past 50. Resetting
						// flashTimer to 0 restarts the flash sequence if flashOn is still set.
						if(this.flashPending)
						{
							this.flashPending = false;

							flashTimer = 0;
							if(this.dragonActive)
							{

								showDragon(dragonX,dragonY);
							}
							else
							{
								this.dragonShown = false;
								Hud.playSound(17);
								if(this.attackMode)
								{
									this.attackMode = false;
									Hud.playSound(25);
								}
							}
						}

						// The frame past 50 draws only the HUD, the player, effects and controls
						// over the white; the map is not drawn.
						drawHud(g);
						g.translate(-cameraX, -cameraY);
						g.translate(0, Game.mapOffsetY);
						GameCharacter.getInstance().paint(g);
						GameHelper.drawEffects(g);
						resetTranslateAndClip(g);
						drawControls(g);

						return;
					}
					// White frames at 50 or below show nothing else, while the other frames fall
					// through to a normal draw.
					return;
				}
			}
			Game.paintBackground(g);
			// Mode 5 draws a centred background on white; the image is loaded on the first frame
			// and drawn from the next.
			if(GameHelper.mode == 5)
			{
				if(backgroundImage != null)
				{
					g.setColor(0xffffff);
					g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
					g.drawImage(backgroundImage, Game.screenWidth / 2, Game.screenHeight / 2, 3);
				}
				else
				{
					// An even bgType picks image 2 and an odd one image 1.
					int bgIndex = TileMap.bgType % 2 == 0 ? 2 : 1;
					backgroundImage = GameHelper.loadImage("/bg/bg_ios_" + bgIndex + ".png");
				}
			}

			// The background is also drawn while the dragon or a marked banner line is shown,
			// except on background type 3.
			if((this.dragonShown || this.bannerShown) && TileMap.bgType != 3)
			paintHud(g);

			// A jitter adds the one-pixel offsets from shakeSignX and shakeSignY to the camera
			// translation.
			if(shakeTicks > 0)
			{
				g.translate(-cameraX + shakeSignX[shakeTicks%shakeSignX.length] , -cameraY + shakeSignY[shakeTicks%shakeSignY.length]);
				shakeTicks --;
			}
			else g.translate(-cameraX , -cameraY);
			// While shaking the map also jumps 3 px: right on every third frame and left on the
			// others.
			if(this.shaking)
			g.translate(Game.frameCount % 3 == 0 ? 3 : -3, 0);
			MapLayer.paintBottom(g);
			EffectQueue.paintBack(g);
			TileMap.paintTiles(g);
			TileMap.paintTileObjects(g);
			for(int i = 0; i < charactersInMap.size(); i++)
			{
				GameCharacter character = (GameCharacter) charactersInMap.elementAt(i);
				if(character.hasShadow)
				{
					// Shadows are drawn only in game mode 128.
					if(TileMap.gameMode == 128) character.paintShadow(g, character.posX, character.posY, 0);
				}
			}
			if(GameCharacter.getInstance().hasShadow)
			{
				if(TileMap.gameMode == 128) GameCharacter.getInstance().paintShadow(g, GameCharacter.getInstance().posX, GameCharacter.getInstance().posY, 0);
			}

			paintEffects(g, 2);

			// In touch mode the target mark is drawn on the mob target, pressed while icon 20 is
			// highlighted.
			if (GameCharacter.getInstance().target != null && Game.touchMode)
			{
				if(BaseLayer.highlightedIcon == 20) g.drawImage(targetImagePressed, GameCharacter.getInstance().target.x, GameCharacter.getInstance().target.y, 3);
				else g.drawImage(targetImage, GameCharacter.getInstance().target.x, GameCharacter.getInstance().target.y, 3);
			}
			MapLayer.paintObjects(g);
			EffectLayer.back.paint(g);

			for(int ii = 0; ii < Entity.all.size(); ii++)
			{
				Entity entity = (Entity) Entity.all.elementAt(ii);
				entity.paint(g);
			}

			for(int ii = 0; ii < EventQueues.effectQueue.size(); ii++)
			{
				((EventQueues) EventQueues.effectQueue.elementAt(ii)).paint(g);
			}

			for(int i = 0; i < actorList.size(); i++)
			{
				Npc npc = (Npc) actorList.elementAt(i);
				if(npc.effectTime > 0)
				npc.paintEffect(g);
			}

			for(int i = 0; i < actorList.size(); i++)
			{
				Npc npc = (Npc) actorList.elementAt(i);
				npc.paint(g);
			}

			// Characters, mobs, skills and floating items get an extra mapOffsetY shift, undone
			// after them.
			g.translate(0, Game.mapOffsetY);		 	        					
			for(int i = 0; i < charactersInMap.size(); i++)
			{
				GameCharacter character = null;
				try
				{
					character = (GameCharacter) charactersInMap.elementAt(i);
				}
				catch(Exception ee){}
				if(character == null) continue;
				// Characters are skipped while a visible menu covers the screen.
				if(!Game.menuScreen.visible || !Game.menuScreen.coversScreen())
				if(character.visible) character.paintBody(g);
			}

			GameCharacter.getInstance().paintBody(g);

			EffectQueue.paintMiddle(g);
			for(int i = 0; i < mobList.size(); i++)
			((Monster) mobList.elementAt(i)).paint(g);

			for(int ii = 0; ii < EventQueues.effectQueue.size(); ii++)
			{
				((EventQueues) EventQueues.effectQueue.elementAt(ii)).paintTop(g);
			}

			for(int i = 0; i < charactersInMap.size(); i++)
			{
				GameCharacter character = null;
				try
				{
					character = (GameCharacter) charactersInMap.elementAt(i);
				}
				catch(Exception ee){}
				if(character == null) continue;
				if(!Game.menuScreen.visible || !Game.menuScreen.coversScreen())
				character.paint(g);
			}

			GameCharacter.getInstance().paint(g);	

			// Skill graphics are drawn only while the frame index is inside the skill's frame
			// list.
			if(GameCharacter.getInstance().skillEffect != null && GameCharacter.getInstance().getSkillFrames() != null)
				if(GameCharacter.getInstance().skillFrame < GameCharacter.getInstance().getSkillFrames().length)
					{
						GameCharacter.getInstance().paintSkillBack(g);

						GameCharacter.getInstance().paintSkill(g);
					}

			for(int i = 0; i < charactersInMap.size(); i++)
			{
				GameCharacter character = null;
				try
				{
					character = (GameCharacter) charactersInMap.elementAt(i);
				}
				catch(Exception ee){}
				if(character == null) continue;
				if(!Game.menuScreen.visible || !Game.menuScreen.coversScreen())
				if(character.skillEffect != null && character.getSkillFrames() != null)
				if(character.skillFrame < character.getSkillFrames().length)
				{
					character.paintSkillBack(g);

					character.paintSkill(g);
				}
			}

			 for(int i = 0; i < effectList.size(); i++ )
			 {
			 	((FloatingItem)effectList.elementAt(i)).paint(g);
			 }

			g.translate(0, -Game.mapOffsetY);			

		 	paintScreenEffects(g);	
		 	paintScreenOverlay(g);

			paintEffects(g, 3);

			for(int i = 0; i < actorList.size(); i++)
			{
				Npc npc = (Npc) actorList.elementAt(i);
				npc.paintName(g);

			}	

			EffectQueue.paintFront(g);

			for(int i = 0; i < actorList.size(); i++)
			{
				Npc npc = (Npc) actorList.elementAt(i);
				if(npc != null && npc.chatBubble != null)
					npc.chatBubble.paint(g, npc.posX, npc.posY - npc.height - Game.mapOffsetY , npc.direction);
			}	

			for(int i = 0; i < charactersInMap.size(); i++)
			{
				GameCharacter character = null;
				try
				{
					character = (GameCharacter) charactersInMap.elementAt(i);
				}
				catch(Exception ee){}
				if(character == null) continue;
				if(character.chatBubble != null)
					character.chatBubble.paint(g, character.posX, character.posY - character.height , character.direction);
			}

			if (GameCharacter.getInstance().chatBubble != null) GameCharacter.getInstance().chatBubble.paint(g, GameCharacter.getInstance().posX, GameCharacter.getInstance().posY - GameCharacter.getInstance().height, GameCharacter.getInstance().direction);

			EffectLayer.front.paint(g);
			EffectLayer.middle.paint(g);

			MapLayer.paintTop(g);
			for(int i = 0; i < TileMap.icons.size(); i++)
			{
				IconView icon = (IconView) TileMap.icons.elementAt(i);
				if (icon.iconId !=-1 )
				{
					// icon.frame counts up on every attempt, and the icon shows only once it has
					// passed 3, from the fifth frame on.
					if(icon.frame++ > 3)
					{

					icon.draw(g);
					}						
				}				
			}
			Popup.renderAll(g);

			// Game mode 120 draws a strip at y 220 centred on the map, clipped to progress percent
			// of its width: progress 40 on a 100 px strip fills 40 px.
			if(TileMap.gameMode == 120)
			{
		       	if((int)progress != 100)
		       	{
		       		int fillWidth = (int)progress * Graphics.imageWidth(progressBgImage)/100;	       			        		

		       		g.drawImage(progressBgImage, TileMap.mapWidth/2 - Graphics.imageWidth(progressBgImage)/2, 220, 0);
		       		g.setClip(TileMap.mapWidth/2 - Graphics.imageWidth(progressBgImage)/2, 220, fillWidth, 10);	       		
		       		g.drawImage(progressFillImage, TileMap.mapWidth/2 - Graphics.imageWidth(progressBgImage)/2, 220, 0);
		       		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		       	}

				// The boss sequence advances once per painted frame. Effect 19 spawns every 3rd
				// tick and effect 18 every 15th, the shake starts at 100 and everything resets at
				// 110.
				if(bossActive)
				{
					bossTimer ++;
					if(Game.frameCount % 3 == 0)
					EffectQueue.enqueue(new Effect(19, MathUtil.randomRange(TileMap.mapWidth/2 - 50, TileMap.mapWidth/2 + 50), 340, 2, 1, -1));
					if(Game.frameCount % 15 == 0)
					EffectQueue.enqueue(new Effect(18, MathUtil.randomRange(TileMap.mapWidth/2 - 5, TileMap.mapWidth/2 + 5), MathUtil.randomRange(300, 320), 2, 1, -1));

					if(bossTimer == 100)
						startScreenShake(TileMap.mapWidth/2, 300);

					if(bossTimer == 110)
					{
						bossTimer = 0;
						bossActive = false;
					}
				}

			}

			MapLayer.paintOverlay(g);
			// Clouds are skipped when any map layer has drawMode 0, when Graphics.scale is 1 or
			// less, while the dragon is shown, and on map 28.
			boolean drawClouds = true;

			for(int ii = 0 ; ii < MapLayer.layers.size(); ++ii)
			{
							if( ((MapLayer)MapLayer.layers.elementAt(ii)).drawMode == 0)
							{
								drawClouds = false;						
								break;
							}

			}

			if(Graphics.scale <= 1) drawClouds = false;

			if(drawClouds && !dragonShown)
			{
				// At least one cloud is always drawn. For example, a 1000 px map with 150 px
				// clouds gives 1000/200 = 5. Offsetting x by cameraX/2 makes the clouds scroll
				// at half the camera speed.
				int max = TileMap.mapWidth/(Graphics.imageWidth(TileMap.cloudImage)+50);
				if( max <= 0) max= 1;
				if(TileMap.mapId != 28)
				for(int i = 0 ; i < max; ++ i)
				{
					int x = 100+i*(Graphics.imageWidth(TileMap.cloudImage)+50)-cameraX/2;					
					// Each cloud is drawn only if it overlaps the camera rectangle.
					if(x + Graphics.imageWidth(TileMap.cloudImage) >= cameraX && x <= cameraX + Game.screenWidth)
					{
						if(-20 + Graphics.imageHeight(TileMap.cloudImage) >= cameraY && -20 <= cameraY + Game.screenHeight)
						g.drawImage(TileMap.cloudImage, 100+i*(Graphics.imageWidth(TileMap.cloudImage)+50)-cameraX/2, -20, 0);
					}
				}				
			}

			GameHelper.drawEffects(g);
			ServerMessageHandler.paintEffects(g);
			drawOffScreenArrow(g);
			// drawHud resets translation itself, so the HUD is drawn in screen coordinates.
			if (!paused && bossState == 1 && !Game.menuScreen.visible)
			{
				drawHud(g); 
			}
			// From here on everything is drawn in screen coordinates.
			resetTranslateAndClip(g);
			drawHpBar(g);
			if(!paused)
			{
				if(Game.showAgeWarning)
				{
					// The age notice goes at the top on screens wider than 250 and near the bottom
					// left otherwise.
					if(Game.screenWidth > 250)
					{
						g.drawImage(Game.ageRatingImage, 160, 6, 0);
						GameFont.smallFont.drawString(g, "Dành cho người chơi trên 12 tuổi.", 180, 2, 0);
						GameFont.smallFont.drawString(g, "Chơi quá 180 phút mỗi ngày ", 180, 12, 0);
						GameFont.smallFont.drawString(g, "sẽ hại sức khỏe.", 180, 22, 0);
					}
					else
					{
						g.drawImage(Game.ageRatingImage, 5, Game.screenHeight - 67, 0);
						GameFont.smallFont.drawString(g, "Dành cho người chơi trên 12 tuổi.", 25, Game.screenHeight - 70, 0);
						GameFont.smallFont.drawString(g, "Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe.", 25, Game.screenHeight - 60, 0);
					}
				}
			AutoPlayManager.getInstance().paint(g);

				g.translate(-g.getTranslateX(), -g.getTranslateY());

			// In game modes 127 and 128 a red bar at the left is clipped to loadingProgress
			// pixels.
			if((TileMap.gameMode == 128 || TileMap.gameMode == 127) && loadingProgress != 0)
			       {						
					g.setColor(0);

					g.fillRect(3, 88, 54, 8);
					g.setColor(0xff0000);
					g.setClip(5, 90, loadingProgress, 4);
					g.fillRect(5, 90, 50, 4);
					g.setClip(0, 0, 3000, 3000);
					GameFont.normalFont.drawString(g, "Mabu", 30, 98, 2, GameFont.borderFont);
				}
				// A flashing player whites the screen every third frame and ends the flash after
				// 100 frames.
				if(GameCharacter.getInstance().flashing)
				{
					GameCharacter.getInstance().flashTicks ++;
					if(Game.frameCount % 3 == 0)
					{
						g.setColor(0xffffff);	
						g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);	
					}
					if(GameCharacter.getInstance().flashTicks >= 100) GameCharacter.getInstance().endFlash();
				}

				for(int i = 0; i < charactersInMap.size(); i++)
				{
					GameCharacter character = null;
					try
					{
						character = (GameCharacter) charactersInMap.elementAt(i);
					}
					catch(Exception ee){}
					if(character == null) continue;

					// Other characters flash the screen only while they are on screen.
					if(character.flashing && GameCharacter.isOnScreen(character))
					{
						character.flashTicks ++;
						if(Game.frameCount % 3 == 0)
						{
							g.setColor(0xffffff);	
							g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);	
						}
						if(character.flashTicks >= 100) character.endFlash();
					}
				}

				resetTranslateAndClip(g);

				drawControls(g);

				resetTranslateAndClip(g);

				if(Game.touchMode && Game.showTouchTarget && !shouldHideHud()) 
				{
					resetTranslateAndClip(g);
					if(!TileMap.isLoading() && !isCountdownActive())
					{
						if(BaseLayer.highlightedIcon == 15) g.drawImage(targetImagePressed, chatIconX + 17, chatIconY + 17, 3);
						else g.drawImage(targetImage, chatIconX + 17, chatIconY + 17, 3);
					}

				}
				resetTranslateAndClip(g);
				// Only the first banner message is drawn, at the horizontal position bannerX.
				if(bannerLines.size() != 0  && chatVisible)
				{
					g.setClip(0, Game.screenHeight-13, Game.screenWidth, 15);
					g.fillRectColor(0 , Game.screenHeight-13 , Game.screenWidth , 15, 0);			
					String bannerLine = (String)bannerLines.elementAt(0);	
					GameFont.tickerFont.drawString(g, bannerLine, bannerX, Game.screenHeight-12, 0);
				}

				// The base layer's own paint runs only when no menu, dialog, chat or prompt is up
				// and this is the current screen.
				if((!Game.menuScreen.visible && Game.activeDialog == null && ChatBubble.currentChat==null && ChatBubble.currentPrompt == null) && Game.currentScreen.equals(instance)) 
				super.paint(g);
				resetTranslateAndClip(g);

				// Team lists start at y 100, pushed down 12 px per timed message when countdowns
				// exist.
				int listTop = 100 + (GameCharacter.countdowns.size() != 0 ? messageList.size()*12 : 0);

				if( GameCharacter.getInstance().team != null)
				{
					int leftRows = 0;
					int rightRows = 0;
					// maxRows fits 12 px rows between y 100 and 60 px above the bottom: a 320 px
					// screen fits 13.
					int maxRows = (Game.screenHeight-100-60)/12;

					for(int i = 0; i < charactersInMap.size(); i++)
					{
						GameCharacter character = (GameCharacter) charactersInMap.elementAt(i);

						// Team members left of the player are listed at the left edge and those
						// right of the player at the right edge; members at the same x are not
						// listed.
						if(character.teamId != -1 && character.teamId == GameCharacter.getInstance().team.id)
						{
							if(character.isAlive() && character.posX < GameCharacter.getInstance().posX)
							{
								int leftMaxRows = maxRows;
								if(GameCharacter.countdowns.size() != 0)leftMaxRows = maxRows - messageList.size();
								if( leftRows <= leftMaxRows)
								{
									GameFont.nameFont.drawString(g, character.name, 20, listTop - 12+leftRows*12, 0, GameFont.nameBorderFont);
									character.paintHpBar(g, 10, listTop+leftRows*12-5);
									leftRows++;
								}							
							}
							else if(character.isAlive() && character.posX > GameCharacter.getInstance().posX && rightRows <= maxRows - (GameCharacter.countdowns.size() != 0 ? messageList.size() : 0))
							{
								GameFont.nameFont.drawString(g, character.name, Game.screenWidth-25, listTop - 12+rightRows*12, 1 , GameFont.nameBorderFont);
								character.paintHpBar(g,Game.screenWidth-15, listTop+rightRows*12-5);
								rightRows++;
							}
						}
					}

				}

				ChatInputPanel.getInstance().paint(g);

				// The flare blinks on every fourth frame next to the menu command.
				if (showArrow && !Game.menuScreen.visible)
					if(Game.frameCount % 4 == 0) 
					g.drawImage(FloatingItem.flareImage, menuCommand.x + 15, menuCommand.y + 30 , 33);
				// Each frame the flash circle's speed grows by 5 and its radius by that speed (5,
				// 15, 30, ...). When it finishes, the radius is set to -1 and counts down to -20,
				// so about 19 more frames pass before shaking clears.
				if(shaking)
				{
					flashSpeed += 5;
					if(flashRadius >= 0) flashRadius += flashSpeed;
					if(flashRadius < 0) 
					{
						flashRadius --;
						if(flashRadius == -20)
						{
							shaking = false;
							flashRadius = 0;
							flashSpeed = 0;
						}
					}
					else
					if((flashX - flashRadius <= 0 && flashRadius >= TileMap.mapWidth) || flashRadius <= 0)
					{
						// The circle ends when its radius reaches 0 or it covers the map from the
						// left edge; the radius then counts down from -1.
						flashRadius = -1;
					}
					else
					{
						// The circle is drawn as an oval, or as a full white fill when effects are
						// off or GameHelper.mode is 3 or 5.
						g.setColor(0xffffff);
						if(!Game.noEffects && GameHelper.mode != 3 && GameHelper.mode != 5)
						g.fillOval(flashX - flashRadius, flashY - flashRadius, 2*flashRadius, 2*flashRadius);
						else g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
					}
				}
				// Countdown icons sit 24 px apart from menuCommand.x + 32, labelled in minutes, or
				// in seconds once minutes reach 0.
				for(int ii = 0 ; ii < GameCharacter.countdowns.size(); ii++)
				{
					Countdown timer = (Countdown) GameCharacter.countdowns.elementAt(ii);
					int iconX = (menuCommand.x + 32+ii*24);							

					ImageDrawer.draw(g, timer.typeId, iconX, 55, 0, 3);
					String s = timer.minutes + "'";
					if(timer.minutes == 0) s = timer.seconds +"s";
					GameFont.normalFont.drawString(g, s, iconX, 70, 2, GameFont.borderFont);
				}		

				// Timed messages are drawn 12 px apart, further left and lower when countdowns are
				// present.
				for(int ii = 0 ; ii < messageList.size(); ii++)
				{
					((Countdown) messageList.elementAt(ii)).draw(g, menuCommand.x+ (GameCharacter.countdowns.size() != 0 ? 5 : 25), (GameCharacter.countdowns.size() != 0 ? 90 : 45) + ii*12);

				}	
				drawInfoPanel(g);

				// The clock is drawn only when Texts.showClock is 1, at screenHeight - 65.
				if(Texts.showClock == 1)
				{
					long currentTime = GameHelper.getTimeMillis();
					long onlineTime = (currentTime - startMillis);
					int hours, minutes;

					GameFont fontManager = GameFont.normalFont;

					Calendar calendar = Calendar.getInstance();
					// shift by UTC+7
					calendar.setTime(new Date(onlineTime + 7 * 3600 * 1000));
					hours = calendar.get(Calendar.HOUR_OF_DAY);
					minutes = calendar.get(Calendar.MINUTE);

					fontManager.drawString(g, hours + "h" + minutes + "m", 10, Game.screenHeight-65, 0, GameFont.borderFont);
				}

				// Lines from setWrappedText are drawn 18 px apart from y 85 while currentMessage
				// is non-empty.
				if(!currentMessage.equals(""))
				for(int ii = 0; ii < lines.length; ii++)
				{
					GameFont.normalFont.drawString(g, lines[ii], 5, 85 + ii * 18, 0, GameFont.borderFont);
				}
			}

			int bossBarWidth = Game.bossBarY;
			// The boss bar width passed on is clamped to at most 200.
			if (bossBarWidth > 200) bossBarWidth = 200;
			 drawBossBar(g, 0 + Game.screenWidth / 2, bossBarWidth);

			// Top effects, the message box, the hover balloon and the request banner are drawn
			// last, over everything else.
			EffectLayer.top.paint(g);
			messageBox.paint(g);
			hoverPopup.paint(g);
			if (requestBanner != null) requestBanner.paint(g);
		}
	}

	/**
	 * While the digit display runs, draws infoTitle and each infoValues entry followed by a space
	 * in a 95 x 35 frame; the loop length comes from infoKeys, so infoValues must be at least as
	 * long.
	 */
	private void drawInfoPanel(Graphics g)
	{

		if(infoState != 0)
		{
			String s = "";

			for(int i = 0; i < infoKeys.length; i++)
					s += (infoValues[i] + " ");

			Popup.drawFrame(g, 20 , 45, 95, 35, 0xffffff, false);
			GameFont.borderFont.drawString(g, Texts.infoTitle, 20 + 48, 50, 2);		
			GameFont.borderFont.drawString(g, s, 20 + 48, 65, 2);
		}				
	}

	/**
	 * This is a linear scan that returns the first user whose template.id matches, or null.
	 */
	public static Npc findNpcByTemplateId(short id)
	{
		for(int i = 0; i < actorList.size(); i++)
		{
			Npc c = (Npc) actorList.elementAt(i);
			if (c.template.id == id) return c;
		}
		return null;
	}

	/**
	 * Returns the first character in the map with this id, or null if there is none.
	 */
	public static GameCharacter findCharacterById(int id)
	{
		for (int i = 0; i < charactersInMap.size(); i++)
		{
			GameCharacter item = (GameCharacter) charactersInMap.elementAt(i);
			if (item.id == id)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns the first mob with this id, or null if there is none.
	 */
	public static Monster findMobById(int id)
	{
		for (int i = 0; i < mobList.size(); i++)
		{
			Monster item = (Monster) mobList.elementAt(i);
			if (item.id == id)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Indexes mobList directly with no bounds check; the byte index limits it to the first 128
	 * mobs.
	 */
	public static Monster getMobAt(byte i)
	{
		return (Monster) mobList.elementAt(i);
	}

	/**
	 * Returns the first user whose template.id equals the selected item type, or null.
	 */
	public static Npc findNpcOfCurrentType()
	{
		for (int i = 0; i < actorList.size(); i++)
		{
			Npc c = (Npc) actorList.elementAt(i);
			if (c.template.id == getSelectedItemType())
			{
				return c;
			}
		}
		return null;
	}


    // Draws an arrow at the screen edge pointing toward the nearest off-screen actor of the tracked kind.
    private static void drawOffScreenArrow(Graphics g) {
        try {
            byte kind;
            if (ChatBubble.currentChat == null && (kind = trackedKind()) != -1) {
                Npc nearest = null;
                for (int i = 0; i < actorList.size(); i++) {
                    Npc candidate;
                    if ((candidate = (Npc) actorList.elementAt(i)).template.kind == kind) {
                        if (nearest == null) {
                            nearest = candidate;
                        } else if (MathUtil.abs(candidate.posX - GameCharacter.getInstance().posX) < MathUtil.abs(nearest.posX - GameCharacter.getInstance().posX)) {
                            // The nearest NPC is chosen by horizontal distance only.
                            nearest = candidate;
                        }
                    }
                }
                // The arrow blinks, shown on frames 5 to 9 of every 10, and only while the NPC is
                // outside the view rectangle and not in state 15.
                if (nearest != null && nearest.state != 15
                        && (nearest.posX <= viewX || nearest.posX >= viewX + viewWidth || nearest.posY <= viewY || nearest.posY >= viewY + viewHeight)
                        && Game.frameCount % 10 >= 5) {
                    int dx = nearest.posX - GameCharacter.getInstance().posX;
                    int dy = nearest.posY - GameCharacter.getInstance().posY;
                    int arrowX = 0;
                    int arrowY = 0;
                    int frame = 0;
                    // The larger of |dx| and |dy| picks the edge: horizontal uses the left or
                    // right edge at mid height plus 30 (plus 10 on compact layouts), vertical uses
                    // the top or bottom edge at mid width.
                    if (dx >= 0 && dy >= 0) {
                        if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                            arrowX = viewWidth - 10;
                            arrowY = (viewHeight / 2) + 30;
                            if (Game.compactLayout) {
                                arrowY = (viewHeight / 2) + 10;
                            }
                            frame = 0;
                        } else {
                            arrowX = viewWidth / 2;
                            arrowY = viewHeight - 10;
                            frame = 5;
                        }
                    } else if (dx >= 0 && dy < 0) {
                        if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                            arrowX = viewWidth - 10;
                            arrowY = (viewHeight / 2) + 30;
                            if (Game.compactLayout) {
                                arrowY = (viewHeight / 2) + 10;
                            }
                            frame = 0;
                        } else {
                            arrowX = viewWidth / 2;
                            arrowY = 10;
                            frame = 6;
                        }
                    }
                    // With dx 0 and dy negative both blocks match, and this later one decides.
                    if (dx < 0 && dy >= 0) {
                        if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                            arrowX = 10;
                            arrowY = (viewHeight / 2) + 30;
                            if (Game.compactLayout) {
                                arrowY = (viewHeight / 2) + 10;
                            }
                            frame = 3;
                        } else {
                            arrowX = viewWidth / 2;
                            arrowY = viewHeight - 10;
                            frame = 5;
                        }
                    } else if (dx <= 0 && dy < 0) {
                        if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                            arrowX = 10;
                            arrowY = (viewHeight / 2) + 30;
                            if (Game.compactLayout) {
                                arrowY = (viewHeight / 2) + 10;
                            }
                            frame = 3;
                        } else {
                            arrowX = viewWidth / 2;
                            arrowY = 10;
                            frame = 6;
                        }
                    }
                    resetTranslateAndClip(g);
                    g.drawRegion(edgeArrowImage, 0, 0, 13, 16, frame, arrowX, arrowY, Anchors.anchorCenter);
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Undoes any translation and sets the clip to the screen extended 200 px above the top, so
     * text drawn slightly above y 0 is kept.
     */
    public static void resetTranslateAndClip(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, -200, Game.screenWidth, 200 + Game.screenHeight);
    }

    // Right-aligned (mirrored) HP/MP panel.
    private void drawMirroredPanel(Graphics g, GameCharacter unit) {
        // Widths are scaled to each bar's pixel width, so maxHp and maxMp must be non-zero.
        int hpWidth = (int) (unit.hp * hpBarWidth / unit.maxHp);
        int mpWidth = (int) (unit.mp * mpBarWidth / unit.maxMp);
        int shownHpWidth = (int) (shownHp * hpBarWidth / unit.maxHp);
        int shownMpWidth = (int) (shownMp * mpBarWidth / unit.maxMp);
        g.setClip((Game.screenWidth / 2) + 58 - Graphics.getImageWidth(statusFrame), 0, 95, 100);
        g.drawImagePart(statusFrame, 0, Graphics.getImageWidth(statusFrame), Graphics.getImageHeight(statusFrame), 2, (Game.screenWidth / 2) + 60, 0, 24);
        // Each clip ends at screenWidth / 2 - 23 and reaches left by the filled width, so these
        // bars fill from the right.
        g.setClip((int) ((Game.screenWidth / 2) + 60 - 83 - hpBarWidth + hpBarWidth - shownHpWidth), 5, shownHpWidth, 10);
        g.drawImage(expBarImage, (Game.screenWidth / 2) + 60 - 83, 5, 24);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setClip((int) ((Game.screenWidth / 2) + 60 - 83 - hpBarWidth + hpBarWidth - hpWidth), 5, hpWidth, 10);
        g.drawImage(hpBarImage, (Game.screenWidth / 2) + 60 - 83, 5, 24);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setClip((int) ((Game.screenWidth / 2) + 60 - 83 - mpBarWidth + hpBarWidth - shownMpWidth), 20, shownMpWidth, 6);
        g.drawImage(mpFlashImage, (Game.screenWidth / 2) + 60 - 83, 20, 24);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setClip((int) ((Game.screenWidth / 2) + 60 - 83 - mpBarWidth + hpBarWidth - mpWidth), 20, mpWidth, 6);
        g.drawImage(mpBarImage, (Game.screenWidth / 2) + 60 - 83, 20, 24);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    /**
     * Draws a unit's HP and MP bars from x 83. The player's delayed HP and MP use shownHp and
     * shownMp, others use displayHp and mpPercent. The delayed bar is drawn first under the real
     * one, so the gap between them shows the HP just lost.
     */
    private void drawUnitPanel(Graphics g, GameCharacter unit) {
        if (unit != null) {
            int delayedHpWidth;
            int mpWidth;
            int hpWidth;
            if (unit.id == GameCharacter.getInstance().id) {
                delayedHpWidth = (int) (shownHp * hpBarWidth / unit.maxHp);
                mpWidth = (int) (shownMp * mpBarWidth / unit.maxMp);
                hpWidth = (int) (unit.hp * hpBarWidth / unit.maxHp);
            } else {
                delayedHpWidth = (int) (unit.displayHp * hpBarWidth / unit.maxHp);
                mpWidth = unit.mpPercent * mpBarWidth / 100;
                hpWidth = (int) (unit.hp * hpBarWidth / unit.maxHp);
            }
            // A bonus bar with label, value and maximum appears while the player's bonusCount is
            // positive; bonusMax must be non-zero.
            if (GameCharacter.getInstance().bonusCount > 0) {
                int bonusWidth = GameCharacter.getInstance().bonusValue * bonusBarWidth / GameCharacter.getInstance().bonusMax;
                g.drawImage(bonusFrameImage, 58, 29, 0);
                g.setClip(83, 31, bonusWidth, 10);
                g.drawImage(bonusBarImage, 83, 31, 0);
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                Fonts.statusFont.drawString(g,
                        new StringBuffer().append(GameCharacter.getInstance().bonusLabel).append(":").append(GameCharacter.getInstance().bonusValue).append("/")
                        .append(GameCharacter.getInstance().bonusMax).toString(), 115, 29, 2);
            }
            // For other units, drawing is limited to the 95 px that end at statusFrame's right edge.
            if (unit.id != GameCharacter.getInstance().id) {
                g.setClip(Graphics.getImageWidth(statusFrame) - 95, 0, 95, 100);
            }
            g.drawImage(statusFrame, 0, 0, 0);
            g.setClip(83, 5, delayedHpWidth, 10);
            g.drawImage(expBarImage, 83, 5, 0);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            g.setClip(83, 5, hpWidth, 10);
            g.drawImage(hpBarImage, 83, 5, 0);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            g.setClip(83, 20, mpWidth, 6);
            g.drawImage(mpFlashImage, 83, 20, 0);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            g.setClip(83, 20, mpWidth, 6);
            g.drawImage(mpBarImage, 83, 20, 0);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            // Blink a sliver of the MP bar when the player is out of MP.
            if (GameCharacter.getInstance().mp == 0L && Game.frameCount % 10 > 5) {
                g.setClip(83, 20, 2, 6);
                g.drawImage(mpFlashImage, 83, 20, 0);
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            }
        }
    }

    /**
     * Starts a 180-second battle countdown that drawHud lowers once per second while in battle.
     */
    public final void startCountdown() {
        countdownNow = countdownLastTick = System.currentTimeMillis();
        countdown = 180;
    }

    public final boolean isCountdownActive() {
        return countdown > 0;
    }

    private static boolean isCompactHud() {
        return Game.compactLayout;
    }

    // No actor kind is tracked, so the edge arrow stays hidden.
    private static byte trackedKind() {
        return -1;
    }

    /**
     * First character on the map with a non-zero fightState.
     */
    private static GameCharacter firstFighter() {
        for (int i = 0; i < charactersInMap.size(); i++) {
            GameCharacter character;
            if ((character = (GameCharacter) charactersInMap.elementAt(i)).fightState != 0) {
                return character;
            }
        }
        return null;
    }

    /**
     * First fighting character other than firstFighter(), which is rescanned for every candidate.
     */
    private static GameCharacter secondFighter() {
        for (int i = 0; i < charactersInMap.size(); i++) {
            GameCharacter character;
            if ((character = (GameCharacter) charactersInMap.elementAt(i)).fightState != 0 && character != firstFighter()) {
                return character;
            }
        }
        return null;
    }

    /**
     * Draws the top HUD in screen space: two facing panels with portraits for a type 130 battle
     * with two fighters or the player's own battle with a character target; a compact panel on
     * small compact layouts; otherwise the player's panel with a line about the current target. It
     * then runs the battle countdown and the leave flare.
     */
    private void drawHud(Graphics g) {
        if (!GameCharacter.hudHidden) {
            resetTranslateAndClip(g);
            if (TileMap.battleType == 130 && firstFighter() != null && secondFighter() != null) {
                // The first panel is shifted 62 px left of centre and translated back by 65,
                // leaving the mirrored panel 3 px right of the origin.
                g.translate((Game.screenWidth / 2) - 62, 0);
                drawUnitPanel(g, firstFighter());
                g.translate(-((Game.screenWidth / 2) - 65), 0);
                drawMirroredPanel(g, secondFighter());
                firstFighter().drawPortrait(g, 137, 25, 0);
                secondFighter().drawPortrait(g, (Game.screenWidth - 15) - 122, 25, 2);
            } else if (isInBattle() && GameCharacter.getInstance().targetChar != null) {
                g.translate((Game.screenWidth / 2) - 62, 0);
                drawUnitPanel(g, GameCharacter.getInstance().targetChar);
                g.translate(-((Game.screenWidth / 2) - 65), 0);
                drawMirroredPanel(g, GameCharacter.getInstance());
                GameCharacter.getInstance().drawPortrait(g, 137, 25, 0);
                GameCharacter.getInstance().targetChar.drawPortrait(g, (Game.screenWidth - 15) - 122, 25, 2);
            } else if (isCompactHud() && Game.screenWidth <= 320) {
                GameCharacter player = GameCharacter.getInstance();
                g.drawImage(statusFrame, 1, 1, 0);
                // For example, width 60 with 750 of 1000 hp gives 45 px; each strip is at least 1
                // px and never wider than the image.
                int width = statBarsImage.getWidth();
                int halfHeight = statBarsImage.getHeight() / 2;
                long hpWidth;
                if ((hpWidth = player.hp * width / player.maxHp) <= 0L) {
                    hpWidth = 1L;
                } else if (hpWidth > width) {
                    hpWidth = width;
                }
                // The HP strip comes from the lower half of statBarsImage and the MP strip from
                // the upper half.
                g.drawRegionLong(statBarsImage, 0L, halfHeight, hpWidth, halfHeight, 0, 4, 20, 0);
                long mpWidth;
                if ((mpWidth = player.mp * width / player.maxMp) <= 0L) {
                    mpWidth = 1L;
                } else if (mpWidth > width) {
                    mpWidth = width;
                }
                g.drawRegionLong(statBarsImage, 0L, 0L, mpWidth, halfHeight, 0, 4, 26, 0);
                long textX = 1 + statusFrame.getWidth() / 2 + 1;
                Fonts.mainFont.drawString(g, player.name, (int) textX, 5, 2);
                if (player.targetItem != null) {
                    if (player.targetItem.getInfo() != null) {
                        Fonts.mainFont.drawString(g, player.targetItem.getInfo().name, (int) textX, 33, 2);
                    }
                } else if (player.target != null) {
                    Fonts.mainFont.drawString(g, player.target.getDef().name, (int) textX, 33, 2);
                } else if (player.targetChar != null) {
                    Fonts.mainFont.drawString(g, player.targetChar.name, (int) textX, 33, 2);
                }
            } else {
                drawUnitPanel(g, GameCharacter.getInstance());
                // With no dialog or menu open the panel names the item, mob or character target,
                // or the player with money, in that priority.
                if (GameCharacter.getInstance().getOpenDialog() == null && GameCharacter.getInstance().getOpenMenu() == null) {
                    if (GameCharacter.getInstance().targetItem != null) {
                        if (GameCharacter.getInstance().targetItem.getInfo() != null) {
                            int centerX = panelWidth / 2;
                            Fonts.mainFont.drawString(g, GameCharacter.getInstance().targetItem.getInfo().name, centerX, 9, 2);
                        }
                        if (GameCharacter.getInstance().targetItem.state != 0) {
                            Fonts.mainFont.drawString(g, Strings.format(GameCharacter.getInstance().targetItem.amount), panelWidth / 2, 22, 2);
                        }
                    } else if (GameCharacter.getInstance().target != null) {
                        int centerX = panelWidth / 2;
                        Fonts.mainFont.drawString(g, GameCharacter.getInstance().target.getDef().name, centerX, 9, 2);
                        // Kind-4 mobs also show questTarget progress as progress/goal.
                        if (GameCharacter.getInstance().target.getDef().kind == 4) {
                            Fonts.mainFont.drawString(g,
                                    new StringBuffer().append(getInstance().questTarget.progress).append("/").append(getInstance().questTarget.goal)
                                    .toString(), panelWidth / 2, 22, 2);
                        }
                    } else if (GameCharacter.getInstance().targetChar != null) {
                        int centerX = panelWidth / 2;
                        Fonts.mainFont.drawString(g, GameCharacter.getInstance().targetChar.name, centerX, 9, 2);
                        Fonts.mainFont.drawString(g, Strings.format(GameCharacter.getInstance().targetChar.hp), panelWidth / 2, 22, 2);
                    } else {
                        int centerX = panelWidth / 2;
                        Fonts.mainFont.drawString(g, GameCharacter.getInstance().name, centerX, 9, 2);
                        Fonts.mainFont.drawString(g, Strings.format(GameCharacter.getInstance().money), panelWidth / 2, 22, 2);
                    }
                } else {
                    Fonts.mainFont.drawString(g, Texts.hudBlockedText, panelWidth / 2, 8, 2);
                }
            }
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            // Battle countdown, decremented once per second.
            if (isInBattle() && countdown > 0) {
                countdownNow = System.currentTimeMillis();
                if (countdownNow - countdownLastTick >= 1000L) {
                    countdownLastTick = System.currentTimeMillis();
                    countdown--;
                }
                Fonts.largeFont.drawString(g, String.valueOf(countdown), Game.screenWidth / 2, 13, 2, Fonts.largeBorderFont);
            }
            // leaveTimer drops by one per HUD draw, and the flag clears once it would go below 0.
            if (leaveRequested) {
                g.drawImage(FloatingItem.flareImage, 40, 35, 33);
                leaveTimer--;
                if (leaveTimer < 0) {
                    leaveTimer = 0;
                    leaveRequested = false;
                }
            }
        }
    }

    public final boolean isInBattle() {
        // TileMap.isBattle() is required. After that, either the player is fighting or, in battle
        // type 130, two characters in the map are fighting.
        if (TileMap.isBattle()) {
            if (GameCharacter.getInstance().fightState != 0) {
                return true;
            }
            if (TileMap.battleType == 130 && firstFighter() != null && secondFighter() != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Draws on-screen controls: the puzzle word while captchaLock is set, otherwise the potion
     * button with its 10 s cover, the hotbar with key labels, icons and cooldown covers, and the
     * analog attack and target buttons.
     */
    private void drawControls(Graphics g)
    {
        if(captchaLock != null)
        {
            CaptchaAnimator.render(g, GameCharacter.getInstance().posX, GameCharacter.getInstance().posY);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            if(!Game.menuScreen.visible && !Game.overlay.visible && ChatBubble.currentChat == null && Game.touchMode)
            {
                // letters of the word, centred along the bottom edge
                for(int i = 0; i < puzzleWord.length(); i++)
                {
                    // Letters are centred as one row of charWidth cells: 4 letters of 40 px on a
                    // 320 px screen start at 80, so letter 0 is centred at 100.
                    int letterX = (Game.screenWidth - puzzleWord.length() * charWidth) / 2 + i * charWidth + charWidth / 2;
                    if(letterStates[i] == -1)
                    {
                        g.drawImage(letterBgOff, letterX, Game.screenHeight - 25, 3);
                        GameFont.letterFont.drawString(g, String.valueOf(puzzleWord.charAt(i)), letterX, Game.screenHeight - 30, 2);
                    } else
                    {
                        g.drawImage(letterBgOn, letterX, Game.screenHeight - 25, 3);
                        GameFont.highlightFont.drawString(g, String.valueOf(puzzleWord.charAt(i)), letterX, Game.screenHeight - 30, 2);
                    }
                }
            }
            // While captchaLock is set only the word is drawn, and the rest of the HUD is skipped.
            return;
        }
        // The controls need no dialog, chat, menu or overlay, a selected item with non-zero
        // quantity, a closed chat panel, and a screen other than the connect screen.
        if(Game.activeDialog == null && ChatBubble.currentChat == null && !Game.menuScreen.visible && !Game.overlay.visible && GameCharacter.getInstance().selectedItem.quantity != 0
                && !ChatInputPanel.getInstance().visible && Game.currentScreen != ConnectScreen.instance)
        {
            long elapsed = GameHelper.getTimeMillis() - lastPotionTime;
            int fill = 0;
            // fill grows from 0 to 20 over the 10 s after a potion: 5 s gives 10.
            if(elapsed < 10000L)
                fill = (int)(elapsed * 20L / 10000L);
            if(!Game.touchMode)
            {
                g.drawImage(BaseLayer.highlightedIcon == 10 ? keyBgPressed : keyBg, hudOffsetX + hudX - 1, hudY - 1, 0);
                ImageDrawer.draw(g, 542, hudOffsetX + hudX + 3, hudY + 3, 0, 0);
                GameFont.countFont.drawString(g, new StringBuffer().append(potionCount).toString(), hudOffsetX + hudX + 22, hudY + 15, 1);
                if(elapsed < 10000L)
                {
                    // The dark cover starts cover pixels down and shrinks from the top as time
                    // passes.
                    g.setColor(2721889);
                    int cover = (int)(elapsed * 20L / 10000L);
                    g.fillRect(hudOffsetX + hudX + 3, hudY + 3 + cover, 20, 20 - cover);
                }
            } else
            if(GameCharacter.getInstance().state != 14)
            {
                if(dragPointer.visible)
                {
                    if(analogMode != 1)
                    {
                        g.setColor(9670800);
                        g.fillRect(hudX + 9, hudY + 10, 22, 20);
                        g.setColor(16777215);
                        g.fillRect(hudX + 9, hudY + 10 + (fill != 0 ? 20 - fill : 0), 22, fill != 0 ? fill : 20);
                        g.drawImage(BaseLayer.highlightedIcon == 10 ? potionFramePressed : potionFrame, hudX, hudY, 0);
                        GameFont.potionFont.drawString(g, new StringBuffer().append(potionCount).toString(), hudX + 20, hudY + 15, 2);
                    } else
                    if(analogMode == 1)
                    {
                        g.drawImage(BaseLayer.highlightedIcon == 10 ? keyBgPressed : keyBg, hudOffsetX + hudX - 1, hudY - 1, 0);
                        ImageDrawer.draw(g, 542, hudOffsetX + hudX + 3, hudY + 3, 0, 0);
                        GameFont.countFont.drawString(g, new StringBuffer().append(potionCount).toString(), hudOffsetX + hudX + 22, hudY + 13, 1);
                        if(elapsed < 10000L)
                        {
                            g.setColor(2721889);
                            int cover = (int)(elapsed * 20L / 10000L);
                            g.fillRect(hudOffsetX + hudX + 3, hudY + 3 + cover, 20, 20 - cover);
                        }
                    }
                } else
                if(analogMode != 1)
                {
                    g.setColor(9670800);
                    g.fillRect(hudX + 9, hudY + 10 - 6, 22, 20);
                    g.setColor(16777215);
                    g.fillRect(hudX + 9, hudY + 10 + (fill != 0 ? 20 - fill : 0) - 6, 22, fill != 0 ? fill : 20);
                    g.drawImage(BaseLayer.highlightedIcon == 10 ? potionFramePressed : potionFrame, hudX, hudY - 6, 0);
                    GameFont.potionFont.drawString(g, new StringBuffer().append(potionCount).toString(), hudX + 20, hudY + 15 - 6, 2);
                } else
                {
                    g.setColor(9670800);
                    g.fillRect(hudX + 10, hudY + 10 - 6, 20, 18);
                    g.setColor(16777215);
                    g.fillRect(hudX + 10, hudY + 10 + (fill != 0 ? 20 - fill : 0) - 6, 20, fill != 0 ? fill : 18);
                    g.drawImage(BaseLayer.highlightedIcon == 10 ? potionFrameSmallPressed : potionFrameSmall, hudX + 20, hudY + 20 - 6, 3);
                    GameFont.potionFont.drawString(g, new StringBuffer().append(potionCount).toString(), hudX + 20, hudY + 15 - 6, 2);
                }
            }
            if(showHotbar)
            {
                Skill[] slots = Game.touchMode ? hotbarSlotsAlt : hotbarSlots;
                if(!Game.touchMode)
                {
                    g.setColor(11152401);
                    g.fillRect(hudOffsetX + hudX + 2, hudY - 10 + 6, 20, 10);
                    GameFont.keyFont.drawString(g, "*", hudOffsetX + hudX + 12, hudY - 8 + 6, 2);
                }
                // Touch mode draws only the first visibleSlotCount slots. slotX, slotY and
                // slots must have at least slotCount entries, and key mode needs no more than 5,
                // the label count.
                int slotCount = Game.touchMode ? visibleSlotCount : slots.length;
                for(int i = 0; i < slotCount; i++)
                {
                    if(!Game.touchMode)
                    {
                        String[] keyLabels = DeviceInfo.hasQwerty ? new String[] {"Q", "W", "E", "R", "T"}
                                : new String[] {"7", "8", "9", "1", "3"};
                        g.setColor(11152401);
                        g.fillRect(hudOffsetX + slotX[i] + 2, slotY[i] - 10 + 8, 20, 10);
                        GameFont.keyFont.drawString(g, keyLabels[i], hudOffsetX + slotX[i] + 12, slotY[i] - 10 + 6, 2);
                    }
                    Skill slot;
                    // The current skill's slot gets the pressed background, plus an arrow in touch
                    // mode; other slots get the normal one.
                    if((slot = slots[i]) != GameCharacter.getInstance().skill)
                        g.drawImage(keyBg, hudOffsetX + slotX[i] - 1, slotY[i] - 1, 0);
                    if(slot != null)
                    {
                        if(slot == GameCharacter.getInstance().skill)
                        {
                            g.drawImage(keyBgPressed, hudOffsetX + slotX[i] - 1, slotY[i] - 1, 0);
                            if(Game.touchMode)
                                g.drawRegion(Monster.arrowImage, 0, 12, 9, 6, 0, hudOffsetX + slotX[i] + 8, slotY[i] - 7, 0);
                        }
                        int iconX = hudOffsetX + slotX[i] + 13;
                        int iconY = slotY[i] + 13;
                        ImageDrawer.draw(g, slot.info.iconId, iconX, iconY, 0, Anchors.anchorCenter);
                        long sinceUse;
                        // cooldown cover shrinking from the top
                        if((sinceUse = System.currentTimeMillis() - slot.lastUsedAt) < slot.cooldownMs)
                        {
                            g.setColor(2721889);
                            // A flashing slot switches to a second colour on frames 3 to 5 of
                            // every 6.
                            if(slot.flashing && Game.frameCount % 6 > 2)
                                g.setColor(876862);
                            // For example, 3 s into a 6 s cooldown cover is 10, so the lower 10 px
                            // of the icon stay dark.
                            int cover = (int)(sinceUse * 20L / slot.cooldownMs);
                            g.fillRect(iconX - 10, iconY - 10 + cover, 20, 20 - cover);
                        } else
                        {
                            // Once the cooldown is over, the slot's flash is cleared.
                            slot.flashing = false;
                        }
                        // blinkSlot blinks on frames 6 to 9 of every 10, while highlightSlot stays
                        // lit.
                        if(i == blinkSlot && Game.frameCount % 10 > 5 || i == highlightSlot)
                            g.drawImage(focusImage, hudOffsetX + slotX[i] + 13, slotY[i] + 14, 3);
                    }
                }
            }
            // Analog buttons are drawn when analog controls are on and the player is not in state
            // 14, pressed while their icon is highlighted.
            if(analogMode != 0 && GameCharacter.getInstance().state != 14)
            {
                g.drawImage(BaseLayer.highlightedIcon == 5 ? attackButtonPressedImage : attackButtonImage, attackButtonX + 20, attackButtonY + 20, 3);
                dragPointer.paint(g);
                g.drawImage(BaseLayer.highlightedIcon == 13 ? targetButtonPressedImage : targetButtonImage, targetButtonX + 20, targetButtonY + 20, 3);
            }
        }
    }

    /**
     * Starts a floating message in the first free of the five slots, or drops it when all are
     * busy. A message with negative speed moves up by 5 per tick and gets 10 more ticks of delay
     * for each busy slot within 20 px that has the same delay, so stacked texts separate.
     */
    public static final void addMessage(String text, int x, int y, int speed, int color)
    {
        int freeIndex = -1;
        for(int i = 0; i < 5; i++)
            if(messageStates[i] == -1)
            {
                freeIndex = i;
                break;
            }

        if(freeIndex != -1)
        {
            messageColors[freeIndex] = color;
            messageTexts[freeIndex] = text;
            messageX[freeIndex] = x;
            messageY[freeIndex] = y;
            messageTimers[freeIndex] = 0;
            messageDirections[freeIndex] = speed < 0 ? -5 : 5;
            messageStates[freeIndex] = 0;
            messageFrames[freeIndex] = 0;
            messageDelays[freeIndex] = 10;
            for(int j = 0; j < 5; j++)
                if(messageStates[j] != -1 && freeIndex != j && messageDirections[freeIndex] < 0 && MathUtil.abs(messageX[freeIndex] - messageX[j]) <= 20 && messageDelays[freeIndex] == messageDelays[j])
                    messageDelays[freeIndex] += 10;

        }
    }

    /**
     * Takes slot 0 if free, else slot 1, and returns false when both are busy; mode 1 draws the
     * image plainly, other modes through drawRegion with transform 2, and mode also sets the
     * sideways drift.
     */
    public static final boolean addEffect(int x, int y, int mode)
    {
        int effectIndex = effectTimers[0] == -1 ? 0 : 1;
        if(effectTimers[effectIndex] != -1)
        {
            return false;
        } else
        {
            effectTimers[effectIndex] = 0;
            effectModes[effectIndex] = mode;
            effectX[effectIndex] = x;
            effectY[effectIndex] = y;
            return true;
        }
    }

    private static void paintScreenOverlay(Graphics g)
    {
        for(int i = 0; i < 2; i++)
            if(effectTimers[i] != -1)
                if(effectModes[i] == 1)
                    g.drawImage(effectImages[effectFrames[i]], effectX[i], effectY[i], 3);
                else
                    g.drawRegion(effectImages[effectFrames[i]], 0, 0, Graphics.getImageWidth(effectImages[effectFrames[i]]), Graphics.getImageHeight(effectImages[effectFrames[i]]), 2, effectX[i], effectY[i], 3);

    }

    /**
     * True when the touch HUD should neither react nor draw: outside the game on this screen,
     * outside touch mode, with chat open, with the login session ready, or with any dialog, chat,
     * menu or overlay up.
     */
    private static boolean shouldHideHud()
    {
        if(!Game.inGame && Game.currentScreen == getInstance())
            return true;
        if(!Game.touchMode)
            return true;
        if(ChatInputPanel.getInstance().visible)
            return true;
        if(LoginSession.ready)
            return true;
        return Game.activeDialog != null || ChatBubble.currentChat != null || Game.menuScreen.visible || Game.overlay.visible;
    }

    /**
     * Centres a w x h panel on centerX and centerY; screens 128 wide or at most 208 tall force 126
     * x 160. panelY ends at least -10, at least 0 on screens taller than 208, and at least 10 on
     * 208 px screens.
     */
    public static void updatePanelLayout(int w, int h)
    {
        if(Game.screenWidth == 128 || Game.screenHeight <= 208)
        {
            w = 126;
            h = 160;
        }
        panelWidth = w;
        panelHeight = h;
        panelX = centerX - w / 2;
        panelY = centerY - h / 2;
        if(Game.touchMode)
        {
            if(Game.screenHeight <= 240)
                panelY -= 10;
            // Before loading, a touch game screen widens the panel to 310, centred on
            // layoutWidth.
            if(Game.touchMode && !Game.isLoaded && Game.currentScreen instanceof GameScreen)
            {
                panelWidth = 310;
                panelX = layoutWidth / 2 - panelWidth / 2;
            }
        }
        if(panelY < -10)
            panelY = -10;
        if(Game.screenHeight > 208 && panelY < 0)
            panelY = 0;
        if(Game.screenHeight == 208 && panelY < 10)
            panelY = 10;
    }

    public static void refreshScreen()
    {
        TileMap.load();
    }

    /**
     * iconIds indexed by the selected item's slot, or -1 with no selection.
     */
    public static int getSelectedItemId()
    {
        int result;
        if(GameCharacter.getInstance().selectedItem == null)
            result = -1;
        else
            result = iconIds[GameCharacter.getInstance().selectedItem.slot];
        return result;
    }

    /**
     * A slot beyond slotItemTypes gives 0 and no selection gives -1; values are narrowed to a
     * byte.
     */
    public static byte getSelectedItemType()
    {
        byte result;
        if(GameCharacter.getInstance().selectedItem == null)
        {
            result = -1;
        } else
        {
            int numberTypes = slotItemTypes.length;
            if(GameCharacter.getInstance().selectedItem.slot <= numberTypes - 1)
                result = (byte)slotItemTypes[GameCharacter.getInstance().selectedItem.slot];
            else
                result = 0;
        }
        return result;
    }

    /**
     * Handles text submitted from the chat panel: AutoPlayManager's commands first, then private
     * chat to selectedPlayer, then the special prompts, and otherwise packet 44 with the text.
     */
    public final void onMessage(String text, String channel)
    {
        ChatInputPanel.getInstance().visible = false;
        if(AutoPlayManager.getInstance().handleTextCommand(text))
            return;
        if(channel.equals(Texts.chatWithPlayer))
        {
            // Chatting with oneself falls through and sends nothing.
            if(selectedPlayer.id != GameCharacter.getInstance().id)
            {
                RequestService.getInstance().sendPrivateChat(text, selectedPlayer.id);
                return;
            }
        } else
        {
            // prefix is compared with == against string literals, which matches only when prefix
            // holds that same literal object; equal contents from another source do not count.
            if(ChatInputPanel.getInstance().prefix == "Nh\u1eadp t\u1ed1c \u0111\u1ed9 game" && !"".equals(text))
            {
                AutoPlayManager.setGameSpeed(text);
                ChatInputPanel.getInstance().prefix = "Chat";
                ChatInputPanel.getInstance().inputField.type = "chat";
                ChatInputPanel.getInstance().inputField.setInputMode(0);
                ChatInputPanel.getInstance().visible = false;
                return;
            }
            if(ChatInputPanel.getInstance().prefix == "% HP" && !"".equals(text))
            {
                AutoPlayManager.setEatThreshold(text, (byte)0);
                ChatInputPanel.getInstance().prefix = "Chat";
                ChatInputPanel.getInstance().inputField.type = "chat";
                ChatInputPanel.getInstance().inputField.setInputMode(0);
                ChatInputPanel.getInstance().visible = false;
                return;
            }
            if(ChatInputPanel.getInstance().prefix == "% MP" && !"".equals(text))
            {
                AutoPlayManager.setEatThreshold(text, (byte)1);
                ChatInputPanel.getInstance().prefix = "Chat";
                ChatInputPanel.getInstance().inputField.type = "chat";
                ChatInputPanel.getInstance().inputField.setInputMode(0);
                ChatInputPanel.getInstance().visible = false;
                return;
            }
            if(ChatInputPanel.getInstance().prefix == "Th\u1eddi gian \u0103n \u0111\u1eadu" && !"".equals(text))
            {
                AutoPlayManager.setEatInterval(text);
                ChatInputPanel.getInstance().prefix = "Chat";
                ChatInputPanel.getInstance().inputField.type = "chat";
                ChatInputPanel.getInstance().inputField.setInputMode(0);
                ChatInputPanel.getInstance().visible = false;
                return;
            }
            // Empty text sends nothing; three exact words toggle the ping display, icon display
            // and big mode before the text is sent like any other.
            if(!text.equals(""))
            {
                if(text.equals("pingABCD"))
                {
                    RequestService.getInstance().startPing();
                    RequestService.getInstance().sendPing();
                    pingDisplayOn = !pingDisplayOn;
                }
                if(text.equals("icon"))
                    MathUtil.showIcons = !MathUtil.showIcons;
                if(text.equals("big"))
                    MathUtil.bigMode = !MathUtil.bigMode;
                RequestService network = RequestService.getInstance();
                Packet packet = null;
                try
                {
                    MathUtil.trace();
                    (packet = new Packet((byte)44)).writer().writeUTF(text);
                    network.connection.send(packet);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    return;
                }
                finally
                {
                    packet.close();
                }
                return;
            }
        }
    }

    public final void onCancel() { }

    /**
     * Reads a slot list from a packet: a byte count, then per slot four bytes for id, count, level
     * and kind and a flag byte; a flag of 1 adds a UTF name, int value, UTF description and int
     * extra. Slots without details keep null names and 0 values, and the overlay reloads even if
     * reading fails.
     */
    public final void readSlotList(Packet packet)
    {
        LoginSession.endWait();
        try
        {
            itemIds = new int[packet.input().readByte()];
            itemCounts = new int[itemIds.length];
            itemLevels = new int[itemIds.length];
            itemKinds = new int[itemIds.length];
            itemValues = new int[itemIds.length];
            itemNames = new String[itemIds.length];
            itemExtras = new int[itemIds.length];
            itemDescriptions = new String[itemIds.length];
            for(int i = 0; i < itemIds.length; i++)
            {
                itemIds[i] = packet.input().readByte();
                itemCounts[i] = packet.input().readByte();
                itemLevels[i] = packet.input().readByte();
                itemKinds[i] = packet.input().readByte();
                // optional details follow only when flagged
                if(packet.input().readByte() == 1)
                {
                    itemNames[i] = packet.input().readUTF();
                    itemValues[i] = packet.input().readInt();
                    itemDescriptions[i] = packet.input().readUTF();
                    itemExtras[i] = packet.input().readInt();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        Game.overlay.reloadItems();
        Game.overlay.resetSelection();
    }

    /**
     * Replaces any current request banner with a new one holding the text and the two buttons.
     */
    private void showDialog(String text, Button b1, Button b2)
    {
        requestBanner = new TimedBanner();
        requestBanner.init(text, b1, b2);
    }

    /**
     * Kind 3 uses accept id 2000 and kind 4 uses 2005, both cancelled by 2009; unknown characters
     * or other kinds show nothing.
     */
    public final void showRequest(int characterId, String text, byte kind)
    {
        GameCharacter requester;
        if((requester = findCharacterById(characterId)) != null)
        {
            if(kind == 3)
                showDialog(text, new Button(Texts.acceptLabel, 2000, requester), new Button(Texts.cancelLabel, 2009, requester));
            if(kind == 4)
                showDialog(text, new Button(Texts.acceptLabel, 2005, requester), new Button(Texts.cancelLabel, 2009, requester));
        }
    }

    /**
     * Accept is 11114, which sends the trade reply; cancel 2009 only drops the banner.
     */
    public final void showConfirmRequest(int characterId)
    {
        GameCharacter requester;
        if((requester = findCharacterById(characterId)) != null)
            showDialog(new StringBuffer().append(requester.name).append(Texts.requestSuffix).toString(), new Button(Texts.acceptLabel, 11114, requester), new Button(Texts.cancelLabel, 2009, requester));
    }

    /**
     * Copies the data of a cached status effect of the given type into the player's or another
     * character's statusData; with an empty cache, or when hasStatus(type) is false, it asks the
     * server through requestInfo(2, type) instead.
     */
    public static void updateStatus(int charId, byte type)
    {
        if(statusEffects.size() == 0)
        {
            RequestService.getInstance().requestInfo((byte)2, type);
            MathUtil.trace();
            return;
        }
        if(charId == GameCharacter.getInstance().id)
        {
            MathUtil.trace();
            GameCharacter.getInstance();
            if(GameCharacter.hasStatus(type))
            {
                MathUtil.trace();
                for(int i = 0; i < statusEffects.size(); i++)
                {
                    StatusEffect effect;
                    if((effect = (StatusEffect)statusEffects.elementAt(i)) != null && effect.type == type)
                    {
                        MathUtil.trace();
                        GameCharacter.getInstance().statusData = effect.data;
                    }
                }

                return;
            }
            GameCharacter.getInstance();
            if(!GameCharacter.hasStatus(type))
            {
                MathUtil.trace();
                RequestService.getInstance().requestInfo((byte)2, type);
                return;
            }
        } else
        {
            MathUtil.trace();
            if(findCharacterById(charId) != null)
            {
                if(GameCharacter.hasStatus(type))
                {
                    MathUtil.trace();
                    for(int i = 0; i < statusEffects.size(); i++)
                    {
                        StatusEffect effect;
                        if((effect = (StatusEffect)statusEffects.elementAt(i)) != null && effect.type == type)
                        {
                            MathUtil.trace();
                            findCharacterById(charId).statusData = effect.data;
                        }
                    }

                    return;
                }
                if(!GameCharacter.hasStatus(type))
                {
                    MathUtil.trace();
                    RequestService.getInstance().requestInfo((byte)2, type);
                }
            }
        }
    }


  // Dispatch handler for the buttons of the in-game menu

  public final void onEvent(final int actionId, Object data) {
    // Auto-play sees every event first; most cases below return, so the final refresh follows only
    // 2007 and 12006.
    AutoPlayManager.getInstance().onEvent(actionId, data);
    MathUtil.refresh();
    switch (actionId) {
      case 1 :
        main.Game.closeScreen();
        return;

      case 2 :
        main.Game.menuScreen.visible = false;
        return;

      // Accept for a kind-3 request answers challenge (1, 3) with the requester's id, or -1 when
      // data is null.
      case 2000 :
        this.requestBanner = null;
        if (((GameCharacter) data) == null) {
          RequestService.getInstance().sendChallenge((byte) 1, (byte) 3, -1);
          return;
        }
        RequestService.getInstance().sendChallenge((byte) 1, (byte) 3, ((GameCharacter) data).id);
        RequestService.getInstance().flushQueue();
        return;

      case 2001 :
        main.Game.closeScreen();
        return;

      // Cases 2003 and 2004 send challenge kinds 3 and 4 for the character target, which must be
      // set.
      case 2003 :
        main.Game.closeScreen();
        HintManager.showTutorial();
        RequestService.getInstance().sendChallenge((byte) 0, (byte) 3,
                GameCharacter.getInstance().targetChar.id);
        return;

      case 2004 :
        main.Game.closeScreen();
        RequestService.getInstance().sendChallenge((byte) 0, (byte) 4,
                GameCharacter.getInstance().targetChar.id);
        return;

      case 2005 :
        {
          main.Game.closeScreen();
          this.requestBanner = null;
          if (((GameCharacter) data) == null) {
            RequestService.getInstance()
                    .sendChallenge((byte) 1, (byte) 4, -1);
            return;
          }
          RequestService.getInstance().sendChallenge((byte) 1, (byte) 4,
                  ((GameCharacter) data).id);
          return;
        }

      case 2006 :
        {
          main.Game.closeScreen();
          RequestService.getInstance().sendChallenge((byte) 2, (byte) 4,
                  GameCharacter.getInstance().targetChar.id);

          return;
        }

      case 2007 :
        main.Game.closeScreen();
        break;

      case 2009 :
        this.requestBanner = null;
        return;

      // 8002 is the moveCommand id set by attack and pickUpItem.
      case 8002 :
        this.attack(true);
        main.Game.clearInput();
        refreshScreen();
        return;

      case 11000 :
        main.Game.mapScreen.clearSelection();
        main.Game.mapScreen.restart();
        return;

      case 11001 :
        GameCharacter.getInstance().stopActions();
        return;

      case 11002 :
        main.Game.mapScreen.toggle();
        return;

      // Offers the three death options as buttons 110381 to 110383; only 110382 and 110383 have
      // cases below.
      case 11038 :
        {
          final ObjectList menu = new ObjectList("");
          menu.addElement(new Button(Texts.deathLabels[1], 110381));

          menu.addElement(
                  new Button(Texts.deathLabels[2], 110382));

          menu.addElement(
                  new Button(Texts.deathLabels[3], 110383));

          main.Game.menuScreen.showMenu(menu);

          return;
        }

      case 11057 :
        {
          EventQueues.highPriority.removeAllElements();
          EventQueues.lowPriority.removeAllElements();
          final Npc user = (Npc) data;
          // A user id of 0 sends the template id cut down to a short, along with the current menu
          // mode. Otherwise info is sent only in menu mode 0.
          if (user.userId == 0) {
            RequestService.getInstance()
                    .sendNpcMenuRow((short) user.template.id, (byte) main.Game.menuScreen.menuMode);
            return;
          }
          if (main.Game.menuScreen.menuMode == 0) {
            RequestService.getInstance().sendUserInfo(user.userId);
            return;
          }
          return;
        }

      // Uses the touch hotbar slot at currentIndex, which must be a valid index.
      case 11059 :
        {
          this.tryUseSkill(hotbarSlotsAlt[this.currentIndex], false);
          pendingSkill = null;
          return;
        }

      case 11067 :
        // The tutorial needs a selected theme; otherwise an empty message shows.
        if (TileMap.selectedTheme != 0) {
          RequestService.getInstance().sendCode(0);
          HintManager.showTutorial();
          return;
        }
        messageBox.show(Texts.emptyMessage, 0);
        return;

      case 11111 :
        {
          if (GameCharacter.getInstance().targetChar == null) {
            return;
          }
          HintManager.showTutorial();
          // Attacks first when the map screen has no info lines.
          if (main.Game.mapScreen.infoLines.size() <= 0) {
            GameCharacter.getInstance();
            this.attack(true);
          }
          main.Game.mapScreen.selectUnit(GameCharacter.getInstance().targetChar);
          main.Game.mapScreen.restart();
          RequestService.getInstance().sendSelect(GameCharacter.getInstance().targetChar.id);
          RequestService.getInstance().sendFocus(GameCharacter.getInstance().targetChar.id);
          return;
        }

      case 11112 :
        {
          final GameCharacter unit = (GameCharacter) data;
          RequestService.getInstance().sendUnitCommand((byte) 1, unit.id);
          return;
        }

      case 11113 :
        {
          final GameCharacter unit = (GameCharacter) data;
          if (unit != null) {
            RequestService.getInstance().sendTrade((byte) 0, unit.id, (byte) -1, -1);
            return;
          }
          return;
        }

      case 11114 : {
        this.requestBanner = null;
        final GameCharacter unit = (GameCharacter) data;
        if (unit == null) {
          return;
        }
        RequestService.getInstance().sendTrade((byte) 1, unit.id, (byte) -1, -1);
        return;
      }
      case 11115 :
        {
          if (GameCharacter.getInstance().targetChar == null) {
            return;
          }
          HintManager.showTutorial();
          final RequestService audio = RequestService.getInstance();
          final int unitId = GameCharacter.getInstance().targetChar.id;
          final short level = (short) GameCharacter.getInstance().targetChar.level;
          Packet message = null;
          try {
            (message = new Packet((byte) -30)).writer().writeByte(64);
            message.writer().writeInt(unitId);
            message.writer().writeShort(level);
            audio.connection.send(message);
          } catch (Exception e) {
            e.printStackTrace();
            return;
          } finally {
            message.close();
          }
          return;
        }

      case 11116 :
        selectedPlayer = (GameCharacter) data;
        ChatInputPanel.getInstance().listener = this;
        ChatInputPanel.getInstance().openPrompt(Texts.chatWithPlayer);
        // The prompt's message is its title, so no prefix goes before it.
        ChatInputPanel.getInstance().prefix = "";
        return;

      case 11117 :
        {
          final ObjectList skills = new ObjectList("");
          for (int i = 0; i < GameCharacter.getInstance().skills.size(); i++) {
            final Skill skill = (Skill) GameCharacter.getInstance().skills.elementAt(i);
            skills.addElement(new Button(skill.title, 11118, skill.info));
          }
          main.Game.menuScreen.showMenu(skills);
          return;
        }

      case 11118 :
        if (main.Game.touchMode) {
          showSlotMenu((SkillTemplate) data);
        } else {
          showSlotNamesMenu((SkillTemplate) data);
        }
        return;

      // Flips analog mode, saves it and re-lays the hotbar, since the button positions depend on
      // it.
      case 11119 :
        analogMode = 1 - analogMode;
        SettingsSaver.save(SettingsSaver.mode = analogMode);
        updateHotbarLayout();
        return;

      // Toggles chat visibility; the value saved is the analog mode, as in 11119.
      case 11122 :
        chatVisible = !chatVisible;
        SettingsSaver.save(SettingsSaver.mode = analogMode);
        return;

      case 11120 :
        {
          final Object[] slotData = (Object[]) data;
          final Skill skill = (Skill) slotData[0];
          final int slot = Integer.parseInt((String) slotData[1]);
          // Clear the item from any other slot first, so one item sits in at most one slot.
          // slotData[1] must be a numeric string inside the array's bounds.
          for (int i = 0; i < hotbarSlotsAlt.length; ++i) {
            if (hotbarSlotsAlt[i] == skill) {
              hotbarSlotsAlt[i] = null;
            }
          }
          // Moving a skill from slot 2 to slot 6 clears slot 2 and then fills slot 6.
          hotbarSlotsAlt[slot] = skill;
          saveHotbar();
          return;
        }

      case 11121 :
        {
          final Object[] slotData = (Object[]) data;
          final Skill skill = (Skill) slotData[0];
          final int slot = Integer.parseInt((String) slotData[1]);
          // Same placement for the keypad hotbar.
          for (int i = 0; i < hotbarSlots.length; ++i) {
            if (hotbarSlots[i] == skill) {
              hotbarSlots[i] = null;
            }
          }
          hotbarSlots[slot] = skill;
          saveHotbarAlt();
          return;
        }

      case 12000 :
        RequestService.getInstance()
                .sendRequest((byte) 1, (byte) -1,
                        null);
        return;

      case 12001 :
        main.Game.closeScreen();
        return;

      // Point data from showMessage(String, int, int): x is the action id and y the character id.
      case 12002 :
        {
          main.Game.closeScreen();
          final Point point = (Point) data;
          RequestService.getInstance().sendTradeAction((byte) 1, -1, point.x, point.y);
          this.requestBanner = null;
          return;
        }

      case 12003 :
        {
          final Point point = (Point) data;
          main.Game.closeScreen();
          RequestService.getInstance().sendTradeAction((byte) 2, -1, point.x, point.y);
          this.requestBanner = null;
          return;
        }

      case 12004 :
        this.tryUseSkill((Skill) data, true);
        GameCharacter.getInstance();
        return;

      // The help panel is created once and reused.
      case 12005 :
        if (main.Game.helpPanel == null) {
          main.Game.helpPanel = new HelpPanel();
        }
        main.Game.helpPanel.show();
        main.Game.closeScreen();
        return;

      case 12006 :
        break;

      case 110001 :
        main.Game.mapScreen.clearSelection();
        main.Game.mapScreen.restart();
        return;

      case 110004 :
        main.Game.menuScreen.visible = false;
        return;

      case 110382 :
        RequestService.getInstance().sendPing();
        return;

      case 110383 :
        RequestService.getInstance().sendLogout();
        return;

      case 110391 :
        RequestService.getInstance().sendTradeAction((byte) 0, GameCharacter.getInstance().targetChar.id, -1, -1);
        return;

      case 888351 :
        RequestService.getInstance().sendCode((byte) 5);
        main.Game.closeScreen();
        return;

      default :
        return;
    }
    Game.gameCanvas.refresh();
  }

  /**
   * Prepares the rolling digit display: each character of hex must parse as a decimal digit, start
   * faces are random, and infoState 100 starts the roll in update(); message is shown when the
   * roll ends.
   */
  public final void initDigits(final String hex, final String message) {
    this.digitValues = new int[hex.length()];
    this.shownDigits = new int[hex.length()];
    this.digitScales = new int[hex.length()];
    this.digitTicks = new int[hex.length()];
    this.digitFlags = new int[hex.length()];
    for (int i = 0; i < hex.length(); ++i) {
      this.digitValues[i] = Short.parseShort(hex.substring(i, i + 1));
      this.shownDigits[i] = MathUtil.randomRange(0, 11);
      this.digitScales[i] = 1;
      this.digitFlags[i] = 0;
    }
    this.infoState = 100;
    this.digitIndex = 0;
    this.pendingMessage = message;
    lastSecondMs = GameHelper.getTimeMillis();
  }

  // Appends one line to the scrolling notification banner

  public final void addMessage(final String message) {
    // The first line of a new run sets the scroll width and starts at the right edge; later lines
    // are only queued.
    if (!this.bannerActive) {
      this.bannerWidth = Fonts.titleFont.stringWidth(message);
      this.bannerX = main.Game.screenWidth;
      this.bannerActive = true;
    }
    String msg = message;
    // A leading '!' is removed and also sets bannerShown, which makes paint() draw the background
    // image.
    if (message.startsWith("!")) {
      msg = message.substring(1, message.length());
      this.bannerShown = true;
    }
    bannerLines.addElement(msg);
    final String line = msg.trim().toLowerCase();

    // Lines containing both tested phrases become boss notices, and only the last five are kept.
    if (line.indexOf("boss") != -1

            && line.indexOf("xuất hiện") != -1) {
      final BossNotice bdata = new BossNotice(msg);
      AutoPlayManager.bossNotices.addElement(bdata);
      if (AutoPlayManager.bossNotices.size() > 5) {
        AutoPlayManager.bossNotices.removeElementAt(0);
      }
    }
  }

  /**
   * Stores the message and wraps it at 500 px for paint(), which draws the lines only while the
   * message is non-empty.
   */
  public final void setWrappedText(final String v) {
    this.currentMessage = v;
    this.lines = Fonts.wrapFont.wrap(this.currentMessage, 500);
  }

  /**
   * bossInfo must be non-null; the bar is allowed only on a ready map with itemId 0.
   */
  private static boolean canShowBossBar() {
    if (TileMap.isReady() && bossInfo.itemId == 0) {
      return true;
    }
    return false;
  }

  // Draws the two-sided score bar at the top of the screen

  private static void drawBossBar(final Graphics g, int centerX, int barWidth) {
    if (bossInfo != null && !paused && bossState == 1 && !main.Game.mapScreen.active
            && canShowBossBar()) {
      // The bar is at least a header plus four bar frames wide, and centerX is pulled in so the
      // bar fits between the side image's width plus 10 and the right edge.
      if (barWidth < headerSprite.frameWidth + (barSprite.frameWidth << 2)) {
        barWidth = headerSprite.frameWidth + (barSprite.frameWidth << 2);
      }
      if (centerX > main.Game.screenWidth - barWidth / 2) {
        centerX = main.Game.screenWidth - barWidth / 2;
      }
      if (centerX < Graphics.imageWidth(sideImage) + barWidth / 2 + 10) {
        centerX = Graphics.imageWidth(sideImage) + barWidth / 2 + 10;
      }

      final int barHeight = barSprite.frameHeight;
      final int labelY = barHeight + Graphics.imageHeight(pointImage) / 2 + 2;
      final int headerWidth = headerSprite.frameWidth;
      // Each side is half the bar minus half the header; tiles covers span with frames, rounding
      // up, and the last tile is placed flush with the span's end: span 79 with 6 px frames gives
      // 14 tiles.
      final int halfWidth = barWidth / 2 - headerWidth / 2;
      final int leftX = centerX - barWidth / 2;
      final int rightX = centerX + headerWidth / 2;
      final int span = halfWidth - barSprite.frameWidth;
      int tiles = span / barSprite.frameWidth;
      if (span % barSprite.frameWidth > 0) {
        ++tiles;
      }

      int i = 0;
      while (i < tiles) {
        if (i < tiles - 1) {
          barSprite.drawFrame(1, leftX + barSprite.frameWidth + i * barSprite.frameWidth, 3, 0, 0, g);
        } else {
          barSprite.drawFrame(1, leftX + span, 3, 0, 0, g);
        }
        if (i < tiles - 1) {
          barSprite.drawFrame(1, rightX + i * barSprite.frameWidth, 3, 0, 0, g);
        } else {
          barSprite.drawFrame(1, rightX + span - barSprite.frameWidth, 3, 0, 0, g);
        }
        ++i;
      }
      barSprite.drawFrame(0, leftX, 3, 2, 0, g);
      barSprite.drawFrame(0, rightX + span, 3, 0, 0, g);
      if (bossInfo.leftValue > 0) {
        int capFrame = 2;
        int fillFrame = 3;
        // Style 4 uses the other cap and fill frames, 4 and 5.
        if (bossInfo.leftStyle == 4) {
          capFrame = 4;
          fillFrame = 5;
        }
        // Fill is the value's share of one side, clamped to 0 through halfWidth: 30 of max 100 on
        // a 90 px side fills 27 px. The left fill grows leftward from the header and the right
        // fill rightward; max must be non-zero.
        int fill = bossInfo.leftValue * halfWidth / bossInfo.max;
        if (fill < 0) {
          fill = 0;
        }
        if (fill > halfWidth) {
          fill = halfWidth;
        }
        g.fillRect(leftX + halfWidth - fill, 3, fill, barHeight);

        i = 0;
        while (i < tiles) {
          if (i < tiles - 1) {
            barSprite.drawFrame(fillFrame, leftX + barSprite.frameWidth + i * barSprite.frameWidth, 3, 0, 0, g);
          } else {
            barSprite.drawFrame(fillFrame, leftX + span, 3, 0, 0, g);
          }
          ++i;
        }
        barSprite.drawFrame(capFrame, leftX, 3, 2, 0, g);
        main.Game.setupGraphics(g);

      }
      if (bossInfo.rightValue > 0) {
        int capFrame = 2;
        int fillFrame = 3;
        if (bossInfo.rightStyle == 4) {
          capFrame = 4;
          fillFrame = 5;
        }
        int fill = bossInfo.rightValue * halfWidth / bossInfo.max;
        if (fill < 0) {
          fill = 0;
        }
        if (fill > halfWidth) {
          fill = halfWidth;
        }
        g.fillRect(rightX, 3, fill, barHeight);

        i = 0;
        while (i < tiles) {
          if (i < tiles - 1) {
            barSprite.drawFrame(fillFrame, rightX + i * barSprite.frameWidth, 3, 0, 0, g);
          } else {
            barSprite.drawFrame(fillFrame, rightX + span - barSprite.frameWidth, 3, 0, 0, g);
          }
          ++i;
        }
        barSprite.drawFrame(capFrame, rightX + span, 3, 0, 0, g);
        main.Game.setupGraphics(g);

      }
      headerSprite.drawFrame(0, centerX - headerWidth / 2, 0, 0, 0, g);
      String countdownText = GameHelper.formatCountdown(bossInfo.createdMillis, bossInfo.seconds);
      Fonts.labelFont.drawString(g, countdownText, centerX + 1, 0 + headerSprite.frameHeight / 2 - Fonts.lineFont.getHeight() / 2, 2);
      MapScreen.fontForStyle(bossInfo.leftStyle)
              .drawString(g, bossInfo.leftName, centerX - 5, labelY + 5, 1, Fonts.smallFont);
      MapScreen.fontForStyle(bossInfo.rightStyle)
              .drawString(g, bossInfo.rightName, centerX + 5, labelY + 5, 0, Fonts.smallFont);
      if (bossInfo.itemId != 0) {
        final int y = 0 + barHeight / 2 - 2;
        Fonts.numberFont
                .drawString(g, new StringBuffer().append(bossInfo.leftValue).toString(),
                        leftX + halfWidth / 2,
                        y, 2);
        Fonts.numberFont
                .drawString(g, new StringBuffer().append(bossInfo.rightValue).toString(),
                        rightX + halfWidth / 2,
                        y, 2);
      }
      g.drawImage(bossIcon, centerX, 0 + headerSprite.frameHeight + 2, 3);
      // The point rows are centred 13 px either side of the middle.
      if (bossInfo.itemId == 0) {
        drawBarSegments(g, bossInfo.scale, bossInfo.posX, centerX - 13, bossInfo.posY,
                centerX + 13, labelY);
      }
    }
  }

  /**
   * Draws pointCount points on each side, the first leftFilled or rightFilled of them filled and
   * nearest the centre: 5 points with 2 filled on the left give two filled cells next to leftX and
   * three empty ones further left.
   */
  private static void drawBarSegments(final Graphics g, final int pointCount, final int leftFilled,
                                      final int leftX, final int rightFilled, final int rightX, final int y) {
    if (pointImage != null) {
      final int cellHeight = Graphics.imageHeight(pointImage) / 2;
      int i = 0;
      while (i < pointCount) {
        int row = 0;
        if (i < leftFilled) {
          row = 1;
        }
        // pointImage holds two stacked cells of height cellHeight. Row 0 is drawn for unfilled points and
        // row 1 for filled ones. The left row steps left from leftX and the right row steps right
        // from rightX, each cellHeight + 1 apart.
        g.drawRegion(pointImage, 0, row * cellHeight,
                Graphics.imageWidth(pointImage), cellHeight,
                0, leftX - i * (cellHeight + 1), y, 3);
        ++i;
      }
      i = 0;
      while (i < pointCount) {
        int row = 0;
        if (i < rightFilled) {
          row = 1;
        }
        g.drawRegion(pointImage, 0, row * cellHeight,
                Graphics.imageWidth(pointImage), cellHeight, 0, rightX + i * (cellHeight + 1), y, 3);
        ++i;
      }
    }
  }

  /**
   * Wraps the arguments in an EffectData and routes it by kind.
   */
  public static void spawnEffect(final int kind, final int x, final int y, final int speedX, final int speedY,
                                 final int duration, final int delay, final short imageId, final Frame[] frames) {
    dispatchEffect(
            new EffectData(kind, x, y, speedX, speedY, duration, delay, imageId, frames));
  }

  /**
   * Same as spawnEffect, with power taken from source, which must be non-null.
   */
  public static void spawnEffectAt(final int kind, final int x, final int y,
                                   final GameCharacter source, final Frame frame, final int duration, final short imageId,
                                   final short delay) {
    dispatchEffect(
            new EffectData(kind, x, y, source.getPower(),
                    frame, duration, imageId, delay));
  }

  /**
   * Kinds 0, 1 and 2 select static, moving and orbit spawns; any other kind, negative ones
   * included, becomes a burst.
   */
  private static void dispatchEffect(final EffectData eff) {
    if (eff.kind == 0) {
      EffectRenderer.spawnStatic(eff);
    } else if (eff.kind == 1) {
      EffectRenderer.spawnMoving(eff);
    } else if (eff.kind == 2) {
      EffectRenderer.spawnOrbit(eff);
    } else {
      EffectRenderer.spawnBurst(eff);
    }
  }

  /**
   * Draws a 2 px strip on the bottom edge: a grey track, a white fill for hpRatio out of 10000 and
   * nine black ticks at tenths; hpRatio 2500 on a 240 px screen fills 60 px.
   */
  private static void drawHpBar(final Graphics g) {
    g.setColor(8421504);
    g.fillRect(0, main.Game.screenHeight - 2, main.Game.screenWidth, 2);
    final int filled = (int) (GameCharacter.getInstance().hpRatio * main.Game.screenWidth / 10000L);
    g.setColor(16777215);
    g.fillRect(0, main.Game.screenHeight - 2, filled, 2);
    g.setColor(0);
    final int tick = main.Game.screenWidth / 10;
    for (int j = 1; j < 10; ++j) {
      g.fillRect(j * tick, main.Game.screenHeight - 2, 1, 2);
    }
  }
}
