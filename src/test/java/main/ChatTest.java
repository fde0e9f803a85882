package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Button;
import unnamed.ChatBubble;
import unnamed.ChatInputPanel;
import unnamed.ChatMessage;
import unnamed.Npc;
import unnamed.GameScreen;
import unnamed.GameCharacter;

/**
 * Chat and NPC talk against the stand-in: a typed line sent with a tap on Send comes back in the
 * chat lines; another client's chat and private lines show over its character; the chat icon is
 * shown on a touch screen; the private prompt is titled once, and the chat box after it by its own
 * title; a tapped NPC's dialogue pages with Next beside its rows and key 5 and answers the row
 * chosen; another client's trade request shows its banner and inbox note, and '#' accepts it; its
 * friend request shows a notice and a note, and "Berteman" answers it.
 */
public class ChatTest {

    @BeforeClass
    public static void enterGame() throws Exception {
        Emulator.enterGame("talker", 1);
        assertTrue(Emulator.waitFor(() -> GameScreen.actorList.size() > 0));
    }

    @Test
    public void lineSentWithATapOnSendComesBackInTheChatLines() throws Exception {
        Emulator.key('h');
        Emulator.key('i');
        ChatInputPanel panel = ChatInputPanel.getInstance();
        assertTrue(panel.visible);
        Emulator.tap(panel.sendButton.x + 10, panel.sendButton.y + 10);
        assertTrue(Emulator.waitFor(() -> Emulator.chatLine("talker2: hi")));
        assertFalse(panel.visible);
    }

    @Test
    public void chatAndPrivateLinesOfACharacterShowOverItForThreeSeconds() throws Exception {
        Emulator.Other carol = new Emulator.Other("carol");
        assertTrue(Emulator.waitFor(() -> GameScreen.findCharacterById(carol.heroId) != null));
        GameCharacter her = GameScreen.findCharacterById(carol.heroId);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new DataOutputStream(body).writeUTF("hello");
        carol.send(44, body);
        assertTrue(Emulator.waitFor(() -> her.chatBubble != null && her.chatBubble.current.name.equals("hello")));
        body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(GameCharacter.getInstance().id);
        out.writeUTF("psst");
        carol.send(5, body);
        assertTrue(Emulator.waitFor(() -> her.chatBubble != null && her.chatBubble.current.name.equals("psst")));
        assertTrue(Emulator.waitFor(() -> her.chatBubble == null));
    }

    @Test
    public void chatIconIsShownOnATouchScreen() throws Exception {
        Field x = GameScreen.class.getDeclaredField("chatIconX"), y = GameScreen.class.getDeclaredField("chatIconY");
        x.setAccessible(true);
        y.setAccessible(true);
        assertTrue(Game.touchMode && Emulator.count(Emulator.screen(), x.getInt(null), y.getInt(null), 34, 34, 0xffffff) > 0);
    }

    @Test
    public void privatePromptIsTitledOnceAndTheChatBoxAfterItByItsOwnTitle() throws Exception {
        actionMenuOn(new Emulator.Other("dave"));
        Emulator.pick("Chat pribadi");
        ChatInputPanel panel = ChatInputPanel.getInstance();
        assertTrue(panel.visible);
        assertEquals("Chat dengan pemain", panel.prefix + panel.pendingMessage);
        Emulator.key(-7);
        // then the chat box opened by a letter has its own title
        Emulator.key('h');
        assertTrue(panel.visible);
        assertEquals("Chat", panel.prefix + panel.pendingMessage);
        Emulator.type("\b");
        Emulator.key(-7);
    }

    @Test
    public void friendAskedFromAnotherClientShowsItsNoticeAndNoteAndBertemanAnswers() throws Exception {
        Emulator.Other fred = new Emulator.Other("fred");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeByte(1);
        out.writeInt(GameCharacter.getInstance().id);
        fred.send(18, body);
        assertTrue(Emulator.waitFor(() -> Emulator.chatLine("fred2 asks for a friendship")
                && ((ChatMessage) ChatMessage.messageList.elementAt(0)).senderName.equals("fred2")));
        actionMenuOn(fred);
        Emulator.pick("Berteman");
        assertEquals("talker2 accepts your friendship", fred.next(44).readUTF());
    }

    @Test
    public void tappedNpcPagesWithNextBesideItsRowsAndAnswersTheRowChosen() throws Exception {
        Npc npc = (Npc) GameScreen.actorList.elementAt(0);
        Emulator.tap(npc.posX - GameScreen.cameraX, npc.posY - 10 - GameScreen.cameraY);
        Emulator.key(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> ChatBubble.currentChat != null && Game.menuScreen.visible));
        // Next is taken after the bubble's 10 frames of cooldown
        Thread.sleep(600);
        Button next = ChatBubble.currentChat.primaryButton;
        Emulator.tap(next.x + 10, next.y + next.height - 2);
        Thread.sleep(600);
        assertTrue(ChatBubble.currentChat.lines[0].startsWith("What do you ask") && Game.menuScreen.visible);
        Emulator.key(Game.gameCanvas.getKeyCode(Canvas.DOWN));
        Emulator.key(Canvas.KEY_NUM5);
        assertFalse(Game.menuScreen.visible);
        Emulator.key(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> ChatBubble.currentChat != null
                && ChatBubble.currentChat.lines[0].startsWith(npc.template.name + " on Hero")));
        Thread.sleep(600);
        Emulator.key(Canvas.KEY_NUM5);
        assertNull(ChatBubble.currentChat);
    }

    @Test
    public void tradeAskedFromAnotherClientShowsItsBannerAndNoteAndHashAccepts() throws Exception {
        Emulator.Other bob = new Emulator.Other("bob");
        assertTrue(Emulator.waitFor(() -> GameScreen.findCharacterById(bob.heroId) != null));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeByte(0);
        out.writeInt(GameCharacter.getInstance().id);
        out.writeByte(-1);
        out.writeInt(-1);
        bob.send(19, body);
        assertTrue(Emulator.waitFor(() -> GameScreen.getInstance().requestBanner != null
                && ChatMessage.messageList.size() > 0));
        assertEquals("bob2", ((ChatMessage) ChatMessage.messageList.elementAt(0)).senderName);
        Emulator.key(Canvas.KEY_POUND);
        assertEquals("talker2 accepts your trade", bob.next(44).readUTF());
        assertNull(GameScreen.getInstance().requestBanner);
    }

    // The other client's character, moved next to the player's, nearer than any other and left of
    // the NPC's box (30 px around it), where a tap is the NPC's; two taps open its action menu.
    private static void actionMenuOn(Emulator.Other other) throws Exception {
        Npc npc = (Npc) GameScreen.actorList.elementAt(0);
        int x = Math.min(GameCharacter.getInstance().posX - 20, npc.posX - npc.getWidth() / 2 - 31);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeShort(x);
        out.writeShort(GameCharacter.getInstance().posY);
        other.send(6, body);
        assertTrue(Emulator.waitFor(() -> GameScreen.findCharacterById(other.heroId) != null
                && GameScreen.findCharacterById(other.heroId).posX == x));
        GameCharacter character = GameScreen.findCharacterById(other.heroId);
        // A tap taken as a walk (the game's frame still busy with the last test) is tapped again.
        for (int i = 0; i < 3 && !Game.menuScreen.visible; i++) {
            Emulator.tapMap(character.posX, character.posY - 10);
            Thread.sleep(400);
            Emulator.tapMap(character.posX, character.posY - 10);
            Emulator.waitFor(() -> Game.menuScreen.visible);
        }
        assertTrue(Game.menuScreen.visible);
    }
}
