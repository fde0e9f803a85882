/*
 * Decodes each incoming packet by its opcode and applies it to the game's shared static state: the
 * player, the map, the character, mob and NPC lists, and the screens. onMessage reads the packet's
 * DataInputStream in the order the fields were written and passes larger bodies to the private
 * read helpers. An exception while decoding is printed, and the rest of that packet is dropped.
 * Effects from message 61 are queued in effects; paintEffects advances and draws them once per
 * frame until their frame count runs out. The connection callbacks act only for the main session.
 */
package unnamed;

import java.io.DataInputStream;

import main.Game;

/**
 * Handles the server's messages and the connection events of both connections; holds the flags
 * they set.
 */
public final class ServerMessageHandler implements ConnectionListener {
    private static ServerMessageHandler instance;
    public static boolean dirty;
    public static boolean enabled;
    public static boolean busy;
    /**
     * onConnectFailed sets this and onConnectOK clears it, for the main session only; clearAll and
     * clearFlag never touch it.
     */
    public static boolean offline;
    public static boolean blocked;
    // The effects of message 61 that no list of the code runs: {effect, {x, y, frames left}}.
    public static final ObjectList effects = new ObjectList("vServerEffect");

    public static ServerMessageHandler getInstance() {
        if (instance == null) {
            instance = new ServerMessageHandler();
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
        // Numbers outside 0 to 3 match no case and change nothing.
        switch (which) {
            case 0: dirty = false; break;
            case 1: enabled = false; break;
            case 2: busy = false; break;
            case 3: blocked = false; break;
        }
    }

    /**
     * Each case reads its fields in exactly the order the server wrote them, so a wrong type or
     * count misreads everything after it. An exception stops handling this packet, but any state
     * it already changed stays changed.
     */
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
                case 5: {
                    // The declarators are evaluated left to right, so from gets the first string
                    // and text the second.
                    String from = in.readUTF(), text = in.readUTF();
                    // If a character in the map has the sender's name, the line goes in a bubble
                    // over its head; otherwise the message box shows it.
                    if (!say(from, text)) {
                        GameScreen.messageBox.show(from + ": " + text, 0);
                    }
                    return;
                }
                case 13:
                    readNpcDialogue(in);
                    return;
                case 23:
                    readHits(in);
                    return;
                case 25: {
                    // A capsule's map list, shown by resume when the player used the capsule; a route
                    // takes its rows as steps. A row chosen is sent with 12.
                    TileMap.zoneNames = Game.menuScreen.mapChoices = new String[in.readByte()];
                    for (int i = 0; i < TileMap.zoneNames.length; i++) {
                        TileMap.zoneNames[i] = in.readUTF();
                    }
                    Game.menuScreen.showMapChoices();
                    Game.menuScreen.visible = false;
                    ClientState.resume();
                    return;
                }
                case 31: {
                    GameCharacter player = GameCharacter.getInstance();
                    // hp and mp are always read; the two position shorts after them are read only
                    // when the player is dead and stay unread otherwise.
                    player.hp = in.readInt();
                    player.mp = in.readInt();
                    // Alive, this is the server's restore of hp and mp: the hero stays where it is.
                    if (!player.dead) {
                        return;
                    }
                    player.posX = in.readShort();
                    player.posY = in.readShort();
                    player.state = 1;
                    player.dead = false;
                    return;
                }
                case -38:
                    readEnterGame(in);
                    return;
                case 38:
                    // Both hotbar methods get the same raw bytes, which Strings.readBytes takes
                    // from the packet itself rather than from in.
                    if (Game.touchMode) {
                        GameScreen.restoreHotbar(Strings.readBytes(message));
                    } else {
                        GameScreen.restoreHotbarAlt(Strings.readBytes(message));
                    }
                    return;
                case 44: {
                    String text = in.readUTF();
                    // For "abc: hi" the colon is at 3, so the speaker is "abc" and the line is
                    // "hi". With no colon, or no character of that name, the whole text goes to
                    // the message box. In every case the text also goes to addMessage.
                    int colon = text.indexOf(": ");
                    // The colon test comes first, so substring is never called with -1.
                    if (colon < 0 || !say(text.substring(0, colon), text.substring(colon + 2))) {
                        GameScreen.messageBox.show(text, 0);
                    }
                    GameScreen.getInstance().addMessage(text);
                    return;
                }
                case 46:
                    // The slot list reader takes the whole packet, not the stream.
                    GameScreen.getInstance().readSlotList(message);
                    return;
                case 47:
                    GameScreen.getInstance().showRequest(in.readInt(), in.readUTF(), in.readByte());
                    return;
                case 48:
                    GameScreen.getInstance().showConfirmRequest(in.readInt());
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
                    GameScreen.charactersInMap.removeElement(GameScreen.findCharacterById(in.readInt()));
                    return;
                case 55:
                    readDrop(in);
                    return;
                case 56:
                    readPickedUp(in);
                    return;
                case 57:
                    GameScreen.getInstance().addMessage(in.readUTF());
                    return;
                case 58:
                    if (in.readBoolean()) {
                        // A true flag carries two strings, an int, two more ints and a short for
                        // the bar, and sets gameMode 120. A false flag carries nothing more; it
                        // clears the bar and sets gameMode 0.
                        GameScreen.bossInfo = new BossBar(0, (short) 0, in.readUTF(), in.readUTF(), in.readInt(), (short) 0);
                        GameScreen.bossInfo.leftValue = in.readInt();
                        GameScreen.bossInfo.rightValue = in.readInt();
                        GameScreen.bossInfo.seconds = in.readShort();
                        TileMap.gameMode = 120;
                    } else {
                        GameScreen.bossInfo = null;
                        TileMap.gameMode = 0;
                    }
                    return;
                case 59:
                    TileMap.battleType = in.readByte();
                    GameCharacter.getInstance().fightState = in.readByte();
                    if (GameCharacter.getInstance().fightState != 0) {
                        GameScreen.getInstance().startCountdown();
                    }
                    return;
                case 60:
                    GameCharacter.countdowns.addElement(new Countdown(in.readShort(), in.readInt()));
                    return;
                case 61:
                    // Arguments are evaluated left to right, which matches the wire order: kind,
                    // x, y, value.
                    startEffect(in.readByte(), in.readShort(), in.readShort(), in.readInt());
                    return;
                case 62:
                    GameScreen.waveActive = in.readBoolean();
                    GameScreen.waveEnding = in.readBoolean();
                    return;
                case 64:
                    readInboxMessage(in);
                    return;
                case 65:
                    OptionDialog.getInstance().init(in.readByte(), in.readUTF());
                    return;
                case 66:
                    readClanIcons(in);
                    return;
                case 67:
                    GameCharacter.getInstance().team = new CharacterInfo();
                    GameCharacter.getInstance().team.id = in.readInt();
                    GameCharacter.getInstance().team.name = in.readUTF();
                    return;
                case 68:
                    // Mode, seconds and the divisor must all be set before onEnter, which offers
                    // the boost only in mode 0. In mode 0, RideScreen.update divides by
                    // rateDivisor.
                    RideScreen.getInstance().mode = in.readByte();
                    RideScreen.getInstance().seconds = in.readShort();
                    RideScreen.getInstance().rateDivisor = in.readShort();
                    RideScreen.getInstance().onEnter();
                    return;
                case 69:
                    readLock(in);
                    return;
                case 70:
                    GameScreen.getInstance().activeLock = null;
                    CaptchaAnimator.refresh = true;
                    return;
                case 71: {
                    // The new pet replaces any earlier one at once, but hasPet is set only after
                    // all eight fields are read.
                    GameCharacter pet = GameScreen.pet = new GameCharacter();
                    pet.id = in.readInt();
                    pet.name = in.readUTF();
                    pet.hp = in.readInt();
                    pet.maxHp = in.readInt();
                    pet.mp = in.readInt();
                    pet.maxMp = in.readInt();
                    pet.energy = in.readInt();
                    pet.maxEnergy = in.readInt();
                    GameCharacter.getInstance().hasPet = true;
                    return;
                }
                default:
                    // An unknown opcode is only logged; its body is ignored.
                    System.out.println("Unknown message " + message.opcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Effect kinds of message 61 (table in RequestService.java).
    private static void startEffect(byte kind, short x, short y, int value) {
        // Kinds 0, 1 and 3 spawn directly and return. Kinds 2 and 4 to 8 are queued with their
        // point and 60 frames. Any other kind starts the dragon at x, y when value is nonzero, or
        // ends it when value is zero.
        GameCharacter player = GameCharacter.getInstance();
        // The owner is a new character carrying the player's target, with the player as its
        // targetChar; the player object itself is not passed as owner.
        GameCharacter owner = new GameCharacter();
        owner.target = player.target;
        owner.targetChar = player;
        Object effect = null;
        switch (kind) {
            case 0:
            case 1:
                // A step of the effect's NR_effect group each: its image from its start frame.
                EffectGroup group = GameScreen.effectGroups != null && value < GameScreen.effectGroups.length
                        ? GameScreen.effectGroups[value] : null;
                // One frame, whose vertexX and vertexY are the same one-element array, is shared
                // by every step spawned from this message.
                Frame[] spot = {new Frame()};
                spot[0].vertexX = spot[0].vertexY = new short[1];
                for (int i = 0; group != null && i < group.steps.length; i++) {
                    EffectStep step = group.steps[i];
                    // Kind 1 also passes the player and the frame itself instead of the array, and
                    // it gives the id before the start frame.
                    if (kind == 0) {
                        GameScreen.spawnEffect(value, x, y, 0, -1, step.duration, step.startFrame, step.id, spot);
                    } else {
                        GameScreen.spawnEffectAt(value, x, y, player, spot[0], step.duration, step.id, step.startFrame);
                    }
                }
                return;
            case 2:
                effect = new Missile(owner, value, null, x, y);
                break;
            case 3:
                Dart.spawn(x, y, false, 0, 0, player, value);
                return;
            case 4:
                effect = new ChaseSprite(value, x, y, Game.frameCount, Game.frameCount);
                break;
            case 5:
                // The emitter keeps no position of its own; paintEffects renders it at the queued
                // x and y.
                effect = new EffectEmitter();
                break;
            case 6:
                SmoothFollower follower = new SmoothFollower(owner, new ArrowImages());
                follower.x = x;
                follower.y = y;
                // value becomes the follower's bounceFrames.
                follower.bounceFrames = value;
                effect = follower;
                break;
            case 7:
                BackdropScreen backdrop = new BackdropScreen();
                backdrop.inputField = new InputField();
                // The input field shows value as decimal text, so 42 becomes "42".
                backdrop.inputField.setText(String.valueOf(value));
                effect = backdrop;
                break;
            case 8:
                // The class object itself is queued. paintEffects sends any entry not matching its
                // first four types to the screen-space branch, and there anything that is not a
                // BackdropScreen goes to Fireworks.render.
                effect = Fireworks.class;
                break;
            default:
                // Negative kinds and kinds above 8 all reach this branch.
                if (value != 0) {
                    GameScreen.getInstance().dragonX = x;
                    GameScreen.getInstance().dragonY = y;
                    GameScreen.getInstance().startDragon(true);
                } else {
                    GameScreen.getInstance().endDragon();
                }
                return;
        }
        // The third int counts the frames left; paintEffects lowers it by one each frame and
        // removes the entry at zero.
        effects.addElement(new Object[] {effect, new int[] {x, y, 60}});
    }

    // Once per painted frame, in map coordinates; the backdrop and the fireworks in the screen's.
    public static void paintEffects(Graphics g) {
        // The map translation is saved here, so the screen-space branch can undo it and then put
        // it back.
        int dx = g.getTranslateX();
        int dy = g.getTranslateY();
        // Walking from the end lets removeElementAt drop the current entry without skipping the
        // next one.
        for (int i = effects.size() - 1; i >= 0; i--) {
            Object[] entry = (Object[]) effects.elementAt(i);
            int[] spot = (int[]) entry[1];
            if (entry[0] instanceof Missile) {
                ((Missile) entry[0]).update();
                ((Missile) entry[0]).draw(g);
            } else if (entry[0] instanceof ChaseSprite) {
                ((ChaseSprite) entry[0]).update();
                ((ChaseSprite) entry[0]).draw(g);
            } else if (entry[0] instanceof EffectEmitter) {
                ((EffectEmitter) entry[0]).render(g, spot[0], spot[1]);
            } else if (entry[0] instanceof SmoothFollower) {
                ((SmoothFollower) entry[0]).follow();
                ((SmoothFollower) entry[0]).draw(g);
            } else {
                // Translating by the negated offsets puts the origin back at the screen's corner.
                g.translate(-dx, -dy);
                if (entry[0] instanceof BackdropScreen) {
                    ((BackdropScreen) entry[0]).advance(1);
                    ((BackdropScreen) entry[0]).paint(g);
                } else {
                    Fireworks.render(g);
                }
                // Graphics is set up again first and the map offset reapplied after it, so later
                // entries draw in map coordinates again.
                Game.setupGraphics(g);
                g.translate(dx, dy);
            }
            // Each entry is drawn before its count drops, so an entry queued with 60 is drawn 60
            // times and then removed.
            if (--spot[2] == 0) {
                effects.removeElementAt(i);
            }
        }
    }

    /**
     * Replaces the shared characters array and opens a new entry menu with that many slots.
     */
    private static void readCharacters(DataInputStream in) throws java.io.IOException {
        byte count = in.readByte();
        EntryMenuScreen.characters = new CharacterEntry[count];
        for (int i = 0; i < count; i++) {
            // The constructor's arguments are read left to right, id then name then one short; the
            // zeros fill its other values.
            CharacterEntry character = new CharacterEntry(in.readInt(), in.readUTF(), (short) 0, in.readShort(), (short) 0, 0L);
            character.firstPart = in.readShort();
            character.secondPart = in.readShort();
            character.thirdPart = in.readShort();
            EntryMenuScreen.characters[i] = character;
        }
        EntryMenuScreen screen = new EntryMenuScreen();
        screen.initSlots(count);
        screen.onEnter();
    }

    // The NPC's text, a page per line, beside the menu of its labels.
    private static void readNpcDialogue(DataInputStream in) throws java.io.IOException {
        Npc npc = GameScreen.findNpcByTemplateId(in.readShort());
        String text = in.readUTF();
        String[] labels = new String[in.readByte()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = in.readUTF();
        }
        // With no labels, only the text is shown.
        if (labels.length > 0) {
            GameScreen.showUserMenu(labels, npc);
        }
        ChatBubble.showChatOrQueue(text, npc);
    }

    private static void readInboxMessage(DataInputStream in) throws java.io.IOException {
        ChatMessage message = new ChatMessage();
        message.messageId = in.readInt();
        message.messageType = in.readByte();
        message.senderName = in.readUTF();
        // The body is split at newlines into the message's lines.
        message.lines = MathUtil.split(in.readUTF(), "\n", 0);
        message.readCount = in.readShort();
        message.maxCount = in.readShort();
        // The server sends the message's age in seconds; subtracting it from the current epoch
        // second gives the send time, for example 5000 - 120 = 4880.
        message.timestamp = System.currentTimeMillis() / 1000L - in.readInt();
        ChatMessage.addMessage(message, 0, true);
    }

    private static void readHits(DataInputStream in) throws java.io.IOException {
        // Mob hits come first, then character hits. Each list is a signed-byte count of id and
        // damage pairs, and a count of zero or less reads no pairs.
        for (int n = in.readByte(); n > 0; n--) {
            Monster mob = GameScreen.findMobById(in.readInt());
            // The damage is read even when no mob has that id, so the stream stays aligned for the
            // next pair.
            int damage = in.readInt();
            if (mob != null) {
                mob.hit(damage);
            }
        }
        for (int n = in.readByte(); n > 0; n--) {
            GameCharacter character = characterById(in.readInt());
            int damage = in.readInt();
            if (character != null) {
                character.applyHit(damage, 0, false, true);
            }
        }
    }

    private static void readClanIcons(DataInputStream in) throws java.io.IOException {
        String clanName = in.readUTF();
        // The shared icon list is emptied before the new icons are handed to sendImage; the icon
        // screen opens after all of them.
        ClanImage.imageList.removeAllElements();
        for (int n = in.readByte(); n > 0; n--) {
            ClanImage icon = new ClanImage();
            icon.imageId = in.readInt();
            icon.imageName = in.readUTF();
            icon.goldPrice = in.readInt();
            icon.gemPrice = in.readInt();
            ClanImage.sendImage(icon);
        }
        new ClanIconScreen(clanName).onEnter();
    }

    // The lock and the code row are one object each: the row drawn is the row tapped.
    private static void readLock(DataInputStream in) throws java.io.IOException {
        GameScreen screen = GameScreen.getInstance();
        screen.captchaLock = screen.activeLock = new LockedObject();
        screen.puzzleWord = screen.charset = in.readUTF();
        // The highlight array has one slot per character of the charset, and every slot starts at
        // 0.
        screen.letterStates = screen.charHighlight = new int[screen.charset.length()];
        screen.codeText = in.readUTF();
    }

    // A data record; the tables read from one are loaded again when it arrives.
    private static void readRecord(DataInputStream in) throws java.io.IOException {
        String name = in.readUTF();
        RecordStorage.saveRecord(name, Strings.readBytes(in));
        // A record with any other name is saved and nothing is reloaded.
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
        // The type table is replaced whole. After it, each mob entry updates the mob with the same
        // id in place, or adds a new one, so a repeated id never creates a duplicate.
        Monster.typeTable = new NpcTemplate[in.readByte()];
        for (int i = 0; i < Monster.typeTable.length; i++) {
            NpcTemplate type = Monster.typeTable[i] = new NpcTemplate();
            type.id = in.readShort();
            type.name = in.readUTF();
            type.kind = in.readByte();
            type.cooldownMs = in.readInt();
        }
        for (int n = in.readByte(); n > 0; n--) {
            int id = in.readInt();
            Monster mob = GameScreen.findMobById(id);
            if (mob == null) {
                mob = new Monster();
                mob.id = id;
                GameScreen.mobList.addElement(mob);
            }
            mob.templateId = in.readShort();
            mob.tier = in.readByte();
            mob.x = in.readShort();
            mob.y = in.readShort();
            mob.hp = in.readInt();
            mob.maxHp = in.readInt();
            // initDefaults runs after all fields are set, for existing mobs as well as new ones.
            mob.initDefaults();
        }
    }

    private static void readNpcs(DataInputStream in) throws java.io.IOException {
        int count = in.readByte();
        // The template array is replaced, but actorList is only appended to, so NPCs from earlier
        // messages stay in it.
        GameScreen.npcTemplates = new NpcTemplate[count];
        for (int i = 0; i < count; i++) {
            NpcTemplate template = GameScreen.npcTemplates[i] = new NpcTemplate();
            template.id = in.readShort();
            template.name = in.readUTF();
            template.kind = in.readByte();
            // Each template is followed by three shorts for its Npc, read left to right; the Npc
            // also gets the template's index i.
            GameScreen.actorList.addElement(new Npc(0, 0, in.readShort(), in.readShort(), i, in.readShort()));
        }
    }

    private static void readCharactersInMap(DataInputStream in) throws java.io.IOException {
        // A character already listed under this id is updated in place; only a new id is added.
        for (int n = in.readByte(); n > 0; n--) {
            int id = in.readInt();
            GameCharacter character = GameScreen.findCharacterById(id);
            if (character == null) {
                character = new GameCharacter();
                character.id = id;
                GameScreen.charactersInMap.addElement(character);
            }
            character.name = in.readUTF();
            character.level = in.readShort();
            character.hp = in.readInt();
            character.maxHp = in.readInt();
            character.posX = in.readShort();
            // groundY starts equal to the sent y position.
            character.posY = character.groundY = in.readShort();
            character.kind = in.readByte();
            character.monsterType = in.readByte();
        }
    }

    private static void readDrop(DataInputStream in) throws java.io.IOException {
        int itemId = in.readInt();
        short templateId = in.readShort();
        // An unknown template is registered from the sent byte and name. For a known one, both are
        // still read and thrown away, so the fields after them line up.
        if (ItemRegistry.lookup(templateId) == null) {
            ItemRegistry.register(new ItemTemplate(templateId, in.readByte(), (byte) 0, in.readUTF(), "", 0, (short) 0, (short) 0, true));
        } else {
            in.readByte();
            in.readUTF();
        }
        // The id is narrowed to a short, as readPickedUp does before comparing; 70000 becomes
        // 4464.
        FloatingItem item = new FloatingItem(in.readInt(), (short) itemId, templateId, in.readShort(), in.readShort(), (short) 0);
        GameScreen.effectList.addElement(item);
    }

    private static void readPickedUp(DataInputStream in) throws java.io.IOException {
        int itemId = in.readInt();
        GameCharacter picker = characterById(in.readInt());
        // An unknown picker skips the loop. Every floating item with that id moves to the picker,
        // not only the first one.
        for (int i = 0; picker != null && i < GameScreen.effectList.size(); i++) {
            FloatingItem item = (FloatingItem) GameScreen.effectList.elementAt(i);
            if (item.itemId == (short) itemId) {
                item.moveTo(picker.posX, picker.posY);
            }
        }
    }

    // The player's own character, or one of the others in the map.
    private static GameCharacter characterById(int id) {
        return id == GameCharacter.getInstance().id ? GameCharacter.getInstance() : GameScreen.findCharacterById(id);
    }

    // A line of the character of the map that the message names goes over its head; false when
    // no character there has that name.
    private static boolean say(String name, String text) {
        // The player's own name is checked first; otherwise the first character in the map with
        // that name speaks. A new Balloon replaces any bubble it had.
        GameCharacter speaker = name.equals(GameCharacter.getInstance().name) ? GameCharacter.getInstance() : null;
        for (int i = 0; speaker == null && i < GameScreen.charactersInMap.size(); i++) {
            GameCharacter character = (GameCharacter) GameScreen.charactersInMap.elementAt(i);
            speaker = name.equals(character.name) ? character : null;
        }
        if (speaker != null) {
            speaker.chatBubble = new Balloon();
            speaker.chatBubble.addTask(text, 3, speaker, false);
        }
        return speaker != null;
    }

    private static void readEnterGame(DataInputStream in) throws java.io.IOException {
        // Identity and stats come first, then the quest, counts and hotbar selection bytes, then
        // the map, position, action buttons, skills and inventory. The shared lists are cleared
        // only after the selection bytes are read.
        GameCharacter player = GameCharacter.getInstance();
        player.id = in.readInt();
        player.name = in.readUTF();
        player.level = in.readShort();
        player.hp = in.readInt();
        player.maxHp = in.readInt();
        player.mp = in.readInt();
        player.maxMp = in.readInt();
        player.canFly = in.readBoolean();
        // One byte sets both the quest id and the selected theme.
        TileMap.selectedTheme = player.quest.id = in.readByte();
        player.quest.step = in.readInt();
        // One int sets both the selected item's quantity and the potion count.
        player.selectedItem.quantity = GameScreen.potionCount = in.readInt();
        player.gems = in.readInt();
        byte[] selection = Strings.readBytes(in);
        GameScreen.clearLists();
        player.profile = new CharacterInfo();
        player.profile.level = player.level;
        TileMap.mapId = in.readShort();
        TileMap.zone = in.readByte();
        // Columns and rows are unsigned bytes, up to 255 each. The tiles come as tile and flag
        // byte pairs, one pair per cell: 20 columns by 15 rows means 300 pairs.
        TileMap.mapColumns = in.readUnsignedByte();
        TileMap.mapRows = in.readUnsignedByte();
        TileMap.tiles = new int[TileMap.mapColumns * TileMap.mapRows];
        TileMap.flags = new int[TileMap.tiles.length];
        for (int i = 0; i < TileMap.tiles.length; i++) {
            TileMap.tiles[i] = in.readUnsignedByte();
            TileMap.flags[i] = in.readUnsignedByte();
        }
        // The map is loaded only after every tile and flag is filled in, and the hero is placed
        // after it.
        TileMap.load();
        player.posX = in.readShort();
        player.posY = in.readShort();
        player.stopMoving();
        // Old action buttons and popups are cleared; each ActionButton below is constructed, and
        // its result is not kept here.
        TileMap.actionButtons.removeAllElements();
        Popup.popups.removeAllElements();
        for (int n = in.readByte(); n > 0; n--) {
            new ActionButton(in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readBoolean(),
                    in.readBoolean(), in.readUTF());
        }
        player.skills.removeAllElements();
        byte count = in.readByte();
        // Each skill's template is also put in profile.items at the same index; only kind 2 skills
        // are registered.
        player.profile.items = new SkillTemplate[count];
        for (int i = 0; i < count; i++) {
            Skill skill = new Skill();
            skill.id = in.readShort();
            skill.info = new SkillTemplate();
            skill.info.id = skill.id;
            skill.info.kind = in.readByte();
            skill.level = in.readShort();
            skill.title = in.readUTF();
            skill.rangeX = in.readShort();
            skill.rangeY = in.readShort();
            skill.manaCost = in.readInt();
            // One byte sets both the priority and the count.
            skill.info.priority = skill.info.count = in.readByte();
            skill.info.level = in.readShort();
            skill.cooldownMs = in.readInt();
            skill.animIndex = in.readByte();
            skill.info.iconId = in.readShort();
            skill.info.mode = in.readByte();
            player.skills.addElement(skill);
            player.profile.items[i] = skill.info;
            if (skill.info.kind == 2) {
                SkillRegistry.register(skill);
            }
        }
        // Inventory slots are numbered by their order in the packet.
        player.inventory = new Item[in.readByte()];
        for (int i = 0; i < player.inventory.length; i++) {
            Item item = player.inventory[i] = new Item();
            item.def = new ItemTemplate(in.readShort(), (byte) 0, (byte) 0, in.readUTF(), "", 0, (short) 0, (short) 0, true);
            item.quantity = in.readInt();
            item.slot = i;
        }
        // The default skill is picked from the saved selection bytes only after the skills are
        // loaded.
        GameScreen.selectDefaultSkill(selection);
        GameScreen.frameCounter = 0;
        // inGame is set before the game screen's onEnter runs.
        Game.inGame = true;
        GameScreen.getInstance().onEnter();
    }

    public final void onConnectOK(boolean isMainSession) {
        // For the main session, success clears offline and hides the open dialog.
        if (isMainSession) {
            offline = false;
            Game.hideDialog();
        }
    }

    public final void onConnectFailed(boolean isMainSession) {
        // If the main session fails to connect, the game is marked offline and a session is
        // started with true.
        if (isMainSession) {
            offline = true;
            GameHelper.startGameSession(true);
        }
    }

    public final void onDisconnected(boolean isMainSession) {
        // When the main session disconnects, the game returns to the menu first and then sets
        // state 0.
        if (isMainSession) {
            GameHelper.returnToMenu(true);
            Game.setState(0);
        }
    }
}
