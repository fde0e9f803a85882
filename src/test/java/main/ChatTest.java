package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Button;
import unnamed.ChatBubble;
import unnamed.ChatInputPanel;
import unnamed.ChatMessage;
import unnamed.ChatUser;
import unnamed.GameScreen;
import unnamed.GameState2;

/**
 * Chat and NPC talk against the stand-in: a typed line sent with a tap on Send comes back in the
 * chat lines; a tapped NPC's dialogue pages with Next and key 5 and answers the menu row chosen;
 * another client's trade request shows its banner and inbox note, and '#' accepts it.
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
        final Field lines = GameScreen.class.getDeclaredField("chatLines");
        lines.setAccessible(true);
        assertTrue(Emulator.waitFor(() -> {
            try {
                return ((Vector) lines.get(null)).contains("talker2: hi");
            } catch (IllegalAccessException e) {
                return false;
            }
        }));
        assertFalse(panel.visible);
    }

    @Test
    public void tappedNpcPagesItsTalkAndAnswersTheRowChosen() throws Exception {
        ChatUser npc = (ChatUser) GameScreen.actorList.elementAt(0);
        Emulator.tap(npc.posX - GameScreen.cameraX, npc.posY - 10 - GameScreen.cameraY);
        Emulator.key(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> ChatBubble.currentChat != null && Game.menuScreen.visible));
        Emulator.key(Game.gameCanvas.getKeyCode(Canvas.DOWN));
        Emulator.key(Canvas.KEY_NUM5);
        assertFalse(Game.menuScreen.visible);
        // Next is taken after the bubble's 10 frames of cooldown
        Thread.sleep(600);
        Button next = ChatBubble.currentChat.primaryButton;
        Emulator.tap(next.x + 10, next.y + next.height - 2);
        Thread.sleep(600);
        assertTrue(ChatBubble.currentChat.lines[0].startsWith("What do you ask"));
        Emulator.key(Canvas.KEY_NUM5);
        assertTrue(Emulator.waitFor(() -> ChatBubble.currentChat != null
                && ChatBubble.currentChat.lines[0].startsWith(npc.template.name + " on Hero")));
    }

    @Test
    public void tradeAskedFromAnotherClientShowsItsBannerAndNoteAndHashAccepts() throws Exception {
        Emulator.Other bob = new Emulator.Other("bob");
        assertTrue(Emulator.waitFor(() -> GameScreen.findMonsterById(bob.heroId) != null));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeByte(0);
        out.writeInt(GameState2.getInstance().id);
        out.writeByte(-1);
        out.writeInt(-1);
        bob.send(19, body);
        assertTrue(Emulator.waitFor(() -> GameScreen.getInstance().companion != null
                && ChatMessage.messageList.size() > 0));
        assertEquals("bob2", ((ChatMessage) ChatMessage.messageList.elementAt(0)).senderName);
        Emulator.key(Canvas.KEY_POUND);
        assertEquals("talker2 accepts your trade", bob.next(44).readUTF());
        assertNull(GameScreen.getInstance().companion);
    }
}
