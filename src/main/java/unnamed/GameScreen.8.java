package unnamed;

import javax.microedition.lcdui.Image;
import main.Game;

/**
 * Game screen layer that draws the HUD panels, the battle countdown and the edge arrow toward an
 * off-screen actor. Most state is static and shared by all instances.
 */
public final class GameScreen extends BaseLayer implements MessageHandler {
    private long createdAt;
    public static boolean loaded = false;
    public static int viewWidth;
    public static int viewHeight;
    public static int screenMode;
    public static int viewX;
    public static int viewY;
    public static int mapLayer;
    public static ObjectList clanList = new ObjectList("vClan");
    public static ObjectList charactersInMap;
    public static ObjectList actorList;
    public Widget[] widgets;
    private static ScreenObject screenObject;
    public static int refreshCount;
    public static Image iconImage;
    private static Image imageLeft;
    private static Image imageRight;
    private static Image hpBarImage;
    public static Image mpBarImage;
    private static Image bonusBarImage;
    private static Image expBarImage;
    public static Image mpFlashImage;
    private boolean leaveRequested;
    private int leaveTimer;
    public static Image hudImage;
    public long shownMp;
    public long shownHp;
    private long countdownNow;
    private long countdownLastTick;
    private int countdown;
    private static int bonusBarWidth;
    private static int mpBarWidth;
    private static long hpBarWidth;
    private int panelWidth;
    private static Image minimapMarker;
    private static Image statusFrame;

    // Draws an arrow at the screen edge pointing toward the nearest off-screen actor of the tracked kind.
    private static void drawTargetArrow(Graphics g) {
        try {
            byte kind;
            // The arrow is skipped while a chat bubble is open or when trackedKind() returns -1.
            if (ChatBubble.currentChat == null && (kind = trackedKind()) != -1) {
                ChatUser nearest = null;
                for (int i = 0; i < actorList.size(); i++) {
                    ChatUser candidate;
                    // The nearest match is chosen by horizontal distance to the player only;
                    // vertical distance does not count.
                    if ((candidate = (ChatUser) actorList.elementAt(i)).template.kind == kind) {
                        if (nearest == null) {
                            nearest = candidate;
                        } else if (MathUtil.abs(candidate.posX - GameState2.getPlayer().posX) < MathUtil.abs(nearest.posX - GameState2.getPlayer().posX)) {
                            nearest = candidate;
                        }
                    }
                }
                // The arrow is drawn only when the target is not in state 15 and lies on or past
                // an edge of the view. With the tick test it is visible for 5 of every 10 ticks
                // (tick % 10 of 5 to 9), which makes it blink.
                if (nearest != null && nearest.state != 15
                        && (nearest.posX <= viewX || nearest.posX >= viewX + viewWidth || nearest.posY <= viewY || nearest.posY >= viewY + viewHeight)
                        && Game.tick % 10 >= 5) {
                    int dx = nearest.posX - GameState2.getPlayer().posX;
                    int dy = nearest.posY - GameState2.getPlayer().posY;
                    int arrowX = 0;
                    int arrowY = 0;
                    int frame = 0;
                    // When horizontal distance is at least the vertical distance, the arrow sits
                    // on the left or right edge; otherwise it sits at the top or bottom centre.
                    // Frames 0 and 3 are used at the right and left edges, 5 and 6 at the bottom
                    // and top.
                    if (dx > 0 && dy >= 0) {
                        if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                            arrowX = viewWidth - 10;
                            arrowY = (viewHeight / 2) + 30;
                            if (Game.compactLayout) {
                                arrowY = (viewHeight / 2) + 10;
                            }
                            frame = 0;
                        } else {
                            arrowX = viewWidth / 2;
                            arrowY = viewHeight - 10;
                            frame = 5;
                        }
                    } else if (dx >= 0 && dy < 0) {
                        if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                            arrowX = viewWidth - 10;
                            arrowY = (viewHeight / 2) + 30;
                            if (Game.compactLayout) {
                                arrowY = (viewHeight / 2) + 10;
                            }
                            frame = 0;
                        } else {
                            arrowX = viewWidth / 2;
                            arrowY = 10;
                            frame = 6;
                        }
                    }
                    // This chain is not linked to the one above. When dx is 0 and dy is negative,
                    // both chains match but give the same top-centre placement.
                    if (dx < 0 && dy >= 0) {
                        if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                            arrowX = 10;
                            arrowY = (viewHeight / 2) + 30;
                            if (Game.compactLayout) {
                                arrowY = (viewHeight / 2) + 10;
                            }
                            frame = 3;
                        } else {
                            arrowX = viewWidth / 2;
                            arrowY = viewHeight - 10;
                            frame = 5;
                        }
                    } else if (dx <= 0 && dy < 0) {
                        if (MathUtil.abs(dx) >= MathUtil.abs(dy)) {
                            arrowX = 10;
                            arrowY = (viewHeight / 2) + 30;
                            if (Game.compactLayout) {
                                arrowY = (viewHeight / 2) + 10;
                            }
                            frame = 3;
                        } else {
                            arrowX = viewWidth / 2;
                            arrowY = 10;
                            frame = 6;
                        }
                    }
                    resetClip(g);
                    g.drawRegion(hudImage, 0, 0, 13, 16, frame, arrowX, arrowY, Anchors.arrowAnchor);
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Clears any translation and clips to the full screen width, from 200 px above the top edge
     * down to the bottom.
     */
    public static void resetClip(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, -200, Game.screenWidth, 200 + Game.screenHeight);
    }

    // Right-aligned (mirrored) HP/MP panel.
    private void drawMirroredPanel(Graphics g, GameState2 unit) {
        int hpWidth = (int) (unit.hp * hpBarWidth / unit.maxHp);
        int mpWidth = (int) (unit.mp * mpBarWidth / unit.maxMp);
        int shownHpWidth = (int) (shownHp * hpBarWidth / unit.maxHp);
        int shownMpWidth = (int) (shownMp * mpBarWidth / unit.maxMp);
        g.setClip((Game.screenWidth / 2) + 58 - Graphics.getImageWidth(imageLeft), 0, 95, 100);
        g.drawImagePart(imageLeft, 0, Graphics.getImageWidth(imageLeft), Graphics.getImageHeight(imageLeft), 2, (Game.screenWidth / 2) + 60, 0, 24);
        // The -hpBarWidth and +hpBarWidth terms cancel, so the clip covers the w pixels that end
        // at screenWidth/2 - 23 and the bar fills leftward from there.
        g.setClip((int) ((Game.screenWidth / 2) + 60 - 83 - hpBarWidth + hpBarWidth - shownHpWidth), 5, shownHpWidth, 10);
        // The lagging shownHp bar is drawn before the real HP bar. Where shownHp exceeds hp, it
        // stays visible as a trailing segment.
        g.drawImage(expBarImage, (Game.screenWidth / 2) + 60 - 83, 5, 24);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setClip((int) ((Game.screenWidth / 2) + 60 - 83 - hpBarWidth + hpBarWidth - hpWidth), 5, hpWidth, 10);
        g.drawImage(hpBarImage, (Game.screenWidth / 2) + 60 - 83, 5, 24);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setClip((int) ((Game.screenWidth / 2) + 60 - 83 - mpBarWidth + hpBarWidth - shownMpWidth), 20, shownMpWidth, 6);
        g.drawImage(mpFlashImage, (Game.screenWidth / 2) + 60 - 83, 20, 24);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setClip((int) ((Game.screenWidth / 2) + 60 - 83 - mpBarWidth + hpBarWidth - mpWidth), 20, mpWidth, 6);
        g.drawImage(mpBarImage, (Game.screenWidth / 2) + 60 - 83, 20, 24);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    private void drawUnitPanel(Graphics g, GameState2 unit) {
        if (unit != null) {
            int delayedHpWidth;
            int mpWidth;
            int hpWidth;
            // For the player, the lagging shownHp and shownMp values are used. Other units use
            // displayHp, and mpPercent on a 0–100 scale.
            if (unit.charId == GameState2.getPlayer().charId) {
                delayedHpWidth = (int) (shownHp * hpBarWidth / unit.maxHp);
                mpWidth = (int) (shownMp * mpBarWidth / unit.maxMp);
                hpWidth = (int) (unit.hp * hpBarWidth / unit.maxHp);
            } else {
                delayedHpWidth = (int) (unit.displayHp * hpBarWidth / unit.maxHp);
                mpWidth = unit.mpPercent * mpBarWidth / 100;
                hpWidth = (int) (unit.hp * hpBarWidth / unit.maxHp);
            }
            // This depends only on the player's bonus, whichever unit the panel is for. bonusMax
            // must be non-zero.
            if (GameState2.getPlayer().bonusCount > 0) {
                int bonusWidth = GameState2.getPlayer().bonusValue * bonusBarWidth / GameState2.getPlayer().bonusMax;
                g.drawImage(imageRight, 58, 29, 0);
                g.setClip(83, 31, bonusWidth, 10);
                g.drawImage(bonusBarImage, 83, 31, 0);
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                Fonts.statusFont.drawString(g,
                        new StringBuffer().append(GameState2.getPlayer().bonusLabel).append(":").append(GameState2.getPlayer().bonusValue).append("/")
                        .append(GameState2.getPlayer().bonusMax).toString(), 115, 29, 2);
            }
            // For other units, drawing is limited to the 95 px that end at imageLeft's right edge.
            if (unit.charId != GameState2.getPlayer().charId) {
                g.setClip(Graphics.getImageWidth(imageLeft) - 95, 0, 95, 100);
            }
            g.drawImage(imageLeft, 0, 0, 0);
            g.setClip(83, 5, delayedHpWidth, 10);
            g.drawImage(expBarImage, 83, 5, 0);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            g.setClip(83, 5, hpWidth, 10);
            g.drawImage(hpBarImage, 83, 5, 0);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            g.setClip(83, 20, mpWidth, 6);
            g.drawImage(mpFlashImage, 83, 20, 0);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            g.setClip(83, 20, mpWidth, 6);
            g.drawImage(mpBarImage, 83, 20, 0);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            // Blink a sliver of the MP bar when the player is out of MP.
            if (GameState2.getPlayer().mp == 0L && Game.tick % 10 > 5) {
                g.setClip(83, 20, 2, 6);
                g.drawImage(mpFlashImage, 83, 20, 0);
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            }
        }
    }

    public final void startCountdown() {
        // Both timestamps start equal, so the first decrement comes a full second after the start.
        // The countdown starts at 180.
        countdownNow = countdownLastTick = System.currentTimeMillis();
        countdown = 180;
    }

    /**
     * Returns the first character with a non-zero fightState, or null if there is none.
     */
    private static GameState2 firstFighter() {
        for (int i = 0; i < charactersInMap.size(); i++) {
            GameState2 character;
            if ((character = (GameState2) charactersInMap.elementAt(i)).fightState != 0) {
                return character;
            }
        }
        return null;
    }

    private static GameState2 secondFighter() {
        for (int i = 0; i < charactersInMap.size(); i++) {
            GameState2 character;
            // This calls firstFighter() on every iteration, so the cost grows with the square of
            // the map's character count. It returns null when fewer than two characters are
            // fighting.
            if ((character = (GameState2) charactersInMap.elementAt(i)).fightState != 0 && character != firstFighter()) {
                return character;
            }
        }
        return null;
    }

    private void drawHud(Graphics g) {
        if (!GameState2.hudHidden) {
            resetClip(g);
            // The layouts are checked in order: two fighters in battle type 130, then the player's
            // own battle, then the compact HUD, then the default panel.
            if (Colors.battleType == 130 && firstFighter() != null && secondFighter() != null) {
                g.translate((Game.screenWidth / 2) - 62, 0);
                drawUnitPanel(g, firstFighter());
                // This does not undo the translate above, because 62 and 65 differ. The mirrored
                // panel and both portraits end up 3 px to the right. Example: with screenWidth
                // 240, the shifts are +58 and then -55.
                g.translate(-((Game.screenWidth / 2) - 65), 0);
                drawMirroredPanel(g, secondFighter());
                firstFighter().drawPortrait(g, 137, 25, 0);
                secondFighter().drawPortrait(g, (Game.screenWidth - 15) - 122, 25, 2);
            } else if (isInBattle() && GameState2.getPlayer().opponent != null) {
                g.translate((Game.screenWidth / 2) - 62, 0);
                drawUnitPanel(g, GameState2.getPlayer().opponent);
                g.translate(-((Game.screenWidth / 2) - 65), 0);
                drawMirroredPanel(g, GameState2.getPlayer());
                GameState2.getPlayer().drawPortrait(g, 137, 25, 0);
                GameState2.getPlayer().opponent.drawPortrait(g, (Game.screenWidth - 15) - 122, 25, 2);
            } else if (isCompactHud() && Game.screenWidth <= 320) {
                GameState2 player = GameState2.getPlayer();
                g.drawImage(statusFrame, 1, 1, 0);
                int width = minimapMarker.getWidth();
                int halfHeight = minimapMarker.getHeight() / 2;
                long hpWidth;
                // Each width is clamped to between 1 and the marker width. An empty bar still
                // shows a 1 px sliver, and a value above its maximum cannot overflow the frame.
                if ((hpWidth = player.hp * width / player.maxHp) <= 0L) {
                    hpWidth = 1L;
                } else if (hpWidth > width) {
                    hpWidth = width;
                }
                // The HP strip comes from the lower half of minimapMarker and the MP strip from
                // the upper half.
                g.drawRegionLong(minimapMarker, 0L, halfHeight, hpWidth, halfHeight, 0, 4, 20, 0);
                long mpWidth;
                if ((mpWidth = player.mp * width / player.maxMp) <= 0L) {
                    mpWidth = 1L;
                } else if (mpWidth > width) {
                    mpWidth = width;
                }
                g.drawRegionLong(minimapMarker, 0L, 0L, mpWidth, halfHeight, 0, 4, 26, 0);
                // This centres the text on the status frame, which is drawn at x 1, with 1 px more
                // to the right.
                long textX = 1 + statusFrame.getWidth() / 2 + 1;
                Fonts.mainFont.drawString(g, player.name, (int) textX, 5, 2);
                if (player.targetNpc != null) {
                    if (player.targetNpc.getInfo() != null) {
                        Fonts.mainFont.drawString(g, player.targetNpc.getInfo().title, (int) textX, 33, 2);
                    }
                } else if (player.targetMonster != null) {
                    Fonts.mainFont.drawString(g, player.targetMonster.template.name, (int) textX, 33, 2);
                } else if (player.opponent != null) {
                    Fonts.mainFont.drawString(g, player.opponent.name, (int) textX, 33, 2);
                }
            } else {
                drawUnitPanel(g, GameState2.getPlayer());
                // While a dialog or menu is open, the target line is replaced by hudBlockedText.
                if (GameState2.getPlayer().getOpenDialog() == null && GameState2.getPlayer().getOpenMenu() == null) {
                    if (GameState2.getPlayer().targetNpc != null) {
                        if (GameState2.getPlayer().targetNpc.getInfo() != null) {
                            int centerX = panelWidth / 2;
                            Fonts.mainFont.drawString(g, GameState2.getPlayer().targetNpc.getInfo().title, centerX, 9, 2);
                        }
                        if (GameState2.getPlayer().targetNpc.state != 0) {
                            Fonts.mainFont.drawString(g, Strings.format(GameState2.getPlayer().targetNpc.amount), panelWidth / 2, 22, 2);
                        }
                    } else if (GameState2.getPlayer().targetMonster != null) {
                        int centerX = panelWidth / 2;
                        Fonts.mainFont.drawString(g, GameState2.getPlayer().targetMonster.template.name, centerX, 9, 2);
                        // Monsters of kind 4 show quest progress as progress/goal under the name.
                        if (GameState2.getPlayer().targetMonster.template.kind == 4) {
                            Fonts.mainFont.drawString(g,
                                    new StringBuffer().append(getInstance().questTarget.progress).append("/").append(getInstance().questTarget.goal)
                                    .toString(), panelWidth / 2, 22, 2);
                        }
                    } else if (GameState2.getPlayer().opponent != null) {
                        int centerX = panelWidth / 2;
                        Fonts.mainFont.drawString(g, GameState2.getPlayer().opponent.name, centerX, 9, 2);
                        Fonts.mainFont.drawString(g, Strings.format(GameState2.getPlayer().opponent.hp), panelWidth / 2, 22, 2);
                    } else {
                        int centerX = panelWidth / 2;
                        Fonts.mainFont.drawString(g, GameState2.getPlayer().name, centerX, 9, 2);
                        Fonts.mainFont.drawString(g, Strings.format(GameState2.getPlayer().money), panelWidth / 2, 22, 2);
                    }
                } else {
                    Fonts.mainFont.drawString(g, Strings2.hudBlockedText, panelWidth / 2, 8, 2);
                }
            }
            // Clears the translation left by the panel layouts before the countdown and flare are
            // drawn.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            // Battle countdown, decremented once per second.
            if (isInBattle() && countdown > 0) {
                // The countdown advances only while this method runs during a battle, and by at
                // most one per call. A gap of several seconds between calls still counts as one.
                countdownNow = System.currentTimeMillis();
                if (countdownNow - countdownLastTick >= 1000L) {
                    countdownLastTick = System.currentTimeMillis();
                    countdown--;
                }
                Fonts.largeFont.drawColored(g, String.valueOf(countdown), Game.screenWidth / 2, 13, 2, Fonts.highlightColor);
            }
            if (leaveRequested) {
                g.drawImage(FloatingItem.flareImage, 40, 35, 33);
                // With leaveTimer starting at N, the flare is drawn for N + 1 frames before the
                // flag clears.
                leaveTimer--;
                if (leaveTimer < 0) {
                    leaveTimer = 0;
                    leaveRequested = false;
                }
            }
        }
    }

    public final boolean isInBattle() {
        // Colors.isBattle() is required. After that, either the player is fighting or, in battle
        // type 130, two characters in the map are fighting.
        if (Colors.isBattle()) {
            if (GameState2.getPlayer().fightState != 0) {
                return true;
            }
            if (Colors.battleType == 130 && firstFighter() != null && secondFighter() != null) {
                return true;
            }
        }
        return false;
    }
}
