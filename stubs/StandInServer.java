/*
 * A plain stand-in for the game's server, for running the client on this machine. It is not the
 * real server and does not rebuild it: it speaks the client's framing and answers the requests of
 * the login path (handshake, log in, character list, choose character) and attacks from data kept
 * in memory. Each hero keeps its map, zone (request 32) and position (from request 6) and enters the
 * game there. Cues it raises by itself: a pet (71) after entering, for heroes of level 10 and up;
 * every second a living hero below its hp or mp gets back a 10th of its mp once it has been below
 * it at the second before, and a 20th of its hp once 5 s have passed since it was last hit (31).
 *
 * Its world: each map gets 3 + map % 3 monsters on its first visit, and the NPCs of npcsOn(map);
 * the heroes of the other clients on the same map are its characters (53 on entering and moving,
 * 54 on leaving). On 23 the attacked monsters lose 10 + 5 x level + 10 x the skill last chosen by
 * 22, and the first one still alive hits the hero back; the hero pays that skill's mana as the
 * client does. A monster at 0 drops an item at its spot (55) and comes back RESPAWN_MS later (51).
 * 24 picks up a drop of the hero's map within 200 px.
 * Its maps are the client's route graph, read from the client's sources: walk chains whose
 * neighbours are linked by an exit each, labelled with the map's name, and NPC transports; and map
 * 137 (the screen shakes there), by an exit of 42. Request 41 inside an exit, or the NPC menu (9,
 * then its entries 10) of a transport, move the hero to that map (-38 again). Each hero's bag
 * (with -38) holds a capsule.
 * Every BOSS_KILLS kills on a map without a boss, a boss appears there for BOSS_MS: a character
 * (53, kind -1, monster type 5) for the map, its bar (58) and a notice to every client (57).
 * A hero moving (6) within 100 px of a boss is hit (23) with five times the boss's level (20 + map).
 *
 * Raised by itself: chat (44) goes to every client on the speaker's map as "name: text". A
 * challenge (14) or trade (19) request to another character raises its banner (47, 48) on that
 * character's client and leaves a note (64) in its inbox, kept by the requester's id, sent at once
 * and again at each entry with its age; the accept goes back to the requester as a chat line.
 * A friend request (18) raises a notice (57) instead of a banner, with the same note; the other
 * character's friend request back accepts it.
 * An NPC answers a talk (13) and a menu row (15) with its dialogue (13), see talk().
 * A kill also brings notices (57) of the kill, the drop and, every 5th kill of the hero, a level;
 * a buff for the killer (60); every 3rd kill on a map (of 6) starts a wave (62), every 6th ends
 * it. Focusing (8) another hero on the map, or accepting its challenge, starts a duel
 * (59) of DUEL_S. Effects (61, kinds in RequestService.java): a burst on 22, a missile (skill 1) and the
 * striker's dart on 23, an emitter, a follower and a marker on a kill, the flash and a chaser
 * when a boss comes, fireworks when it goes. -78 and -114 are logged.
 *
 * Screens it raises by itself, and their cues:
 *  - input dialog (65): request 21 with byte 1 (the menu's clan entry) while the hero has no clan;
 *    its answer (35) is the clan name, answered with the icon list.
 *  - clan icon list (66): the answer 35 above, or request 21 with byte 1 once the hero has a clan
 *    (a new icon). Choosing an icon (36) creates the clan (67) or changes its icon.
 *  - ride (68): code 5 (request 17), the menu's way home: to map 0 (the ship, mode 0), or from map 0
 *    to map 1 (the submarine, mode 1). On the ride's end (-105) the hero enters the new map (-38).
 *  - map list (25): using the capsule (request 25): home and the space station; a choice from it
 *    (12) moves the hero there (-38).
 *  - lock (69): every 10th attack request (23) of a hero. Each code key (40) shifts the hero's copy
 *    of the code as the client does; when it matches the chosen code, unlock (70).
 *  - private chat (5) is delivered to the client playing that character.
 *
 * Start: java stubs/StandInServer.java [port]     (listens on 127.0.0.1, port 14445 by default)
 * Opcodes and fields: the table at the top of src/main/java/unnamed/RequestService.java.
 */
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class StandInServer {
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, List<Hero>> heroes = new HashMap<>();
    static final List<Client> clients = new ArrayList<>();
    static int nextHeroId = 1, nextClanId = 1;
    static final Random random = new Random();
    static final Set<Integer> LARGE = Set.of(-32, -66, 11, -67, -74, -87, 66);
    static final int COLUMNS = 40, ROWS = 24, GROUND = 20, RESPAWN_MS = 10000, WIDTH = COLUMNS * 24, BOSS_KILLS = 3;
    // The client's route graph, read from its sources (MapRouteManager, TemplatePathBot): the walk
    // chains of routeData, each neighbour pair both ways, with the home link initRoutes adds and
    // the way into map 137, which the graph does not link; the
    // NPC transports of routeTable (cost 1) as map, NPC template, target map, then the menu indices
    // chosen in order, with the one initRoutes adds (no index: opening the NPC's menu is enough);
    // the map names, which label the exits.
    static final List<String> CHAINS = new ArrayList<>(List.of("0 21", "42 137"));
    static final List<int[]> TRANSPORTS = new ArrayList<>(List.of(new int[] {84, 10, 24}));
    static final Map<Integer, String> names = new HashMap<>();
    static {
        try {
            String graph = Files.readString(Path.of("src/main/java/unnamed/MapRouteManager.java"));
            CHAINS.addAll(0, quoted(graph, "routeData = "));
            for (String route : quoted(graph, "routeTable = ")) {
                int[] v = Arrays.stream(route.trim().split(" +")).mapToInt(Integer::parseInt).toArray();
                if (v[2] != 1) continue;
                int[] t = new int[v.length - 1];
                t[0] = v[0]; t[1] = v[3]; t[2] = v[1];
                System.arraycopy(v, 4, t, 3, v.length - 4);
                TRANSPORTS.add(t);
            }
            String bot = Files.readString(Path.of("src/main/java/unnamed/TemplatePathBot.java"));
            String[] list = quoted(bot, "String raw = ").get(0).split(",");
            for (int i = 0; i < list.length; i++) {
                Matcher u = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(list[i]);
                names.put(i, u.replaceAll(r -> String.valueOf((char) Integer.parseInt(r.group(1), 16))));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The string literals of the source from the marker to the end of its statement.
    static List<String> quoted(String source, String marker) {
        int from = source.indexOf(marker);
        List<String> list = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(source.substring(from, source.indexOf(";", from)));
        while (m.find()) list.add(m.group(1));
        return list;
    }

    // The maps an exit of this map leads to, in the order of the chains.
    static List<Integer> neighbours(int map) {
        List<Integer> list = new ArrayList<>();
        for (String chain : CHAINS) {
            String[] ids = chain.split(" ");
            for (int i = 0; i < ids.length; i++) {
                if (Integer.parseInt(ids[i]) != map) continue;
                if (i > 0) list.add(Integer.valueOf(ids[i - 1]));
                if (i < ids.length - 1) list.add(Integer.valueOf(ids[i + 1]));
            }
        }
        return list;
    }

    // Exit i of a map: the first at the right edge, the second at the left edge (never the left
    // edge on a map with one exit), the others in between; 48 px high, on the ground.
    static int exitLeft(int i) { return i == 0 ? WIDTH - 40 : i == 1 ? 0 : 160 * i; }
    static int exitRight(int i) { return i < 2 ? exitLeft(i) + 40 : exitLeft(i) + 60; }

    static final String[] MOB_NAMES = {"Slime", "Wolf", "Bat", "Golem"};
    static final String[] ITEM_NAMES = {"Potion", "Gold", "Gem", "Crystal"};
    static final Map<Integer, List<Mob>> mobs = new HashMap<>();
    static final Map<Integer, Drop> drops = new HashMap<>();
    static final Map<Integer, Integer> kills = new HashMap<>();
    static final Map<Integer, String> bosses = new HashMap<>();
    static final Timer timer = new Timer(true);
    static int nextItemId = 1;
    static final Map<Integer, Long> bossUntil = new HashMap<>();
    static final int BOSS_MS = 120000, DUEL_S = 180;

    static class Mob { int id, map, type, tier, x, y, hp, maxHp; }
    static class Drop { int id, map, type, owner, x, y; }
    record Npc(int id, String name, int x) {}
    static final String[] TOPICS = {"Map", "Hero"};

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

    // The NPCs standing on a map, with those of its transports side by side leftwards from x 840,
    // clear of the first monsters.
    static List<Npc> npcsOn(int map) {
        List<Npc> list = new ArrayList<>(map <= 1 ? List.of(new Npc(map, map == 0 ? "Guide" : "Elder", 200)) : List.of());
        for (int[] t : TRANSPORTS) {
            if (t[0] == map && list.stream().noneMatch(n -> n.id() == t[1])) {
                list.add(new Npc(t[1], "NPC " + t[1], WIDTH - 120 - 80 * list.size()));
            }
        }
        return list;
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

    // A map's boss as message 53: a character of kind -1 and monster type 5.
    static ByteArrayOutputStream boss(int map) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(1);
        out.writeInt(-1000 - map); out.writeUTF(bosses.get(map)); out.writeShort(20 + map); out.writeInt(5000);
        out.writeInt(5000); out.writeShort(COLUMNS * 24 - 200); out.writeShort(GROUND * 24); out.writeByte(-1); out.writeByte(5);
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
        out.writeUTF(bosses.get(map)); out.writeUTF(names.getOrDefault(map, "Map " + map));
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
                    bosses.remove(map);
                    try {
                        sendToMap(map, 54, ints(-1000 - map));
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
        int map, zone, x = 120, y = GROUND * 24, hp, mp, potions, gems, skill, kills;
        final Map<Integer, Integer> requests = new HashMap<>();
        final Map<Integer, Object[]> inbox = new LinkedHashMap<>();
        int attacks, clanId, clanIcon, rideTo = -1;
        // The bag by slot: item templates; every hero has a capsule (194).
        final int[] bag = {194};
        long hitAt;
        boolean mpLow;
        String clan, lockCode, typedCode;
        Hero(String name, int level, int parts) {
            this.id = nextHeroId++; this.name = name; this.level = (short) level;
            this.head = (short) parts; this.body = (short) (parts + 1); this.leg = (short) (parts + 2);
            this.map = level < 10 ? 0 : 1; this.hp = maxHp(); this.mp = maxMp(); this.potions = 5 + level;
            this.gems = level >= 10 ? 3 : 0;
        }
        int maxHp() { return 100 + 20 * level; }
        int maxMp() { return 50 + 10 * level; }
        // From level 10 a hero has a pet (71), its stats a fifth of the hero's.
        boolean hasPet() { return level >= 10; }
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
        timer.schedule(new TimerTask() {
            public void run() {
                synchronized (StandInServer.class) {
                    try { restore(); } catch (IOException e) { }
                }
            }
        }, 1000, 1000);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> new Client(socket).run()).start();
        }
    }

    // The hp and mp a living hero gets back each second (31).
    static void restore() throws IOException {
        List<Client> all;
        synchronized (clients) { all = new ArrayList<>(clients); }
        for (Client c : all) {
            Hero h = c.current();
            if (h == null || c.shownMap == -1 || h.hp == 0) continue;
            // Mp paid just before a second's restore is not given back at once, so the hero sees it.
            boolean regain = h.mpLow;
            h.mpLow = h.mp < h.maxMp();
            if (h.hp == h.maxHp() && !h.mpLow) continue;
            if (System.currentTimeMillis() - h.hitAt > 5000) h.hp = Math.min(h.maxHp(), h.hp + h.maxHp() / 20);
            if (regain) h.mp = Math.min(h.maxMp(), h.mp + h.maxMp() / 10);
            ByteArrayOutputStream buffer = ints(h.hp, h.mp);
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeShort(h.x); out.writeShort(h.y);
            c.send(31, buffer);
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
        int npcMenu = -1;
        List<Integer> capsule;
        final List<Integer> npcChoices = new ArrayList<>();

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
            // The client reads these opcodes with a three-byte length, each byte offset by 128.
            boolean large = LARGE.contains(op);
            int head = large ? 4 : 3;
            byte[] frame = new byte[head + body.length];
            frame[0] = (byte) op;
            if (large) {
                for (int i = 0; i < 3; i++) frame[1 + i] = (byte) ((body.length >> 8 * i & 0xff) - 128);
            } else {
                frame[1] = (byte) (body.length >> 8);
                frame[2] = (byte) body.length;
            }
            System.arraycopy(body, 0, frame, head, body.length);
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
                            heroes.put(user, new ArrayList<>(List.of(new Hero(user, 1, 0), new Hero(user + "2", 14, 3))));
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
                case 2 -> {
                    // The account form: a new name is logged in as a new account, a known one refused.
                    String user = req.readUTF(), password = req.readUTF();
                    synchronized (passwords) {
                        if (passwords.containsKey(user)) {
                            reply.writeUTF("The name " + user + " is in use");
                            send(1, buffer);
                            return;
                        }
                    }
                    reply.writeUTF(user); reply.writeUTF(password); reply.writeUTF("form"); reply.writeByte(0);
                    handle((byte) 1, new DataInputStream(new ByteArrayInputStream(buffer.toByteArray())));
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
                    if (bosses.containsKey(hero.map) && hero.hp > 0 && Math.abs(hero.x - (COLUMNS * 24 - 200)) < 100) {
                        int hit = Math.min(hero.hp, 5 * (20 + hero.map));
                        hero.hp -= hit;
                        hero.hitAt = System.currentTimeMillis();
                        reply.writeByte(0); reply.writeByte(1); reply.writeInt(hero.id); reply.writeInt(hit);
                        send(23, buffer);
                    }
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
                        duel(c);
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
                case 41 -> {
                    Hero hero = current();
                    if (hero == null) return;
                    List<Integer> exits = neighbours(hero.map);
                    for (int i = 0; i < exits.size(); i++) {
                        if (hero.x >= exitLeft(i) && hero.x <= exitRight(i) && hero.y >= GROUND * 24 - 48
                                && hero.y <= GROUND * 24 + 1) {
                            travel(hero, exits.get(i));
                            return;
                        }
                    }
                }
                case 9 -> {
                    npcMenu = req.readInt();
                    npcChoices.clear();
                    Hero hero = current();
                    for (int[] t : TRANSPORTS) {
                        if (hero != null && t[0] == hero.map && t[1] == npcMenu && t.length == 3) { travel(hero, t[2]); return; }
                    }
                }
                case 10 -> {
                    Hero hero = current();
                    if (hero == null || req.readShort() != npcMenu) return;
                    npcChoices.add((int) req.readByte());
                    boolean prefix = false;
                    for (int[] t : TRANSPORTS) {
                        if (t[0] != hero.map || t[1] != npcMenu || npcChoices.size() > t.length - 3) continue;
                        boolean same = true;
                        for (int i = 0; i < npcChoices.size(); i++) same &= npcChoices.get(i) == t[3 + i];
                        if (same && npcChoices.size() == t.length - 3) {
                            npcChoices.clear();
                            travel(hero, t[2]);
                            return;
                        }
                        prefix |= same;
                    }
                    // An index that leads to no transport is dropped.
                    if (!prefix) npcChoices.remove(npcChoices.size() - 1);
                }
                case 25 -> {
                    Hero hero = current();
                    req.readShort();
                    int slot = req.readByte();
                    if (hero == null || slot < 0 || slot >= hero.bag.length) return;
                    capsule = List.of(21, 24);
                    reply.writeByte(2); reply.writeUTF("V\u1ec1 nh\u00e0"); reply.writeUTF(names.get(24));
                    send(25, buffer);
                }
                case 12 -> {
                    Hero hero = current();
                    int choice = req.readInt();
                    if (hero != null && capsule != null && choice >= 0 && choice < capsule.size()) travel(hero, capsule.get(choice));
                    capsule = null;
                }
                case 37 -> {
                    Hero hero = current();
                    if (hero != null) hero.selection = new byte[] {req.readByte()};
                }
                case 23 -> {
                    Hero hero = current();
                    if (hero == null) return;
                    int damage = 10 + 5 * hero.level + 10 * hero.skill, cost = 5 + hero.level + 5 * hero.skill;
                    hero.mp = Math.max(0, hero.mp - (hero.skill == 1 ? cost * hero.maxMp() / 100 : cost));
                    if (++hero.attacks % 10 == 0 && hero.lockCode == null) lock(hero);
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
                        hero.hitAt = System.currentTimeMillis();
                        reply.writeInt(hero.id); reply.writeInt(hit);
                    }
                    send(23, buffer);
                    if (hero.skill == 1) send(61, effect(2, hero.x, hero.y - 20, 0));
                    if (striker != null) send(61, effect(3, striker.x, striker.y - 20, 0));
                }
                case 28 -> {
                    Hero hero = current();
                    if (hero != null && hero.hasPet()) sendPet(hero);
                }
                case 31 -> {
                    Hero hero = current();
                    if (hero == null || hero.hp > 0) return;
                    hero.hp = hero.maxHp(); hero.mp = hero.maxMp(); hero.x = 120; hero.y = GROUND * 24;
                    reply.writeInt(hero.hp); reply.writeInt(hero.mp); reply.writeShort(hero.x); reply.writeShort(hero.y);
                    send(31, buffer);
                }
                case 32 -> {
                    Hero hero = current();
                    if (hero != null) { hero.zone = req.readInt(); enter(hero); }
                }
                case 38 -> {
                    Hero hero = current();
                    if (hero != null) hero.hotbar = req.readNBytes(req.readByte());
                }
                case 44 -> {
                    Hero hero = current();
                    String text = req.readUTF();
                    if (hero == null) return;
                    reply.writeUTF(hero.name + ": " + text);
                    sendToMap(hero.map, 44, buffer);
                }
                case 14 -> {
                    byte action = req.readByte(), kind = req.readByte();
                    request(action, req.readInt(), 47, kind);
                }
                case 19 -> request(req.readByte(), req.readInt(), 48, 0);
                case 18 -> {
                    req.readByte();
                    int otherId = req.readInt();
                    Hero hero = current();
                    request(hero != null && Integer.valueOf(18).equals(hero.requests.get(otherId)) ? 1 : 0, otherId, 18, 0);
                }
                case 13 -> talk(req.readInt(), -1);
                case 15 -> talk(req.readShort(), req.readByte());
                case 5 -> {
                    int to = req.readInt();
                    if (current() == null) return;
                    reply.writeUTF(current().name); reply.writeUTF(req.readUTF());
                    List<Client> all;
                    synchronized (clients) { all = new ArrayList<>(clients); }
                    for (Client c : all) {
                        if (c.current() != null && c.current().id == to) c.send(5, buffer);
                    }
                }
                case 17 -> {
                    Hero hero = current();
                    if (req.readInt() == 5 && hero != null) {
                        hero.rideTo = hero.map == 0 ? 1 : 0;
                        reply.writeByte(hero.rideTo == 1 ? 1 : 0); reply.writeShort(0); reply.writeShort(2 + Math.abs(hero.map - hero.rideTo));
                        send(68, buffer);
                    }
                }
                case -105 -> {
                    Hero hero = current();
                    if (hero != null && hero.rideTo >= 0) {
                        hero.map = hero.rideTo; hero.rideTo = -1; hero.x = 120; hero.y = GROUND * 24;
                        enter(hero);
                    }
                }
                case 21 -> {
                    Hero hero = current();
                    if (req.readByte() == 1 && hero != null) {
                        if (hero.clan == null) {
                            reply.writeByte(1); reply.writeUTF("Clan name for " + hero.name);
                            send(65, buffer);
                        } else {
                            sendIcons(hero.clan);
                        }
                    }
                }
                case 35 -> {
                    int n = req.readByte();
                    String name = n > 0 ? req.readUTF() : "";
                    if (current() != null && current().clan == null) sendIcons(name);
                }
                case 36 -> {
                    Hero hero = current();
                    byte action = req.readByte(), icon = req.readByte();
                    String name = req.readUTF();
                    if (hero == null) return;
                    if (action == 2 && hero.clan == null) {
                        hero.clan = name; hero.clanId = nextClanId++; hero.clanIcon = icon;
                        reply.writeInt(hero.clanId); reply.writeUTF(hero.clan);
                        send(67, buffer);
                        say("Clan " + hero.clan + " created, icon " + icon);
                    } else if (action == 4 && hero.clan != null) {
                        hero.clanIcon = icon;
                        say("Clan " + hero.clan + " now has icon " + icon);
                    }
                }
                case -62 -> req.readByte();
                case 40 -> {
                    Hero hero = current();
                    char key = Character.toUpperCase(req.readChar());
                    if (hero == null || hero.lockCode == null) return;
                    hero.typedCode = hero.typedCode.substring(1) + key;
                    if (hero.typedCode.equals(hero.lockCode)) {
                        hero.lockCode = null;
                        send(70, buffer);
                        say("Code accepted");
                    }
                }
                default -> System.out.println("Request " + op + " (" + req.available() + " bytes), no answer");
            }
        }

        // An NPC of the hero's map talks (13): on a talk request, two pages from its data and the
        // topics it answers as menu labels; on a menu row (15), that topic from the hero's state.
        void talk(int npcId, int row) throws IOException {
            Hero hero = current();
            Npc npc = null;
            for (Npc p : npcsOn(hero == null ? -1 : hero.map)) if (p.id() == npcId) npc = p;
            if (npc == null) return;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeShort(npc.id());
            if (row < 0) {
                out.writeUTF("I am " + npc.name() + ", of map " + hero.map + ".\nWhat do you ask, " + hero.name + "?");
                out.writeByte(TOPICS.length);
                for (String topic : TOPICS) out.writeUTF(topic);
            } else if (row < TOPICS.length) {
                out.writeUTF(npc.name() + " on " + TOPICS[row] + ": " + (row == 0 ? "you stand on map " + hero.map
                        + " at x " + hero.x : hero.name + " is level " + hero.level + " with " + hero.hp + " hp"));
                out.writeByte(0);
            } else return;
            send(13, buffer);
        }

        // Action 0 asks the other character (its banner, op 47 or 48, or a notice for 18, and an inbox
        // note); action 1 accepts what that character asked of this one.
        void request(int action, int otherId, int op, int kind) throws IOException {
            Hero hero = current();
            Client other = null;
            synchronized (clients) {
                for (Client c : clients) if (c.current() != null && c.current().id == otherId) other = c;
            }
            if (hero == null || other == null) return;
            Hero target = other.current();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            String what = op == 47 ? "challenge" : op == 48 ? "trade" : "friendship";
            if (action == 0) {
                target.requests.put(hero.id, op);
                out.writeInt(hero.id);
                if (op == 47) { out.writeUTF(hero.name + " asks for a " + what); out.writeByte(kind); }
                other.send(op == 18 ? 57 : op, op == 18 ? notice(hero.name + " asks for a " + what) : buffer);
                target.inbox.put(hero.id, new Object[] {hero.name, hero.name + " asked for a " + what, System.currentTimeMillis()});
                other.sendInbox(target);
            } else if (action == 1 && Integer.valueOf(op).equals(hero.requests.remove(otherId))) {
                System.out.println(hero.name + " accepts the " + what + " of " + target.name);
                out.writeUTF(hero.name + " accepts your " + what);
                other.send(44, buffer);
                if (op == 47) duel(other);
            }
        }

        void duel(Client other) throws IOException {
            for (Client side : List.of(this, other)) {
                side.send(59, bytes(1, 1));
                timer.schedule(new TimerTask() {
                    public void run() {
                        try { side.send(59, bytes(0, 0)); } catch (IOException e) { }
                    }
                }, DUEL_S * 1000L);
            }
        }

        void sendInbox(Hero hero) throws IOException {
            for (Map.Entry<Integer, Object[]> note : hero.inbox.entrySet()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                out.writeInt(note.getKey()); out.writeByte(0);
                out.writeUTF((String) note.getValue()[0]); out.writeUTF((String) note.getValue()[1]);
                out.writeShort(0); out.writeShort(0);
                out.writeInt((int) ((System.currentTimeMillis() - (Long) note.getValue()[2]) / 1000));
                send(64, buffer);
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
            int count = kills.merge(m.map, 1, Integer::sum);
            if (count % 6 == 3) sendToMap(m.map, 62, bytes(1, 0));
            if (count % 6 == 0) sendToMap(m.map, 62, bytes(0, 1));
            if (count % BOSS_KILLS == 0 && !bosses.containsKey(m.map)) {
                bosses.put(m.map, "King " + MOB_NAMES[m.type]);
                sendToMap(m.map, 53, boss(m.map));
                sendToMap(-1, 57, notice("BOSS " + bosses.get(m.map) + " vừa xuất hiện tại "
                        + names.getOrDefault(m.map, "Map " + m.map) + " khu vực " + killer.zone));
                startBoss(m.map);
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
            reply.writeInt(hero.potions); reply.writeInt(hero.gems);
            reply.writeInt(hero.selection.length); reply.write(hero.selection);
            reply.writeShort(hero.map);
            reply.writeByte(hero.zone);
            reply.writeByte(COLUMNS); reply.writeByte(ROWS);
            for (int cell = 0; cell < COLUMNS * ROWS; cell++) {
                boolean solid = cell / COLUMNS >= GROUND;
                reply.writeByte(solid ? 1 : 0); reply.writeByte(solid ? 2 : 0);
            }
            reply.writeShort(hero.x); reply.writeShort(hero.y);
            List<Integer> exits = neighbours(hero.map);
            reply.writeByte(exits.size());
            for (int i = 0; i < exits.size(); i++) {
                reply.writeShort(exitLeft(i)); reply.writeShort(GROUND * 24 - 48);
                reply.writeShort(exitRight(i)); reply.writeShort(GROUND * 24);
                reply.writeBoolean(false); reply.writeBoolean(false);
                reply.writeUTF(names.getOrDefault(exits.get(i), "Map " + exits.get(i)));
            }
            reply.writeByte(2);
            for (int i = 0; i < 2; i++) {
                reply.writeShort(i); reply.writeByte(i + 1);
                reply.writeShort(1 + hero.level / 10); reply.writeUTF("Skill " + (i + 1));
                reply.writeShort(60 + 2 * hero.level + 40 * i); reply.writeShort(40);
                reply.writeInt(5 + hero.level + 5 * i); reply.writeByte(i);
                reply.writeShort(1); reply.writeInt(1000 * (i + 1)); reply.writeByte(0);
                reply.writeShort(i); reply.writeByte(i == 0 ? 1 : 3);
            }
            reply.writeByte(hero.bag.length);
            for (int item : hero.bag) { reply.writeShort(item); reply.writeUTF("Capsule"); reply.writeInt(1); }
            send(-38, buffer);
            ByteArrayOutputStream hotbar = new ByteArrayOutputStream();
            DataOutputStream bar = new DataOutputStream(hotbar);
            bar.writeInt(hero.hotbar == null ? 0 : hero.hotbar.length);
            if (hero.hotbar != null) bar.write(hero.hotbar);
            send(38, hotbar);
            if (hero.clan != null) {
                ByteArrayOutputStream team = new ByteArrayOutputStream();
                DataOutputStream clan = new DataOutputStream(team);
                clan.writeInt(hero.clanId); clan.writeUTF(hero.clan);
                send(67, team);
            }
            sendSkillTable();
            sendDartTable();
            sendEffectTable();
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
            if (bosses.containsKey(hero.map)) send(53, boss(hero.map));
            if (hero.hasPet()) sendPet(hero);
            sendInbox(hero);
            if (bossUntil.containsKey(hero.map)) send(58, bossBar(hero.map));
        }

        void sendPet(Hero hero) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream pet = new DataOutputStream(buffer);
            pet.writeInt(-hero.id); pet.writeUTF("Pet " + hero.name);
            pet.writeInt(hero.maxHp() / 5); pet.writeInt(hero.maxHp() / 5);
            pet.writeInt(hero.maxMp() / 5); pet.writeInt(hero.maxMp() / 5);
            pet.writeInt(10 * hero.level); pet.writeInt(10 * hero.level);
            send(71, buffer);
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

        // The hero goes to the map and stands beside the exit leading back (by an NPC, at x 120).
        void travel(Hero hero, int map) throws IOException {
            int back = neighbours(map).indexOf(hero.map);
            hero.map = map;
            hero.x = back < 0 ? 120 : back == 0 ? WIDTH - 100 : back == 1 ? 100 : exitRight(back) + 50;
            hero.y = GROUND * 24;
            System.out.println(hero.name + " to map " + map);
            enter(hero);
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

        // The effect table ("NR_effect") of the effects of 61 kinds 0 and 1 (0 to 3): one step each, no art.
        void sendEffectTable() throws IOException {
            ByteArrayOutputStream table = new ByteArrayOutputStream();
            DataOutputStream effects = new DataOutputStream(table);
            effects.writeShort(4);
            for (int i = 0; i < 4; i++) { effects.writeShort(i); effects.writeByte(1); effects.writeShort(i); effects.writeByte(0); effects.writeByte(10); }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream record = new DataOutputStream(buffer);
            record.writeUTF("NR_effect"); record.writeInt(table.size()); table.writeTo(record);
            send(50, buffer);
        }

        // Four icons, two for gold and two for gems, their prices rising with the id.
        void sendIcons(String clanName) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream list = new DataOutputStream(buffer);
            list.writeUTF(clanName);
            list.writeByte(4);
            for (int i = 1; i <= 4; i++) {
                list.writeInt(i); list.writeUTF("Icon " + i);
                list.writeInt(i <= 2 ? 1000 * i : 0); list.writeInt(i <= 2 ? 0 : 5 * i);
            }
            send(66, buffer);
        }

        // A row of five letters and a code of four of them; the client starts from "----".
        void lock(Hero hero) throws IOException {
            List<Character> letters = new ArrayList<>();
            for (char c = 'A'; c <= 'Z'; c++) letters.add(c);
            Collections.shuffle(letters, random);
            StringBuilder charset = new StringBuilder(), code = new StringBuilder();
            for (int i = 0; i < 5; i++) charset.append(letters.get(i));
            for (int i = 0; i < 4; i++) code.append(charset.charAt(random.nextInt(5)));
            hero.lockCode = code.toString();
            hero.typedCode = "----";
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream reply = new DataOutputStream(buffer);
            reply.writeUTF(charset.toString()); reply.writeUTF(hero.typedCode);
            send(69, buffer);
            say("Type the code " + hero.lockCode);
        }

        void say(String text) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            new DataOutputStream(buffer).writeUTF(text);
            send(44, buffer);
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
