package unnamed;

import main.Game;

public final class AutoRouter {

    private static boolean delayActive;
    private static long delayStart;
    private static long delayMs;
    private static ObjectList pendingTasks;
    private static int pendingIndex;
    private static boolean pendingActive;

    // Routes towards (x, y); when routing is on, stops at the walkable row nearest the player along the way
    private static void moveTo(final int x, final int y) {
        final GameCharacter state = GameCharacter.getInstance();
        if (!BotController.crossTerrain) {
            state.moveTarget = new Point(x, y);
            return;
        }
        int scanX = x;
        final int playerX = state.posX;
        int stopX = -1;
        int stopY = TileMap.mapHeight;
        if (playerX > scanX) {
            while (scanX < playerX) {
                final int goodRow = findGoodRow(scanX);
                if (goodRow >= 0 && goodRow < stopY) {
                    stopY = goodRow;
                    stopX = scanX;
                }
                scanX += 24;
            }
        }
        else {
            while (scanX > playerX) {
                final int goodRow = findGoodRow(scanX);
                if (goodRow >= 0 && goodRow < stopY) {
                    stopY = goodRow;
                    stopX = scanX;
                }
                scanX -= 24;
            }
        }
        final int[] stop = { stopX, stopY };
        if (stop[1] >= y || (stop[1] >= state.posY && (state.state == 2 || state.state == 1))) {
            stop[0] = x;
            stop[1] = y;
        }
        state.moveTarget = new Point(stop[0], stop[1]);
    }

    public static void tick() {
        if (AutoRouter.delayActive && GameHelper.getTimeMillis() - AutoRouter.delayStart >= AutoRouter.delayMs) {
            AutoRouter.delayActive = false;
        }
        if (AutoRouter.delayActive) {
            return;
        }
        final GameCharacter state = GameCharacter.getInstance();
        if ((state.state == 14 || state.hp <= 0L) && state.idle) {
            return;
        }
        if (BotController.pickUpItems) {
            if (AutoRouter.pendingActive) {
                if (AutoRouter.pendingIndex >= AutoRouter.pendingTasks.size()) {
                    AutoRouter.pendingActive = false;
                    setDelay(100);
                    return;
                }
                final FloatingItem item = (FloatingItem)AutoRouter.pendingTasks.elementAt(AutoRouter.pendingIndex);
                if (GameScreen.effectList.contains(item)) {
                    RequestService.getInstance().sendPickup(item.itemId);
                    ++item.pickupTries;
                }
                setDelay(500);
                ++AutoRouter.pendingIndex;
                return;
            }
            AutoRouter.pendingTasks.removeAllElements();
            AutoRouter.pendingIndex = 0;
            for (int i = 0; i < GameScreen.effectList.size(); ++i) {
                final FloatingItem item = (FloatingItem)GameScreen.effectList.elementAt(i);
                final GameCharacter state2 = GameCharacter.getInstance();
                int canPick;
                if ((item.ownerId != state2.id && item.ownerId != -1 && !BotController.pickUpAll) ? false : true) {
                    canPick = (BotController.limitRetries && item.pickupTries > BotController.maxRetries) ? 0 : 1;
                }
                else {
                    canPick = 0;
                }
                int pickUp = 0;
                if (canPick != 0) {
                    final boolean idWanted = BotController.pickUpIds.size() == 0 || BotController.pickUpIds.contains(new Integer(item.template.id));
                    final boolean idNotSkipped = BotController.skipPickUpIds.size() == 0 || !BotController.skipPickUpIds.contains(new Integer(item.template.id));
                    final boolean typeWanted = BotController.pickUpTypes.size() == 0 || BotController.pickUpTypes.contains(new Integer(item.template.type));
                    final boolean typeNotSkipped = BotController.skipPickUpTypes.size() == 0 || !BotController.skipPickUpTypes.contains(new Integer(item.template.type));
                    if (idWanted && idNotSkipped && typeWanted && typeNotSkipped) {
                        if (!BotController.pickUpFar && (Math.abs(state2.posX - item.targetX) >= 100 || Math.abs(state2.posY - item.targetY) >= 100)) {
                            if (Countdown.hasEffect(4387)) {
                                pickUp = 2;
                            }
                            else if (BotController.killMonsters) {
                                pickUp = 3;
                            }
                            else {
                                pickUp = 0;
                            }
                        }
                        else {
                            pickUp = 1;
                        }
                    }
                }
                if (pickUp != 0) {
                    AutoRouter.pendingTasks.addElement(item);
                }
            }
            if (AutoRouter.pendingTasks.size() > 0) {
                AutoRouter.pendingActive = true;
                return;
            }
        }
        final boolean hasEffect = Countdown.hasEffect(4387);
        if (BotController.killMonsters) {
            if (!state.stopped) {
                if (state.target != null && !isValidTarget(state.target)) {
                    state.target = null;
                }
                if (state.target == null) {
                    state.target = findNearestTarget();
                    if (hasEffect && state.target != null) {
                        if (BotController.teleportToTarget) {
                            if (Math.abs(state.target.x - state.posX) >= 20 || Math.abs(state.target.y - state.posY) >= 20) {
                                AutoPlayManager.moveTo(state.target.x, state.target.y);
                            }
                            return;
                        }
                        state.posX = state.target.x;
                        state.posY = state.target.y;
                        RequestService.getInstance().sendPosition();
                    }
                }
                if (state.target != null) {
                    if (state.getCurrentAction() == null) {
                        final Skill bestSkill = findBestSkill();
                        int skillReady;
                        if (bestSkill != null) {
                            skillReady = (isReady(bestSkill) ? 1 : 0);
                        }
                        else {
                            skillReady = 0;
                        }
                        if (skillReady != 0) {
                            final Monster target = state.target;
                            target.targetX = target.x;
                            target.targetY = target.y;
                            if (GameCharacter.getInstance().skill != bestSkill) {
                                GameScreen.getInstance().useSkill(bestSkill);
                            }
                            if (MathUtil.distance(target.x, target.y, state.posX, state.posY) <= 48) {
                                if (Game.frameCount % 50 == 0 && Monster.typeTable[GameCharacter.getInstance().target.templateId].kind == 4) {
                                    AutoPlayManager.moveTo(target.x, target.y + 1);
                                }
                                if (bestSkill.info.mode == 1) {
                                    AutoPlayManager.getInstance();
                                    AutoPlayManager.attackMonster(target);
                                    AutoPlayManager.getInstance();
                                    AutoPlayManager.startCooldown(state.skill);
                                }
                                else if (bestSkill.info.isMode3()) {
                                    AutoPlayManager.getInstance();
                                    AutoPlayManager.approachAndAttack(target);
                                }
                            }
                            else {
                                if (BotController.teleportToTarget) {
                                    if (Math.abs(target.x - state.posX) >= 20 || Math.abs(target.y - state.posY) >= 20) {
                                        AutoPlayManager.moveTo(target.x, target.y);
                                    }
                                    return;
                                }
                                moveTo(target.x, target.y);
                            }
                        }
                    }
                }
                else if (!hasEffect) {
                    final Monster earliestReady = findEarliestReady();
                    if (earliestReady != null) {
                        GameCharacter.getInstance().setTarget(earliestReady);
                        if (BotController.teleportToTarget) {
                            if (Math.abs(earliestReady.x - state.posX) >= 20 || Math.abs(earliestReady.y - state.posY) >= 20) {
                                AutoPlayManager.moveTo(earliestReady.x, earliestReady.y);
                            }
                            return;
                        }
                        moveTo(earliestReady.x, earliestReady.y);
                    }
                }
            }
        }
        else {
            if (!BotController.killPlayers) {
                return;
            }
            if (!state.stopped) {
                if (state.targetChar != null && !isValidPlayer(state.targetChar)) {
                    state.targetChar = null;
                }
                if (state.targetChar == null) {
                    state.targetChar = findNearestPlayer();
                    if (state.targetChar != null) {
                        if (BotController.teleportToTarget) {
                            if (Math.abs(state.targetChar.posX - state.posX) >= 20 || Math.abs(state.targetChar.posY - state.posY) >= 20) {
                                AutoPlayManager.moveTo(state.targetChar.posX, state.targetChar.posY);
                            }
                            return;
                        }
                        state.posX = state.targetChar.posX;
                        state.posY = state.targetChar.posY;
                        RequestService.getInstance().sendPosition();
                    }
                }
                if (state.targetChar != null && state.getCurrentAction() == null) {
                    final Skill bestSkill = findBestSkill();
                    int skillReady;
                    if (bestSkill != null) {
                        skillReady = (isReady(bestSkill) ? 1 : 0);
                    }
                    else {
                        skillReady = 0;
                    }
                    if (skillReady != 0) {
                        final GameCharacter playerTarget = state.targetChar;
                        if (state.skill != bestSkill) {
                            GameScreen.getInstance().useSkill(bestSkill);
                        }
                        if (MathUtil.distance(playerTarget.posX, playerTarget.posY, state.posX, state.posY) <= 48) {
                            AutoPlayManager.getInstance();
                            AutoPlayManager.isBossTarget(playerTarget);
                        }
                        else {
                            if (BotController.teleportToTarget) {
                                if (Math.abs(playerTarget.posX - state.posX) >= 20 || Math.abs(playerTarget.posY - state.posY) >= 20) {
                                    AutoPlayManager.moveTo(playerTarget.posX, playerTarget.posY);
                                }
                                return;
                            }
                            moveTo(playerTarget.posX, playerTarget.posY);
                        }
                    }
                }
            }
        }
        setDelay(100);
    }

    private static Monster findNearestTarget() {
        Monster nearest = null;
        int bestDistance = Integer.MAX_VALUE;
        final GameCharacter state = GameCharacter.getInstance();
        for (int i = 0; i < GameScreen.mobList.size(); ++i) {
            final Monster monster = (Monster)GameScreen.mobList.elementAt(i);
            final int distance = (monster.x - state.posX) * (monster.x - state.posX) + (monster.y - state.posY) * (monster.y - state.posY);
            if (isValidTarget(monster)) {
                if (distance < bestDistance) {
                    nearest = monster;
                    bestDistance = distance;
                }
            }
        }
        return nearest;
    }

    private static GameCharacter findNearestPlayer() {
        GameCharacter nearest = null;
        int bestDistance = Integer.MAX_VALUE;
        final GameCharacter state = GameCharacter.getInstance();
        for (int i = 0; i < GameScreen.charactersInMap.size(); ++i) {
            final GameCharacter player = (GameCharacter)GameScreen.charactersInMap.elementAt(i);
            final int distance = (player.posX - state.posX) * (player.posX - state.posX) + (player.posY - state.posY) * (player.posY - state.posY);
            if (isValidPlayer(player) && distance < bestDistance) {
                nearest = player;
                bestDistance = distance;
            }
        }
        return nearest;
    }

    private static Monster findEarliestReady() {
        Monster earliest = null;
        long timeMillis = GameHelper.getTimeMillis();
        for (int i = 0; i < GameScreen.mobList.size(); ++i) {
            final Monster monster = (Monster)GameScreen.mobList.elementAt(i);
            int eligible = 0;
            check: {
                if (monster.dead) {
                    eligible = 0;
                }
                else if (!matchesFilters(monster)) {
                    eligible = 0;
                }
                else {
                    if (!BotController.avoidSuperMonsters || Countdown.hasEffect(4387) || monster.getDef().cooldownMs < 3000 || monster.tier == 0) {
                        eligible = 1;
                        break check;
                    }
                    for (int j = 0; j < GameScreen.mobList.size(); ++j) {
                        GameScreen.mobList.elementAt(j);
                    }
                    eligible = 0;
                }
            }
            if (eligible != 0) {
                final long nextReadyTime = monster.nextReadyTime;
                if (nextReadyTime < timeMillis) {
                    earliest = monster;
                    timeMillis = nextReadyTime;
                }
            }
        }
        return earliest;
    }

    private static boolean isValidTarget(final Monster target) {
        final boolean alive = target.state != 0 && target.state != 1 && target.hp > 0L && !target.dead;
        boolean valid = false;
        if (alive) {
            final int avoidSuper = (BotController.avoidSuperMonsters && !Countdown.hasEffect(4387)) ? 1 : 0;
            if ((target.tier == 0 || avoidSuper == 0) && matchesFilters(target)) {
                valid = true;
            }
        }
        return valid;
    }

    private static boolean isValidPlayer(final GameCharacter player) {
        GameCharacter.getInstance();
        return GameCharacter.isReachable(player);
    }

    private static boolean matchesFilters(final Monster monster) {
        return (BotController.killClassIds.size() == 0 || BotController.killClassIds.contains(new Integer(monster.classId)))
                && (BotController.killList.size() == 0 || BotController.killList.contains(new Integer(monster.templateId)))
                && !monster.dead;
    }

    private static Skill findBestSkill() {
        Skill best = null;
        final Skill[] slots = Game.touchMode ? GameScreen.hotbarSlotsAlt : GameScreen.hotbarSlots;
        if (slots != null) {
            for (int i = 0; i < slots.length; ++i) {
                final Skill skill = slots[i];
                if (skill != null && skill.info.kind != 10 && skill.info.kind != 11 && skill.info.kind != 14 && skill.info.kind != 23 && !skill.info.isMode2() && !skill.info.isMode4()) {
                    int better;
                    if (skill != null) {
                        if (best == null) {
                            better = 1;
                        }
                        else if (isReady(skill)) {
                            if (!isReady(best)) {
                                better = 1;
                            }
                            else {
                                final int preferred = ((skill.info.kind == 17 && best.info.kind == 2) || (skill.info.kind == 9 && best.info.kind == 0)) ? 1 : 0;
                                if (best.cooldownMs < skill.cooldownMs || preferred != 0) {
                                    better = 1;
                                }
                                else {
                                    better = 0;
                                }
                            }
                        }
                        else {
                            better = 0;
                        }
                    }
                    else {
                        better = 0;
                    }
                    if (better != 0) {
                        best = skill;
                    }
                }
            }
        }
        return best;
    }

    public static boolean isReady(final Skill skill) {
        if (GameHelper.getTimeMillis() - skill.lastUsedAt > skill.cooldownMs + 25L) {
            skill.used = false;
        }
        if (!skill.used && GameCharacter.getInstance().mp >= ((skill.info.priority == 2) ? 1L : ((skill.info.priority == 1) ? (skill.manaCost * GameCharacter.getInstance().maxMp / 100L) : skill.manaCost))) {
            return true;
        }
        return false;
    }

    private static int findGoodRow(final int x) {
        final GameCharacter state = GameCharacter.getInstance();
        int bestDistance = TileMap.mapHeight;
        int bestRow = -1;
        for (int i = 24; i < TileMap.mapHeight; i += 24) {
            if (TileMap.hasFlag(x, i, 2)) {
                final int distance = Math.abs(i - state.posY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestRow = i;
                }
            }
        }
        return bestRow;
    }

    private static void setDelay(final int ms) {
        AutoRouter.delayActive = true;
        AutoRouter.delayStart = GameHelper.getTimeMillis();
        AutoRouter.delayMs = ms;
    }

    static {
        AutoRouter.delayActive = false;
        AutoRouter.delayStart = 0L;
        AutoRouter.delayMs = 0L;
        AutoRouter.pendingTasks = new ObjectList("");
        AutoRouter.pendingIndex = 0;
        AutoRouter.pendingActive = false;
        new AutoRouter();
    }
}
