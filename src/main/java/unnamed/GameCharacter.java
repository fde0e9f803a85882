package unnamed;

/**
 * A character on the map: the player's own (getInstance), the
 * pet, and the other players in GameScreen.charactersInMap. States: 1 stands, 2 runs, 3 jumps,
 * 4 falls, 7 and 10 glide down, 5 and 14 are dead. race is 0..2.
 */
public class GameCharacter implements MapObject {
    private static GameCharacter myChar;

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
    public int monsterType;
    public int typeId;
    public int accountType;
    public int race;
    public int job;
    public int level;
    public int status;
    public int difficulty;
    public int relationLevel;
    public int marriageId = -1;
    public int teamId = -1;
    public int arenaTeam;
    public int fightState;
    public int gems;
    public boolean hasAction;
    public int actionType;
    public int actionArg1;
    public int actionArg2;
    // Image of the back piece the character wears
    public int backPieceId;
    public long money;

    public short head;
    public short body;
    public short leg;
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
    public boolean cameraFollow = true;
    public boolean flashing;
    public int flashTicks;
    public boolean pendingReady;
    public boolean targetReached;

    public Monster target;
    public QuestProgress quest = new QuestProgress();
    public Npc targetNpc;
    public GameCharacter targetChar;
    public FloatingItem targetItem;
    public MapObject selectedObject;
    public MapObject selectedTarget;
    public MapObject pendingTarget;
    public MapObject lastTarget;
    public MapObject player;
    public MapObject focus;
    public Npc activeNpc;
    public Popup activeShop;
    public Popup activeTrade;
    public Button interactTarget;
    public Button autoAction;
    public Button moveCommand;
    public Button pendingAction;
    public MapObject currentCommand;
    public Point pendingPath;
    public Point moveTarget;
    public Trigger primaryTrigger;
    public Trigger secondaryTrigger;
    public CharacterInfo profile;
    public CharacterInfo marriage;
    public CharacterInfo team;

    public Skill skill;
    public Skill pendingEffect;
    public ObjectList skills = new ObjectList("vSkill");
    public Item selectedItem = new Item();
    public ObjectList pendingItems = new ObjectList("vItemPending");
    public Item[] inventory = new Item[0];
    public Balloon chatBubble;
    public ActionPattern skillEffect;
    public int skillFrame;
    public int skillRow;
    public Object statusData;

    public static GameCharacter getInstance() {
        if (myChar == null) {
            myChar = new GameCharacter();
        }
        return myChar;
    }

    /**
     * The pet of the player's character (GameScreen.pet), or null.
     */
    public static GameCharacter getPet() {
        return GameScreen.pet;
    }

    /**
     * Drops the skill and the actions the player's character has under way.
     */
    public static void resetState() {
        getInstance().cancelSkill();
        getInstance().autoAction = null;
        getInstance().pendingAction = null;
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

    public static boolean isOnScreen(GameCharacter c) {
        return c.posX >= GameScreen.cameraX - 24 && c.posX <= GameScreen.cameraX + main.Game.screenWidth + 24
                && c.posY >= GameScreen.cameraY && c.posY <= GameScreen.cameraY + main.Game.screenHeight + c.height;
    }

    public static boolean canAttack(Monster mob) {
        return mob != null && mob.isAlive() && !mob.hidden;
    }

    public static boolean isAttackable(Object obj) {
        if (obj instanceof Monster) {
            return canAttack((Monster) obj);
        }
        if (!(obj instanceof GameCharacter)) {
            return false;
        }
        GameCharacter c = (GameCharacter) obj;
        return c != getInstance() && c.isAlive() && !c.hidden
                && (getInstance().isPvpMode() || c.isPvpMode() || c.kind == 5);
    }

    /**
     * True when c stands on the same floor as the player's character, within 100 px up or down.
     */
    public static boolean canReach(GameCharacter c) {
        return c != null && MathUtil.abs(c.posY - getInstance().posY) <= 100;
    }

    public static boolean isReachable(GameCharacter c) {
        return c != null && c.isAlive() && !c.hidden && canReach(c);
    }

    /**
     * True while the player's character is trading with c.
     */
    public static boolean isInteracting(GameCharacter c) {
        return c != null && getInstance().trading;
    }

    public static void performAction() {
        GameCharacter me = getInstance();
        if (me.skill != null && me.canMove()) {
            me.executeSkill();
        }
    }

    public final BaseScreen getActiveDialog() {
        return main.Game.activeDialog;
    }

    public final Popup getOpenDialog() {
        return activeShop != null ? activeShop : activeTrade;
    }

    public final Npc getOpenMenu() {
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

    // Halted, as the slaughter loop reads it: the wave loop fights standing still.
    public final boolean isIdle() {
        return stopped;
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
        return skill != null && skill.info != null && skill.info.kind == 2;
    }

    public final boolean hasSpecialSkill() {
        return inSpecialMode() && skill.info.isLimited();
    }

    public final void setPosition(int x, int y) {
        posX = lastPosX = x;
        posY = lastPosY = y;
        groundY = y;
    }

    public final void setTarget(Object obj) {
        target = null;
        targetChar = null;
        targetNpc = null;
        targetItem = null;
        if (obj instanceof Monster) {
            target = (Monster) obj;
        } else if (obj instanceof GameCharacter) {
            targetChar = (GameCharacter) obj;
        } else if (obj instanceof Npc) {
            targetNpc = (Npc) obj;
        } else if (obj instanceof FloatingItem) {
            targetItem = (FloatingItem) obj;
        }
    }

    public final void select(MapObject obj) {
        setTarget(obj);
        selectedObject = obj;
    }

    /**
     * Drops the tapped object, and the command that waited for the end of the walk a new tap
     * replaces; the target stays, since a tap on an object selects it and the next frame walks
     * toward it.
     */
    public final void clearSelection() {
        selectedObject = null;
        moveCommand = null;
    }

    /**
     * Takes the next live monster in GameScreen.mobList after the current target.
     */
    public final void selectNextTarget() {
        ObjectList mobs = GameScreen.mobList;
        int start = target == null ? -1 : mobs.indexOf(target);
        for (int i = 1; i <= mobs.size(); i++) {
            Monster mob = (Monster) mobs.elementAt((start + i) % mobs.size());
            if (canAttack(mob)) {
                setTarget(mob);
                return;
            }
        }
    }

    public final Monster getPrimaryTarget() {
        return target;
    }

    public final GameCharacter getSecondaryTarget() {
        return targetChar;
    }

    public final GameCharacter selfIfAlive() {
        return isAlive() ? this : null;
    }

    public final int getGems() {
        return gems;
    }

    public final Trigger getPrimaryTrigger() {
        return primaryTrigger;
    }

    public final Trigger getSecondaryTrigger() {
        return secondaryTrigger;
    }

    public final Button getCurrentAction() {
        return autoAction;
    }

    public final Skill findSkill(SkillTemplate type) {
        for (int i = 0; i < skills.size(); i++) {
            Skill item = (Skill) skills.elementAt(i);
            if (item.info == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * The parts of the playing action pattern's row, one per frame.
     */
    public final ActionPart[] getSkillFrames() {
        if (skillEffect == null) {
            return null;
        }
        return skillRow == 0 ? skillEffect.firstRow : skillEffect.secondRow;
    }

    /**
     * Starts one of the two rows of a skill's action pattern.
     */
    public final void playAction(ActionPattern pattern, int row) {
        skillEffect = pattern;
        skillFrame = 0;
        skillRow = row;
        cooldown = pattern == null ? 0 : 10;
    }

    /**
     * Uses the current skill on the target monster, or else on the target character: pays its
     * mana (priority 1: manaCost percent of maxMp, 2: one point) and sends the attack.
     */
    public final void executeSkill() {
        if (skill == null) {
            return;
        }
        ObjectList mobs = new ObjectList("vMobAttack");
        ObjectList chars = new ObjectList("vCharAttack");
        if (target != null && canAttack(target)) {
            direction = target.x > posX ? 1 : -1;
            mobs.addElement(target);
        } else if (targetChar != null && isAttackable(targetChar)) {
            direction = targetChar.posX > posX ? 1 : -1;
            chars.addElement(targetChar);
        } else {
            return;
        }
        skill.lastUsedAt = System.currentTimeMillis();
        long cost = skill.info.priority == 2 ? 1L
                : skill.info.priority == 1 ? skill.manaCost * maxMp / 100L : skill.manaCost;
        mp = Math.max(0L, mp - cost);
        cooldown = skill.cooldownMs / 50;
        RequestService.getInstance().sendAttack(mobs, chars, mobs.size() > 0 ? 1 : 2);
    }

    public final void cancelSkill() {
        skillEffect = null;
        skillFrame = 0;
    }

    public final void useSpecial(short skillId) {
        Skill special = SkillRegistry.find(skillId);
        if (special != null) {
            skill = special;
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
        velocityX = 0;
        velocityY = 0;
        state = 1;
    }

    public final void endFlash() {
        flashing = false;
        flashTicks = 0;
    }

    /**
     * A hit of damage hp; at 0 hp it dies (state 14).
     */
    public final void applyHit(int damage, int kind, boolean critical, boolean show) {
        if (state == 14 || state == 5 || invincible) {
            return;
        }
        hp -= damage;
        if (hp <= 0) {
            hp = 0;
            dead = true;
            state = 14;
            stopMoving();
        }
        hpRatio = (int) (hp * 10000L / maxHp);
    }

    /**
     * Runs the action that waits for a missile to reach this character: a hit of arg1 hp.
     */
    public final void interact(int type, int flag, int arg1, int arg2) {
        hasAction = false;
        applyHit(arg1, type, flag != 0, arg2 != 0);
    }

    /**
     * One frame: walks toward moveTarget, jumps and falls, and counts down the timers.
     */
    public void tick() {
        if (skill != null) {
            skill.onCooldown = System.currentTimeMillis() - skill.lastUsedAt < skill.cooldownMs;
        }
        if (cooldown > 0) {
            cooldown--;
        }
        if (cooldownTimer > 0) {
            cooldownTimer--;
        }
        if (flashing) {
            flashTicks++;
        }
        // A line said lasts its task's seconds over the head.
        if (chatBubble != null && System.currentTimeMillis() - chatBubble.current.startTime >= chatBubble.current.seconds * 1000L) {
            chatBubble = null;
        }
        if (skillEffect != null && (getSkillFrames() == null || ++skillFrame >= getSkillFrames().length)) {
            skillEffect = null;
            skillFrame = 0;
        }
        // A held arrow key (or the joystick) takes over from a walk to a tapped spot.
        if (this == myChar && (main.Game.keyHeld[4] || main.Game.keyHeld[6])) {
            moveTarget = null;
            moveCommand = null;
        }
        if (moveTarget != null && (state == 1 || state == 2) && canMove()) {
            walkToTarget();
        }
        switch (state) {
        case 1:
        case 2:
            posX += velocityX;
            if (velocityX == 0) {
                stand();
            }
            velocityX = 0;
            if (!onGround()) {
                state = 4;
                falling = true;
                velocityY = 0;
            } else {
                groundY = posY;
            }
            break;
        case 3:
            posX += velocityX;
            posY += velocityY;
            if (moveTarget != null && (moveTarget.x - posX) * velocityX <= 0) {
                velocityX = 0;
            }
            if (++velocityY >= 0) {
                state = 4;
                falling = true;
            }
            break;
        case 4:
        case 7:
        case 10:
            posX += velocityX;
            posY += state == 4 ? velocityY : 1;
            if (state == 4 && velocityY < 12) {
                velocityY++;
            }
            if (onGround()) {
                posY = TileMap.flags == null ? groundY : TileMap.snapToGround(posY);
                groundY = posY;
                stopFalling();
            }
            break;
        default:
            break;
        }
        posX = inView(posX);
        if (this == myChar && cameraFollow) {
            GameScreen.cameraTargetX = posX - GameScreen.halfLayoutWidth + GameScreen.lookAheadX * direction;
            GameScreen.cameraTargetY = posY - GameScreen.playerScreenY - 1;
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

    /**
     * One step toward moveTarget: runs along the ground, jumps first when walkTo asked for it
     * (jumpVelocity), and on arrival runs moveCommand.
     */
    private void walkToTarget() {
        int dx = inView(moveTarget.x) - posX;
        if (dx == 0) {
            // Arrived: standing again, so that the command (an attack, a pick-up) is not refused
            // as made while moving.
            moveTarget = null;
            stand();
            if (moveCommand != null) {
                Button command = moveCommand;
                moveCommand = null;
                command.activate();
            }
            return;
        }
        direction = dx > 0 ? 1 : -1;
        velocityX = MathUtil.abs(dx) < speed ? dx : direction * speed;
        state = 2;
        if (jumpVelocity > 0) {
            velocityY = -jumpVelocity;
            jumpVelocity = 0;
            jumpCount = 0;
            state = 3;
        }
    }

    // Standing; the hero's spot goes to the server when it is not the one last sent.
    private void stand() {
        state = 1;
        if (this == myChar && (posX != lastPosX || posY != lastPosY)) {
            RequestService.getInstance().sendPosition();
        }
    }

    // The body (a tile wide) within the span the camera shows, which ends a tile in from either
    // edge of the map.
    private static int inView(int x) {
        int margin = TileMap.tileSize * 3 / 2;
        return TileMap.mapWidth > 0 ? Math.max(margin, Math.min(TileMap.mapWidth - margin, x)) : x;
    }

    /**
     * Standing on a ground tile (flag 2); with no map loaded, at or below groundY.
     */
    private boolean onGround() {
        return TileMap.flags == null ? posY >= groundY : TileMap.hasFlag(posX, posY, 2);
    }

    public final void paintShadow(Graphics g, int x, int y, int type) {
        g.setColor(0);
        g.fillOval(x - 10, y - 3, 20, 6);
    }

    /**
     * Head, body and legs from GameScreen.characterParts, placed by the standing frames of layout; a
     * flashing character gets a white outline every other 2 ticks.
     */
    public final void paintBody(Graphics g) {
        if (hidden) {
            return;
        }
        paintParts(g, posX, posY, direction);
        if (flashing && flashTicks % 4 < 2) {
            g.setColor(0xffffff);
            g.drawRect(posX - width / 2, posY - height, width, height);
        }
    }

    private void paintParts(Graphics g, int x, int y, int dir) {
        if (GameScreen.characterParts == null) {
            return;
        }
        int frame = main.Game.frameCount / 8 % layout.length;
        short[] parts = {head, body, leg};
        for (int k = 0; k < 3; k++) {
            PartPiece piece = GameScreen.characterParts[parts[k]].pieces[layout[frame][k][0]];
            int dx = layout[frame][k][1] + piece.offsetX;
            ImageDrawer.draw(g, piece.image, x + (dir == 1 ? dx : -dx), y - layout[frame][k][2] + piece.offsetY, dir == 1 ? 0 : 2, 0);
        }
    }

    /**
     * A back piece (the clan banner, one image per frame) behind a character standing at x, y.
     */
    public final void drawCentered(Graphics g, short[] frames, int x, int y, int dir, boolean mirrored) {
        ImageDrawer.draw(g, frames[main.Game.frameCount / 4 % frames.length], x - dir * 8, y - height / 2, dir == 1 != mirrored ? 0 : 2, 3);
    }

    /**
     * This character standing at x, y facing dir, wearing back piece backId (0 for none).
     */
    public final void drawCentered(Graphics g, int x, int y, int dir, int backId, boolean mirrored) {
        if (backId > 0) {
            ImageDrawer.draw(g, backId, x - dir * 8, y - height / 2, dir == 1 != mirrored ? 0 : 2, 3);
        }
        paintParts(g, x, y, mirrored ? -dir : dir);
    }

    // Parts of type 0 lie behind the character, the others in front.
    public final void paintSkillBack(Graphics g) {
        paintSkillPart(g, true);
    }

    public final void paintSkill(Graphics g) {
        paintSkillPart(g, false);
    }

    private void paintSkillPart(Graphics g, boolean back) {
        ActionPart[] row = getSkillFrames();
        if (row == null || skillFrame >= row.length || row[skillFrame] == null || (row[skillFrame].type == 0) != back) {
            return;
        }
        ActionPart cell = row[skillFrame];
        ImageDrawer.draw(g, cell.startFrame, posX + direction * cell.offsetX, posY + cell.offsetY, direction == 1 ? 0 : 2, 3);
    }

    public final void paintHpBar(Graphics g, int x, int y) {
        g.setColor(0x404040);
        g.fillRect(x, y, 20, 3);
        g.setColor(0xff0000);
        g.fillRect(x, y, (int) (20L * hp / maxHp), 3);
    }

    public final void drawPortrait(Graphics g, int x, int y, int anchor) {
        if (GameScreen.characterParts != null) {
            ImageDrawer.draw(g, GameScreen.characterParts[head].pieces[0].image, x, y, anchor == 2 ? 2 : 0, 3);
        }
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAlive() {
        return state != 14 && state != 5 && !dead;
    }

    public void update() {
        tick();
    }

    /**
     * The name above the head; other characters also get their hp bar.
     */
    public void paint(Graphics g) {
        if (!visible || hidden) {
            return;
        }
        if (name != null) {
            Fonts.normal.drawString(g, name, posX, posY - height - 12, 2);
        }
        if (this != getInstance()) {
            paintHpBar(g, posX - 10, posY - height - 2);
        }
    }

    public void reset() {
        stopActions();
        clearSelection();
    }

    public boolean isDead() {
        return !isAlive();
    }

    public void onSelected() {
        if (this != getInstance()) {
            getInstance().targetChar = this;
        }
    }
}
