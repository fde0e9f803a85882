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
        final int n = (!BotController.accepting) ? 1 : 0;
        if (n != 0) {
            state.moveTarget = new Point(x, y);
            return;
        }
        int n2 = x;
        final int n3 = state.posX;
        int n4 = -1;
        int mapSize = Colors.mapSize;
        if (n3 > n2) {
            while (n2 < n3) {
                final int goodRow = findGoodRow(n2);
                if (goodRow >= 0 && goodRow < mapSize) {
                    mapSize = goodRow;
                    n4 = n2;
                }
                n2 += 24;
            }
        }
        else {
            while (n2 > n3) {
                final int goodRow2 = findGoodRow(n2);
                if (goodRow2 >= 0 && goodRow2 < mapSize) {
                    mapSize = goodRow2;
                    n4 = n2;
                }
                n2 -= 24;
            }
        }
        final int[] array = { n4, mapSize };
        final int n5 = (array[1] >= y || (array[1] >= state.posY && (state.state == 2 || state.state == 1))) ? 1 : 0;
        if (n5 != 0) {
            array[0] = x;
            array[1] = y;
        }
        state.moveTarget = new Point(array[0], array[1]);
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
        if (BotController.retrying) {
            if (AutoRouter.pendingActive) {
                if (AutoRouter.pendingIndex >= AutoRouter.pendingTasks.size()) {
                    AutoRouter.pendingActive = false;
                    setDelay(100);
                    return;
                }
                final FloatingItem floatingItem2 = (FloatingItem)AutoRouter.pendingTasks.elementAt(AutoRouter.pendingIndex);
                if (GameScreen.effectList.contains(floatingItem2)) {
                    Audio.getInstance().playSound(floatingItem2.itemId);
                    ++floatingItem2.phase;
                }
                setDelay(500);
                ++AutoRouter.pendingIndex;
                return;
            }
            AutoRouter.pendingTasks.removeAllElements();
            AutoRouter.pendingIndex = 0;
            for (int i = 0; i < GameScreen.effectList.size(); ++i) {
                final FloatingItem floatingItem3 = (FloatingItem)GameScreen.effectList.elementAt(i);
                final GameCharacter state2 = GameCharacter.getInstance();
                final FloatingItem pending = floatingItem3;
                int n4;
                if ((pending.ownerId != state2.id && pending.ownerId != -1 && !BotController.skipping) ? false : true) {
                    n4 = (BotController.autoMode && pending.phase > BotController.maxRetries) ? 0 : 1;
                }
                else {
                    n4 = 0;
                }
                int n5 = 0;
                if (n4 != 0) {
                    final FloatingItem pending2 = pending;
                    final boolean b = BotController.chatQueue.size() == 0 || BotController.chatQueue.contains(new Integer(pending2.template.id));
                    final boolean b2 = BotController.eventQueue.size() == 0 || !BotController.eventQueue.contains(new Integer(pending2.template.id));
                    final boolean b3 = BotController.itemQueue.size() == 0 || BotController.itemQueue.contains(new Integer(pending2.template.type));
                    final boolean b4 = BotController.statusQueue.size() == 0 || !BotController.statusQueue.contains(new Integer(pending2.template.type));
                    if (b && b2 && b3 && b4) {
                        if (!BotController.looping && (Math.abs(state2.posX - pending.targetX) >= 100 || Math.abs(state2.posY - pending.targetY) >= 100)) {
                            if (Countdown.hasEffect(4387)) {
                                n5 = 2;
                            }
                            else if (BotController.active) {
                                n5 = 3;
                            }
                            else {
                                n5 = 0;
                            }
                        }
                        else {
                            n5 = 1;
                        }
                    }
                }
                if (n5 != 0) {
                    AutoRouter.pendingTasks.addElement(floatingItem3);
                }
            }
            if (AutoRouter.pendingTasks.size() > 0) {
                AutoRouter.pendingActive = true;
                return;
            }
        }
        final boolean hasEffect = Countdown.hasEffect(4387);
        if (BotController.active) {
            if (!state.stopped) {
                if (state.target != null && !isValidTarget(state.target)) {
                    state.target = null;
                }
                if (state.target == null) {
                    state.target = findNearestTarget();
                    if (hasEffect && state.target != null) {
                        if (BotController.enabled) {
                            if (Math.abs(state.target.x - state.posX) >= 20 || Math.abs(state.target.y - state.posY) >= 20) {
                                AutoPlayManager.moveTo(state.target.x, state.target.y);
                            }
                            return;
                        }
                        state.posX = state.target.x;
                        state.posY = state.target.y;
                        Audio.getInstance().stopMovement();
                    }
                }
                if (state.target != null) {
                    if (state.getCurrentAction() == null) {
                        final ShopItem bestEntity = findBestEntity();
                        int n7;
                        if (bestEntity != null) {
                            n7 = (isReady(bestEntity) ? 1 : 0);
                        }
                        else {
                            n7 = 0;
                        }
                        if (n7 != 0) {
                            final Monster target = state.target;
                            target.targetX = target.x;
                            target.targetY = target.y;
                            final GameCharacter state3 = GameCharacter.getInstance();
                            if (state3.skill != bestEntity) {
                                GameScreen.getInstance().useSkill(bestEntity);
                            }
                            if (MathUtil.distance(target.x, target.y, state.posX, state.posY) <= 48) {
                                if (Game.frameCount % 50 == 0 && Monster.typeTable[GameCharacter.getInstance().target.templateId].kind == 4) {
                                    AutoPlayManager.moveTo(target.x, target.y + 1);
                                }
                                if (bestEntity.info.mode == 1) {
                                    AutoPlayManager.getInstance();
                                    AutoPlayManager.sendItem(target);
                                    AutoPlayManager.getInstance();
                                    AutoPlayManager.stampFlag(state.skill);
                                }
                                else if (bestEntity.info.isMode3()) {
                                    AutoPlayManager.getInstance();
                                    AutoPlayManager.enterArea(target);
                                }
                            }
                            else {
                                if (BotController.enabled) {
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
                    final Monster closestUnvisited = findClosestUnvisited();
                    if (closestUnvisited != null) {
                        GameCharacter.getInstance().setTarget((Object)closestUnvisited);
                        if (BotController.enabled) {
                            if (Math.abs(closestUnvisited.x - state.posX) >= 20 || Math.abs(closestUnvisited.y - state.posY) >= 20) {
                                AutoPlayManager.moveTo(closestUnvisited.x, closestUnvisited.y);
                            }
                            return;
                        }
                        moveTo(closestUnvisited.x, closestUnvisited.y);
                    }
                }
            }
        }
        else {
            if (!BotController.stopRequested) {
                return;
            }
            if (!state.stopped) {
                if (state.targetChar != null && !isValidPlayer(state.targetChar)) {
                    state.targetChar = null;
                }
                if (state.targetChar == null) {
                    state.targetChar = findNearestPlayer();
                    if (state.targetChar != null) {
                        if (BotController.enabled) {
                            if (Math.abs(state.targetChar.posX - state.posX) >= 20 || Math.abs(state.targetChar.posY - state.posY) >= 20) {
                                AutoPlayManager.moveTo(state.targetChar.posX, state.targetChar.posY);
                            }
                            return;
                        }
                        state.posX = state.targetChar.posX;
                        state.posY = state.targetChar.posY;
                        Audio.getInstance().stopMovement();
                    }
                }
                if (state.targetChar != null && state.getCurrentAction() == null) {
                    final ShopItem bestEntity2 = findBestEntity();
                    int n8;
                    if (bestEntity2 != null) {
                        n8 = (isReady(bestEntity2) ? 1 : 0);
                    }
                    else {
                        n8 = 0;
                    }
                    if (n8 != 0) {
                        final GameCharacter playerTarget = state.targetChar;
                        if (state.skill != bestEntity2) {
                            GameScreen.getInstance().useSkill(bestEntity2);
                        }
                        if (MathUtil.distance(playerTarget.posX, playerTarget.posY, state.posX, state.posY) <= 48) {
                            AutoPlayManager.getInstance();
                            AutoPlayManager.isBossTarget(playerTarget);
                        }
                        else {
                            if (BotController.enabled) {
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
        Monster command2 = null;
        int n = Integer.MAX_VALUE;
        final GameCharacter state = GameCharacter.getInstance();
        for (int i = 0; i < GameScreen.enemyList2.size(); ++i) {
            final Monster command3 = (Monster)GameScreen.enemyList2.elementAt(i);
            final int n2 = (command3.x - state.posX) * (command3.x - state.posX) + (command3.y - state.posY) * (command3.y - state.posY);
            if (isValidTarget(command3)) {
                if (n2 < n) {
                    command2 = command3;
                    n = n2;
                }
            }
        }
        return command2;
    }

    private static GameCharacter findNearestPlayer() {
        GameCharacter gameState2 = null;
        int n = Integer.MAX_VALUE;
        final GameCharacter state = GameCharacter.getInstance();
        for (int i = 0; i < GameScreen.charactersInMap.size(); ++i) {
            final GameCharacter gameState3 = (GameCharacter)GameScreen.charactersInMap.elementAt(i);
            final int n2 = (gameState3.posX - state.posX) * (gameState3.posX - state.posX) + (gameState3.posY - state.posY) * (gameState3.posY - state.posY);
            if (isValidPlayer(gameState3) && n2 < n) {
                gameState2 = gameState3;
                n = n2;
            }
        }
        return gameState2;
    }

    private static Monster findClosestUnvisited() {
        Monster command2 = null;
        long timeMillis = GameHelper.getTimeMillis();
        for (int i = 0; i < GameScreen.enemyList2.size(); ++i) {
            final Monster command3 = (Monster)GameScreen.enemyList2.elementAt(i);
            final Monster command4 = command3;
            final Monster command5 = command3;
            int n = 0;
            Label_0110: {
                if (command4.dead) {
                    n = 0;
                }
                else if (!matchesFilters(command5)) {
                    n = 0;
                }
                else {
                    if (!BotController.sending || Countdown.hasEffect(4387) || command5.getDef().cooldownMs < 3000 || command5.tier == 0) {
                        n = 1;
                        break Label_0110;
                    }
                    for (int j = 0; j < GameScreen.enemyList2.size(); ++j) {
                        GameScreen.enemyList2.elementAt(j);
                    }
                    n = 0;
                }
            }
            int n2 = n;
            if (n2 != 0) {
                final Monster command6 = command4;
                final long nextReadyTime = command6.nextReadyTime;
                if (nextReadyTime < timeMillis) {
                    command2 = command6;
                    timeMillis = nextReadyTime;
                }
            }
        }
        return command2;
    }

    private static boolean isValidTarget(final Monster target) {
        final boolean b = target.state != 0 && target.state != 1 && target.hp > 0L && !target.dead;
        boolean matchesFilters = false;
        if (b) {
            final int n = (BotController.sending && !Countdown.hasEffect(4387)) ? 1 : 0;
            if ((target.tier == 0 || n == 0) && matchesFilters(target)) {
                matchesFilters = true;
            }
        }
        return matchesFilters;
    }

    private static boolean isValidPlayer(final GameCharacter gameState2) {
        GameCharacter.getInstance();
        return GameCharacter.isReachable(gameState2);
    }

    private static boolean matchesFilters(final Monster command2) {
        return (BotController.sendQueue.size() == 0 || BotController.sendQueue.contains(new Integer(command2.classId)))
                && (BotController.receiveQueue.size() == 0 || BotController.receiveQueue.contains(new Integer(command2.templateId)))
                && !command2.dead;
    }

    private static ShopItem findBestEntity() {
        ShopItem shopItem = null;
        final ShopItem[] array = Game.touchMode ? GameScreen.hotbarSlotsAlt : GameScreen.hotbarSlots;
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                final ShopItem shopItem2 = array[i];
                if (shopItem2 != null && shopItem2.info.kind != 10 && shopItem2.info.kind != 11 && shopItem2.info.kind != 14 && shopItem2.info.kind != 23 && !shopItem2.info.isMode2() && !shopItem2.info.isMode4()) {
                    int n;
                    if (shopItem2 != null) {
                        if (shopItem == null) {
                            n = 1;
                        }
                        else if (isReady(shopItem2)) {
                            if (!isReady(shopItem)) {
                                n = 1;
                            }
                            else {
                                final ShopItem shopItem3 = shopItem2;
                                final ShopItem shopItem4 = shopItem;
                                final int n2 = ((shopItem3.info.kind == 17 && shopItem4.info.kind == 2) || (shopItem3.info.kind == 9 && shopItem4.info.kind == 0)) ? 1 : 0;
                                if (shopItem4.timeMillis < shopItem3.timeMillis || n2 != 0) {
                                    n = 1;
                                }
                                else {
                                    n = 0;
                                }
                            }
                        }
                        else {
                            n = 0;
                        }
                    }
                    else {
                        n = 0;
                    }
                    if (n != 0) {
                        shopItem = shopItem2;
                    }
                }
            }
        }
        return shopItem;
    }

    public static boolean isReady(final ShopItem shopItem) {
        if (GameHelper.getTimeMillis() - shopItem.updatedAt > shopItem.timeMillis + 25L) {
            shopItem.owned = false;
        }
        if (!shopItem.owned && GameCharacter.getInstance().mp >= ((shopItem.info.priority == 2) ? 1L : ((shopItem.info.priority == 1) ? (shopItem.manaCost * GameCharacter.getInstance().maxMp / 100L) : shopItem.manaCost))) {
            return true;
        }
        return false;
    }

    private static int findGoodRow(final int n) {
        final GameCharacter state = GameCharacter.getInstance();
        int n2 = Colors.mapSize;
        int n3 = -1;
        for (int i = 24; i < Colors.mapSize; i += 24) {
            if (Colors.hasFlag(n, i, 2)) {
                final int abs = Math.abs(i - state.posY);
                if (abs < n2) {
                    n2 = abs;
                    n3 = i;
                }
            }
        }
        return n3;
    }

    private static void setDelay(final int n) {
        AutoRouter.delayActive = true;
        AutoRouter.delayStart = GameHelper.getTimeMillis();
        AutoRouter.delayMs = n;
    }

    static {
        AutoRouter.delayActive = false;
        AutoRouter.delayStart = 0L;
        AutoRouter.delayMs = 0L;
        AutoRouter.pendingTasks = new ObjectList("");
        AutoRouter.pendingIndex = 0;
        AutoRouter.pendingActive = false;
        final byte[] array = { 0, 9, 2, 17, 4 };
        final byte[] array2 = { 10, 11, 14, 23, 7 };
        new AutoRouter();
    }
}
