package unnamed;

import java.io.DataOutputStream;

/**
 * Builds and sends each request to the server on the main connection.
 *
 * Opcodes (c>s client to server, s>c server to client; fields in stream order):
 *  -27  c>s  none                                  handshake
 *       s>c  byte n, n key bytes, UTF server name, int version, byte connected
 *    1  c>s  UTF user, UTF password, UTF version, byte type      log in
 *       s>c  UTF text                              login refused
 *    2  c>s  UTF first, UTF second                 account form
 *       s>c  byte n, n x (int id, UTF name, short level, short head, short body, short leg)  characters
 *    3  c>s  none                                  log out
 *    4  c>s  none                                  ping
 *    5  c>s  int charId, UTF text                  private chat
 *       s>c  UTF from, UTF text                    private chat delivered
 *    6  c>s  short x, short y                      position
 *    7  c>s  int id                                select target
 *    8  c>s  int id                                focus target
 *    9  c>s  int npcId                             open NPC menu
 *   10  c>s  short npcId, byte index               NPC menu entry
 *   12  c>s  int choice                            menu choice
 *   13  c>s  int level                             NPC talk
 *       s>c  short templateId, UTF text (a page per line), byte n, n x UTF label   NPC dialogue
 *   14  c>s  byte action, byte kind, int unitId    challenge (action 0 ask, 1 accept)
 *   15  c>s  short templateId, byte row            NPC menu row
 *   16  c>s  int userId                            user info
 *   17  c>s  int code                              code
 *   18  c>s  byte command, int unitId              unit command
 *   19  c>s  byte action, int unitId, byte b, int i               trade (action 0 ask, 1 accept)
 *   20  c>s  byte action, int id, int x, int y     trade action
 *   21  c>s  byte a, byte b, UTF text              request
 *   22  c>s  int skillId                           use skill
 *   23  c>s  byte type, byte n, n x int mobId, byte m, m x int charId  attack
 *       s>c  byte n, n x (int mobId, int damage), byte m, m x (int charId, int damage)  hits
 *            (a charId may be the player's own)
 *   24  c>s  int id                                pick up item
 *   25  c>s  byte a, byte b, byte slot, short s    use item
 *       s>c  byte n, n x UTF name                  a capsule's map list (a choice is sent with 12)
 *   26  c>s  byte command                          command
 *   27  c>s  byte type, int itemId                 buy
 *   28  c>s  none                                  pet status (answered with 71)
 *   29  c>s  none                                  pet buff
 *   31  c>s  none                                  revive
 *       s>c  int hp, int mp, short x, short y      revived (a living hero: its hp and mp restored)
 *   32  c>s  int zone                              change zone (answered with -38)
 *   33  c>s  none                                  refresh map
 *   34  c>s  byte kind, byte type                  request info
 *   35  c>s  byte n, n x UTF text                  input dialog answers
 *   36  c>s  byte action, byte imageId, UTF text   clan image action
 *   37  c>s  byte kind                             save selection
 *   38  c>s  byte n, n bytes                       save hotbar
 *       s>c  int n, n bytes                        hotbar
 *   39  c>s  int kind                              error report
 *   40  c>s  char key                              code key
 *   41  c>s  none                                  cancel current action (in an exit: go through it)
 *   42  c>s  none                                  show panel
 *   43  c>s  none                                  close all
 *   44  c>s  UTF text                              chat
 *       s>c  UTF text                              chat or notice
 *   45  c>s  none                                  stop all
 *   46  s>c  slot list as GameScreen.readSlotList reads it
 *   47  s>c  int serverId, UTF name, byte general   item offer
 *   48  s>c  int globalId                          request banner
 *   49  s>c  int charId, byte type                 status of a character
 *   50  s>c  UTF name, int n, n bytes              data record (e.g. "NR_part", the part table;
 *                                                  NR_skill, NR_dart, NR_arrow, NR_effect are loaded)
 *   51  s>c  byte n, n x (short templateId, UTF name, byte kind, int cooldownMs),
 *            byte m, m x (int id, short templateId, byte tier, short x, short y, int hp, int maxHp)
 *                                                  monster types (dense by id) and monsters, new or back
 *   52  s>c  byte n, n x (short templateId, UTF name, byte kind, short x, short y, short iconId)   NPCs
 *   53  s>c  byte n, n x (int id, UTF name, short level, int hp, int maxHp, short x, short y,
 *                         byte kind, byte monsterType)   other characters in the map, new or moved
 *   54  s>c  int id                                a character leaves the map
 *   55  s>c  int itemId, short templateId, byte type, UTF name, int ownerId, short x, short y   drop
 *   56  s>c  int itemId, int charId                picked up by that character
 *   64  s>c  int id, byte type, UTF sender, UTF text, short read, short max, int seconds ago   inbox message
 *   71  s>c  int id, UTF name, int hp, int maxHp, int mp, int maxMp, int energy, int maxEnergy   pet
 *   57  s>c  UTF text                              notice (the scrolling banner)
 *   58  s>c  bool shown, if shown: UTF left name, UTF right name, int max, int left value,
 *            int right value, short seconds        boss bar (GameScreen.bossInfo, game mode 120)
 *   59  s>c  byte battleType, byte fightState      duel; a non-zero fightState starts the countdown
 *   60  s>c  short typeId, int seconds             buff timer (GameCharacter.countdowns)
 *   61  s>c  byte kind, short x, short y, int value   effect at the map spot x, y; kind: 0 burst
 *            (spawnEffect, value = layer and NR_effect entry), 1 the same on the player
 *            (spawnEffectAt), 2 missile at
 *            the player's target (value = dart kind), 3 dart at the player (value = dart kind),
 *            4 chaser (effect 108, value = owner id), 5 emitter, 6 follower to the player (value =
 *            frames), 7 backdrop (value shown), 8 fireworks, 9 flash at x, y (value 0 ends it)
 *   62  s>c  bool waveActive, bool waveEnding      wave start or end
 *   65  s>c  byte n, UTF title                     input dialog of n rows (answered with 35)
 *   66  s>c  UTF clanName, byte n, n x (int imageId, UTF name, int gold, int gem)  clan icon list
 *   67  s>c  int clanId, UTF name                  the player's clan
 *   68  s>c  byte mode, short seconds, short rateDivisor   ride (answered with -105)
 *   69  s>c  UTF charset, UTF code                 lock: the code row and the code shown
 *   70  s>c  none                                  unlock
 *  -30  c>s  byte 64, int unitId, short level      unit request 64
 *  -38  c>s  int charId                            choose character
 *       s>c  int id, UTF name, short level, int hp, int maxHp, int mp, int maxMp,
 *            bool canFly, byte tutorial step, int tutorial count, int potions, int gems, int n, n bytes selection,
 *            short mapId, byte zone, byte columns, byte rows, columns x rows x (byte tile, byte flags),
 *            short x, short y,
 *            byte n, n x (short left, short top, short right, short bottom, bool compact, bool locked,
 *                         UTF label)   exits,
 *            byte n, n x (short id, byte kind, short level, UTF name, short rangeX, short rangeY,
 *                         int manaCost, byte costType, short needLevel, int cooldownMs,
 *                         byte animIndex, short iconId, byte mode)   skills,
 *            byte n, n x (short templateId, UTF name, int quantity)   the bag, by slot
 *            enter game, and a map change (the same again)
 *  -62  c>s  byte imageId                          clan image
 *  -78  c>s  int seconds                           timing, every 100 frames of the game screen
 * -105  c>s  none                                  ride finished
 * -114  c>s  none                                  auto-play item request
 */
public class RequestService {
    private static RequestService instance;
    public PacketSender connection = GameConnection.getInstance();
    public long pingStart;

    public static RequestService getInstance() {
        if (instance == null) {
            instance = new RequestService();
        }
        return instance;
    }

    private Packet packet(int opcode) {
        return new Packet((byte)opcode);
    }

    private void send(Packet packet) {
        this.connection.send(packet);
    }

    private void sendEmpty(int opcode) {
        this.send(this.packet(opcode));
    }

    private void sendInt(int opcode, int value) {
        try {
            Packet packet = this.packet(opcode);
            packet.writer().writeInt(value);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendLogin(String user, String password, String version, byte type) {
        try {
            Packet packet = this.packet(1);
            DataOutputStream out = packet.writer();
            out.writeUTF(user);
            out.writeUTF(password);
            out.writeUTF(version);
            out.writeByte(type);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendAccountForm(String first, String second) {
        try {
            Packet packet = this.packet(2);
            packet.writer().writeUTF(first);
            packet.writer().writeUTF(second);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendLogout() {
        this.sendEmpty(3);
    }

    public final void startPing() {
        this.pingStart = System.currentTimeMillis();
    }

    public final void sendPing() {
        this.sendEmpty(4);
    }

    public final void sendPrivateChat(String text, int charId) {
        try {
            Packet packet = this.packet(5);
            packet.writer().writeInt(charId);
            packet.writer().writeUTF(text);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendPosition() {
        GameCharacter player = GameCharacter.getInstance();
        player.lastPosX = player.posX;
        player.lastPosY = player.posY;
        try {
            Packet packet = this.packet(6);
            packet.writer().writeShort(player.posX);
            packet.writer().writeShort(player.posY);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendSelect(int id) {
        this.sendInt(7, id);
    }

    public final void sendFocus(int id) {
        this.sendInt(8, id);
    }

    public final void sendOpen(int npcId) {
        this.sendInt(9, npcId);
    }

    public final void sendNpcMenuEntry(short npcId, byte index) {
        try {
            Packet packet = this.packet(10);
            packet.writer().writeShort(npcId);
            packet.writer().writeByte(index);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendMapSelect(int choice) {
        this.sendInt(12, choice);
    }

    public final void sendNpcTalk(int level) {
        this.sendInt(13, level);
    }

    public final void sendChallenge(byte action, byte kind, int unitId) {
        try {
            Packet packet = this.packet(14);
            packet.writer().writeByte(action);
            packet.writer().writeByte(kind);
            packet.writer().writeInt(unitId);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Wakes the send queue so that what is queued goes out at once.
    public final void flushQueue() {
        java.util.Vector packets = PacketQueue.getVector(GameConnection.getQueue(GameConnection.getInstance()));
        synchronized (packets) {
            packets.notifyAll();
        }
    }

    public final void clearQueue() {
        GameConnection.getInstance().clearQueue();
    }

    public final void sendNpcMenuRow(short templateId, byte row) {
        try {
            Packet packet = this.packet(15);
            packet.writer().writeShort(templateId);
            packet.writer().writeByte(row);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendUserInfo(int userId) {
        this.sendInt(16, userId);
    }

    public final void sendCode(int code) {
        this.sendInt(17, code);
    }

    public final void sendUnitCommand(byte command, int unitId) {
        try {
            Packet packet = this.packet(18);
            packet.writer().writeByte(command);
            packet.writer().writeInt(unitId);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendTrade(byte action, int unitId, byte b, int i) {
        try {
            Packet packet = this.packet(19);
            DataOutputStream out = packet.writer();
            out.writeByte(action);
            out.writeInt(unitId);
            out.writeByte(b);
            out.writeInt(i);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendTradeAction(byte action, int id, int x, int y) {
        try {
            Packet packet = this.packet(20);
            DataOutputStream out = packet.writer();
            out.writeByte(action);
            out.writeInt(id);
            out.writeInt(x);
            out.writeInt(y);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendRequest(byte a, byte b, Object text) {
        try {
            Packet packet = this.packet(21);
            packet.writer().writeByte(a);
            packet.writer().writeByte(b);
            packet.writer().writeUTF(text == null ? "" : text.toString());
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendSkill(int skillId) {
        this.sendInt(22, skillId);
    }

    public final void sendAttack(ObjectList mobs, ObjectList chars, int type) {
        try {
            Packet packet = this.packet(23);
            DataOutputStream out = packet.writer();
            out.writeByte(type);
            out.writeByte(mobs.size());
            for (int i = 0; i < mobs.size(); i++) {
                out.writeInt(((Monster) mobs.elementAt(i)).id);
            }
            out.writeByte(chars.size());
            for (int i = 0; i < chars.size(); i++) {
                out.writeInt(((GameCharacter) chars.elementAt(i)).id);
            }
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendPickup(int id) {
        this.sendInt(24, id);
    }

    public final void sendUseItem(byte a, byte b, byte slot, short s) {
        try {
            Packet packet = this.packet(25);
            DataOutputStream out = packet.writer();
            out.writeByte(a);
            out.writeByte(b);
            out.writeByte(slot);
            out.writeShort(s);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendCommand(byte command) {
        try {
            Packet packet = this.packet(26);
            packet.writer().writeByte(command);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendBuy(byte type, int itemId) {
        try {
            Packet packet = this.packet(27);
            packet.writer().writeByte(type);
            packet.writer().writeInt(itemId);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendPetStatus() {
        this.sendEmpty(28);
    }

    public final void sendPetBuff() {
        this.sendEmpty(29);
    }

    public final void sendRevive() {
        this.sendEmpty(31);
    }

    public final void sendZone(int zone) {
        this.sendInt(32, zone);
    }

    public final void requestRefresh() {
        this.sendEmpty(33);
    }

    public final void requestInfo(byte kind, byte type) {
        try {
            Packet packet = this.packet(34);
            packet.writer().writeByte(kind);
            packet.writer().writeByte(type);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendOptions(InputField[] fields) {
        try {
            Packet packet = this.packet(35);
            packet.writer().writeByte(fields.length);
            for (int i = 0; i < fields.length; i++) {
                packet.writer().writeUTF(fields[i].getText());
            }
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendClanImageAction(byte action, byte imageId, String text) {
        try {
            Packet packet = this.packet(36);
            packet.writer().writeByte(action);
            packet.writer().writeByte(imageId);
            packet.writer().writeUTF(text);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveSelection(byte kind) {
        try {
            Packet packet = this.packet(37);
            packet.writer().writeByte(kind);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveHotbar(byte[] kinds) {
        try {
            Packet packet = this.packet(38);
            packet.writer().writeByte(kinds.length);
            packet.writer().write(kinds);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void logError(int kind) {
        this.sendInt(39, kind);
    }

    public final void sendCodeKey(char key) {
        try {
            Packet packet = this.packet(40);
            packet.writer().writeChar(key);
            this.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void cancelCurrent() {
        this.sendEmpty(41);
    }

    public final void showPanel() {
        this.sendEmpty(42);
    }

    public final void closeAll() {
        this.sendEmpty(43);
    }

    // Stops the sounds; there is no sound here, so nothing is sent.
    public final void stopAll() {
    }
}
