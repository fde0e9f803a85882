package unnamed;

import main.DragPointer;
import main.Game;

/**
 * Screen-level input handler: maps taps to picking a target, attacking, walking or jumping. It
 * also throttles attacks with a cooldown counter and syncs with a 10 s throttle.
 */
public final class GameScreen extends BaseLayer implements MessageHandler {

    public boolean ended = false;
    public boolean attackMode = false;
    public int facing;
    public int selectY;
    public boolean adjusted;

    private int pendingAction;
    private long lastSpawnTime;
    public int attackTimer;

    private boolean blocked = false;
    public static int cameraX; // Toạ độ x camera current
    public static int cameraY; // Toạ độ y camera current
    public static int gameTick;
    private int dragSteps;
    private int dragStartX2; // Lưu toạ độ drag_start_x
    private int dragStartY2;
    public static int screenWidth2;
    public static int lastTileY;
    public boolean dialogPending;
    private int activeSkill;
    public static int pageIndex;
    public boolean active;

    private boolean scrollLocked;
    public boolean needsRedraw;
    public Button hud;
    public Command2 target;
    public int selectedIndex;

    private static DragPointer actionButton;
    public static Grid clanList2[];
    public static SkillSlot arrowShapes[];

    public static ObjectList actorList;
    public static ObjectList enemyList2;
    public static ObjectList effectList;
    public static ObjectList charactersInMap;
    public static ObjectList friendList;

    public static SpeechBalloon messageBox;
    public static SpeechBalloon hoverPopup;

    public static boolean enabled = false;
    public static boolean awaitingTarget;

    private int cooldown = 0;

    /**
     * @return the nearest object at the given position, or null if none
     */
    private static GameStatus findObjectAt(int mouseX, int mouseY) {
        GameStatus bestCandidate = null;
        int bestDistance = 0;

        // The scan order matters. Ties keep the earlier source because only a strictly smaller
        // distance replaces the best candidate.
        ObjectList[] sources = new ObjectList[]{
            enemyList2,
            actorList,
            effectList,
            charactersInMap
        };

        for (int sourceIndex = 0; sourceIndex < sources.length; sourceIndex++) {
            for (int itemIndex = 0; itemIndex < sources[sourceIndex].size(); itemIndex++) {
                GameStatus currentObject = (GameStatus) sources[sourceIndex].elementAt(itemIndex);
                if (currentObject.isGameOver()) {
                    continue;
                }

                // giấu người chơi thì CLICK & ATTACK lên người chơi -> sẽ ko nhận lệnh

                if (currentObject instanceof Command2) {
                    Command2 actor = (Command2) currentObject;
                    if (actor.hidden && actor.equals(GameState2.getInstance().player)) {
                        continue;
                    }
                }

                int objX = currentObject.getScore();
                int objY = currentObject.getLives();
                int objW = currentObject.getLevel();
                int objH = currentObject.getTime();

                // Hit box is centred on x and sits on y as the bottom edge, padded 30 px on every
                // side. Example: x=100, y=200, w=40, h=60 gives x 50..150 and y 110..230.
                if (isInsideRect(mouseX, mouseY,
                        objX - objW / 2 - 30,
                        objY - objH - 30,
                        objW + 60, objH + 60)) {
                    if (bestCandidate == null) {
                        bestCandidate = currentObject;
                        // Distance is Manhattan (|dx| + |dy|) from the object's anchor point, not
                        // from the box centre.
                        bestDistance = MathUtil.abs(mouseX - objX) + MathUtil.abs(mouseY - objY);

                        // A hit in actorList (index 1) wins at once, but only if nothing was
                        // matched in enemyList2 before it.
                        if (sourceIndex == 1) {
                            return currentObject;
                        }
                    } else {
                        int distance = MathUtil.abs(mouseX - objX) + MathUtil.abs(mouseY - objY);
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
     * Edges are inclusive, so a point on the border counts as inside.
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
    public final boolean tryJumpTo(GameStatus monster) {
        if (monster == null) {
            return false;
        }
        int monsterY = monster.getLives();
        int playerY = GameState2.getInstance().groundY;

        // Only a monster above the ground line (smaller y) is tried. The probe climbs from groundY
        // in 5 px steps at the player's x. It stops at the first cell carrying flag 8192, or once
        // it reaches the monster's y.
        if (monsterY < playerY) {
            while (monsterY < playerY) {
                playerY -= 5;
                if (Colors.hasFlag(GameState2.getInstance().playerX, playerY,
                        8192)) {
                    attackTimer = 0;
                    GameState2.getInstance().clearSelection();
                    GameState2.getInstance().moveTarget = null;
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
    private void handleClickOn(GameStatus monster) {
        if (monster.equals(GameState2.getInstance().currentTarget)
                && BotController.active
                && BotController.receiveQueue.size() != 0
                && !BotController.receiveQueue.contains(
                new Integer(((Command2) monster).monsterId))) {
            // This only warns. Handling continues and the click is still processed.
            messageBox.showText("Quái đang đánh không có trong danh sách tàn sát", 0);
        }

        // While a target is set, only the secondary target can be handled further.
        if (!monster.equals(GameState2.getInstance().secondaryTarget)
                && target != null) {
            return;
        }

        if (tryJumpTo(monster)) {
            return;
        }

        // The cooldown only gates posting the attack. The selection and path reset below run on
        // every click that gets this far.
        if (monster != null && cooldown <= 0) {
            cooldown = 10;

            int targetX = monster.getScore();
            int dx = MathUtil.abs(
                    GameState2.getInstance().playerX - targetX);

            // Buckets by horizontal gap: up to 80 gives 1, 81..200 gives 2, 201..400 gives 3,
            // beyond gives 4. Example: dx=150 gives type 2.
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

            // The current target always gets event 135. Other monsters get 135 only if they are
            // the attackable click target, otherwise 136 if they are any tracked target. Untracked
            // monsters post nothing.
            if (!monster.equals(GameState2.getInstance().currentTarget)) {
                if (monster.equals(GameState2.getInstance().clickTarget)
                        && GameState2.getInstance().isAttackable(
                        GameState2.getInstance().clickTarget)) {
                    Effects.post(135,
                            monster.getScore(),
                            monster.getLives(),
                            attackType);
                } else if (monster.equals(GameState2.getInstance().secondaryTarget)
                        || monster.equals(GameState2.getInstance().tertiaryTarget)
                        || monster.equals(GameState2.getInstance().clickTarget)) {
                    Effects.post(136,
                            monster.getScore(),
                            monster.getLives(),
                            attackType);
                }
            } else {
                Effects.post(135,
                        monster.getScore(),
                        monster.getLives(),
                        attackType);
            }
        }
        GameState2.getInstance().clearSelection();
        GameState2.getInstance().moveTarget = null;

        GameState2.getInstance().moveState = 0;
        GameState2.getInstance().pathStep = 0;

        monster.reset();

        attackTimer = 10;

        processTurn(true);

        facing = monster.getScore();
        selectY = monster.getLives();
        adjusted = false;
        needsRedraw = true;
    }

    /**
     * Xử lý khi tap vào quái.
     *
     * @param monster
     */
    public final void handleTouchTarget(GameStatus monster) {
        // Same attack posting as handleClickOn, without clearing selection, path or facing.
        if (monster != null && cooldown <= 0) {
            cooldown = 10;

            int targetX = monster.getScore();
            int dx = MathUtil.abs(GameState2.getInstance().playerX - targetX);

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

            if (!monster.equals(GameState2.getInstance().currentTarget)) {
                if (monster.equals(GameState2.getInstance().clickTarget)
                        && GameState2.getInstance().isAttackable(
                        GameState2.getInstance().clickTarget)) {
                    Effects.post(135, monster.getScore(),
                            monster.getLives(), attackType);
                } else if (monster.equals(
                        GameState2.getInstance().secondaryTarget)
                        || monster
                        .equals(GameState2.getInstance().tertiaryTarget)
                        || monster.equals(GameState2.getInstance().clickTarget)) {
                    Effects.post(136,
                            monster.getScore(), monster.getLives(), attackType);
                }
            } else {
                Effects.post(135, monster.getScore(),
                        monster.getLives(), attackType);
            }
        }
    }

    private boolean isOverTargetBar(int x, int y) {
        if (equals(hoverPopup) && GameScreen.getInstance().companion != null) {
            return false;
        }

        if (hoverPopup.balloon.balloon == null
                || hoverPopup.balloon.balloon.textureHeight == null) {
            return false;
        }

        // The hit strip is 200 px wide, starting 40 px left of the balloon, and as tall as the
        // balloon. The tap is shifted by the camera before testing.
        int hoverHitAreaX = MathUtil.abs(hoverPopup.posX)
                + hoverPopup.balloon.offsetX - 40;
        int hoverHitAreaY = MathUtil.abs(hoverPopup.posY)
                + hoverPopup.balloon.offsetY;
        int hoverHitAreaWidth = 200;
        int hoverHitAreaHeight = hoverPopup.balloon.height;

        if (isInsideRect(x - cameraX, y - cameraY, hoverHitAreaX,
                hoverHitAreaY, hoverHitAreaWidth, hoverHitAreaHeight)) {
            // Keeps the popup alive while it is being touched.
            hoverPopup.lifeTimer = 10;
            return true;
        }
        return false;
    }

    /**
     * Lặp qua tất cả cái popup để phát hiện ở toạ độ đang xem xét có vật cản ko. Nếu có thì trả
     * về true.
     */
    private static boolean hitTestButtons(int x, int y) {
        // Only the first matching popup can decide. A hidden popup lets the scan continue.
        for (int i = 0; i < Popup.popups.size(); i++) {
            Popup popup = (Popup) Popup.popups.elementAt(i);
            if (isInsideRect(x, y, popup.left, popup.top, popup.boxWidth,
                    popup.boxHeight)) {
                // Near the top edge (top <= 24), in dark mode with mana, the touch passes through
                // and no later popup is checked.
                if (popup.top <= 24 && Colors.isDark()
                        && GameState2.getInstance().mana != 0) {
                    return false;
                }
                if (popup.shown) {
                    // A visible popup swallows the touch and restarts its countdown.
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
        if (actionButton.isInBounds() && InputDialog.getInstance().visible) {
            return;
        }
        GameState2.getInstance().clearSelection();

        // Taps within 32 px of either map edge walk straight to that edge at the tapped y, with no
        // ground search. Exactly 0 or mapWidth is not caught here.
        if (x < Colors.mapWidth && x > Colors.mapWidth - 32) {
            GameState2.getInstance().moveTarget = new Position(Colors.mapWidth, y);
            return;
        }
        if (x < 32 && x > 0) {
            GameState2.getInstance().moveTarget = new Position(0, y);
            return;
        }

        facing = x;
        selectY = y;
        adjusted = false;
        GameState2.getInstance().jumpVelocity = 0;

        int jumpRange = 0;
        // Without a jump available, the ground search reaches 1000 px further, so a tap in the air
        // finds the floor below.
        if (!GameState2.getInstance().canJump
                || GameState2.getInstance().jumpTimer <= 0) {
            jumpRange = 1000;
        }

        // Taps below the ground line and within 12 px horizontally of the player are ignored.
        if (selectY <= GameState2.getInstance().groundY
                || MathUtil.abs(facing - GameState2.getInstance().playerX) >= 12) {
            int step;
            // Probes downward in 24 px steps for a cell with flag 2. It stops 24 px short of the
            // map bottom.
            for (step = 0; step < jumpRange + 60; step += 24) {
                if (selectY + step >= Colors.mapHeight - 24) {
                    break;
                }

                if (Colors.hasFlag(facing, selectY + step, 2)) {
                    selectY = Colors.snapToGround(selectY + step);
                    adjusted = true;
                    break;
                }
            }

            // The upward probe always runs, even after a downward hit, and may re-snap selectY.
            for (step = 0; step < jumpRange + 40; step += 24) {
                if (Colors.hasFlag(facing, selectY - step, 2)) {
                    selectY = Colors.snapToGround(selectY - step);
                    adjusted = true;
                    break;
                }
            }

            needsRedraw = true;

            if (adjusted && step >= selectY) {
                int landedY = selectY;
            }

            GameState2.getInstance().jumpVelocity = 0;
            // No ground found and the target is more than 50 px above the feet, so the move starts
            // with a jump.
            if (!adjusted && selectY < GameState2.getInstance().groundY
                    - 50) {
                GameState2.getInstance().jumpVelocity = 20;
            }

            attackTimer = 0;

            if (GameState2.getInstance().falling) {
                GameState2.getInstance().stopFalling();
            }

            GameState2.getInstance().moveTarget = new Position(
                    facing, selectY);

            // -1 means the target lies left of the player, 1 means right or straight.
            GameState2.getInstance().direction =
                    (GameState2.getInstance().playerX
                            - GameState2.getInstance().moveTarget.x)
                            > 0 ? -1 : 1;

            GameState2.getInstance().pendingPath = null;
            awaitingTarget = false;
            return;
        }
    }

    public final void periodicSync() {
        if (GameState2.getInstance().frozen
                || GameState2.getInstance().dead
                || GameState2.getInstance().cooldownTimer > 0) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // At most one sync per 10 s. Only a successful sync advances lastSpawnTime, so the
        // not-ready message can repeat on every call.
        if (currentTime - lastSpawnTime < 10000L) {
            return;
        }

        if (!GameState2.getInstance().isReadyToSync()) {
            messageBox.showText(Strings2.syncNotReady, 0);
            return;
        }

        Effects.post(11, GameState2.getInstance(), 5);
        Effects.post(104, GameState2.getInstance(),
                4);

        lastSpawnTime = currentTime;
        MenuCommands.close();
    }

    public final void beginDrag(int x, int y) {
        // Drag start is ignored while blocked. The start point is stored relative to the camera.
        if (blocked) {
            return;
        }
        MenuCommands.close();
        MathUtil.clearTimers();
        blocked = true;
        dragSteps = 0;
        activeSkill = 0;
        dragStartX2 = x - cameraX;
        dragStartY2 = y - cameraY;
    }

    public final void activate(boolean doReset) {
        active = true;
        // Both activate and deactivate raise dialogPending so the change is picked up.
        dialogPending = true;
        scrollLocked = true;
        if (doReset) {
            // The effect is placed 77 px above the player's ground line.
            EffectQueue.enqueue(new Effect(20,
                    GameState2.getInstance().playerX,
                    GameState2.getInstance().groundY - 77, 2, 8, 1));
        }
    }

    public final void deactivate() {
        active = false;
        dialogPending = true;
        scrollLocked = false;
    }

    public final void setFinished() {
        ended = true;
        // Uses the last, presumably largest, entry of Game.screenSizes.
        selectedIndex = GraphicsUtil.colorOf(
                Game.screenSizes[Game.screenSizes.length - 1]);
    }

    public final void warnOutOfBounds(int x, int y) {
        StringBuffer debugMessage = new StringBuffer();
        debugMessage.append("VE RONG THAN O VI TRI x= ");
        debugMessage.append(x);
        debugMessage.append(" y=");
        debugMessage.append(y);

        MathUtil.clearTimers();
        setFinished();
        // The effect id depends on attackMode, placed 77 px above the given y.
        EffectQueue.enqueue(new Effect(this.attackMode ? 25
                : 17, x, (y - 77), 2, -1, 1));
    }
}
