package unnamed;

import java.io.DataInputStream;

import main.Game;

/**
 * Handles the server's messages and the connection events of both connections; holds the flags
 * they set.
 */
public final class Flags implements OptionsListener {
    private static Flags instance;
    public static boolean dirty;
    public static boolean enabled;
    public static boolean busy;
    public static boolean offline;
    public static boolean blocked;

    public static Flags getInstance() {
        if (instance == null) {
            instance = new Flags();
        }
        return instance;
    }

    public static void clearAll() {
        dirty = false;
        enabled = false;
        busy = false;
        blocked = false;
    }

    // Flags by number: 0 dirty, 1 enabled, 2 busy, 3 blocked.
    public static void clearFlag(byte which) {
        switch (which) {
            case 0: dirty = false; break;
            case 1: enabled = false; break;
            case 2: busy = false; break;
            case 3: blocked = false; break;
        }
    }

    public final void onMessage(Packet message) {
        try {
            DataInputStream in = message.input();
            switch (message.opcode) {
                case 1:
                    Game.showMessage(in.readUTF());
                    return;
                case 2:
                    readCharacters(in);
                    return;
                case 5:
                    GameScreen.messageBox.show(in.readUTF() + ": " + in.readUTF(), 0);
                    return;
                case 23:
                    readHits(in);
                    return;
                case -38:
                    readEnterGame(in);
                    return;
                case 38:
                    GameScreen.restoreHotbar(Strings.readBytes(message));
                    return;
                case 44:
                    GameScreen.messageBox.show(in.readUTF(), 0);
                    return;
                case 46:
                    GameScreen.getInstance().readSlotList(message);
                    return;
                case 47:
                    GameScreen.getInstance().showItemMenu(in.readInt(), in.readUTF(), in.readByte());
                    return;
                case 48:
                    GameScreen.getInstance().showItemInfo(in.readInt());
                    return;
                case 49:
                    GameScreen.updateStatus(in.readInt(), in.readByte());
                    return;
                case 50:
                    readRecord(in);
                    return;
                case 51:
                    readMonsters(in);
                    return;
                case 52:
                    readNpcs(in);
                    return;
                case 53:
                    readCharactersInMap(in);
                    return;
                case 54:
                    GameScreen.charactersInMap.removeElement(GameScreen.findMonsterById(in.readInt()));
                    return;
                case 55:
                    readDrop(in);
                    return;
                case 56:
                    readPickedUp(in);
                    return;
                case 65:
                    OptionDialog.getInstance().init(in.readByte(), in.readUTF());
                    return;
                case 66:
                    readClanIcons(in);
                    return;
                case 67:
                    GameState2.getInstance().team = new CharacterInfo();
                    GameState2.getInstance().team.id = in.readInt();
                    GameState2.getInstance().team.name = in.readUTF();
                    return;
                case 68:
                    BonusScreen.getInstance().mode = in.readByte();
                    BonusScreen.getInstance().seconds = in.readShort();
                    BonusScreen.getInstance().rateDivisor = in.readShort();
                    BonusScreen.getInstance().onEnter();
                    return;
                case 69:
                    readLock(in);
                    return;
                case 70:
                    GameScreen.getInstance().activeLock = null;
                    CaptchaAnimator.refresh = true;
                    return;
                default:
                    System.out.println("Unknown message " + message.opcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void readCharacters(DataInputStream in) throws java.io.IOException {
        byte count = in.readByte();
        EntryMenuScreen.characters = new ItemInfo2[count];
        for (int i = 0; i < count; i++) {
            ItemInfo2 character = new ItemInfo2(in.readInt(), in.readUTF(), (short) 0, in.readShort(), (short) 0, 0L);
            character.firstPart = in.readShort();
            character.secondPart = in.readShort();
            character.thirdPart = in.readShort();
            EntryMenuScreen.characters[i] = character;
        }
        EntryMenuScreen screen = new EntryMenuScreen();
        screen.initSlots(count);
        screen.onEnter();
    }

    private static void readHits(DataInputStream in) throws java.io.IOException {
        for (int n = in.readByte(); n > 0; n--) {
            Command2 mob = GameScreen.findItemById(in.readInt());
            int damage = in.readInt();
            if (mob != null) {
                mob.hit(damage);
            }
        }
        for (int n = in.readByte(); n > 0; n--) {
            int id = in.readInt();
            GameState2 character = id == GameState2.getInstance().id ? GameState2.getInstance() : GameScreen.findMonsterById(id);
            int damage = in.readInt();
            if (character != null) {
                character.applyHit(damage, 0, false, true);
            }
        }
    }

    private static void readClanIcons(DataInputStream in) throws java.io.IOException {
        String clanName = in.readUTF();
        ClanImage.imageList.removeAllElements();
        for (int n = in.readByte(); n > 0; n--) {
            ClanImage icon = new ClanImage();
            icon.imageId = in.readInt();
            icon.imageName = in.readUTF();
            icon.width = in.readInt();
            icon.height = in.readInt();
            ClanImage.sendImage(icon);
        }
        new ClanIconScreen(clanName).onEnter();
    }

    // The lock and the code row are one object each: the row drawn is the row tapped.
    private static void readLock(DataInputStream in) throws java.io.IOException {
        GameScreen screen = GameScreen.getInstance();
        screen.target = screen.activeLock = new LockedObject();
        screen.puzzleWord = screen.charset = in.readUTF();
        screen.letterStates = screen.charHighlight = new int[screen.charset.length()];
        screen.codeText = in.readUTF();
    }

    // A data record; the tables read from one are loaded again when it arrives.
    private static void readRecord(DataInputStream in) throws java.io.IOException {
        String name = in.readUTF();
        RecordStorage.saveRecord(name, Strings.readBytes(in));
        if (name.equals("NR_skill")) {
            GameScreen.loadSkills();
        } else if (name.equals("NR_dart")) {
            GameScreen.loadDarts();
        } else if (name.equals("NR_arrow")) {
            GameScreen.loadArrows();
        } else if (name.equals("NR_effect")) {
            GameScreen.loadEffects();
        }
    }

    private static void readMonsters(DataInputStream in) throws java.io.IOException {
        Command2.typeTable = new NpcTemplate[in.readByte()];
        for (int i = 0; i < Command2.typeTable.length; i++) {
            NpcTemplate type = Command2.typeTable[i] = new NpcTemplate();
            type.id = in.readShort();
            type.name = in.readUTF();
            type.kind = in.readByte();
            type.cooldownMs = in.readInt();
        }
        for (int n = in.readByte(); n > 0; n--) {
            int id = in.readInt();
            Command2 mob = GameScreen.findItemById(id);
            if (mob == null) {
                mob = new Command2();
                mob.id = id;
                GameScreen.mobList.addElement(mob);
            }
            mob.templateId = in.readShort();
            mob.tier = in.readByte();
            mob.x = in.readShort();
            mob.y = in.readShort();
            mob.hp = in.readInt();
            mob.maxHp = in.readInt();
            mob.initDefaults();
        }
    }

    private static void readNpcs(DataInputStream in) throws java.io.IOException {
        int count = in.readByte();
        GameScreen.npcTemplates = new NpcTemplate[count];
        for (int i = 0; i < count; i++) {
            NpcTemplate template = GameScreen.npcTemplates[i] = new NpcTemplate();
            template.id = in.readShort();
            template.name = in.readUTF();
            template.kind = in.readByte();
            GameScreen.actorList.addElement(new ChatUser(0, 0, in.readShort(), in.readShort(), i, in.readShort()));
        }
    }

    private static void readCharactersInMap(DataInputStream in) throws java.io.IOException {
        for (int n = in.readByte(); n > 0; n--) {
            int id = in.readInt();
            GameState2 character = GameScreen.findMonsterById(id);
            if (character == null) {
                character = new GameState2();
                character.id = id;
                GameScreen.charactersInMap.addElement(character);
            }
            character.name = in.readUTF();
            character.level = in.readShort();
            character.hp = in.readInt();
            character.maxHp = in.readInt();
            character.posX = in.readShort();
            character.posY = character.groundY = in.readShort();
            character.kind = in.readByte();
            character.monsterType = in.readByte();
        }
    }

    private static void readDrop(DataInputStream in) throws java.io.IOException {
        int itemId = in.readInt();
        short templateId = in.readShort();
        if (ItemRegistry.lookup(templateId) == null) {
            ItemRegistry.register(new ItemTemplate(templateId, in.readByte(), (byte) 0, in.readUTF(), "", 0, (short) 0, (short) 0, true));
        } else {
            in.readByte();
            in.readUTF();
        }
        FloatingItem item = new FloatingItem(in.readInt(), (short) itemId, templateId, in.readShort(), in.readShort(), (short) 0);
        GameScreen.effectList.addElement(item);
    }

    private static void readPickedUp(DataInputStream in) throws java.io.IOException {
        int itemId = in.readInt();
        int charId = in.readInt();
        GameState2 picker = charId == GameState2.getInstance().id ? GameState2.getInstance() : GameScreen.findMonsterById(charId);
        for (int i = 0; i < GameScreen.effectList.size(); i++) {
            FloatingItem item = (FloatingItem) GameScreen.effectList.elementAt(i);
            if (item.itemId == (short) itemId && picker != null) {
                item.moveTo(picker.posX, picker.posY);
            }
        }
    }

    private static void readEnterGame(DataInputStream in) throws java.io.IOException {
        GameState2 player = GameState2.getInstance();
        player.id = in.readInt();
        player.name = in.readUTF();
        player.level = in.readShort();
        player.hp = in.readInt();
        player.maxHp = in.readInt();
        player.mp = in.readInt();
        player.maxMp = in.readInt();
        player.canFly = in.readBoolean();
        player.lastScreen.flag = in.readByte();
        player.lastScreen.count = in.readInt();
        player.selectedItem.quantity = GameScreen.potionCount = in.readInt();
        byte[] selection = Strings.readBytes(in);
        GameScreen.clearLists();
        player.profile = player.equipment = new CharacterInfo();
        player.profile.level = player.level;
        Colors.mapId = in.readShort();
        Colors.zone = in.readByte();
        Colors.mapColumns = in.readUnsignedByte();
        Colors.mapRows = in.readUnsignedByte();
        Colors.tiles = new int[Colors.mapColumns * Colors.mapRows];
        Colors.flags = new int[Colors.tiles.length];
        for (int i = 0; i < Colors.tiles.length; i++) {
            Colors.tiles[i] = in.readUnsignedByte();
            Colors.flags[i] = in.readUnsignedByte();
        }
        Colors.load();
        player.posX = in.readShort();
        player.posY = in.readShort();
        Colors.actionButtons.removeAllElements();
        Popup.popups.removeAllElements();
        for (int n = in.readByte(); n > 0; n--) {
            new ActionButton(in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readBoolean(),
                    in.readBoolean(), in.readUTF());
        }
        player.shopItems.removeAllElements();
        byte count = in.readByte();
        player.equipment.items = new ItemType2[count];
        for (int i = 0; i < count; i++) {
            ShopItem skill = new ShopItem();
            skill.id = in.readShort();
            skill.info = new ItemType2();
            skill.info.id = skill.id;
            skill.info.kind = in.readByte();
            skill.level = in.readShort();
            skill.title = in.readUTF();
            skill.cost = in.readShort();
            skill.rangeY = in.readShort();
            skill.manaCost = in.readInt();
            skill.info.priority = skill.info.count = in.readByte();
            skill.info.level = in.readShort();
            skill.timeMillis = in.readInt();
            skill.animIndex = in.readByte();
            skill.info.iconId = in.readShort();
            skill.info.mode = in.readByte();
            player.shopItems.addElement(skill);
            player.equipment.items[i] = skill.info;
            if (skill.info.kind == 2) {
                ItemRegistry2.register(skill);
            }
        }
        GameScreen.selectDefaultCharacter(selection);
        Game.inGame = true;
        GameScreen.getInstance().onEnter();
    }

    public final void onConnectOK(boolean isMainSession) {
        if (isMainSession) {
            offline = false;
        }
    }

    public final void onConnectFailed(boolean isMainSession) {
        if (isMainSession) {
            offline = true;
            GameHelper.startGameSession(true);
        }
    }

    public final void onDisconnected(boolean isMainSession) {
        if (isMainSession) {
            Game.inGame = false;
            GameHelper.returnToMenu(true);
        }
    }
}
