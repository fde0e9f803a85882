/*
 * A plain stand-in for the game's server, for running the client on this machine. It is not the
 * real server and does not rebuild it: it speaks the client's framing and answers the requests of
 * the login path (handshake, log in, character list, choose character) and attacks from data kept
 * in memory. Each hero keeps its map and position (from request 6) and enters the game there.
 *
 * Raised by itself: chat (44) goes to every client on the speaker's map as "name: text". A
 * challenge (14) or trade (19) request to another character raises its banner (47, 48) on that
 * character's client and leaves a note (64) in its inbox, kept by the requester's id, sent at once
 * and again at each entry with its age; the accept goes back to the requester as a chat line.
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
    static final int COLUMNS = 40, ROWS = 15, GROUND = 12;

    static class Hero {
        int id; String name; short level; short head, body, leg; byte[] hotbar, selection = {};
        int map, x = 120, y = GROUND * 24, hp, mp, potions;
        final Map<Integer, Integer> requests = new HashMap<>();
        final Map<Integer, Object[]> inbox = new LinkedHashMap<>();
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
        List<Client> all;
        synchronized (clients) { all = new ArrayList<>(clients); }
        for (Client c : all) {
            Hero h = c.current();
            if (h != null && (map == -1 || h.map == map)) c.send(op, payload);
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
        int heroId;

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
                    handle(op, new DataInputStream(new ByteArrayInputStream(body)));
                }
            } catch (IOException e) {
                System.out.println("Client gone: " + e);
            }
            synchronized (clients) { clients.remove(this); }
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
                    if (hero != null) { hero.x = req.readShort(); hero.y = req.readShort(); }
                }
                case 37 -> {
                    Hero hero = current();
                    if (hero != null) hero.selection = new byte[] {req.readByte()};
                }
                case 23 -> {
                    Hero hero = current();
                    int damage = 10 + 5 * (hero == null ? 0 : hero.level);
                    req.readByte();
                    for (int list = 0; list < 2; list++) {
                        int n = req.readByte();
                        reply.writeByte(n);
                        for (int i = 0; i < n; i++) { reply.writeInt(req.readInt()); reply.writeInt(damage); }
                    }
                    send(23, buffer);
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
                default -> System.out.println("Request " + op + " (" + req.available() + " bytes), no answer");
            }
        }

        // Action 0 asks the other character (its banner, op 47 or 48, and an inbox note); action 1
        // accepts what that character asked of this one.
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
            String what = op == 47 ? "challenge" : "trade";
            if (action == 0) {
                target.requests.put(hero.id, op);
                out.writeInt(hero.id);
                if (op == 47) { out.writeUTF(hero.name + " asks for a " + what); out.writeByte(kind); }
                other.send(op, buffer);
                target.inbox.put(hero.id, new Object[] {hero.name, hero.name + " asked for a " + what, System.currentTimeMillis()});
                other.sendInbox(target);
            } else if (action == 1 && Integer.valueOf(op).equals(hero.requests.remove(otherId))) {
                System.out.println(hero.name + " accepts the " + what + " of " + target.name);
                out.writeUTF(hero.name + " accepts your " + what);
                other.send(44, buffer);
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

        // The game at the hero's map and spot (-38), then its hotbar (38). A map change sends the same.
        void enter(Hero hero) throws IOException {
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
                reply.writeShort(1); reply.writeInt(1000 * (i + 1)); reply.writeByte(i);
                reply.writeShort(i); reply.writeByte(i == 0 ? 1 : 3);
            }
            send(-38, buffer);
            ByteArrayOutputStream hotbar = new ByteArrayOutputStream();
            DataOutputStream bar = new DataOutputStream(hotbar);
            bar.writeInt(hero.hotbar == null ? 0 : hero.hotbar.length);
            if (hero.hotbar != null) bar.write(hero.hotbar);
            send(38, hotbar);
            sendInbox(hero);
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
