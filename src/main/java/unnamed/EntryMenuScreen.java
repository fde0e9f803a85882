/*
 * Shows a framed list of characters to pick from, each drawn from three layered part images with
 * its name and level, plus an enter button and a back button. A pointer press inside a slot's hit
 * box selects that slot, and the enter button sends the selected character's id to the server as a
 * -38 packet. The back button switches to Game.targetState instead. initSlots must run before
 * update, because update reads buttons without a null check.
 */
package unnamed;

import main.Game;

/**
 * Character Selection Screen (Choose Character)
 */
public final class EntryMenuScreen extends BaseLayer implements EventListener {
  /**
   * Created only in initSlots: index 1 enters the game (event 1), index 0 goes back (event 2).
   */
  private Button[] buttons;
  /**
   * Static list read by paint and onEvent by index, so paint needs slotX and slotY to be at least
   * this long.
   */
  public static CharacterEntry[] characters;
  /**
   * Row of GameCharacter.layout used for drawing; only ever 0 or 1.
   */
  private int animFrame;
  private int[] slotX;
  private int selectedIndex;
  private int[] slotY;
  /**
   * Panel as {x, y, width, height}, centred on screen: 300 wide and 200 tall.
   */
  private int[] bounds;
  /**
   * Added to a slot's y so its frame and hit box start 35 pixels above the slot origin.
   */
  private int offsetY;
  private int offsetX;

  public EntryMenuScreen() {
      super();
      // Two default slots until initSlots replaces them; slotY starts as zeros.
      slotX = new int[]{ Game.screenWidth / 2 - 100, Game.screenWidth / 2 - 100 };
      selectedIndex = 0;
      slotY = new int[2];
      bounds = new int[]{ Game.screenWidth / 2 - 150, Game.screenHeight / 2 - 100, 300, 200 };
      offsetY = -35;
      offsetX = -35;
  }
  
  @Override
  public void onEnter() {
      // Clears the shared menu, hint, login and connecting flags, then resets and reloads the game
      // screen before the base layer's own entry.
      GameState.menuActive = false;
      GameCharacter.hintsEnabled = false;
      LoginScreen.active = false;
      GameState.connecting = false;
      GameScreen.resetInstance();
      GameScreen.loadParts();
      super.onEnter();
  }
  
  @Override
  public void update() {
      // frameCount % 10 of 3 to 9 gives frame 1 and 0 to 2 gives frame 0, so frame 1 shows for 7
      // of every 10 frames.
      if(Game.frameCount % 10 > 2) {
          animFrame = 1;
      } else {
          animFrame = 0;
      }
      for(int i=0; i<buttons.length; i++) {
          if (buttons[i].updateSelection()) {
              buttons[i].activate();
          }
      }
      for(int i=0; i<slotX.length; i++) {
          // Hit box is 300 by 60, shifted 35 left and up from the slot; for slotX = bounds[0] + 20
          // it starts at bounds[0] - 15. The break makes the first matching slot win.
          if (Game.isPointerIn((slotX[i] + offsetX), (slotY[i] + offsetY), bounds[2], 60) && Game.pointerPressed) {
              selectedIndex = i;
              break;
          }
      }
      super.update();
  }

  @Override
  public void paint(Graphics g) {
      Game.setupGraphics(g);
      // Any drawing exception is swallowed, so super.paint below still runs.
      try {
          // 1. Khung nền chứa danh sách nhân vật
          Popup.drawFrame(g, (bounds[0] - 10), bounds[1], (bounds[2] + 20), bounds[3], 0xFFFFFF, true);
          // 2. Các nút bấm
          if (buttons != null) {
              for(int i=0; i<buttons.length; i++) {
                  buttons[i].draw(g);
              }
          }
          // 3. Danh sách nhân vật
          if (characters != null) {
              for(int i=0; i<characters.length; i++) {
                  // 3.1. Khung của từng nhân vật
                  Popup.drawFrame(g, (slotX[i] - 20), (slotY[i] + offsetY), bounds[2], 60, 0xFFFFFF, false);
                  // Lấy dữ liệu ảnh của các phần trên nhân vật đó
                  RecordStorage firstParts = GameScreen.characterParts[characters[i].firstPart];
                  RecordStorage secondParts = GameScreen.characterParts[characters[i].secondPart];
                  RecordStorage thirdParts = GameScreen.characterParts[characters[i].thirdPart];
                  // 3.2. Vẽ các phần của nhân vật lên khung
                  ImageDrawer.draw(g, firstParts.pieces[GameCharacter.layout[animFrame][0][0]].image, (slotX[i] + GameCharacter.layout[animFrame][0][1] + firstParts.pieces[GameCharacter.layout[animFrame][0][0]].offsetX), (slotY[i] - GameCharacter.layout[animFrame][0][2] + firstParts.pieces[GameCharacter.layout[animFrame][0][0]].offsetY), 0, 0);
                  ImageDrawer.draw(g, secondParts.pieces[GameCharacter.layout[animFrame][1][0]].image, (slotX[i] + GameCharacter.layout[animFrame][1][1] + secondParts.pieces[GameCharacter.layout[animFrame][1][0]].offsetX), (slotY[i] - GameCharacter.layout[animFrame][1][2] + secondParts.pieces[GameCharacter.layout[animFrame][1][0]].offsetY), 0, 0);
                  ImageDrawer.draw(g, thirdParts.pieces[GameCharacter.layout[animFrame][2][0]].image, (slotX[i] + GameCharacter.layout[animFrame][2][1] + thirdParts.pieces[GameCharacter.layout[animFrame][2][0]].offsetX), (slotY[i] - GameCharacter.layout[animFrame][2][2] + thirdParts.pieces[GameCharacter.layout[animFrame][2][0]].offsetY), 0, 0);
                  // 3.3. Nhân vật đang chọn dùng boldFont, còn lại dùng smallFont
                  if(selectedIndex == i) {
                      // Text sits 25 pixels in from the slot's right edge, with the level line one
                      // font height below the name.
                      Fonts.boldFont.drawString(g, characters[i].name, ((slotX[i] + bounds[2]) - 25), (slotY[i] + offsetY), 1);
                      Fonts.boldFont.drawString(g, (Texts.levelText + " " + MathUtil.formatNumber(characters[i].level)), ((slotX[i] + bounds[2]) - 25), ((slotY[i] + offsetY) + Fonts.boldFont.getHeight()), 1);
                  } else {
                      Fonts.smallFont.drawString(g, characters[i].name, ((slotX[i] + bounds[2]) - 25), (slotY[i] + offsetY), 1);
                      Fonts.smallFont.drawString(g, (Texts.levelText + " " + MathUtil.formatNumber(characters[i].level)), ((slotX[i] + bounds[2]) - 25), ((slotY[i] + offsetY) + Fonts.smallFont.getHeight()), 1);
                  }
              }
          }
      } catch (Exception e) { }
      super.paint(g);
  }
  
  public void initSlots(byte size) {
      // Rebuilds the slots for size entries; slot i sits 70 pixels below the previous one, so slot
      // 0 is at bounds[1] + 50 and slot 1 at bounds[1] + 120.
      slotX = new int[size];
      slotY = new int[size];
      for(int i=0; i<size; i++) {
          slotX[i] = (bounds[0] + 20);
          slotY[i] = (i * 70 + bounds[1] + 50); // i * 70 = Khoảng cách dọc giữa các slot
      }
      buttons = new Button[2];
      // Both buttons sit 30 pixels above the panel bottom; the back button is 80 in from the right
      // edge and the enter button another 80 to its left.
      buttons[1] = new Button("Vào game", this, 1, ((bounds[0] + bounds[2] - 80) - 80), ((bounds[1] + bounds[3]) - 30));
      buttons[0] = new Button("Trờ ra", this, 2, ((bounds[0] + bounds[2]) - 80), ((bounds[1] + bounds[3]) - 30));
  }

  public void onEvent(int eventIndex, Object context) {
      switch (eventIndex) {
          case 1:
              if (selectedIndex != -1) {
                  Game.clearInput();
                  // Gửi gói dữ liệu code -38 đến Server chứa id của nhân vật được chọn
                  RequestService audio = RequestService.getInstance();
                  int characterId = characters[selectedIndex].id;
                  Packet packet = null;
                  try {
                      // Failures while building or sending the packet are swallowed, and the
                      // packet is closed either way.
                      packet = new Packet((byte) -38);
                      packet.writer().writeInt(characterId);
                      audio.connection.send(packet);
                  } catch (Exception e) { } finally {
                      packet.close();
                  }
              }
              return;
          case 2:
              Game.setState(Game.targetState);
              return;
          default:
              return;
      }
  }
  
}
