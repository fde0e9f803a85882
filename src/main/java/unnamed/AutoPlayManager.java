package unnamed;

import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

// Singleton manager for the automation features and their menu events
public final class AutoPlayManager implements EventListener {

    private static AutoPlayManager instance;
    private static Image logoImage;
    private static int logoWidth;
    private static int logoHeight;

    public static boolean autoLoginReady = false;
    public static String serverAddress = "Server:game.server.example:8648:0,0,0";
    public static String siteUrl = "https://server.example/";
    private boolean autoAttack;
    private long lastAttackTime;
    public static boolean autoLogin;
    private static boolean autoRevive = true;
    private long lastReturnCheck;
    private long lastReviveTime;
    public static LoginSession loginSession;

    static {
        new ObjectList();
    }

    private static boolean autoEatEnabled;
    private static int hpEatPercent = 20;
    private static int mpEatPercent = 20;
    private static int eatIntervalSeconds;
    private static boolean buffPetEnabled;
    private static long lastEatTime;
    private static long lastIntervalTime;
    private static long lastPetTime;
    public static boolean bossNotify;
    private static boolean bossPathEnabled;
    private static boolean bossFocus;
    private long lastFocusTime;
    public static ObjectList bossNotices = new ObjectList();
    // "Boss Notification" — Vietnamese: "Thông báo Boss"
    private static String bossNoticeTitle = "Thông báo Boss";
    private static int buyCount = 20;
    public static Item autoBuyItem;
    private static int remainingBuys = buyCount;
    private static long lastBuyTime;
    public static String buyLabel = "Mua 20 lần";
    public static boolean playerInZoneNotice;
    public ObjectList visibleTargets = new ObjectList();
    public static boolean targetChanged;
    // "Player count: " — Vietnamese: "Số người: " (shown in player list)
    private static String countLabel = "Số người: ";
    public static boolean autoPickup;
    public static int gameSpeed = 2;
    public static boolean autoSell;
    public static ObjectList autoItemList = new ObjectList();
    public static String addAutoItemLabel = "Thêm vào\nAutoItem";
    public static String removeAutoItemLabel = "Xoá khỏi\nAutoItem";
    private static long autoItemWaitEnd;
    private static boolean autoItemWaitDone;
    private long lastAutoItemTime;
    private static String savedUser;
    private static String savedPassword;
    private static int savedServerIndex = -1;
    public static boolean loginInProgress;
    public static long lastLoginTime;

    public static AutoPlayManager getInstance() {
        if (instance == null) {
            instance = new AutoPlayManager();
        }
        return instance;
    }

    public final void update() {
        if (Game.isPointerIn((Game.screenWidth - logoWidth) / 2, 5, logoWidth, logoHeight) && Game.pointerReleased && Game.inGame) {
            ObjectList menu;

            (menu = new ObjectList("")).addElement(new Button("Di chuyển", 999));
            menu.addElement(new Button("Chức năng", 60));
            menu.addElement(new Button("Tàn sát", 10));
            menu.addElement(new Button("Nhặt đồ", 30));
            menu.addElement(new Button("Đậu thần", 40));
            menu.addElement(new Button("Boss", 50));
            menu.addElement(new Button("Khác", 80));
            menu.addElement(new Button("Hỗ trợ", 90));
            Game.menuScreen.showMenu(menu);
            SoundCues.show();
            Game.resetMenus();
        }

        if (autoAttack) {
            GameCharacter state = GameCharacter.getInstance();

            if (!GameCharacter.isLoading && !state.dead && !state.hasQuest && state.state != 14 && state.state != 5 && state.skill.info.kind == 1 && state.skill.info.id != 10 && state.skill.info.id != 11 && AutoRouter.isReady(state.skill) && GameHelper.getTimeMillis() - lastAttackTime > 500L) {
                GameScreen.getInstance();
                if (GameScreen.canUseItem(state.target) && MathUtil.abs(state.target.x - state.posX) < state.skill.rangeX << 1) {
                    attackMonster(state.target);
                    startCooldown(state.skill);
                } else if (GameCharacter.isAttackable(state.targetChar) && MathUtil.abs(state.targetChar.posX - state.posX) < state.skill.rangeX << 1) {
                    attackPlayer();
                    startCooldown(state.skill);
                }

                lastAttackTime = GameHelper.getTimeMillis();
            }
        }

        if (BotController.returnToZone && Strings.hasElapsed(lastReturnCheck, 3000L)) {
            int restart = 0;

            if (!BotController.travelling && (BotController.targetMap != -1 && BotController.targetMap != TileMap.mapId || BotController.targetZone != -1 && BotController.targetZone != TileMap.zone)) {
                restart = 1;
            }
            if (GameCharacter.getInstance().hp <= 0L) {
                restart = 1;
            }
            if (GameCharacter.getInstance().state == 14) {
                restart = 1;
            }
            if (restart != 0) {
                TemplatePathBot.reset();
                new WorkerThread(this).start();
            }

            lastReturnCheck = GameHelper.getTimeMillis();
        }

        if (autoRevive && GameHelper.getTimeMillis() - lastReviveTime >= 1000L) {
            if (GameCharacter.getInstance().hp <= 0L || GameCharacter.getInstance().hasQuest || GameCharacter.getInstance().state == 14) {
                RequestService.getInstance().sendRevive();
            }

            lastReviveTime = GameHelper.getTimeMillis();
        }

        if (bossFocus && GameHelper.getTimeMillis() - lastFocusTime >= 500L) {
            if (!isBossTarget(GameCharacter.getInstance().targetChar)) {
                for (int index = 0; index < GameScreen.charactersInMap.size(); index++) {
                    GameCharacter target;

                    if (isBossTarget(target = (GameCharacter) GameScreen.charactersInMap.elementAt(index))) {
                        GameCharacter.getInstance().setTarget(target);
                        break;
                    }
                }
            }

            lastFocusTime = GameHelper.getTimeMillis();
        }

        if (autoBuyItem != null && Strings.hasElapsed(lastBuyTime, 200L)) {
            if (remainingBuys > 0) {
                RequestService.getInstance().sendBuy((byte) 3, autoBuyItem.def.id);
                remainingBuys--;
            } else {
                // "Done auto-buying " — Vietnamese: "Đã tự động mua xong "
                GameScreen.messageBox.show(new StringBuffer("Đã tự động mua xong ").append(buyCount).append(" ").append(autoBuyItem.def.name).toString(), 0);
                autoBuyItem = null;
                remainingBuys = buyCount;
            }

            lastBuyTime = GameHelper.getTimeMillis();
        }

        if (autoEatEnabled && GameHelper.getTimeMillis() - lastEatTime >= 1000L) {
            GameCharacter state;

            if (eatIntervalSeconds > 0 && Strings.hasElapsed(lastIntervalTime, eatIntervalSeconds * 1000) || !(state = GameCharacter.getInstance()).invincible && (state.hp < state.maxHp * hpEatPercent / 100L || state.mp < state.maxMp * mpEatPercent / 100L)) {
                GameScreen.getInstance().usePotion();
                lastIntervalTime = GameHelper.getTimeMillis();
            }

            lastEatTime = GameHelper.getTimeMillis();
        }

        if (buffPetEnabled && GameHelper.getTimeMillis() - lastPetTime >= 3000L) {
            if (GameCharacter.getInstance().hasPet) {
                RequestService.getInstance().sendPetStatus();
                RequestService.getInstance().sendPetBuff();
                GameCharacter state;

                if (!(state = GameCharacter.getPet()).invincible && (state.energy <= state.maxEnergy * 30 / 100 || state.hp < state.maxHp * 30L / 100L || state.mp < state.maxMp * 30L / 100L)) {
                    GameScreen.getInstance().usePotion();
                }
            } else {
                // "You don't have a pet" — Vietnamese: "Bạn không có đệ tử"
                buffPetEnabled = false;
                GameScreen.messageBox.show("Bạn không có đệ tử", 0);
            }

            lastPetTime = GameHelper.getTimeMillis();
        }

        if (!TileMap.isLoading() && GameHelper.getTimeMillis() - lastAutoItemTime >= 1000L) {
            autoUseItems();
            lastAutoItemTime = GameHelper.getTimeMillis();
        }
    }

    public static void startAutoLogin() {
        if (!autoLogin || loginInProgress) {
            return;
        }
        if (System.currentTimeMillis() - lastLoginTime > 5000L) {
            boolean shouldLogin = false;


            // Kiem tra dieu kien dang nhap
            if (!GameConnection.getInstance().isReady() || Game.currentScreen == Game.loginScreen || Game.currentScreen == Game.serverListScreen) {
                shouldLogin = true;
            }
            if (Game.currentScreen == GameScreen.instance) {
                shouldLogin = false;
            }

            // Neu can dang nhap va chua co tien trinh nao dang chay
            if (shouldLogin && !loginInProgress) {
                loginInProgress = true;
                new Thread(new AutoRunner()).start();
            }
        }
    }

    public static int indexOfMapName(String name) {
        if (name == null) {
            return -1;
        }
        String key = name.trim().toLowerCase();

        for (int i = 0; i < TemplatePathBot.mapNames.length; i++) {
            String candidate;

            if ((candidate = TemplatePathBot.mapNames[i]) != null && candidate.trim().toLowerCase().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public static void moveTo(int posX, int posY) {
        GameCharacter.getInstance().posX = posX;
        GameCharacter.getInstance().posY = posY;
        RequestService.getInstance().sendPosition();
        GameCharacter.getInstance().posX = posX;
        GameCharacter.getInstance().posY = posY + 1;
        RequestService.getInstance().sendPosition();
        GameCharacter.getInstance().posX = posX;
        GameCharacter.getInstance().posY = posY;
        RequestService.getInstance().sendPosition();
    }

    public static void attackMonster(Monster target) {
        try {
            ObjectList list;

            (list = new ObjectList("")).addElement(target);
            RequestService.getInstance().sendAttack(list, new ObjectList(""), 1);
        } catch (Exception e) {
        }

        return;
    }

    private static void attackPlayer() {
        try {
            ObjectList list;

            (list = new ObjectList("")).addElement(GameCharacter.getInstance().targetChar);
            RequestService.getInstance().sendAttack(new ObjectList(""), list, 2);
        } catch (Exception e) {
        }

        return;
    }

    public static void approachAndAttack(MapObject monster) {
        try {
            if ((monster.equals(GameCharacter.getInstance().selectedTarget) || GameScreen.getInstance().captchaLock == null) && !GameScreen.getInstance().tryJumpTo(monster)) {
                GameScreen.getInstance().handleTouchTarget(monster);
                GameCharacter.getInstance();
                GameCharacter.resetState();
                GameCharacter.getInstance().lastTarget = null;
                GameCharacter.getInstance().comboStep = 0;
                GameCharacter.getInstance().attackCount = 0;
                monster.reset();
                GameScreen.getInstance().attackTimer = 10;
                GameScreen.getInstance().attack(true);
                GameScreen.getInstance().tapX = monster.getX();
                GameScreen.getInstance().tapY = monster.getY();
                GameScreen.getInstance().adjusted = false;
                GameScreen.getInstance().needsRedraw = true;
                GameScreen.getInstance().reloadFlag = true;
                GameScreen.getInstance().buildActionMenu = 20;
                GameScreen.getInstance().pendingTarget = 30;
            }
        } catch (Exception e) {
        }

        return;
    }

    public static void startCooldown(Skill skill) {
        skill.used = true;
        skill.lastUsedAt = GameHelper.getTimeMillis();
    }

    public final boolean handleTextCommand(String text) {
        if (text != null) {
            if (text.trim().equals("ts")) {
                onEvent(11, null);
                return true;
            }

            return false;
        }

        return false;
    }

    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
        case 10: {
            ObjectList menu = new ObjectList("");
            ObjectList added = new ObjectList("");

            menu.addElement(new Button(BotController.killMonsters ? "Tàn sát [Bật]" : "Tàn sát [Tắt]", 11));
            for (int i = 0; i < GameScreen.mobList.size(); i++) {
                Monster target = (Monster) GameScreen.mobList.elementAt(i);
                GameScreen.getInstance();
                if (GameScreen.canUseItem(target) && !added.contains(new Integer(target.templateId)) && !BotController.killList.contains(new Integer(target.templateId))) {
                    added.addElement(new Integer(target.templateId));
                    menu.addElement(new Button(new StringBuffer("Tàn sát ").append(target.getDef().name).toString(), 19, target));
                }
            }

            menu.addElement(new Button(BotController.avoidSuperMonsters ? "Né siêu quái [Bật]" : "Né siêu quái [Tắt]", 14));
            menu.addElement(new Button(BotController.crossTerrain ? "Vượt địa hình [Bật]" : "Vượt địa hình [Tắt]", 15));
            menu.addElement(new Button(BotController.teleportToTarget ? "Dịch chuyển\n[Bật]" : "Dịch chuyển\n[Tắt]", 16));
            // "Delete attack list" — Vietnamese: "Xoá danh sách tàn sát"
            menu.addElement(new Button("Xoá danh sách tàn sát", 18));
            Game.menuScreen.showMenu(menu);
            break;
        }

        case 11:
            // "Slaughter " — Vietnamese: "Tàn sát "
            BotController.killPlayers = false;
            BotController.killMonsters = !BotController.killMonsters;
            GameScreen.messageBox.show(new StringBuffer("Tàn sát ").append(BotController.killMonsters ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 12:
            BotController.killMonsters = false;
            BotController.killPlayers = !BotController.killPlayers;
            GameScreen.messageBox.show(new StringBuffer("Tàn sát người ").append(BotController.killPlayers ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 13:
            // "Auto-attack " — Vietnamese: "Tự đánh "
            autoAttack = !autoAttack;
            GameScreen.messageBox.show(new StringBuffer("Tự đánh ").append(autoAttack ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 14:
            // "Dodge mega-monster " — Vietnamese: "Né siêu quái "
            BotController.avoidSuperMonsters = !BotController.avoidSuperMonsters;
            GameScreen.messageBox.show(new StringBuffer("Né siêu quái ").append(BotController.avoidSuperMonsters ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 15:
            // "Move through terrain " — Vietnamese: "Vượt địa hình "
            BotController.crossTerrain = !BotController.crossTerrain;
            GameScreen.messageBox.show(new StringBuffer("Vượt địa hình ").append(BotController.crossTerrain ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 16:
            // "Teleport to monsters" — Vietnamese: "Dịch chuyển đến quái"
            BotController.teleportToTarget = !BotController.teleportToTarget;
            GameScreen.messageBox.show(new StringBuffer("Dịch chuyển đến quái\n").append(BotController.teleportToTarget ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 999:
            TemplatePathBot.showPortals();
            break;

        case 17:
            // "Re-enter farming zone" — Vietnamese: "Vào lại khu up"
            if (BotController.returnToZone = !BotController.returnToZone) {
                BotController.targetMap = TileMap.mapId;
                BotController.targetZone = TileMap.zone;
                BotController.targetX = GameCharacter.getInstance().posX;
                BotController.targetY = GameCharacter.getInstance().posY;
                // "Map Goback: " — Vietnamese: "Map Goback: "
                GameScreen.messageBox.show(new StringBuffer("Map Goback: ").append(TileMap.mapName).append(" - Khu: ").append(TileMap.zone).toString(), 0);
                // "Coordinate X: " — Vietnamese: "Toạ độ X: "
                GameScreen.messageBox.show(new StringBuffer("Toạ độ X: ").append(BotController.targetX).append(" - Y: ").append(BotController.targetY).toString(), 0);
            } else {
                BotController.targetMap = -1;
                BotController.targetZone = -1;
            }

            // "Re-enter farming zone " — Vietnamese: "Vào lại khu up "
            GameScreen.messageBox.show(new StringBuffer("Vào lại khu up ").append(BotController.returnToZone ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 18:
            // "Cleared enemy attack list!" — Vietnamese: "Đã xoá danh sách quái tàn sát!"
            BotController.killList.removeAllElements();
            GameScreen.messageBox.show("Đã xoá danh sách quái tàn sát!", 0);
            break;

        case 19:
            Monster target = (Monster) data;

            if (!BotController.killList.contains(new Integer(target.templateId))) {
                BotController.killList.addElement(new Integer(target.templateId));
            }

            // "Attack on target " — Vietnamese: "Tàn sát "
            GameScreen.messageBox.show(new StringBuffer("Tàn sát ").append(target.getDef().name).toString(), 0);
            onEvent(11, null);
            break;

        case 30: {
            ObjectList items = new ObjectList();
            ObjectList added = new ObjectList();

            for (int i = 0; i < GameScreen.effectList.size(); i++) {
                FloatingItem item = (FloatingItem) GameScreen.effectList.elementAt(i);
                Integer itemId = new Integer(item.template.id);

                if (!added.contains(itemId) && !BotController.skipPickUpIds.contains(itemId)) {
                    added.addElement(itemId);
                    // "Don't pick up " — Vietnamese: "Không nhặt "
                    items.addElement(new Button(new StringBuffer("Không nhặt ").append(item.template.name).toString(), 34, item));
                }
            }

            // "Auto pick up " — Vietnamese: "Tự động nhặt "
            items.addElement(new Button(new StringBuffer("Tự động nhặt ").append(BotController.pickUpItems ? "[Bật]" : "[Tắt]").toString(), 31));
            // "Pick up all " — Vietnamese: "Nhặt tất cả "
            items.addElement(new Button(new StringBuffer("Nhặt tất cả ").append(BotController.pickUpAll ? "[Bật]" : "[Tắt]").toString(), 32));
            items.addElement(new Button(new StringBuffer("Nhặt xa\n").append(BotController.pickUpFar ? "[Bật]" : "[Tắt]").toString(), 33));

            if (BotController.skipPickUpIds.size() > 0) {
                // "Clear non-pickup list" — Vietnamese: "Xoá DS không nhặt"
                items.addElement(new Button("Xoá DS không nhặt", 35));
            }

            Game.menuScreen.showMenu(items);
            break;
        }

        case 31:
            // "Auto pick up " — Vietnamese: "Tự động nhặt "
            BotController.pickUpItems = !BotController.pickUpItems;
            GameScreen.messageBox.show(new StringBuffer("Tự động nhặt ").append(BotController.pickUpItems ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 32:
            // "Pick up all " — Vietnamese: "Nhặt tất cả "
            BotController.pickUpAll = !BotController.pickUpAll;
            GameScreen.messageBox.show(new StringBuffer("Nhặt tất cả ").append(BotController.pickUpAll ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 33:
            // "Pick up from range " — Vietnamese: "Nhặt xa "
            BotController.pickUpFar = !BotController.pickUpFar;
            GameScreen.messageBox.show(new StringBuffer("Nhặt xa ").append(BotController.pickUpFar ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 34:
            FloatingItem item = (FloatingItem) data;
            Integer itemId = new Integer(item.template.id);

            if (!BotController.skipPickUpIds.contains(itemId)) {
                BotController.skipPickUpIds.addElement(itemId);
            }

            // "Added to non-pickup list" — Vietnamese: "Đã thêm " / " vào DS không nhặt"
            GameScreen.messageBox.show(new StringBuffer("Đã thêm ").append(item.template.name).append(" vào DS không nhặt").toString(), 0);
            break;

        case 35:
            BotController.skipPickUpIds.removeAllElements();
            // "Cleared non-pickup list" — Vietnamese: "Đã xoá danh sách không nhặt"
            GameScreen.messageBox.show("Đã xoá danh sách không nhặt", 0);
            break;

        case 40:
            ObjectList beanMenu;

            (beanMenu = new ObjectList()).addElement(new Button(new StringBuffer("Tự động ăn đậu ").append(autoEatEnabled ? "[Bật]" : "[Tắt]").toString(), 41));
            // "Eat beans below " — Vietnamese: "Ăn đậu dưới "
            beanMenu.addElement(new Button(new StringBuffer("Ăn đậu dưới ").append(hpEatPercent).append("% HP").toString(), 42));
            beanMenu.addElement(new Button(new StringBuffer("Ăn đậu dưới ").append(mpEatPercent).append("% MP").toString(), 43));
            // "Eat beans every " — Vietnamese: "Ăn đậu mỗi "
            beanMenu.addElement(new Button(new StringBuffer("Ăn đậu mỗi ").append(eatIntervalSeconds).append(" giây").toString(), 44));
            // "Buff beans for pet " — Vietnamese: "Buff đậu cho đệ "
            beanMenu.addElement(new Button(new StringBuffer("Buff đậu cho đệ ").append(buffPetEnabled ? "[Bật]" : "[Tắt]").toString(), 45));
            Game.menuScreen.showMenu(beanMenu);
            break;

        case 41:
            // "Auto-eat beans " — Vietnamese: "Tự động ăn đậu "
            autoEatEnabled = !autoEatEnabled;
            GameScreen.messageBox.show(new StringBuffer("Tự động ăn đậu ").append(autoEatEnabled ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 42:
            showInputDialog(ChatInputPanel.getInstance(), "% HP", "VD: 20");
            break;

        case 43:
            showInputDialog(ChatInputPanel.getInstance(), "% MP", "VD: 20");
            break;

        case 44:
            // "Eat beans time" — Vietnamese: "Thời gian ăn đậu"
            showInputDialog(ChatInputPanel.getInstance(), "Thời gian ăn đậu", "VD: 30 = 30 giây");
            break;

        case 45:
            // "Buff beans for pet " — Vietnamese: "Buff đậu cho đệ "
            buffPetEnabled = !buffPetEnabled;
            GameScreen.messageBox.show(new StringBuffer("Buff đậu cho đệ ").append(buffPetEnabled ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 50:
            ObjectList bossMenu;

            (bossMenu = new ObjectList()).addElement(new Button(bossNotify ? "Thông báo BOSS [Bật]" : "Thông báo BOSS [Tắt]", 51));
            bossMenu.addElement(new Button(bossPathEnabled ? "Kẻ đường tới BOSS [Bật]" : "Đường kẻ tới BOSS [Tắt]", 52));
            bossMenu.addElement(new Button(bossFocus ? "Focus BOSS [Bật]" : "Focus BOSS [Tắt]", 53));

            Game.menuScreen.showMenu(bossMenu);
            break;

        case 51:
            // "Boss notification " — Vietnamese: "Thông báo BOSS "
            bossNotify = !bossNotify;
            GameScreen.messageBox.show(new StringBuffer("Thông báo BOSS ").append(bossNotify ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 52:
            // "Line to Boss " — Vietnamese: "Kẻ đường tới BOSS "
            bossPathEnabled = !bossPathEnabled;
            GameScreen.messageBox.show(new StringBuffer("Kẻ đường tới BOSS ").append(bossPathEnabled ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 53:
            // "Focus Boss " — Vietnamese: "Focus BOSS "
            bossFocus = !bossFocus;
            GameScreen.messageBox.show(new StringBuffer("Focus BOSS ").append(bossFocus ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 60:
            ObjectList featureMenu;

            (featureMenu = new ObjectList())
                    // "Players in zone " — Vietnamese: "Nhân vật trong khu "
                    .addElement(new Button(new StringBuffer("Nhân vật trong khu ").append(playerInZoneNotice ? "[Bật]" : "[Tắt]").toString(), 63));
            // "Auto revive " — Vietnamese: "Tự động hồi sinh "
            featureMenu.addElement(new Button(new StringBuffer("Tự động hồi sinh ").append(autoRevive ? "[Bật]" : "[Tắt]").toString(), 66));
            // "Auto login " — Vietnamese: "Tự động đăng nhập "
            featureMenu.addElement(new Button(new StringBuffer("Tự động đăng nhập ").append(autoLogin ? "[Bật]" : "[Tắt]").toString(), 67));
            // "Re-enter farming zone" — Vietnamese: "Vào lại khu up"
            featureMenu.addElement(new Button(BotController.returnToZone ? "Vào lại khu up [Bật]" : "Vào lại khu up [Tắt]", 17));
            Game.menuScreen.showMenu(featureMenu);
            break;

        case 63:
            // "Player-in-zone notification " — Vietnamese: "Nhân vật trong khu "
            playerInZoneNotice = !playerInZoneNotice;
            GameScreen.messageBox.show(new StringBuffer("Nhân vật trong khu ").append(playerInZoneNotice ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 66:
            // "Auto revive " — Vietnamese: "Tự động hồi sinh "
            autoRevive = !autoRevive;
            GameScreen.messageBox.show(new StringBuffer("Tự động hồi sinh ").append(autoRevive ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 67:
            if (autoLogin) {
                autoLogin = false;
                loginSession = null;
            } else {
                autoLogin = true;
                loginSession = new LoginSession(Game.loginScreen.accountField.getText());
            }

            // "Auto login " — Vietnamese: "Tự động đăng nhập "
            GameScreen.messageBox.show(new StringBuffer("Tự động đăng nhập ").append(autoLogin ? "[Bật]" : "[Tắt]").toString(), 0);
            break;

        case 80:
            ObjectList otherMenu;

            (otherMenu = new ObjectList())
                    // "Game speed " — Vietnamese: "Tốc độ game "
                    .addElement(new Button(new StringBuffer("Tốc độ game ").append(gameSpeed).toString(), 84));
            // "Reduce graphics " — Vietnamese: "Giảm đồ hoạ "
            otherMenu.addElement(new Button(new StringBuffer("Giảm đồ hoạ ").append(Game.noEffects ? "[Bật]" : "[Tắt]").toString(), 83));
            Game.menuScreen.showMenu(otherMenu);
            break;

        case 83:
            RecordStorage.saveByte("lowGraphic", Game.noEffects ? 0 : 1);
            Game.connect(GameMidlet.ip, 8885);
            break;

        case 84:
            // "Enter game speed " — Vietnamese: "Nhập tốc độ game "
            showInputDialog(ChatInputPanel.getInstance(), "Nhập tốc độ game", "1 đến 10");
            break;

        case 90:
            // "Report bug, contact admin for support" — Vietnamese: "Báo lỗi, hỗ trợ liên hệ admin"
            GameScreen.showMessage("Báo lỗi, hỗ trợ liên hệ admin\n-Mod by:modteam-");
            break;

        case 110:
        case 111:
            toggleAutoItem((Item) data, eventId == 110);
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 36:
        case 37:
        case 38:
        case 39:
        case 46:
        case 47:
        case 48:
        case 49:
        case 54:
        case 55:
        case 56:
        case 57:
        case 58:
        case 59:
        case 61:
        case 62:
        case 64:
        case 65:
        case 68:
        case 69:
        case 70:
        case 71:
        case 72:
        case 73:
        case 74:
        case 75:
        case 76:
        case 77:
        case 78:
        case 79:
        case 81:
        case 82:
        case 85:
        case 86:
        case 87:
        case 88:
        case 89:
        default:
            break;
        }

        return;
    }

    public static void setGameSpeed(String text) {
        try {
            int speed;

            if ((speed = Integer.parseInt(text)) <= 0 || speed > 10) {
                // "Enter numbers between 1 and 10" — Vietnamese: "Chỉ nhập số từ 1 đến 10"
                GameScreen.messageBox.show("Chỉ nhập số từ 1 đến 10", 0);
                return;
            }

            gameSpeed = speed;
            // "Game speed: x" — Vietnamese: "Tốc độ game: x"
            GameScreen.messageBox.show(new StringBuffer("Tốc độ game: x").append(speed).toString(), 0);
        } catch (Exception e) {

            // "Enter valid number only" — Vietnamese: "Chỉ nhập số hợp lệ"
            GameScreen.messageBox.show("Chỉ nhập số hợp lệ", 0);
        }

        return;
    }

    private static void showInputDialog(ChatInputPanel panel, String prefix, String hint) {
        panel.prefix = prefix;
        panel.inputField.caption = hint;
        panel.pendingMessage = "";
        panel.visible = true;
        panel.inputField.editable = true;
        panel.inputField.setInputMode(1);
        panel.inputField.setMaxLength(10);
        InputField.resetCursor();
    }

    public static void setEatThreshold(String text, byte which) {
        int value = -1;

        try {
            value = Integer.parseInt(text);
        } catch (Exception e) {
        }

        if (value > 0 && value <= 100) {
            if (which == 0) {
                hpEatPercent = value;
            } else {
                mpEatPercent = value;
            }

            // "Eat beans when " — Vietnamese: "Ăn đậu khi "
            // then "HP" / "MP", " below " — Vietnamese: " dưới ", and the percentage
            GameScreen.messageBox.show(new StringBuffer("Ăn đậu khi ").append(which == 0 ? "HP" : "MP").append(" dưới ").append(value).append("%").toString(), 0);
        } else {
            GameScreen.messageBox.show("Chỉ nhập số từ 1 đến 100", 0);
        }

        return;
    }

    public static void setEatInterval(String text) {
        int value = -1;

        try {
            value = Integer.parseInt(text);
        } catch (Exception e) {
        }

        if (value >= 0) {
            eatIntervalSeconds = value;
            // "Eat beans every ", then "seconds" — Vietnamese: "Ăn đậu mỗi ", " giây"
            GameScreen.messageBox.show(new StringBuffer("Ăn đậu mỗi ").append(eatIntervalSeconds).append(" giây").toString(), 0);
        } else {
            GameScreen.messageBox.show("Chỉ nhập số lớn hơn 1", 0);
        }

        return;
    }

    public static void loadLogo() {
        logoWidth = (logoImage = GameHelper.loadResourceImage("/logo/logo.png")).getWidth() * Graphics.scale / 4;
        logoHeight = logoImage.getHeight() * Graphics.scale / 4;
    }

    public final void paint(Graphics g) {
        if (TileMap.mapId != 51 && TileMap.mapId != 52 && TileMap.mapId != 113 && TileMap.mapId != 129 && TileMap.mapId != 165) {
            int width = logoImage.getWidth() * Graphics.scale / 4;
            int height = logoImage.getHeight() * Graphics.scale / 4;


            g.drawImage(logoImage, (Game.screenWidth - width) / 2, 5, width, height);
        }
        int y = 52;

        if (bossNotify) {
            int maxWidth = 0;

            for (int index = 0; index < bossNotices.size(); index++) {
                BossNotice notice = (BossNotice) bossNotices.elementAt(index);
                int rightX = Game.screenWidth - 5;
                int rowY = y;
                String time = Strings.formatTime(notice.loadedAt / 1000L);
                Fonts font = Fonts.normal;

                try {
                    if (TileMap.mapName.trim().toLowerCase().equals(notice.region.trim().toLowerCase())) {
                        rowY += 2;

                        font = Fonts.targetFont;

                        for (int i = 0; i < GameScreen.charactersInMap.size(); i++) {
                            GameCharacter other;

                            if ((other = (GameCharacter) GameScreen.charactersInMap.elementAt(i)) != null && other.kind < 0 && other.name.equals(notice.name)) {
                                font = Fonts.monsterFont;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                String text = new StringBuffer().append(notice.name).append(" - ").append(notice.region).append(" - ").append(time).append(" <<").toString();

                notice.width = font.stringWidth(text);

                font.drawString(g, text, rightX, rowY, 1);
                if (notice.width > maxWidth) {
                    maxWidth = notice.width;
                }

                y += 10;
            }

            if (maxWidth != 0) {
                int titleWidth = Fonts.normal.stringWidth(bossNoticeTitle);

                g.setColor(16711680);
                g.drawLine(Game.screenWidth - 16 - titleWidth, 46, Game.screenWidth - maxWidth - 11, 46);
                g.drawLine(Game.screenWidth - maxWidth - 10, 45, Game.screenWidth - maxWidth - 10, y + 6);
                g.drawLine(Game.screenWidth - maxWidth - 11, y + 5, Game.screenWidth, y + 5);
                g.drawLine(Game.screenWidth, 46, Game.screenWidth - 5, 46);
                Fonts.normal.drawString(g, bossNoticeTitle, Game.screenWidth - 5, 40, 1, Fonts.normal);
            }
            y += 20;
        }

        if (playerInZoneNotice) {
            int headerY = y - 12;
            int maxNameWidth = 0;
            int rightX = Game.screenWidth - 5;

            visibleTargets.removeAllElements();
            int count = 0;

            for (int index = 0; index < GameScreen.charactersInMap.size(); index++) {
                GameCharacter other;

                if ((other = (GameCharacter) GameScreen.charactersInMap.elementAt(index)) != GameCharacter.getInstance()) {
                    if (y > GameScreen.hudY - 40) {
                        Fonts.normal.drawString(g, "...", rightX, y, 1);

                        y += 10;
                        break;
                    }

                    if (other != null && other.name != null && other.name.length() > 0 && !other.hidden && !other.ghost && !other.name.toLowerCase().equals("trọng tài")) {
                        StringBuffer buffer = new StringBuffer().append(other.name).append(" [").append(Strings.formatNumber(other.hp)).append("/").append(Strings.formatNumber(other.maxHp)).append("] - ");
                        String label = buffer.append(other.monsterType == 5 ? "BOSS"
                                : other.difficulty == 0 ? "TĐ" : other.difficulty == 1 ? "NM" : other.difficulty == 2 ? "XD" : "").toString();

                        int labelWidth;

                        if (other == GameCharacter.getInstance().targetChar) {
                            Fonts.targetFont.drawString(g, label, rightX, y, 1);
                            labelWidth = Fonts.targetFont.stringWidth(label);
                        } else if (other.kind < 0 && other.kind > -1000 && other.kind != -114) {
                            Fonts.monsterFont.drawString(g, label, rightX, y, 1);
                            labelWidth = Fonts.monsterFont.stringWidth(label);
                        } else if (GameCharacter.getPet() != null && other.typeId == GameCharacter.getPet().id) {
                            Fonts.playerFont.drawString(g, label, rightX, y, 1);
                            labelWidth = Fonts.playerFont.stringWidth(label);
                        } else {
                            Fonts.normal.drawString(g, label, rightX, y, 1);
                            labelWidth = Fonts.normal.stringWidth(label);
                        }

                        if (labelWidth > maxNameWidth) {
                            maxNameWidth = labelWidth;
                        }
                        count++;
                        visibleTargets.addElement(other);
                        y += 10;
                    }
                }
            }

            if (maxNameWidth != 0) {
                String countText = new StringBuffer().append(countLabel).append(count + 1).toString();
                int countWidth = Fonts.normal.stringWidth(countText);

                Fonts.normal.drawString(g, countText, Game.screenWidth - 5, headerY, 1, Fonts.normal);
                g.setColor(16776960);
                g.drawLine(Game.screenWidth - 16 - countWidth, headerY + 6, Game.screenWidth - maxNameWidth - 11, headerY + 6);
                g.drawLine(Game.screenWidth - maxNameWidth - 10, headerY + 5, Game.screenWidth - maxNameWidth - 10, y + 6);
                g.drawLine(Game.screenWidth - maxNameWidth - 11, y + 5, Game.screenWidth, y + 5);
                g.drawLine(Game.screenWidth, headerY + 6, Game.screenWidth - 5, headerY + 6);
            }
        }

        if (bossPathEnabled) {
            for (int index = 0; index < GameScreen.charactersInMap.size(); index++) {
                GameCharacter other;

                if ((other = (GameCharacter) GameScreen.charactersInMap.elementAt(index)) != null && other.monsterType == 5 && (other.name == null || !other.name.startsWith("Đ"))) {
                    g.setColor(16711680);
                    g.drawLine(GameCharacter.getInstance().posX - GameScreen.cameraX, GameCharacter.getInstance().posY - GameScreen.cameraY, other.posX - GameScreen.cameraX, other.posY - GameScreen.cameraY);
                }
            }
        }
    }

    public static boolean isBossTarget(GameCharacter target) {
        if (target != null && target.kind < 0 && target.monsterType == 5 && !target.name.startsWith("Đ")) {
            return true;
        }

        return false;
    }

    public static void moveToNpc(int templateId) {
        for (int i = 0; i < GameScreen.actorList.size(); i++) {
            Npc npc;

            if ((npc = (Npc) GameScreen.actorList.elementAt(i)).template.id == templateId && Math.abs(npc.posX - GameCharacter.getInstance().posX) >= 50) {
                moveTo(npc.posX, npc.posY - 1);
                GameCharacter.getInstance().setTarget(npc);
                return;
            }
        }

        return;
    }

    public static int findItemSlot(int itemId) {
        Item[] slots;

        if ((slots = GameCharacter.getInstance().inventory) == null) {
            return -1;
        }

        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].def.id == itemId) {
                return slots[i].slot;
            }
        }

        return -1;
    }

    public static boolean isValidItem(Item item) {
        if (item.def.type != 29 && item.def.type != 33 && item.def.id != 380 && item.quantity < 2) {
            return false;
        }

        return true;
    }

    public static boolean containsId(ObjectList list, int id) {
        if (list == null) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            AutoItemEntry entry;

            if ((entry = (AutoItemEntry) list.elementAt(i)).id == id) {
                return true;
            }
        }

        return false;
    }

    private static void autoUseItems() {
        if (!autoItemWaitDone) {
            if (autoItemWaitEnd == 0L) {
                autoItemWaitEnd = System.currentTimeMillis() + 10000L;
            }
            if (System.currentTimeMillis() < autoItemWaitEnd) {
                return;
            }

            autoItemWaitDone = true;
            autoItemWaitEnd = 0L;
        }
        if (autoItemList.size() > 0 && autoItemWaitDone) {
            if (Game.menuScreen.visible) {
                return;
            }

            for (int i = 0; i < GameCharacter.getInstance().inventory.length; i++) {
                Item item;

                if ((item = GameCharacter.getInstance().inventory[i]) != null) {
                    for (int j = 0; j < autoItemList.size(); j++) {
                        AutoItemEntry entry = (AutoItemEntry) autoItemList.elementAt(j);

                        if (entry.type == item.def.type && entry.id == item.def.id && !Countdown.hasEffect(item.def.type)) {
                            RequestService.getInstance().sendUseItem((byte) 0, (byte) 1, (byte) findItemSlot(item.def.id),
                                    (short) -1);
                            break;
                        }
                    }
                }
            }
        }

        return;
    }

    private static void toggleAutoItem(Item item, boolean add) {
        if (add) {
            autoItemList.addElement(new AutoItemEntry(item.def.type, item.def.id));
            // "Added " — Vietnamese: "Đã thêm ", " vào Auto Item"
            GameScreen.messageBox.show(new StringBuffer("Đã thêm ").append(item.def.name).append(" vào Auto Item").toString(), 0);
            return;
        }

        for (int i = 0; i < autoItemList.size(); i++) {
            AutoItemEntry entry;

            if ((entry = (AutoItemEntry) autoItemList.elementAt(i)).type == item.def.type && entry.id == item.def.id) {
                autoItemList.removeElementAt(i);

                // "Deleted " — Vietnamese: "Đã xóa ", " khỏi Auto Item"
                GameScreen.messageBox.show(new StringBuffer("Đã xóa ").append(item.def.name).append(" khỏi Auto Item").toString(), 0);
                return;
            }
        }

        return;
    }

    public static void resetAutoItems() {
        autoItemList.removeAllElements();
        gameSpeed = 2;
    }

    static void runLoginLoop() throws InterruptedException {
        int attempt = 0;

        // --- Buoc 1: Vong lap chuan bi ket noi (toi da 3 lan) ---
        while (!GameConnection.getInstance().isReady() && attempt < 3) {

            // Neu lan thu >= 2, hay ngat ket noi va nghi 5s
            if (attempt > 0) {
                System.out.println(new StringBuffer(">>> LAN ").append(attempt + 1).append(": Ngat ket noi cu va nghi 5s...").toString());

                try {
                    GameConnection.getInstance().close();
                } catch (Exception e) {
                }
                Thread.sleep(5000L);
            }

            // Tao ket noi moi
            Game.resetConnection();

            // --- Vong lap cho ket noi (toi da 5s) ---
            attempt++;
            int waited = 0;
            boolean connected = false;

            while (waited < 5000) {

                Thread.sleep(1000L);
                waited += 1000;

                if (GameConnection.getInstance().isReady()) {
                    connected = true;
                    break;
                }

                System.out.println(new StringBuffer("Dang cho ket noi... ").append(waited / 1000).append("s").toString());
            }

            if (!connected) {
                System.out.println(">>> That bai. CAT KET NOI NGAY.");

                try {
                    GameConnection.getInstance().close();
                } catch (Exception e) {
                }
            }
        }

        if (GameConnection.getInstance().isReady()) {
            // --- Buoc 2: Doi chuyen ve man hinh danh sach server (toi da 5s) ---
            int waited = 0;

            while (Game.currentScreen != Game.serverListScreen && GameConnection.getInstance().isReady()) {

                Thread.sleep(1000L);
                waited += 1000;

                if (waited > 5000) {
                    return;
                }

                if (Game.mapScreen != null) {
                    Game.mapScreen.tick();
                }
            }

            if (GameConnection.getInstance().isReady()) {
                // --- Buoc 3: Neu danh sach server chua san sang thi gui onEvent(2) ---
                if (!GameState.ready && Game.serverListScreen != null) {
                    Game.serverListScreen.onEvent(2, null);
                }

                // --- Buoc 4: Doi tai list server (toi da 5s) ---
                int waitedAgain = 0;

                do {

                    if ((GameState.ready && Game.currentScreen == Game.serverListScreen) || !GameConnection.getInstance().isReady()) {

                        break;
                    }

                    // "Loading server list..." — Vietnamese: "Đang tải list server..."
                    System.out.println("Dang tai list server...");
                    Thread.sleep(1000L);
                    waitedAgain += 1000;
                } while (waitedAgain <= 5000);

                // Het thoi gian cho list server
                if (waitedAgain > 5000) {
                    return;
                }

                // --- Buoc 5: Khoi tao loginScreen neu chua co ---
                if (Game.loginScreen == null) {
                    Game.loginScreen = new LoginScreen();
                }

                // --- Buoc 6: Dien ten dang nhap neu chua co ---
                if (savedUser != null && !savedUser.equals("") && Game.loginScreen.accountField != null) {
                    Game.loginScreen.accountField.setText(savedUser);
                } else if (savedUser == null || savedUser.equals("")) {
                    savedUser = Game.loginScreen.accountField != null ? Game.loginScreen.accountField.getText() : "";
                }

                // --- Buoc 7: Dien mat khau neu chua co ---
                if (savedPassword != null && !savedPassword.equals("") && Game.loginScreen.passwordField != null) {
                    Game.loginScreen.passwordField.setText(savedPassword);
                } else if (savedPassword == null || savedPassword.equals("")) {
                    savedPassword = Game.loginScreen.passwordField != null ? Game.loginScreen.passwordField.getText() : "";
                }

                // --- Buoc 8: Luu index server neu chua co ---
                if (savedServerIndex == -1) {
                    savedServerIndex = GameState.selectedServer;
                }

                // --- Buoc 10: Kiem tra day du dang nhap va dieu kien truoc khi gui LOGIN ---
                if (savedUser == null || savedUser.equals("") || savedPassword == null || savedPassword.equals("") || savedServerIndex == -1) {

                    String s;

                    if ((s = RecordStorage.loadString("acc")) != null && !s.equals("") && Game.serverListScreen != null) {
                        System.out.println(">>> RMS Login.");
                        Game.serverListScreen.onEvent(3, null);
                    }
                    return;
                }

                if (Game.currentScreen != Game.loginScreen && Game.currentScreen != Game.serverListScreen) {
                    return;
                }

                // --- Buoc 11: Dam bao server dang chon dung index ---
                if (savedServerIndex != GameState.selectedServer && Game.serverListScreen != null) {
                    Game.serverListScreen.onEvent(100 + savedServerIndex, null);
                }

                // --- Buoc 12: Kiem tra ket noi lan cuoi truoc khi gui ---
                if (GameConnection.getInstance().isReady()) {
                    // --- Buoc 13: Chuan bi roi gui goi LOGIN ---
                    if (Game.loginScreen == null) {
                        Game.loginScreen = new LoginScreen();
                    }
                    Game.loginScreen.saveAccount();
                    System.out.println(">>> SEND LOGIN PACKET...");
                    RequestService.getInstance().sendLogin(savedUser, savedPassword, GameMidlet.VERSION_NAME, (byte) 0);
                    Game.markLoggedIn();
                    return;
                }

                // "Connection lost at the last second." — Vietnamese: "Mat ket noi phut chot."
                System.out.println(">>> Mat ket noi phut chot.");
                return;
            }

            return;
        } else {
            // --- Khong the ket noi sau 3 lan ---
            System.out.println(">>> HUY AUTO LOGIN: Khong the ket noi sau 3 lan.");

            try {
                GameConnection.getInstance().close();
                return;
            } catch (Exception e) {
                return;
            }
        }
    }
}
