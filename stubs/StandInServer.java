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
 *
 * Screens it raises by itself, and their cues:
 *  - input dialog (65): request 21 with byte 1 (the menu's clan entry) while the hero has no clan;
 *    its answer (35) is the clan name, answered with the icon list.
 *  - clan icon list (66): the answer 35 above, or request 21 with byte 1 once the hero has a clan
 *    (a new icon). Choosing an icon (36) creates the clan (67) or changes its icon.
 *  - ride (68): code 5 (request 17), the menu's way home: to map 0, or from map 0 to map 1. On the
 *    ride's end (-105) the hero enters the new map (-38).
 *  - lock (69): every 10th attack request (23) of a hero. Each code key (40) shifts the hero's copy
 *    of the code as the client does; when it matches the chosen code, unlock (70).
 *  - private chat (5) is delivered to the client playing that character.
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
    static int nextHeroId = 1, nextClanId = 1;
    static final Random random = new Random();
    static final Set<Integer> LARGE = Set.of(-32, -66, 11, -67, -74, -87, 66);
    static final int COLUMNS = 40, ROWS = 15, GROUND = 12, RESPAWN_MS = 10000;
    static final String[] MOB_NAMES = {"Slime", "Wolf", "Bat", "Golem"};
    static final String[] ITEM_NAMES = {"Potion", "Gold", "Gem", "Crystal"};
    static final Map<Integer, List<Mob>> mobs = new HashMap<>();
    static final Map<Integer, Drop> drops = new HashMap<>();
    static final Timer timer = new Timer(true);
    static int nextItemId = 1;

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

    static ByteArrayOutputStream ints(int... values) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        for (int v : values) out.writeInt(v);
        return buffer;
    }

    static class Hero {
        int id; String name; short level; short head, body, leg; byte[] hotbar, selection = {};
        int map, x = 120, y = GROUND * 24, hp, mp, potions, skill;
        int attacks, clanId, clanIcon, rideTo = -1;
        String clan, lockCode, typedCode;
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
                    if (hero != null) hero.skill = req.readInt();
                }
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
                        reply.writeInt(hero.id); reply.writeInt(hit);
                    }
                    send(23, buffer);
                }
                case 38 -> {
                    Hero hero = current();
                    if (hero != null) hero.hotbar = req.readNBytes(req.readByte());
                }
                case 44 -> {
                    reply.writeUTF(account + ": " + req.readUTF());
                    send(44, buffer);
                }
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
                        reply.writeByte(0); reply.writeShort(0); reply.writeShort(2 + Math.abs(hero.map - hero.rideTo));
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
                        notice("Clan " + hero.clan + " created, icon " + icon);
                    } else if (action == 4 && hero.clan != null) {
                        hero.clanIcon = icon;
                        notice("Clan " + hero.clan + " now has icon " + icon);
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
                        notice("Code accepted");
                    }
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
            notice("Type the code " + hero.lockCode);
        }

        void notice(String text) throws IOException {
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
