package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * In-game screen. It dispatches menu actions and draws the boss bar, the notification banner and
 * the HP strip.
 */
public final class GameScreen extends BaseLayer implements MessageHandler {
  public static boolean paused = false;

  public static boolean enabled = false;

  public static int cameraTargetY;

  private static int maxCameraY;

  public static Image hudImage;

  public static SpeechBalloon messageBox;

  public static Image barTop;

  public static Image barBottom;

  private int actionState;

  public static ShopItem[] hotbarSlots;

  public static ShopItem[] hotbarSlotsAlt;

  public int buildActionMenu;

  /**
   * -1 means no slot is selected.
   */
  private int currentIndex = -1;

  private static long lastSecondMs;

  public static int bossState;

  public TimedBanner companion;

  public boolean bannerShown;

  private static Vector chatLines;

  private int[] digitValues;

  private int[] digitOffsets;

  private int[] digitScales;

  private int[] digitWidths;

  private int[] digitFlags;

  private int digitIndex;

  private String pendingMessage;

  private int infoState;

  private int banerY;

  private int banerWidth;

  private boolean banerActive;

  private String currentMessage;

  private String[] hintLines;

  public static BossInfo bossInfo;

  private static SpriteSheet barSprite;

  private static SpriteSheet headerSprite;

  private static Image bossIcon;

  private static Image pointImage;

  private static Image sideImage;


  // Dispatch handler for the buttons of the in-game menu

  public final void performWithId(final int actionId, Object data) {
    // The auto-play manager sees every id before dispatch, including ids with no case below.
    AutoPlayManager.getInstance().onEvent(actionId, data);
    new StringBuffer().append("PERFORM WITH ID GameScr = ").append(actionId);
    MathUtil.refresh();
    switch (actionId) {
      case 1 :
        main.Game.closeScreen();
        return;

      case 2 :
        main.Game.menuScreen.active = false;
        return;

      case 2000 :
        this.companion = null;
        // With no unit given, -1 is sent as the id, and the queue is not flushed on that path.
        if (((GameState2) data) == null) {
          Audio.getInstance().sendNpcAction((byte) 1, (byte) 3, -1);
          return;
        }
        Audio.getInstance().sendNpcAction((byte) 1, (byte) 3, ((GameState2) data).id);
        Audio.getInstance().flushQueue();
        return;

      case 2001 :
        main.Game.closeScreen();
        return;

      case 2003 :
        main.Game.closeScreen();
        HintManager.showTutorial();
        Audio.getInstance().sendNpcAction((byte) 0, (byte) 3,
                GameState2.instance().selectedUnit.id);
        return;

      case 2004 :
        main.Game.closeScreen();
        Audio.getInstance().sendNpcAction((byte) 0, (byte) 4,
                GameState2.instance().selectedUnit.id);
        return;

      case 2005 :
        {
          main.Game.closeScreen();
          this.companion = null;
          if (((GameState2) data) == null) {
            Audio.getInstance()
                    .sendNpcAction((byte) 1, (byte) 4, -1);
            return;
          }
          Audio.getInstance().sendNpcAction((byte) 1, (byte) 4,
                  ((GameState2) data).id);
          return;
        }

      case 2006 :
        {
          main.Game.closeScreen();
          Audio.getInstance().sendNpcAction((byte) 2, (byte) 4,
                  GameState2.instance().selectedUnit.id);

          return;
        }

      case 2007 :
        main.Game.closeScreen();
        break;

      case 2009 :
        this.companion = null;
        return;

      case 8002 :
        this.resetScreen(true);
        main.Game.clearInput();
        main.Game.refreshScreen();
        return;

      case 11000 :
        main.Game.mapScreen.clearSelection();
        main.Game.mapScreen.restart();
        return;

      case 11001 :
        GameState2.instance().stopActions();
        return;

      case 11002 :
        main.Game.mapScreen.changeScreen();
        return;

      case 11038 :
        {
          final ObjectList menu119 = new ObjectList("");
          // These ids come back through this method. 110381 has no case, so it does nothing.
          menu119.addElement(new Button(Strings2.labels[1], 110381));

          menu119.addElement(
                  new Button(Strings2.labels[2], 110382));

          menu119.addElement(
                  new Button(Strings2.labels[3], 110383));

          main.Game.menuScreen.showObjectList(menu119);

          return;
        }

      case 11057 :
        {
          // Both event queues are emptied before the request is sent, so queued events cannot act
          // on the old state.
          EventQueues.highPriority.removeAllElements();
          EventQueues.lowPriority.removeAllElements();
          final ChatUser p = (ChatUser) data;
          // A user id of 0 sends the account id cut down to a short, along with the current menu
          // mode. Otherwise info is sent only in menu mode 0.
          if (p.userId == 0) {
            Audio.getInstance()
                    .sendShortAction((short) p.account.accountId, (byte) main.Game.menuScreen.menuMode);
            return;
          }
          if (main.Game.menuScreen.menuMode == 0) {
            Audio.getInstance().sendItemInfo(p.userId);
            return;
          }
          return;
        }

      case 11059 :
        {
          // currentIndex starts at -1, so it must be set to a valid slot before this id arrives.
          this.tryUseSkill(hotbarSlotsAlt[this.currentIndex], false);
          pendingSkill = null;
          return;
        }

      case 11067 :
        if (Colors.selectedTheme != 0) {
          Audio.getInstance().sendCode(0);
          HintManager.showTutorial();
          return;
        }
        messageBox.showText(Strings2.emptyMessage, 0);
        return;

      case 11111 :
        {
          if (GameState2.instance().selectedUnit == null) {
            return;
          }
          HintManager.showTutorial();
          // Engage only while the map has no info lines to show. Selection and the server notices
          // still follow in either case.
          if (main.Game.mapScreen.infoLines.size() <= 0) {
            GameState2.instance();
            this.engageTarget();
          }
          main.Game.mapScreen.selectUnit(GameState2.instance().selectedUnit);
          main.Game.mapScreen.restart();
          Audio.getInstance().sendSelect(GameState2.instance().selectedUnit.id);
          Audio.getInstance().sendFocus(GameState2.instance().selectedUnit.id);
          return;
        }

      case 11112 :
        {
          // Unlike 11113 and 11114, this case does not check for null, so data must be a unit.
          final GameState2 unit = (GameState2) data;
          Audio.getInstance().sendUnitCommand((byte) 1, unit.id);
          return;
        }

      case 11113 :
        {
          final GameState2 unit = (GameState2) data;
          if (unit != null) {
            Audio.getInstance().sendTargetAction((byte) 0, unit.id, (byte) -1, -1);
            return;
          }
          return;
        }

      case 11114 : {
        this.companion = null;
        final GameState2 unit = (GameState2) data;
        if (unit == null) {
          return;
        }
        Audio.getInstance().sendTargetAction((byte) 1, unit.id, (byte) -1, -1);
        return;
      }
      case 11115 :
        {
          if (GameState2.instance().selectedUnit == null) {
            return;
          }
          HintManager.showTutorial();
          final Audio audio = Audio.getInstance();
          final int unitId = GameState2.instance().selectedUnit.id;
          final short level = (short) GameState2.instance().selectedUnit.level;
          Message message = null;
          try {
            (message = new Message((byte) -30)).writer().writeByte(64);
            message.writer().writeInt(unitId);
            message.writer().writeShort(level);
            audio.connection.sendMessage(message);
          } catch (Exception e) {
            e.printStackTrace();
            return;
          } finally {
            // Cleanup runs in finally, on both success and failure.
            message.cleanup();
          }
          return;
        }

      case 11120 :
        {
          final Object[] groveData = (Object[]) data;
          final ShopItem spellObj = (ShopItem) groveData[0];
          final int groveIndex = Integer.parseInt((String) groveData[1]);
          // Clear the item from any other slot first, so one item sits in at most one slot.
          // groveData[1] must be a numeric string inside the array's bounds.
          for (int i = 0; i < hotbarSlotsAlt.length; ++i) {
            if (hotbarSlotsAlt[i] == spellObj) {
              hotbarSlotsAlt[i] = null;
            }
          }
          hotbarSlotsAlt[groveIndex] = spellObj;
          saveHotbar();
          return;
        }

      case 11121 :
        {
          final Object[] groveData = (Object[]) data;
          final ShopItem spellObj = (ShopItem) groveData[0];
          final int groveIndex = Integer.parseInt((String) groveData[1]);
          for (int i = 0; i < hotbarSlots.length; ++i) {
            if (hotbarSlots[i] == spellObj) {
              hotbarSlots[i] = null;
            }
          }
          hotbarSlots[groveIndex] = spellObj;
          saveHotbarAlt();
          return;
        }

      case 12000 :
        Audio.getInstance()
                .sendRequest((byte) 1, (byte) -1,
                        null);
        return;

      case 12001 :
        main.Game.closeScreen();
        return;

      case 12002 :
        {
          main.Game.closeScreen();
          final Point point = (Point) data;
          Audio.getInstance().sendTradeAction((byte) 1, -1, point.x, point.y);
          this.companion = null;
          return;
        }

      case 12003 :
        {
          final Point point = (Point) data;
          main.Game.closeScreen();
          Audio.getInstance().sendTradeAction((byte) 2, -1, point.x, point.y);
          this.companion = null;
          return;
        }

      case 12004 :
        this.tryUseSkill((ShopItem) data, true);
        GameState2.instance();
        return;

      case 12005 :
        if (main.Game.helpPanel == null) {
          // The help panel is created on first use and reused after that.
          main.Game.helpPanel = new HelpPanel();
        }
        main.Game.helpPanel.show();
        main.Game.closeScreen();
        return;

      case 12006 :
        break;

      case 110001 :
        main.Game.mapScreen.clearSelection();
        main.Game.mapScreen.restart();
        return;

      case 110004 :
        main.Game.menuScreen.active = false;
        return;

      case 110382 :
        Audio.getInstance().sendPing();
        return;

      case 110383 :
        Audio.getInstance().sendLogout();
        return;

      case 110391 :
        Audio.getInstance().sendTradeAction((byte) 0, GameState2.instance().selectedUnit.id, -1, -1);
        return;

      case 888351 :
        Audio.getInstance().sendCode((byte) 5);
        main.Game.closeScreen();
        return;

      default :
        return;
    }
    // Only ids 2007 and 12006 reach this refresh. Every other case returns before it.
    GameMidlet.instance.refresh();
  }

  public final void initDigits(final String hex, final String message) {
    this.digitValues = new int[hex.length()];
    this.digitOffsets = new int[hex.length()];
    this.digitScales = new int[hex.length()];
    this.digitWidths = new int[hex.length()];
    this.digitFlags = new int[hex.length()];
    for (int i = 0; i < hex.length(); ++i) {
      // Each character is parsed on its own as a decimal digit. Any other character, including the
      // letters a to f, throws NumberFormatException. An empty string leaves every array empty.
      this.digitValues[i] = Short.parseShort(hex.substring(i, i + 1));
      this.digitOffsets[i] = MathUtil.randomBetween(0, 11);
      this.digitScales[i] = 1;
      this.digitFlags[i] = 0;
    }
    // Restarting the state at 100 and the clock at now begins the digit animation afresh on every
    // call.
    this.infoState = 100;
    this.digitIndex = 0;
    this.pendingMessage = message;
    lastSecondMs = GameHelper.getTimeMillis();
  }

  // Appends one line to the scrolling notification banner

  public final void addMessage(final String message) {
    // Width and start position are measured only when the banner is idle. Lines added while it
    // scrolls reuse the first line's width.
    if (!this.banerActive) {
      this.banerWidth = Fonts.titleFont.stringWidth(message);
      // The banner starts at the screen width, which is just past the right edge.
      this.banerY = main.Game.screenWidth;
      this.banerActive = true;
    }
    String msg = message;
    // A leading "!" is stripped and marks the banner as shown. A lone "!" stores an empty line.
    if (message.startsWith("!")) {
      msg = message.substring(1, message.length());
      this.bannerShown = true;
    }
    chatLines.addElement(msg);
    final String line = msg.trim().toLowerCase();

    // Boss notices are matched case-insensitively and must contain both words. Only the newest
    // five are kept.
    if (line.indexOf("boss") != -1

            && line.indexOf("xuất hiện") != -1) {
      final RegionInfo bdata = new RegionInfo(msg);
      AutoPlayManager.bossNotices.addElement(bdata);
      if (AutoPlayManager.bossNotices.size() > 5) {
        AutoPlayManager.bossNotices.removeElementAt(0);
      }
    }
  }

  public final void setWrappedText(final String v) {
    this.currentMessage = v;
    // The hint lines are rebuilt from the new text on every call.
    this.hintLines = Fonts.wrapFont.wrap(this.currentMessage, 500);
  }

  private static boolean canShowBossBar() {
    // Requires an itemId of 0. Callers must ensure bossInfo is non-null first.
    if (Colors.isReady() && bossInfo.itemId == 0) {
      return true;
    }
    return false;
  }

  // Draws the two-sided score bar at the top of the screen

  private static void drawBossBar(final Graphics g, int centerX, int barWidth) {
    // Drawn only in boss state 1, while not paused and with the map screen inactive.
    if (bossInfo != null && !paused && bossState == 1 && !main.Game.mapScreen.active
            && canShowBossBar()) {
      // Widen the bar to at least the header plus four bar frames, so each half keeps room for its
      // end cap and at least one tile.
      if (barWidth < headerSprite.frameWidth + (barSprite.frameWidth << 2)) {
        barWidth = headerSprite.frameWidth + (barSprite.frameWidth << 2);
      }
      if (centerX > main.Game.screenWidth - barWidth / 2) {
        centerX = main.Game.screenWidth - barWidth / 2;
      }
      // This left clamp runs after the right clamp, so on a narrow screen it wins and the bar may
      // run past the right edge.
      if (centerX < Graphics.imageWidth(sideImage) + barWidth / 2 + 10) {
        centerX = Graphics.imageWidth(sideImage) + barWidth / 2 + 10;
      }

      final int barHeight = barSprite.frameHeight;
      final int labelY = barHeight + Graphics.imageHeight(pointImage) / 2 + 2;
      final int headerWidth = headerSprite.frameWidth;
      final int halfWidth = barWidth / 2 - headerWidth / 2;
      final int leftX = centerX - barWidth / 2;
      final int rightX = centerX + headerWidth / 2;
      final int span = halfWidth - barSprite.frameWidth;
      // Round up so the tiles cover the whole span. For example, frame width 8 and span 20 give 3
      // tiles. The last tile is drawn at span's end and overlaps the one before it instead of
      // leaving a gap.
      int tiles = span / barSprite.frameWidth;
      if (span % barSprite.frameWidth > 0) {
        ++tiles;
      }

      int i = 0;
      while (i < tiles) {
        if (i < tiles - 1) {
          barSprite.drawFrame(1, leftX + barSprite.frameWidth + i * barSprite.frameWidth, 3, 0, 0, g);
        } else {
          barSprite.drawFrame(1, leftX + span, 3, 0, 0, g);
        }
        if (i < tiles - 1) {
          barSprite.drawFrame(1, rightX + i * barSprite.frameWidth, 3, 0, 0, g);
        } else {
          barSprite.drawFrame(1, rightX + span - barSprite.frameWidth, 3, 0, 0, g);
        }
        ++i;
      }
      barSprite.drawFrame(0, leftX, 3, 2, 0, g);
      barSprite.drawFrame(0, rightX + span, 3, 0, 0, g);
      if (bossInfo.progress > 0) {
        int capFrame = 2;
        int fillFrame = 3;
        if (bossInfo.leftStyle == 4) {
          capFrame = 4;
          fillFrame = 5;
        }
        // Scale progress to half the bar and clamp it to [0, halfWidth]. For example, progress 3
        // of quantity 4 over halfWidth 60 gives 45. A quantity of zero throws ArithmeticException
        // here.
        int fill = bossInfo.progress * halfWidth / bossInfo.quantity;
        if (fill < 0) {
          fill = 0;
        }
        if (fill > halfWidth) {
          fill = halfWidth;
        }
        // The left half fills from the centre outwards, so the filled part starts halfWidth - fill
        // from the left edge.
        g.fillBar(leftX + halfWidth - fill, 3, fill, barHeight);

        i = 0;
        while (i < tiles) {
          if (i < tiles - 1) {
            barSprite.drawFrame(fillFrame, leftX + barSprite.frameWidth + i * barSprite.frameWidth, 3, 0, 0, g);
          } else {
            barSprite.drawFrame(fillFrame, leftX + span, 3, 0, 0, g);
          }
          ++i;
        }
        barSprite.drawFrame(capFrame, leftX, 3, 2, 0, g);
        main.Game.restoreGraphics(g);

      }
      if (bossInfo.cooldown > 0) {
        int capFrame = 2;
        int fillFrame = 3;
        if (bossInfo.rightStyle == 4) {
          capFrame = 4;
          fillFrame = 5;
        }
        int fill = bossInfo.cooldown * halfWidth / bossInfo.quantity;
        if (fill < 0) {
          fill = 0;
        }
        if (fill > halfWidth) {
          fill = halfWidth;
        }
        // The right half fills from the header outwards, starting at rightX.
        g.fillBar(rightX, 3, fill, barHeight);

        i = 0;
        while (i < tiles) {
          if (i < tiles - 1) {
            barSprite.drawFrame(fillFrame, rightX + i * barSprite.frameWidth, 3, 0, 0, g);
          } else {
            barSprite.drawFrame(fillFrame, rightX + span - barSprite.frameWidth, 3, 0, 0, g);
          }
          ++i;
        }
        barSprite.drawFrame(capFrame, rightX + span, 3, 0, 0, g);
        main.Game.restoreGraphics(g);

      }
      headerSprite.drawFrame(0, centerX - headerWidth / 2, 0, 0, 0, g);
      String s1 = GameHelper.formatCountdown(bossInfo.createdMillis, bossInfo.level);
      Fonts.labelFont.drawString(g, s1, centerX + 1, 0 + headerSprite.frameHeight / 2 - Fonts.lineFont.height() / 2, 2);
      MapScreen.iconForType(bossInfo.leftStyle)
              .drawText(g, bossInfo.name, centerX - 5, labelY + 5, 1, Fonts.smallFont);
      MapScreen.iconForType(bossInfo.rightStyle)
              .drawText(g, bossInfo.description, centerX + 5, labelY + 5, 0, Fonts.smallFont);
      if (bossInfo.itemId != 0) {
        final int y = 0 + barHeight / 2 - 2;
        Fonts.numberFont
                .drawString(g, new StringBuffer().append(bossInfo.progress).toString(),
                        leftX + halfWidth / 2,
                        y, 2);
        Fonts.numberFont
                .drawString(g, new StringBuffer().append(bossInfo.cooldown).toString(),
                        rightX + halfWidth / 2,
                        y, 2);
      }
      g.drawImage(bossIcon, centerX, 0 + headerSprite.frameHeight + 2, 3);
      if (bossInfo.itemId == 0) {
        drawBarSegments(g, bossInfo.scale, bossInfo.posX, centerX - 13, bossInfo.posY,
                centerX + 13, labelY);
      }
    }
  }

  private static void drawBarSegments(final Graphics g, final int max, final int v,
                                      final int xv, final int v2, final int xv2, final int y) {
    // Without pointImage no points are drawn at all.
    if (pointImage != null) {
      final int o = Graphics.imageHeight(pointImage) / 2;
      int i = 0;
      while (i < max) {
        int o1 = 0;
        if (i < v) {
          o1 = 1;
        }
        // pointImage holds two stacked cells of height o. Row 0 is drawn for unfilled points and
        // row 1 for filled ones. The left row steps left from xv and the right row steps right
        // from xv2, each o + 1 apart.
        g.drawRegion(pointImage, 0, o1 * o,
                Graphics.imageWidth(pointImage), o,
                0, xv - i * (o + 1), y, 3);
        ++i;
      }
      i = 0;
      while (i < max) {
        int o1 = 0;
        if (i < v2) {
          o1 = 1;
        }
        g.drawRegion(pointImage, 0, o1 * o,
                Graphics.imageWidth(pointImage), o, 0, xv2 + i * (o + 1), y, 3);
        ++i;
      }
    }
  }

  public static void spawnEffect(final int n, final int n2, final int n3, final int n4, final int n5,
                                 final int n6, final int n7, final short n8, final Frame[] array) {
    dispatchEffect(
            new EffectData(n, n2, n3, n4, n5, n6, n7, n8, array));
  }

  public static void spawnEffectAt(final int n, final int n2, final int n3,
                                   final GameState2 cr, final Frame frame, final int n4, final short s,
                                   final short n5) {
    dispatchEffect(
            new EffectData(n, n2, n3, cr.getPower(),
                    frame, n4, s, n5));
  }

  private static void dispatchEffect(final EffectData eff) {
    // Kinds 0, 1 and 2 have their own spawners. Any other value falls through to a burst.
    if (eff.kind == 0) {
      EffectRenderer.spawnStatic(eff);
    } else if (eff.kind == 1) {
      EffectRenderer.spawnMoving(eff);
    } else if (eff.kind == 2) {
      EffectRenderer.spawnOrbit(eff);
    } else {
      EffectRenderer.spawnBurst(eff);
    }
  }

  private static void drawHpBar(final Graphics g) {
    g.setColor(8421504);
    g.fillRect(0, main.Game.screenHeight - 2, main.Game.screenWidth, 2);
    // hpRatio is taken as parts per 10000 of the full bar. For example, 5000 on a 240-pixel screen
    // gives 120 pixels.
    final int p = (int) (GameState2.instance().hpRatio * main.Game.screenWidth / 10000L);
    g.setColor(16777215);
    g.fillRect(0, main.Game.screenHeight - 2, p, 2);
    g.setColor(0);
    // Nine one-pixel dividers split the bar into tenths.
    final int tick = main.Game.screenWidth / 10;
    for (int j = 1; j < 10; ++j) {
      g.fillRect(j * tick, main.Game.screenHeight - 2, 1, 2);
    }
  }
}
