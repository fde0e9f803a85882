package unnamed;

import javax.microedition.lcdui.Image;
import main.Game;
import main.DragPointer;

/**
 * Game screen layer that draws the HUD, floating messages and two-slot effects, handles submitted
 * chat text and reads the slot list from packets.
 */
public final class GameScreen extends BaseLayer implements MessageHandler
{

    private long lastTick;
    public static boolean hasPendingAction = false;
    public static boolean enabled = false;
    public static GameScreen instance;
    public static int screenWidth2;
    public static int marginY;
    public static int centerX;
    private static int centerY;
    public static int cameraY;
    public static int comboCount;
    public static int potionCount;
    public static Grid[] clanList2;
    public static ProjectileInfo[] buffs;
    public static RecordStorage[] chatList;
    public static BagItem[] bagList;
    public static ObjectList friendList;
    private static ObjectList hiddenTitle;
    public static ObjectList buttons;
    public static ObjectList statusEffects;
    public static ItemList[] particleList;
    public HudSlot[] animations;
    private static Animation mapRenderer;
    public static boolean showHotbar;
    public static GameChar lastScreen;
    public int[] itemIds;
    public int[] itemCounts;
    public int[] itemLevels;
    public int[] itemTypes;
    public int[] itemValues;
    public int[] itemExtras;
    public String[] itemNames;
    public String[] itemDescriptions;
    public static int[] slotItemTypes;
    public static int[] iconIds;
    private static Image chatButton;
    private static Image chatButtonPressed;
    public static Image keyBg;
    public static Image keyBgPressed;
    private static Image potionFrame;
    private static Image potionFramePressed;
    private static Image potionFrameSmall;
    private static Image potionFrameSmallPressed;
    private static Image menuButton;
    private static Image menuButtonPressed;
    public static PlayerInfo selectedPlayer;
    public static Image barTop;
    public static Image hudImage;
    public Command2 target;
    private int actionState;
    private static DragPointer actionButton;
    public static int keyBarMode;
    public static ShopItem[] hotbarSlots;
    public static ShopItem[] hotbarSlotsAlt;
    private long lastPotionTime;
    private int visibleSlotCount = 0;
    private int blinkSlot = -1;
    public String puzzleWord;
    private int highlightSlot = -1;
    public static Image letterBgOff;
    public static Image letterBgOn;
    public int[] letterStates;
    private static int charWidth;
    private static int menuButtonX;
    private static int menuButtonY;
    public static int hudX;
    public static int hudY;
    private static int chatX;
    private static int chatY;
    private static int[] keySlotX;
    private static int[] keySlotY;
    private static int hudOffsetX;
    public static String[] messageTexts;
    public static int[] messageX;
    public static int[] messageY;
    private static int[] messageDelays;
    private static int[] messageTimers;
    private static int[] messageDirections;
    public static int[] messageStates;
    public static int[] messageColors;
    private static int[] messageFrames;
    private static int[] effectX;
    private static int[] effectY;
    private static int[] effectTimers;
    private static int[] effectFrames;
    private static int[] effectModes;
    private static Image[] effectImages;
    public static int panelY;
    public static int panelX;
    public static int panelWidth;
    public static int panelHeight;
    public static boolean pingDisplayOn;
    public TimedBanner companion;
    private static Image shadowImage;

    private void drawHud(Graphics g)
    {
        if(target != null)
        {
            Camera.follow(g, GameChar.myChar().currentX, GameChar.myChar().currentY);
            // Cancels the camera offset so the letters below are placed in screen coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            if(!Game.menuScreen.visible && !Game.overlay.visible && ChatBubble.currentChat == null && Game.touchMode)
            {
                // letters of the word, centred along the bottom edge
                for(int i = 0; i < puzzleWord.length(); i++)
                {
                    // Centres the whole word, then the middle of cell i. With width 240, 5 letters
                    // and charWidth 16 the first centre is (240-80)/2 + 8 = 88. letterStates must
                    // be at least as long as puzzleWord.
                    int letterX = (Game.screenWidth - puzzleWord.length() * charWidth) / 2 + i * charWidth + charWidth / 2;
                    // -1 draws the unlit background and font. Any other value draws the lit ones.
                    if(letterStates[i] == -1)
                    {
                        g.drawImage(letterBgOff, letterX, Game.screenHeight - 25, 3);
                        GameFont.letterFont.drawString(g, String.valueOf(puzzleWord.charAt(i)), letterX, Game.screenHeight - 30, 2);
                    } else
                    {
                        g.drawImage(letterBgOn, letterX, Game.screenHeight - 25, 3);
                        GameFont.highlightFont.drawString(g, String.valueOf(puzzleWord.charAt(i)), letterX, Game.screenHeight - 30, 2);
                    }
                }
            }
            // While a target is set only the word is drawn, and the rest of the HUD is skipped.
            return;
        }
        if(Game.dialog == null && ChatBubble.currentChat == null && !Game.menuScreen.visible && !Game.overlay.visible && GameChar.myChar().selectedItem.quantity != 0
                && !ChatInputPanel.getInstance().visible && Game.currentScreen != LoadingScreen.instance)
        {
            // The potion cooldown runs for 10 s. fill climbs from 0 to 19, so 5000 ms gives 10.
            // After 10 s it stays 0.
            long elapsed = TimeUtil.now() - lastPotionTime;
            int fill = 0;
            if(elapsed < 10000L)
                fill = (int)(elapsed * 20L / 10000L);
            if(!Game.touchMode)
            {
                g.drawImage(BaseLayer.focusIndex == 10 ? keyBgPressed : keyBg, hudOffsetX + hudX - 1, hudY - 1, 0);
                Icons.draw(g, 542, hudOffsetX + hudX + 3, hudY + 3, 0, 0);
                GameFont.countFont.drawString(g, new StringBuffer().append(potionCount).toString(), hudOffsetX + hudX + 22, hudY + 15, 1);
                if(elapsed < 10000L)
                {
                    g.setColor(2721889);
                    // The cover shrinks from the top. At 5000 ms cover is 10, so only the lower 10
                    // of 20 rows stay covered.
                    int cover = (int)(elapsed * 20L / 10000L);
                    g.fillRect(hudOffsetX + hudX + 3, hudY + 3 + cover, 20, 20 - cover);
                }
            } else
            if(GameChar.myChar().state != 14)
            {
                if(actionButton.visible)
                {
                    if(keyBarMode != 1)
                    {
                        g.setColor(9670800);
                        g.fillRect(hudX + 9, hudY + 10, 22, 20);
                        g.setColor(16777215);
                        // A fill of 0 is drawn as the full 20-pixel bar, both in the first 500 ms
                        // and after the cooldown ends.
                        g.fillRect(hudX + 9, hudY + 10 + (fill != 0 ? 20 - fill : 0), 22, fill != 0 ? fill : 20);
                        g.drawImage(BaseLayer.focusIndex == 10 ? potionFramePressed : potionFrame, hudX, hudY, 0);
                        GameFont.potionFont.drawString(g, new StringBuffer().append(potionCount).toString(), hudX + 20, hudY + 15, 2);
                    } else
                    if(keyBarMode == 1)
                    {
                        g.drawImage(BaseLayer.focusIndex == 10 ? keyBgPressed : keyBg, hudOffsetX + hudX - 1, hudY - 1, 0);
                        Icons.draw(g, 542, hudOffsetX + hudX + 3, hudY + 3, 0, 0);
                        GameFont.countFont.drawString(g, new StringBuffer().append(potionCount).toString(), hudOffsetX + hudX + 22, hudY + 13, 1);
                        if(elapsed < 10000L)
                        {
                            g.setColor(2721889);
                            int cover = (int)(elapsed * 20L / 10000L);
                            g.fillRect(hudOffsetX + hudX + 3, hudY + 3 + cover, 20, 20 - cover);
                        }
                    }
                } else
                if(keyBarMode != 1)
                {
                    g.setColor(9670800);
                    g.fillRect(hudX + 9, hudY + 10 - 6, 22, 20);
                    g.setColor(16777215);
                    g.fillRect(hudX + 9, hudY + 10 + (fill != 0 ? 20 - fill : 0) - 6, 22, fill != 0 ? fill : 20);
                    g.drawImage(BaseLayer.focusIndex == 10 ? potionFramePressed : potionFrame, hudX, hudY - 6, 0);
                    GameFont.potionFont.drawString(g, new StringBuffer().append(potionCount).toString(), hudX + 20, hudY + 15 - 6, 2);
                } else
                {
                    g.setColor(9670800);
                    g.fillRect(hudX + 10, hudY + 10 - 6, 20, 18);
                    g.setColor(16777215);
                    g.fillRect(hudX + 10, hudY + 10 + (fill != 0 ? 20 - fill : 0) - 6, 20, fill != 0 ? fill : 18);
                    g.drawImage(BaseLayer.focusIndex == 10 ? potionFrameSmallPressed : potionFrameSmall, hudX + 20, hudY + 20 - 6, 3);
                    GameFont.potionFont.drawString(g, new StringBuffer().append(potionCount).toString(), hudX + 20, hudY + 15 - 6, 2);
                }
            }
            if(showHotbar)
            {
                ShopItem[] slots = Game.touchMode ? hotbarSlotsAlt : hotbarSlots;
                if(!Game.touchMode)
                {
                    g.setColor(11152401);
                    g.fillRect(hudOffsetX + hudX + 2, hudY - 10 + 6, 20, 10);
                    GameFont.keyFont.drawString(g, "*", hudOffsetX + hudX + 12, hudY - 8 + 6, 2);
                }
                // Touch mode draws only the first visibleSlotCount slots. keySlotX, keySlotY and
                // slots must have at least slotCount entries, and key mode needs no more than 5,
                // the label count.
                int slotCount = Game.touchMode ? visibleSlotCount : slots.length;
                for(int i = 0; i < slotCount; i++)
                {
                    if(!Game.touchMode)
                    {
                        String[] keyLabels = KeyConfig.qwerty ? new String[] {"Q", "W", "E", "R", "T"}
                                : new String[] {"7", "8", "9", "1", "3"};
                        g.setColor(11152401);
                        g.fillRect(hudOffsetX + keySlotX[i] + 2, keySlotY[i] - 10 + 8, 20, 10);
                        GameFont.keyFont.drawString(g, keyLabels[i], hudOffsetX + keySlotX[i] + 12, keySlotY[i] - 10 + 6, 2);
                    }
                    ShopItem slot;
                    // The selected slot skips the plain background because it gets the pressed one
                    // below. Empty slots still get the plain background.
                    if((slot = slots[i]) != GameChar.myChar().selectedShopItem)
                        g.drawImage(keyBg, hudOffsetX + keySlotX[i] - 1, keySlotY[i] - 1, 0);
                    if(slot != null)
                    {
                        if(slot == GameChar.myChar().selectedShopItem)
                        {
                            g.drawImage(keyBgPressed, hudOffsetX + keySlotX[i] - 1, keySlotY[i] - 1, 0);
                            if(Game.touchMode)
                                g.drawRegion(Command2.arrowImage, 0, 12, 9, 6, 0, hudOffsetX + keySlotX[i] + 8, keySlotY[i] - 7, 0);
                        }
                        int iconX = hudOffsetX + keySlotX[i] + 13;
                        int iconY = keySlotY[i] + 13;
                        Icons.draw(g, slot.info.iconId, iconX, iconY, 0, IconAnchor.center);
                        long sinceUse;
                        // cooldown cover shrinking from the top
                        if((sinceUse = System.currentTimeMillis() - slot.lastUseTime) < slot.cooldown)
                        {
                            g.setColor(2721889);
                            // Flashing switches colour on ticks 3 to 5 of every 6.
                            if(slot.flashing && Game.tick % 6 > 2)
                                g.setColor(876862);
                            int cover = (int)(sinceUse * 20L / slot.cooldown);
                            g.fillRect(iconX - 10, iconY - 10 + cover, 20, 20 - cover);
                        } else
                        {
                            // Cleared once the cooldown is over, so the next cooldown does not
                            // flash unless it is set again.
                            slot.flashing = false;
                        }
                        // && binds tighter than ||. The blink slot shows on ticks 6 to 9 of every
                        // 10, while the highlight slot shows steadily.
                        if(i == blinkSlot && Game.tick % 10 > 5 || i == highlightSlot)
                            g.drawImage(HudImages.selection, hudOffsetX + keySlotX[i] + 13, keySlotY[i] + 14, 3);
                    }
                }
            }
            // Mode 0 hides the menu, action and chat buttons.
            if(keyBarMode != 0 && GameChar.myChar().state != 14)
            {
                g.drawImage(BaseLayer.focusIndex == 5 ? menuButtonPressed : menuButton, menuButtonX + 20, menuButtonY + 20, 3);
                actionButton.paint(g);
                g.drawImage(BaseLayer.focusIndex == 13 ? chatButtonPressed : chatButton, chatX + 20, chatY + 20, 3);
            }
        }
    }

    public static final void addMessage(String text, int x, int y, int speed, int color)
    {
        int freeIndex = -1;
        // Five message slots, where state -1 marks a free one. When all five are busy the message
        // is dropped without notice.
        for(int i = 0; i < 5; i++)
            if(messageStates[i] == -1)
            {
                freeIndex = i;
                break;
            }

        if(freeIndex != -1)
        {
            messageColors[freeIndex] = color;
            messageTexts[freeIndex] = text;
            messageX[freeIndex] = x;
            messageY[freeIndex] = y;
            messageTimers[freeIndex] = 0;
            // Only the sign of speed is used, so any negative value gives -5 and zero or positive
            // gives 5.
            messageDirections[freeIndex] = speed < 0 ? -5 : 5;
            messageStates[freeIndex] = 0;
            messageFrames[freeIndex] = 0;
            messageDelays[freeIndex] = 10;
            // A single pass that only staggers upward messages: each live message within 20 px
            // sideways with the same delay adds 10. The result depends on slot order. With
            // neighbours at delays 10 then 20 the new one ends at 30, but in the reverse order it
            // ends at 20.
            for(int j = 0; j < 5; j++)
                if(messageStates[j] != -1 && freeIndex != j && messageDirections[freeIndex] < 0 && MathUtil.abs(messageX[freeIndex] - messageX[j]) <= 20 && messageDelays[freeIndex] == messageDelays[j])
                    messageDelays[freeIndex] += 10;

        }
    }

    public static final boolean addEffect(int x, int y, int mode)
    {
        // Uses slot 0 when it is free, otherwise slot 1. Returns false and changes nothing when
        // both are busy.
        int effectIndex = effectTimers[0] == -1 ? 0 : 1;
        if(effectTimers[effectIndex] != -1)
        {
            return false;
        } else
        {
            effectTimers[effectIndex] = 0;
            effectModes[effectIndex] = mode;
            effectX[effectIndex] = x;
            effectY[effectIndex] = y;
            return true;
        }
    }

    /**
     * Mode 1 draws the frame as is. Any other mode draws the whole frame through drawRegion with
     * transform 2.
     */
    private static void drawEffects(Graphics g)
    {
        for(int i = 0; i < 2; i++)
            if(effectTimers[i] != -1)
                if(effectModes[i] == 1)
                    g.drawImage(effectImages[effectFrames[i]], effectX[i], effectY[i], 3);
                else
                    g.drawRegion(effectImages[effectFrames[i]], 0, 0, Graphics.getImageWidth(effectImages[effectFrames[i]]), Graphics.getImageHeight(effectImages[effectFrames[i]]), 2, effectX[i], effectY[i], 3);

    }

    private static boolean shouldHideHud()
    {
        // Key mode always hides the HUD, as does any open panel, dialog, chat or pending login.
        if(!Game.inGame && Game.currentScreen == getInstance())
            return true;
        if(!Game.touchMode)
            return true;
        if(ChatInputPanel.getInstance().visible)
            return true;
        if(LoginSession.ready)
            return true;
        return Game.dialog != null || ChatBubble.currentChat != null || Game.menuScreen.visible || Game.overlay.visible;
    }

    public static void updatePanelLayout(int w, int h)
    {
        // Small screens ignore the requested size and use 126x160.
        if(Game.screenWidth == 128 || Game.screenHeight <= 208)
        {
            w = 126;
            h = 160;
        }
        panelWidth = w;
        panelHeight = h;
        panelX = centerX - w / 2;
        panelY = centerY - h / 2;
        if(Game.touchMode)
        {
            if(Game.screenHeight <= 240)
                panelY -= 10;
            // Before loading, a touch game screen widens the panel to 310, centred on
            // screenWidth2.
            if(Game.touchMode && !Game.isLoaded && Game.currentScreen instanceof GameScreen)
            {
                panelWidth = 310;
                panelX = screenWidth2 / 2 - panelWidth / 2;
            }
        }
        // The clamps run in order. First nothing goes above -10, then screens taller than 208 stop
        // at 0, and a height of exactly 208 stops at 10.
        if(panelY < -10)
            panelY = -10;
        if(Game.screenHeight > 208 && panelY < 0)
            panelY = 0;
        if(Game.screenHeight == 208 && panelY < 10)
            panelY = 10;
    }

    public static void refreshScreen()
    {
        Colors.load();
    }

    public static int getSelectedItemId()
    {
        // -1 when nothing is selected. The index must lie within iconIds.
        int result;
        if(GameChar.myChar().selectedItem == null)
            result = -1;
        else
            result = iconIds[GameChar.myChar().selectedItem.index];
        return result;
    }

    public static byte getSelectedItemType()
    {
        byte result;
        if(GameChar.myChar().selectedItem == null)
        {
            result = -1;
        } else
        {
            int numberTypes = slotItemTypes.length;
            // An index past slotItemTypes gives type 0 instead of throwing.
            if(GameChar.myChar().selectedItem.index <= numberTypes - 1)
                result = (byte)slotItemTypes[GameChar.myChar().selectedItem.index];
            else
                result = 0;
        }
        return result;
    }

    public final void onTextSubmit(String text, String channel)
    {
        ChatInputPanel.getInstance().visible = false;
        if(CommandParser.getInstance().handle(text))
            return;
        if(channel.equals(Strings2.privateChannel))
        {
            // A private message addressed to yourself is neither sent nor posted to public chat.
            // It falls through and is dropped.
            if(selectedPlayer.charId != GameChar.myChar().charId)
            {
                Network.getInstance().sendPrivateChat(text, selectedPlayer.charId);
                return;
            }
        } else
        {
            // Titles are compared by reference, so a prompt matches only when its title was set
            // from the same string literal, since Java interns literals. Each prompt passes the
            // text to its setter, then restores the chat title, type and mode.
            if(ChatInputPanel.getInstance().title == "Nh\u1eadp t\u1ed1c \u0111\u1ed9 game" && !"".equals(text))
            {
                CommandParser.getInstance();
                CommandParser.setGameSpeed(text);
                ChatInputPanel.getInstance().title = "Chat";
                ChatInputPanel.getInstance().textField.type = "chat";
                ChatInputPanel.getInstance().textField.setMode(0);
                ChatInputPanel.getInstance().visible = false;
                return;
            }
            if(ChatInputPanel.getInstance().title == "% HP" && !"".equals(text))
            {
                CommandParser.setThreshold(text, (byte)0);
                ChatInputPanel.getInstance().title = "Chat";
                ChatInputPanel.getInstance().textField.type = "chat";
                ChatInputPanel.getInstance().textField.setMode(0);
                ChatInputPanel.getInstance().visible = false;
                return;
            }
            if(ChatInputPanel.getInstance().title == "% MP" && !"".equals(text))
            {
                CommandParser.setThreshold(text, (byte)1);
                ChatInputPanel.getInstance().title = "Chat";
                ChatInputPanel.getInstance().textField.type = "chat";
                ChatInputPanel.getInstance().textField.setMode(0);
                ChatInputPanel.getInstance().visible = false;
                return;
            }
            if(ChatInputPanel.getInstance().title == "Th\u1eddi gian \u0103n \u0111\u1eadu" && !"".equals(text))
            {
                CommandParser.setEatInterval(text);
                ChatInputPanel.getInstance().title = "Chat";
                ChatInputPanel.getInstance().textField.type = "chat";
                ChatInputPanel.getInstance().textField.setMode(0);
                ChatInputPanel.getInstance().visible = false;
                return;
            }
            // Empty text on any prompt ends up here and sends nothing.
            if(!text.equals(""))
            {
                // These words toggle local flags but are still sent as ordinary chat below.
                if(text.equals("pingABCD"))
                {
                    Network.getInstance().startPing();
                    Network.getInstance().sendPing();
                    pingDisplayOn = !pingDisplayOn;
                }
                if(text.equals("icon"))
                    MathUtil.showIcons = !MathUtil.showIcons;
                if(text.equals("big"))
                    MathUtil.bigMode = !MathUtil.bigMode;
                Network network = Network.getInstance();
                Packet packet = null;
                try
                {
                    new StringBuffer("Send chat ").append(text);
                    MathUtil.trace();
                    (packet = new Packet((byte)44)).output().writeUTF(text);
                    network.session.sendMessage(packet);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    return;
                }
                finally
                {
                    // Runs after a successful send and after a caught exception alike.
                    packet.cleanup();
                }
                return;
            }
        }
    }

    public final void onInputCancel() { }

    public final void readSlotList(Packet packet)
    {
        LoginSession.endWait();
        try
        {
            // The count is a signed byte, and every array is sized from it before any item is
            // read, so all lengths match itemIds.
            itemIds = new int[packet.input().readByte()];
            itemCounts = new int[itemIds.length];
            itemLevels = new int[itemIds.length];
            itemTypes = new int[itemIds.length];
            itemValues = new int[itemIds.length];
            itemNames = new String[itemIds.length];
            itemExtras = new int[itemIds.length];
            itemDescriptions = new String[itemIds.length];
            for(int i = 0; i < itemIds.length; i++)
            {
                itemIds[i] = packet.input().readByte();
                itemCounts[i] = packet.input().readByte();
                itemLevels[i] = packet.input().readByte();
                itemTypes[i] = packet.input().readByte();
                // optional details follow only when flagged
                if(packet.input().readByte() == 1)
                {
                    itemNames[i] = packet.input().readUTF();
                    itemValues[i] = packet.input().readInt();
                    itemDescriptions[i] = packet.input().readUTF();
                    itemExtras[i] = packet.input().readInt();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        Game.overlay.reloadItems();
        Game.overlay.resetSelection();
    }

    private void showDialog(String text, Button b1, Button b2)
    {
        // Replaces any banner already shown.
        companion = new TimedBanner();
        companion.init(text, b1, b2);
    }

    public final void showItemMenu(int serverId, String pItemName, byte pGeneral)
    {
        GameChar pMonster;
        if((pMonster = findMonsterById(serverId)) != null)
        {
            // Only 3 and 4 show a dialog. They differ only in the accept action, and other values,
            // or an unknown id, show nothing.
            if(pGeneral == 3)
                showDialog(pItemName, new Button(Strings2.acceptLabel, 2000, pMonster), new Button(Strings2.cancelLabel, 2009, pMonster));
            if(pGeneral == 4)
                showDialog(pItemName, new Button(Strings2.acceptLabel, 2005, pMonster), new Button(Strings2.cancelLabel, 2009, pMonster));
        }
    }

    public final void showItemInfo(int globalId)
    {
        GameChar pMonster;
        if((pMonster = findMonsterById(globalId)) != null)
            showDialog(new StringBuffer().append(pMonster.name).append(Strings2.requestSuffix).toString(), new Button(Strings2.confirmLabel, 11114, pMonster), new Button(Strings2.refuseLabel, 2009, pMonster));
    }

    public static void updateStatus(int charId, byte type)
    {
        // With no status list loaded yet, the request goes to the server and nothing is applied
        // locally.
        if(statusEffects.size() == 0)
        {
            Network.getInstance().requestInfo((byte)2, type);
            MathUtil.trace();
            return;
        }
        if(charId == GameChar.myChar().charId)
        {
            MathUtil.trace();
            GameChar.myChar();
            if(GameChar.hasStatus(type))
            {
                MathUtil.trace();
                for(int i = 0; i < statusEffects.size(); i++)
                {
                    StatusEffect effect;
                    // Every matching entry overwrites statusData, so the last match in the list
                    // wins.
                    if((effect = (StatusEffect)statusEffects.elementAt(i)) != null && effect.type == type)
                    {
                        MathUtil.trace();
                        GameChar.myChar().statusData = effect.data;
                    }
                }

                return;
            }
            GameChar.myChar();
            if(!GameChar.hasStatus(type))
            {
                MathUtil.trace();
                Network.getInstance().requestInfo((byte)2, type);
                return;
            }
        } else
        {
            MathUtil.trace();
            // An id that matches no known character is ignored.
            if(findMonsterById(charId) != null)
            {
                findMonsterById(charId);
                if(GameChar.hasStatus(type))
                {
                    MathUtil.trace();
                    for(int i = 0; i < statusEffects.size(); i++)
                    {
                        StatusEffect effect;
                        if((effect = (StatusEffect)statusEffects.elementAt(i)) != null && effect.type == type)
                        {
                            MathUtil.trace();
                            findMonsterById(charId).statusData = effect.data;
                        }
                    }

                    return;
                }
                findMonsterById(charId);
                if(!GameChar.hasStatus(type))
                {
                    MathUtil.trace();
                    Network.getInstance().requestInfo((byte)2, type);
                }
            }
        }
    }

}
