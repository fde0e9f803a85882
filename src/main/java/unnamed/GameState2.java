package unnamed;

/**
 * A character on the map: the player's own (getInstance and the other static accessors), the
 * pet, and the other players in GameScreen.charactersInMap. States: 1 stands, 2 runs, 3 jumps,
 * 4 falls, 5 and 14 are dead.
 */
public class GameState2 implements GameStatus {
    private static GameState2 myChar;

    public static ObjectList countdowns = new ObjectList("vEffect");
    public static boolean ackPending;
    public static boolean busy;
    public static boolean dirty;
    public static boolean hideAll;
    public static boolean hintsEnabled = true;
    public static boolean hudHidden;
    public static boolean inputLocked;
    public static boolean isLoading;
    public static boolean movePending;
    public static boolean movementLocked;
    public static boolean pathLocked;
    public static boolean ready;
    public static boolean secondaryPending;
    public static ChatBubble activeBubble;
    // Standing frames of a character: for head, body and legs the part image, x offset and height.
    public static int[][][] layout = {
            {{0, -13, 33}, {1, -5, 20}, {1, -8, 10}},
            {{0, -13, 34}, {1, -5, 21}, {1, -8, 10}}};

    public int id;
    public String name;
    public int kind;
    public int type;
    public int monsterType;
    public int typeId;
    public int accountType;
    public int mode;
    public int job;
    public int level;
    public int status;
    public int difficulty;
    public int relationLevel;
    public int marriageId = -1;
    public int teamId = -1;
    public int arenaTeam;
    public int fightState;
    public int zoneIndex;
    public long money;

    public int posX;
    public int posY;
    public int lastPosX;
    public int lastPosY;
    public int targetX;
    public int targetY;
    public int groundY;
    public int width = 24;
    public int height = 40;
    public int direction = 1;
    public boolean facing;
    public int state = 1;
    public long stateTimer;
    public int speed = 4;
    public int velocityX;
    public int velocityY;
    public int jumpCount;
    public int jumpTimer;
    public int jumpVelocity;
    public int holdTicks;
    public int moveState;
    public int moveSpeed;
    public int moveTimer;
    public int pathStep;
    public int cooldown;
    public int cooldownTimer;
    public int comboStep;
    public int attackCount;
    public int selectedIndex;
    public long countdown;

    public long hp;
    public long maxHp = 1;
    public long displayHp;
    public int hpRatio;
    public long mp;
    public long maxMp = 1;
    public int mpPercent;
    public int energy;
    public int maxEnergy;
    public int bonusCount;
    public int bonusValue;
    public int bonusMax = 1;
    public String bonusLabel;

    public boolean dead;
    public boolean hidden;
    public boolean ghost;
    public boolean visible = true;
    public boolean hasShadow = true;
    public boolean invincible;
    public boolean hasPet;
    public boolean hasQuest;
    public boolean idle = true;
    public boolean stopped;
    public boolean blocked;
    public boolean locked;
    public boolean frozen;
    public boolean stunned;
    public boolean sleeping;
    public boolean fainted;
    public boolean rooted;
    public boolean trading;
    public boolean teleporting;
    public boolean falling;
    public boolean canJump = true;
    public boolean canFly;
    public boolean canAttack = true;
    public boolean autoFollow;
    public boolean autoWalk;
    public boolean cameraFollow;
    public boolean flashing;
    public int flashTicks;
    public boolean pendingReady;
    public boolean targetReached;

    public Command2 target;
    public GameState2 attackTarget;
    public GameState2 opponent;
    public GameState2 pet;
    public GameState2 lastScreen;
    public GameState2 selectedUnit;
    public ChatUser selectedPanel;
    public FloatingItem actionButton;
    public FloatingItem hotbarSlots;
    public GameStatus primaryTarget;
    public GameStatus fallbackTarget;
    public GameStatus currentTarget;
    public GameStatus clickTarget;
    public GameStatus secondaryTarget;
    public GameStatus tertiaryTarget;
    public GameStatus selectedObject;
    public GameStatus selectedTarget;
    public GameStatus pendingTarget;
    public GameStatus lastTarget;
    public GameStatus player;
    public GameStatus focus;
    public ChatUser activeNpc;
    public Popup activeShop;
    public Popup activeTrade;
    public Button interactTarget;
    public Button autoAction;
    public Button arrivalAction;
    public Button moveCommand;
    public Button pendingAction;
    public Button currentCommand;
    public Point pendingPath;
    public Point moveTarget;
    public Point position;
    public Point barSegment;
    public Trigger primaryTrigger;
    public Trigger secondaryTrigger;
    public CharacterInfo profile;
    public CharacterInfo marriage;
    public CharacterInfo team;
    public CharacterInfo equipment;
    public FloatingItem targetNpc;

    public ShopItem mapRenderer;
    public ShopItem skill;
    public ShopItem currentSkill;
    public ShopItem selectedSkill;
    public ShopItem selectedItem;
    public ShopItem selectedShopItem;
    public ShopItem equippedItem;
    public ShopItem pendingEffect;
    public ObjectList shopItems = new ObjectList("vSkill");
    public ObjectList skills = shopItems;
    public ObjectList pendingItems = new ObjectList("vItemPending");
    public ShopItem[] skillBuffer;
    public ShopItem[] itemBuffer;
    public Item[] inventory;
    public Item[] itemIds;
    public Item[] slots;
    public Balloon chatBubble;
    public Grid skillEffect;
    public int skillFrame;
    public int skillFrameDelay;
    public Object statusData;

    public static GameState2 getInstance() {
        if (myChar == null) {
            myChar = new GameState2();
        }
        return myChar;
    }

    public static GameState2 getPlayer() {
        return getInstance();
    }

    public static GameState2 getState() {
        return getInstance();
    }

    public static GameState2 instance() {
        return getInstance();
    }

    public static GameState2 getScreen() {
        return getInstance();
    }

    public static GameState2 getGameState() {
        return getInstance();
    }

    public static GameState2 myChar() {
        return getInstance();
    }

    public static GameState2 getCurrent() {
        return getInstance();
    }

    /**
     * The pet of the player's character, or null.
     */
    public static GameState2 getSecondInstance() {
        return getInstance().pet;
    }

    /**
     * Forgets the player's character; the next getInstance makes a new one.
     */
    public static void resetState() {
        myChar = null;
        countdowns.removeAllElements();
    }

    public static boolean hasStatus(byte type) {
        if (GameScreen.statusEffects == null) {
            return false;
        }
        for (int i = 0; i < GameScreen.statusEffects.size(); i++) {
            StatusEffect effect = (StatusEffect) GameScreen.statusEffects.elementAt(i);
            if (effect != null && effect.type == type) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnScreen(GameState2 c) {
        return c.posX >= GameScreen.cameraX - 24 && c.posX <= GameScreen.cameraX + main.Game.screenWidth + 24
                && c.posY >= GameScreen.cameraY && c.posY <= GameScreen.cameraY + main.Game.screenHeight + c.height;
    }

    public static boolean canAttack(Command2 mob) {
        return mob != null && mob.isAlive() && !mob.hidden;
    }

    public static boolean isAttackable(Object obj) {
        if (obj instanceof Command2) {
            return canAttack((Command2) obj);
        }
        if (!(obj instanceof GameState2)) {
            return false;
        }
        GameState2 c = (GameState2) obj;
        return c != getInstance() && c.isAlive() && !c.hidden
                && (getInstance().isPvpMode() || c.isPvpMode() || c.kind == 5);
    }

    /**
     * True when c stands on the same floor as the player's character, within 100 px up or down.
     */
    public static boolean canReach(GameState2 c) {
        return c != null && MathUtil.abs(c.posY - getInstance().posY) <= 100;
    }

    public static boolean isReachable(GameState2 c) {
        return c != null && c.isAlive() && !c.hidden && canReach(c);
    }

    public static boolean isInteracting(FloatingItem item) {
        return item != null && item.equals(getInstance().selectedItem);
    }

    public static void performAction() {
        GameState2 me = getInstance();
        if (me.mapRenderer != null && me.canMove()) {
            me.executeSkill();
        }
    }

    public final BaseScreen getActiveDialog() {
        return main.Game.activeDialog;
    }

    public final Popup getOpenDialog() {
        return activeShop != null ? activeShop : activeTrade;
    }

    public final ChatUser getOpenMenu() {
        return activeNpc;
    }

    public final int getPower() {
        return level;
    }

    public final boolean isPvpMode() {
        return fightState != 0 || teamId != -1;
    }

    public final boolean isRestricted() {
        return accountType == 5;
    }

    public final boolean isIdle() {
        return state == 1 && moveTarget == null;
    }

    public final boolean isMoving() {
        return state == 2 || state == 3 || state == 4 || moveTarget != null;
    }

    public final boolean canMove() {
        return !rooted && !frozen && !stunned && !sleeping && !fainted && state != 14 && state != 5;
    }

    public final boolean isReady() {
        return cooldown <= 0 && cooldownTimer <= 0;
    }

    public final boolean isReadyToSync() {
        return state != 3 && state != 4;
    }

    public final boolean inSpecialMode() {
        return mapRenderer != null && mapRenderer.info != null && mapRenderer.info.kind == 2;
    }

    public final boolean hasSpecialSkill() {
        return inSpecialMode() && mapRenderer.info.isLimited();
    }

    public final void setPosition(int x, int y) {
        posX = lastPosX = x;
        posY = lastPosY = y;
        groundY = y;
    }

    public final void setTarget(Object obj) {
        clearSelection();
        if (obj instanceof Command2) {
            target = (Command2) obj;
        } else if (obj instanceof GameState2) {
            attackTarget = (GameState2) obj;
        } else if (obj instanceof ChatUser) {
            selectedPanel = (ChatUser) obj;
        } else if (obj instanceof FloatingItem) {
            actionButton = (FloatingItem) obj;
        }
    }

    public final void setFocus(Object obj) {
        setTarget(obj);
    }

    public final void select(GameStatus obj) {
        setTarget(obj);
        selectedObject = obj;
    }

    public final void clearSelection() {
        target = null;
        attackTarget = null;
        selectedPanel = null;
        actionButton = null;
        selectedObject = null;
    }

    /**
     * Takes the next live monster in GameScreen.enemyList2 after the current target.
     */
    public final void selectNextTarget() {
        ObjectList mobs = GameScreen.enemyList2;
        int start = target == null ? -1 : mobs.indexOf(target);
        for (int i = 1; i <= mobs.size(); i++) {
            Command2 mob = (Command2) mobs.elementAt((start + i) % mobs.size());
            if (canAttack(mob)) {
                setTarget(mob);
                return;
            }
        }
    }

    public final GameStatus getPrimaryTarget() {
        return primaryTarget;
    }

    public final GameStatus getSecondaryTarget() {
        return fallbackTarget;
    }

    public final Trigger getPrimaryTrigger() {
        return primaryTrigger;
    }

    public final Trigger getSecondaryTrigger() {
        return secondaryTrigger;
    }

    public final ShopItem[] getQueue() {
        return skillBuffer;
    }

    public final Button getCurrentAction() {
        return autoAction;
    }

    public final ShopItem findItem(ItemType2 type) {
        for (int i = 0; i < shopItems.size(); i++) {
            ShopItem item = (ShopItem) shopItems.elementAt(i);
            if (item.info == type) {
                return item;
            }
        }
        return null;
    }

    public final ShopItem findSlot(ItemType2 type) {
        return findItem(type);
    }

    public final short[] getSkillFrames() {
        return skillEffect == null || skillEffect.firstRow == null ? null : new short[skillEffect.firstRow.length];
    }

    /**
     * Starts one of the two rows of a skill's action pattern.
     */
    public final void playAction(Grid pattern, int row) {
        skillEffect = pattern;
        skillFrame = 0;
        skillFrameDelay = row;
        cooldown = pattern == null ? 0 : 10;
    }

    public final void executeSkill() {
        if (mapRenderer == null) {
            return;
        }
        currentSkill = mapRenderer;
        mapRenderer.updatedAt = System.currentTimeMillis();
        mp -= mapRenderer.cost;
        if (mp < 0) {
            mp = 0;
        }
        cooldown = mapRenderer.timeMillis / 50;
        if (target != null && canAttack(target)) {
            direction = target.x > posX ? 1 : -1;
        }
    }

    public final void cancelSkill() {
        currentSkill = null;
        skillEffect = null;
        skillFrame = 0;
    }

    public final void useSpecial(short skillId) {
        ShopItem special = ItemRegistry2.find(skillId);
        if (special != null) {
            mapRenderer = special;
            executeSkill();
        }
    }

    public final void stopActions() {
        cancelSkill();
        stopMoving();
        autoAction = null;
        pendingAction = null;
    }

    public final void stopMoving() {
        moveTarget = null;
        velocityX = 0;
        if (state == 2) {
            state = 1;
        }
    }

    public final void resetMovement() {
        stopMoving();
        velocityY = 0;
        jumpCount = 0;
    }

    public final void stopFalling() {
        falling = false;
        velocityY = 0;
        posY = groundY;
        state = 1;
    }

    public final void endFlash() {
        flashing = false;
        flashTicks = 0;
    }

    /**
     * A hit of damage hp. The character flashes; at 0 hp it dies (state 14).
     */
    public final void applyHit(int damage, int kind, boolean critical, boolean show) {
        if (state == 14 || state == 5 || invincible) {
            return;
        }
        hp -= damage;
        flashing = true;
        flashTicks = 0;
        if (hp <= 0) {
            hp = 0;
            dead = true;
            state = 14;
            stopMoving();
        }
        hpRatio = (int) (hp * 10000L / maxHp);
    }

    /**
     * One frame: walks toward moveTarget, jumps and falls, and counts down the timers.
     */
    public void tick() {
        lastPosX = posX;
        lastPosY = posY;
        if (cooldown > 0) {
            cooldown--;
        }
        if (cooldownTimer > 0) {
            cooldownTimer--;
        }
        if (stateTimer > 0) {
            stateTimer--;
        }
        if (flashing) {
            flashTicks++;
        }
        if (skillEffect != null && ++skillFrame >= getSkillFrames().length) {
            skillEffect = null;
            skillFrame = 0;
        }
        switch (state) {
        case 2:
            if (moveTarget == null) {
                state = 1;
                break;
            }
            direction = moveTarget.x > posX ? 1 : -1;
            if (MathUtil.abs(moveTarget.x - posX) <= speed) {
                posX = moveTarget.x;
                moveTarget = null;
                state = 1;
            } else {
                posX += direction * speed;
            }
            break;
        case 3:
            posX += velocityX;
            posY += velocityY;
            if (++velocityY >= 0) {
                state = 4;
                falling = true;
            }
            break;
        case 4:
            posX += velocityX;
            posY += ++velocityY;
            if (posY >= groundY) {
                stopFalling();
            }
            break;
        default:
            if (moveTarget != null && canMove() && (moveTarget.x != posX || moveTarget.y != posY)) {
                state = 2;
            }
            break;
        }
        if (displayHp > hp) {
            displayHp -= (displayHp - hp) / 4 + 1;
        }
        if (displayHp < hp) {
            displayHp = hp;
        }
        hpRatio = (int) (hp * 10000L / maxHp);
        mpPercent = (int) (mp * 100L / maxMp);
    }

    public final void paintShadow(Graphics g, int x, int y, int type) {
        g.setColor(0);
        g.fillOval(x - 10, y - 3, 20, 6);
    }

    public final void paintBody(Graphics g) {
        if (hidden) {
            return;
        }
        ImageDrawer.draw(g, kind, posX, posY, direction == 1 ? 0 : 2, 33);
        if (flashing && flashTicks % 4 < 2) {
            g.setColor(0xffffff);
            g.drawRect(posX - width / 2, posY - height, width, height);
        }
    }

    public final void paintSkillBack(Graphics g) {
        paintSkillRow(g, skillEffect == null ? null : skillEffect.secondRow);
    }

    public final void paintSkill(Graphics g) {
        paintSkillRow(g, skillEffect == null ? null : skillEffect.firstRow);
    }

    private void paintSkillRow(Graphics g, TileCell[] row) {
        if (row == null || skillFrame >= row.length || row[skillFrame] == null) {
            return;
        }
        TileCell cell = row[skillFrame];
        ImageDrawer.draw(g, cell.startFrame, posX + direction * cell.offsetX, posY + cell.offsetY, direction == 1 ? 0 : 2, 3);
    }

    public final void paintHpIcon(Graphics g, int x, int y) {
        g.setColor(0x404040);
        g.fillRect(x, y, 20, 3);
        g.setColor(0xff0000);
        g.fillRect(x, y, (int) (20L * hp / maxHp), 3);
    }

    public final void drawPortrait(Graphics g, int x, int y, int anchor) {
        ImageDrawer.draw(g, kind, x, y, anchor == 2 ? 2 : 0, 3);
    }

    public int getScore() {
        return posX;
    }

    public int getLives() {
        return posY;
    }

    public int getLevel() {
        return width;
    }

    public int getTime() {
        return height;
    }

    public void resetStats() {
        stopMoving();
    }

    public boolean isAlive() {
        return state != 14 && state != 5 && !dead;
    }

    public void update() {
        tick();
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        paintSkillBack(g);
        paintBody(g);
        paintSkill(g);
    }

    public void reset() {
        stopActions();
        clearSelection();
    }

    public boolean isGameOver() {
        return !isAlive();
    }

    public void onSelected() {
        getInstance().setTarget(this);
    }
}
