/*
 * A plain stand-in for the game's server, for running the client on this machine. It is not the
 * real server and does not rebuild it: it speaks the client's framing and answers the requests of
 * the login path (handshake, log in, character list, choose character) and attacks from data kept
 * in memory. Each hero keeps its map and position (from request 6) and enters the game there.
 *
 * Its world: each map gets 3 + map % 3 monsters on its first visit, and the NPCs of npcsOn(map);
 * the heroes of the other clients on the same map are its characters (53 on entering and moving,
 * 54 on leaving). On 23 the attacked monsters lose 10 + 5 x level + 10 x the skill last chosen by
 * 22, and the first one still alive hits the hero back; a monster at 0 drops an item at its spot
 * (55) and comes back RESPAWN_MS later (51). 24 picks up a drop of the hero's map within 200 px.
 * A kill also brings notices (57) of the kill, the drop and, every 5th kill of the hero, a level;
 * a buff for the killer (60); every 3rd kill on a map (of 6) starts a wave (62), every 6th ends it
 * and starts a boss (58 to the map) for BOSS_MS. Focusing (8) another hero on the map starts a duel
 * (59) of DUEL_S. Effects (61, kinds in Audio.java): a burst on 22, a missile (skill 1) and the
 * striker's dart on 23, an emitter, a follower and a marker on a kill, a backdrop on entering a
 * map, the flash and a chaser when a boss comes, fireworks when it goes. -78 and -114 are logged.
 *
 * Start: java stubs/StandInServer.java [port]     (listens on 127.0.0.1, port 14445 by default)
 * Opcodes and fields: the table at the top of src/main/java/unnamed/Audio.java.
 */
import java.io.*;
import java.net.*;
import java.util.*;

public class StandInServer {
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, List<Hero>> heroes = new HashMap<>();
    static final List<Client> clients = new ArrayList<>();
    static int nextHeroId = 1;
    static final int COLUMNS = 40, ROWS = 15, GROUND = 12, RESPAWN_MS = 10000;
    static final String[] MOB_NAMES = {"Slime", "Wolf", "Bat", "Golem"};
    static final String[] ITEM_NAMES = {"Potion", "Gold", "Gem", "Crystal"};
    static final Map<Integer, List<Mob>> mobs = new HashMap<>();
    static final Map<Integer, Drop> drops = new HashMap<>();
    static final Timer timer = new Timer(true);
    static int nextItemId = 1;
    static final Map<Integer, Integer> killsOn = new HashMap<>();
    static final Map<Integer, Long> bossUntil = new HashMap<>();
    static final int BOSS_MS = 120000, DUEL_S = 180;

    static class Mob { int id, map, type, tier, x, y, hp, maxHp; }
    static class Drop { int id, map, type, owner, x, y; }
    record Npc(int id, String name, int x) {}

    static List<Mob> mobsOn(int map) {
        return mobs.computeIfAbsent(map, m -> {
            List<Mob> list = new ArrayList<>();
            for (int i = 0; i < 3 + m % 3; i++) {
                Mob mob = new Mob();
                mob.id = m * 100 + i + 1; mob.map = m; mob.type = (m + i) % MOB_NAMES.length; mob.tier = i % 2;
                mob.x = 300 + 150 * i; mob.y = GROUND * 24; mob.hp = mob.maxHp = 100 + 50 * mob.type + 10 * m;
                list.add(mob);
            }
            return list;
        });
    }

    // The NPCs standing on a map.
    static List<Npc> npcsOn(int map) {
        return map <= 1 ? List.of(new Npc(map, map == 0 ? "Guide" : "Elder", 200)) : List.of();
    }

    // Monsters as message 51: the whole type table, then the given monsters.
    static ByteArrayOutputStream monsters(List<Mob> list) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(MOB_NAMES.length);
        for (int t = 0; t < MOB_NAMES.length; t++) {
            out.writeShort(t); out.writeUTF(MOB_NAMES[t]); out.writeByte(t % 2); out.writeInt(1000 + 500 * t);
        }
        out.writeByte(list.size());
        for (Mob m : list) {
            out.writeInt(m.id); out.writeShort(m.type); out.writeByte(m.tier);
            out.writeShort(m.x); out.writeShort(m.y); out.writeInt(m.hp); out.writeInt(m.maxHp);
        }
        return buffer;
    }

    static ByteArrayOutputStream character(Hero h) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(1);
        out.writeInt(h.id); out.writeUTF(h.name); out.writeShort(h.level); out.writeInt(h.hp); out.writeInt(h.maxHp());
        out.writeShort(h.x); out.writeShort(h.y); out.writeByte(0); out.writeByte(0);
        return buffer;
    }

    static ByteArrayOutputStream drop(Drop d) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(d.id); out.writeShort(d.type); out.writeByte(d.type); out.writeUTF(ITEM_NAMES[d.type]);
        out.writeInt(d.owner); out.writeShort(d.x); out.writeShort(d.y);
        return buffer;
    }

    static ByteArrayOutputStream bytes(int... values) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int v : values) buffer.write(v);
        return buffer;
    }

    static ByteArrayOutputStream notice(String text) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        new DataOutputStream(buffer).writeUTF(text);
        return buffer;
    }

    static ByteArrayOutputStream effect(int kind, int x, int y, int value) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(kind); out.writeShort(x); out.writeShort(y); out.writeInt(value);
        return buffer;
    }

    // The boss bar of a map (58): the boss at full strength and its seconds left, or off.
    static ByteArrayOutputStream bossBar(int map) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        Long until = bossUntil.get(map);
        out.writeBoolean(until != null);
        if (until == null) return buffer;
        int hp = 500 + 100 * map;
        out.writeUTF(MOB_NAMES[map % MOB_NAMES.length] + " King"); out.writeUTF("Map " + map);
        out.writeInt(hp); out.writeInt(hp); out.writeInt(0);
        out.writeShort((int) ((until - System.currentTimeMillis()) / 1000));
        return buffer;
    }

    static void startBoss(int map) throws IOException {
        int x = COLUMNS * 12, y = GROUND * 24;
        bossUntil.put(map, System.currentTimeMillis() + BOSS_MS);
        sendToMap(map, 58, bossBar(map));
        sendToMap(map, 61, effect(9, x, y, 1));
        sendToMap(map, 61, effect(4, x, y - 40, 0));
        timer.schedule(new TimerTask() {
            public void run() {
                synchronized (StandInServer.class) {
                    bossUntil.remove(map);
                    try {
                        sendToMap(map, 58, bossBar(map));
                        sendToMap(map, 61, effect(9, x, y, 0));
                        sendToMap(map, 61, effect(8, x, y, 0));
                    } catch (IOException e) { }
                }
            }
        }, BOSS_MS);
    }

    static ByteArrayOutputStream ints(int... values) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        for (int v : values) out.writeInt(v);
        return buffer;
    }

    static class Hero {
        int id; String name; short level; short head, body, leg; byte[] hotbar, selection = {};
        int map, x = 120, y = GROUND * 24, hp, mp, potions, skill, kills;
        Hero(String name, int level, int parts) {
            this.id = nextHeroId++; this.name = name; this.level = (short) level;
            this.head = (short) parts; this.body = (short) (parts + 1); this.leg = (short) (parts + 2);
            this.map = level < 10 ? 0 : 1; this.hp = maxHp(); this.mp = maxMp(); this.potions = 5 + level;
        }
        int maxHp() { return 100 + 20 * level; }
        int maxMp() { return 50 + 10 * level; }
    }

    // Sends to every client whose hero is on the map (all maps with -1).
    static void sendToMap(int map, int op, ByteArrayOutputStream payload) throws IOException {
        sendToMap(map, null, op, payload);
    }

    static void sendToMap(int map, Client except, int op, ByteArrayOutputStream payload) throws IOException {
        List<Client> all;
        synchronized (clients) { all = new ArrayList<>(clients); }
        for (Client c : all) {
            Hero h = c.current();
            if (c != except && h != null && c.shownMap == h.map && (map == -1 || h.map == map)) c.send(op, payload);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 14445;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Stand-in server on 127.0.0.1:" + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> new Client(socket).run()).start();
        }
    }

    static class Client {
        final Socket socket;
        DataInputStream in;
        DataOutputStream out;
        final byte[] rawKey = {0x35, 0x1c, 0x6a, 0x07, 0x52};
        byte[] key;
        int readPos, writePos;
        String account;
        int heroId, shownMap = -1;

        Client(Socket socket) { this.socket = socket; }

        void run() {
            try {
                in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = new DataOutputStream(socket.getOutputStream());
                System.out.println("Client " + socket.getRemoteSocketAddress());
                synchronized (clients) { clients.add(this); }
                while (true) {
                    byte op = next();
                    int length = (next() & 0xff) << 8 | next() & 0xff;
                    byte[] body = new byte[length];
                    for (int i = 0; i < length; i++) body[i] = next();
                    synchronized (StandInServer.class) {
                        handle(op, new DataInputStream(new ByteArrayInputStream(body)));
                    }
                }
            } catch (IOException e) {
                System.out.println("Client gone: " + e);
            }
            synchronized (clients) { clients.remove(this); }
            try {
                synchronized (StandInServer.class) { leave(); }
            } catch (IOException e) {
                System.out.println("Leave: " + e);
            }
        }

        byte next() throws IOException {
            byte b = in.readByte();
            if (key == null) return b;
            b ^= key[readPos];
            readPos = (readPos + 1) % key.length;
            return b;
        }

        synchronized void send(int op, ByteArrayOutputStream payload) throws IOException {
            byte[] body = payload.toByteArray();
            byte[] frame = new byte[3 + body.length];
            frame[0] = (byte) op;
            frame[1] = (byte) (body.length >> 8);
            frame[2] = (byte) body.length;
            System.arraycopy(body, 0, frame, 3, body.length);
            if (key != null) {
                for (int i = 0; i < frame.length; i++) {
                    frame[i] ^= key[writePos];
                    writePos = (writePos + 1) % key.length;
                }
            }
            out.write(frame);
            out.flush();
        }

        void handle(byte op, DataInputStream req) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream reply = new DataOutputStream(buffer);
            switch (op) {
                case -27 -> {
                    reply.writeByte(rawKey.length);
                    reply.write(rawKey);
                    reply.writeUTF("Stand-in");
                    reply.writeInt(237);
                    reply.writeByte(1);
                    send(-27, buffer);
                    key = rawKey.clone();
                    for (int i = 0; i < key.length - 1; i++) key[i + 1] ^= key[i];
                }
                case 1 -> {
                    String user = req.readUTF(), password = req.readUTF();
                    System.out.println("Login " + user + " (client " + req.readUTF() + ")");
                    synchronized (passwords) {
                        String known = passwords.get(user);
                        if (known != null && !known.equals(password)) {
                            reply.writeUTF("Wrong password for " + user);
                            send(1, buffer);
                            return;
                        }
                        if (known == null) {
                            passwords.put(user, password);
                            heroes.put(user, new ArrayList<>(List.of(new Hero(user, 1, 0), new Hero(user + "2", 12, 3))));
                        }
                    }
                    account = user;
                    sendParts();
                    List<Hero> list = heroes.get(user);
                    reply.writeByte(list.size());
                    for (Hero h : list) {
                        reply.writeInt(h.id); reply.writeUTF(h.name); reply.writeShort(h.level);
                        reply.writeShort(h.head); reply.writeShort(h.body); reply.writeShort(h.leg);
                    }
                    send(2, buffer);
                }
                case -38 -> {
                    Hero hero = find(req.readInt());
                    if (hero != null) enter(hero);
                }
                case 6 -> {
                    Hero hero = current();
                    if (hero == null) return;
                    hero.x = req.readShort(); hero.y = req.readShort();
                    sendToMap(hero.map, this, 53, character(hero));
                }
                case 22 -> {
                    Hero hero = current();
                    if (hero == null) return;
                    hero.skill = req.readInt();
                    send(61, effect(0, hero.x, hero.y - 30, hero.skill));
                }
                case 8 -> {
                    Hero hero = current();
                    int id = req.readInt();
                    List<Client> all;
                    synchronized (clients) { all = new ArrayList<>(clients); }
                    for (Client c : all) {
                        Hero other = c.current();
                        if (c == this || hero == null || other == null || other.id != id || other.map != hero.map) continue;
                        for (Client side : List.of(this, c)) {
                            side.send(59, bytes(1, 1));
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    try { side.send(59, bytes(0, 0)); } catch (IOException e) { }
                                }
                            }, DUEL_S * 1000L);
                        }
                    }
                }
                case -78 -> System.out.println("Timing from " + account + ": " + req.readInt() + " s per 100 frames");
                case -114 -> System.out.println("Wave item request from " + account);
                case 24 -> {
                    Hero hero = current();
                    Drop d = drops.get(req.readInt());
                    if (hero == null || d == null || d.map != hero.map || Math.abs(d.x - hero.x) > 200) return;
                    drops.remove(d.id);
                    sendToMap(hero.map, 56, ints(d.id, hero.id));
                }
                case 37 -> {
                    Hero hero = current();
                    if (hero != null) hero.selection = new byte[] {req.readByte()};
                }
                case 23 -> {
                    Hero hero = current();
                    if (hero == null) return;
                    int damage = 10 + 5 * hero.level + 10 * hero.skill;
                    req.readByte();
                    int n = req.readByte();
                    Mob striker = null;
                    reply.writeByte(n);
                    for (int i = 0; i < n; i++) {
                        int id = req.readInt();
                        reply.writeInt(id); reply.writeInt(damage);
                        for (Mob m : mobsOn(hero.map)) {
                            if (m.id != id || m.hp <= 0) continue;
                            m.hp = Math.max(0, m.hp - damage);
                            if (m.hp == 0) kill(m, hero); else if (striker == null) striker = m;
                        }
                    }
                    n = req.readByte();
                    reply.writeByte(n + (striker == null ? 0 : 1));
                    for (int i = 0; i < n; i++) { reply.writeInt(req.readInt()); reply.writeInt(damage); }
                    if (striker != null) {
                        int hit = Math.min(hero.hp, 2 + 3 * striker.type + 2 * striker.tier);
                        hero.hp -= hit;
                        reply.writeInt(hero.id); reply.writeInt(hit);
                    }
                    send(23, buffer);
                    if (hero.skill == 1) send(61, effect(2, hero.x, hero.y - 20, 0));
                    if (striker != null) send(61, effect(3, striker.x, striker.y - 20, 0));
                }
                case 38 -> {
                    Hero hero = current();
                    if (hero != null) hero.hotbar = req.readNBytes(req.readByte());
                }
                case 44 -> {
                    reply.writeUTF(account + ": " + req.readUTF());
                    send(44, buffer);
                }
                default -> System.out.println("Request " + op + " (" + req.available() + " bytes), no answer");
            }
        }

        // A dead monster drops an item at its spot for its killer and comes back later.
        void kill(Mob m, Hero killer) throws IOException {
            Drop d = new Drop();
            d.id = nextItemId++; d.map = m.map; d.type = m.type; d.owner = killer.id; d.x = m.x; d.y = m.y;
            drops.put(d.id, d);
            sendToMap(m.map, 55, drop(d));
            sendToMap(m.map, 57, notice(killer.name + " defeated " + MOB_NAMES[m.type]));
            sendToMap(m.map, 57, notice(MOB_NAMES[m.type] + " dropped " + ITEM_NAMES[d.type]));
            if (++killer.kills % 5 == 0) sendToMap(m.map, 57, notice(killer.name + " reached level " + ++killer.level));
            ByteArrayOutputStream buff = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buff);
            out.writeShort(m.type); out.writeInt(30 + 30 * m.tier);
            send(60, buff);
            send(61, effect(5, m.x, m.y - 20, 0));
            send(61, effect(6, m.x, m.y - 20, 20));
            send(61, effect(1, killer.x, killer.y, 3));
            int kills = killsOn.merge(m.map, 1, Integer::sum);
            if (kills % 6 == 3) sendToMap(m.map, 62, bytes(1, 0));
            if (kills % 6 == 0) {
                sendToMap(m.map, 62, bytes(0, 1));
                if (!bossUntil.containsKey(m.map)) startBoss(m.map);
            }
            timer.schedule(new TimerTask() {
                public void run() {
                    synchronized (StandInServer.class) {
                        m.hp = m.maxHp;
                        try { sendToMap(m.map, 51, monsters(List.of(m))); } catch (IOException e) { }
                    }
                }
            }, RESPAWN_MS);
        }

        // The hero leaves the map it was shown on.
        void leave() throws IOException {
            Hero hero = current();
            if (hero != null && shownMap != -1) sendToMap(shownMap, this, 54, ints(hero.id));
            shownMap = -1;
        }

        // The game at the hero's map and spot (-38), then its hotbar (38) and the map's world. A map
        // change sends the same.
        void enter(Hero hero) throws IOException {
            leave();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream reply = new DataOutputStream(buffer);
            reply.writeInt(hero.id); reply.writeUTF(hero.name); reply.writeShort(hero.level);
            reply.writeInt(hero.hp); reply.writeInt(hero.maxHp()); reply.writeInt(hero.mp); reply.writeInt(hero.maxMp());
            reply.writeBoolean(hero.level >= 10);
            reply.writeByte(Math.min(40, 2 + hero.level)); reply.writeInt(hero.level);
            reply.writeInt(hero.potions);
            reply.writeInt(hero.selection.length); reply.write(hero.selection);
            reply.writeShort(hero.map);
            reply.writeByte(0);
            reply.writeByte(COLUMNS); reply.writeByte(ROWS);
            for (int cell = 0; cell < COLUMNS * ROWS; cell++) {
                boolean solid = cell / COLUMNS >= GROUND;
                reply.writeByte(solid ? 1 : 0); reply.writeByte(solid ? 2 : 0);
            }
            reply.writeShort(hero.x); reply.writeShort(hero.y);
            reply.writeByte(0);
            reply.writeByte(2);
            for (int i = 0; i < 2; i++) {
                reply.writeShort(i); reply.writeByte(i + 1);
                reply.writeShort(1 + hero.level / 10); reply.writeUTF("Skill " + (i + 1));
                reply.writeShort(60 + 2 * hero.level + 40 * i); reply.writeShort(40);
                reply.writeInt(5 + hero.level + 5 * i); reply.writeByte(i);
                reply.writeShort(1); reply.writeInt(1000 * (i + 1)); reply.writeByte(0);
                reply.writeShort(i); reply.writeByte(i == 0 ? 1 : 3);
            }
            send(-38, buffer);
            ByteArrayOutputStream hotbar = new ByteArrayOutputStream();
            DataOutputStream bar = new DataOutputStream(hotbar);
            bar.writeInt(hero.hotbar == null ? 0 : hero.hotbar.length);
            if (hero.hotbar != null) bar.write(hero.hotbar);
            send(38, hotbar);
            sendSkillTable();
            sendDartTable();
            List<Mob> alive = new ArrayList<>();
            for (Mob m : mobsOn(hero.map)) if (m.hp > 0) alive.add(m);
            send(51, monsters(alive));
            ByteArrayOutputStream people = new ByteArrayOutputStream();
            DataOutputStream npc = new DataOutputStream(people);
            npc.writeByte(npcsOn(hero.map).size());
            for (Npc p : npcsOn(hero.map)) {
                npc.writeShort(p.id()); npc.writeUTF(p.name()); npc.writeByte(0);
                npc.writeShort(p.x()); npc.writeShort(GROUND * 24); npc.writeShort(p.id());
            }
            send(52, people);
            shownMap = hero.map;
            List<Client> all;
            synchronized (clients) { all = new ArrayList<>(clients); }
            for (Client c : all) {
                Hero other = c.current();
                if (c != this && other != null && c.shownMap == hero.map) send(53, character(other));
            }
            sendToMap(hero.map, this, 53, character(hero));
            for (Drop d : drops.values()) if (d.map == hero.map) send(55, drop(d));
            if (bossUntil.containsKey(hero.map)) send(58, bossBar(hero.map));
            send(61, effect(7, hero.x, hero.y, hero.map));
        }

        // The skill animation table ("NR_skill") for animIndex 0, which all skills use; no frames.
        void sendSkillTable() throws IOException {
            ByteArrayOutputStream table = new ByteArrayOutputStream();
            DataOutputStream skills = new DataOutputStream(table);
            skills.writeShort(1); skills.writeShort(0); skills.writeShort(80);
            skills.writeByte(0); skills.writeByte(0); skills.writeByte(0);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream record = new DataOutputStream(buffer);
            record.writeUTF("NR_skill"); record.writeInt(table.size()); table.writeTo(record);
            send(50, buffer);
        }

        // The dart table ("NR_dart") of darts and missiles of kind 0: one frame list per part, no art.
        void sendDartTable() throws IOException {
            ByteArrayOutputStream table = new ByteArrayOutputStream();
            DataOutputStream darts = new DataOutputStream(table);
            darts.writeShort(1); darts.writeShort(0); darts.writeShort(30); darts.writeShort(3); darts.writeShort(2);
            for (int i = 0; i < 4; i++) { darts.writeShort(2); darts.writeShort(1); darts.writeShort(2); }
            for (int i = 0; i < 2; i++) { darts.writeShort(1); darts.writeShort(3); darts.writeShort(1); darts.writeShort(1); darts.writeShort(1); }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream record = new DataOutputStream(buffer);
            record.writeUTF("NR_dart"); record.writeInt(table.size()); table.writeTo(record);
            send(50, buffer);
        }

        // The part table ("NR_part") the character screens draw from: parts 0..5 of type 0, three
        // pieces each, their images blank (there is no art).
        void sendParts() throws IOException {
            ByteArrayOutputStream table = new ByteArrayOutputStream();
            DataOutputStream parts = new DataOutputStream(table);
            parts.writeShort(6);
            for (int i = 0; i < 6; i++) {
                parts.writeByte(0);
                for (int j = 0; j < 3; j++) { parts.writeShort(i * 3 + j); parts.writeByte(0); parts.writeByte(0); }
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream record = new DataOutputStream(buffer);
            record.writeUTF("NR_part"); record.writeInt(table.size()); table.writeTo(record);
            send(50, buffer);
        }

        Hero find(int id) {
            for (Hero h : heroes.getOrDefault(account, List.of())) {
                if (h.id == id) { heroId = id; return h; }
            }
            return null;
        }

        Hero current() { return account == null ? null : find(heroId); }
    }
}
