package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import main.Game;

/**
 * Per-frame game screen: update advances camera, auto-play, timers, effects and HUD values, and
 * the static paint helpers draw the sprite lists, icon layers and HUD background.
 */
public final class GameScreen extends BaseLayer implements MessageHandler
{
	private long lastTime;
	public static boolean paused = false;
	public static boolean enabled = false;
	public static GameScreen instance;
	public static int screenWidth2;
	public static int marginY;
	private static int offsetX;
	private static int offsetY;
	public static int friendCount;
	public static int itemHeight;
	public static int canStartAction;
	public static int cameraX;
	public static int cameraY;
	private static int velXFrac;
	private static int velYFrac;
	private static int scrollDeltaX;
	private static int scrollDeltaY;
	public static int cameraTargetX;
	public static int cameraTargetY;
	public static int maxCameraX;
	private static int maxCameraY;
	public static int comboCount;
	public static int firstTileY;
	public static int gameTick;
	public static int lastTileY;
	public Button hud;
	public static int shakeTicks2;
	public static Grid[] clanList2;
	public static SpriteSheet3[] arrowShapes;
	public static int frameTick;
	public static ObjectList friendList;
	public static ObjectList enemyList;
	public static ObjectList charactersInMap;
	public static ObjectList effectList;
	public static ObjectList enemyList2;
	public static ObjectList actorList;
	private static Animation mapRenderer;
	private static Animation mapView;
	public static int frameCounter;
	public static boolean hasPendingAction;
	public static GameState2 lastScreen;
	private int cooldown2 = 0;
	public int[] itemIds;
	public int[] itemLevels;
	public static Image hudImage;
	public static Image statusImage;
	public static SpeechBalloon messageBox;
	public static SpeechBalloon hoverPopup;
	public static Image healthBarTex;
	public Command2 target;
	public SelectablePanel selectedPanel;
	private int actionState;
	public static ShopItem[] hotbarSlots;
	public static ShopItem[] hotbarSlotsAlt;
	public boolean needsRedraw;
	public int facing;
	public int selectY;
	private static Image backgroundImage;
	private boolean scrollLocked;
	public int frozen;
	public int scrollLimit;
	public static boolean awaitingTarget;
	public static boolean waveActive;
	public static boolean waveEnding;
	private int hintCooldown;
	private int activeSlots = 0;
	private static long startMs;
	private static long lastSecondMs;
	private static int secondCounter;
	private int phaseCounter = 0;
	public static int shakeTicks;
	public static ObjectList messageList;
	private int cooldown = 0;
	private static int hudOffsetX;
	public long displayLife = 0;
	public int hasQuest = 0;
	public boolean lifeAnimating = false;
	public long displayEnergy = 0;
	public int energyAnimTimer = 0;
	public boolean energyAnimating = false;
	public static int[] messageX;
	public static int[] messageY;
	private static int[] messageDelays;
	private static int[] messageTimers;
	private static int[] messageDirections;
	public static int[] messageStates;
	private static int[] messageFrames;
	private static int[] effectX;
	private static int[] effectY;
	private static int[] burstTimers;
	private static int[] burstFrames;
	private static int[] burstSteps;
	private static int shakeOffset;
	private static int shakeSpeed;
	private static int shakeFrac;
	private static int shakeStep;
	public Companion companion;
	private static Vector chatLines;
	public boolean bannerShown;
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

	/**
	 * The main try block catches and prints any exception, so the stats save and
	 * EffectRenderer.update after it still run that frame.
	 */
	@Override
	public final void update() {
		Packet packet;

		ClientState.update();
		AutoPlayManager.getInstance().update();
		BotController.refresh();

		// On screen 137, shakeTicks is refilled to 30 every 100 frames.
		if(Game.frameCount % 100 == 0 && Colors.screenId == 137) {
			shakeTicks = 30;
		}

		// Auto-play runs every 20th frame, and only while BotController is inactive. hintCooldown
		// therefore drops by one per 20 frames.
		if (!BotController.active &&  awaitingTarget && Game.frameCount % 20 == 0) {
			if (hintCooldown > 0) {
				hintCooldown--;
			}
			if (waveActive && !waveEnding && GameState2.getInstance().state != 14 && GameState2.getInstance().state != 5 && !GameState2.getInstance().dead && !GameState2.getInstance().blocked && !GameState2.getInstance().isIdle()) {
				boolean alive = false;
				for (int i = 0; i < enemyList2.size(); i++) {
					Command2 e = (Command2) enemyList2.elementAt(i);
					if (e.state == 0 || e.state == 1) {
						continue;
					}
					alive = true;
				}
				if (alive) {
					boolean hasIDChip = false;
					for (int i = 0; i < GameState2.getInstance().inventory.length; i++) {
						Item def = GameState2.getInstance().inventory[i];
						if (def == null || def.data.kind != 6) {
							continue;
						}
						hasIDChip = true;
						break;
					}

					// This block only runs on frames divisible by 20, so this check passes once
					// every 300 frames, not every 150.
					if(!hasIDChip && Game.frameCount % 150 == 0) {
						Audio audio = Audio.getInstance();
						packet = null;
						try {
							packet = new Packet((byte) -114);
							audio.connection.send(packet);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							packet.close();
						}
					}

					// Long arithmetic keeps maxHp * 20 from overflowing. With maxHp 5000, a sync
					// runs at 1000 HP or below.
					if(GameState2.getInstance().hp <= GameState2.getInstance().maxHp * 20L / 100L || GameState2.getInstance().mp <= GameState2.getInstance().maxMp * 20L / 100L) {
						periodicSync();
					}

					// Takes the first enemy that is not in state 0 or 1, still has timeLeft and is
					// not done. A target that has died is cleared and is replaced no earlier than
					// the next pass.
					if (GameState2.getInstance().target == null || (GameState2.getInstance().target != null && GameState2.getInstance().target.done)) {
						for (int i = 0; i < enemyList2.size(); i++) {
							Command2 e = (Command2) enemyList2.elementAt(i);
							if (e.state != 0 && e.state != 1 && e.timeLeft > 0 && !e.done) {
								GameState2.getInstance().targetX = e.posX;
								GameState2.getInstance().targetY = e.posY;
								GameState2.getInstance().target = e;
								Audio.getInstance().flush();
								MathUtil.reseed();
								break;
							}
						}
					} else if (GameState2.getInstance().target.timeLeft <= 0 || GameState2.getInstance().target.state == 1 || GameState2.getInstance().target.state == 0) {
						GameState2.getInstance().target = null;
					}

					if (GameState2.getInstance().target != null && hintCooldown == 0&& (GameState2.getInstance().getQueue() == null || GameState2.getInstance().selectedIndex >= GameState2.getInstance().getQueue().length || GameState2.getInstance().skillBuffer == null || GameState2.getInstance().itemBuffer == null)) {
						ShopItem skillItem = null;
						if (Game.altHotbar) {
							for (int i = 0; i < hotbarSlotsAlt.length; i++) {
								if (hotbarSlotsAlt[i] != null && !hotbarSlotsAlt[i].owned && hotbarSlotsAlt[i].info.id != 10 && hotbarSlotsAlt[i].info.id != 11 && hotbarSlotsAlt[i].info.id != 14 && hotbarSlotsAlt[i].info.id != 23 && hotbarSlotsAlt[i].info.id != 7 && GameState2.getInstance().getQueue() == null && (!hotbarSlotsAlt[i].info.isLimited())) {
									// Cost rule: count 2 costs 1 MP, count 1 costs level percent
									// of max MP (level 10 with 2000 max costs 200), and any other
									// count costs level MP.
									long cost = hotbarSlotsAlt[i].info.count == 2 ? 1 : hotbarSlotsAlt[i].info.count != 1 ? hotbarSlotsAlt[i].level : hotbarSlotsAlt[i].level * GameState2.getInstance().maxMp / 100;
									if (GameState2.getInstance().mp >= cost) {
										if (skillItem == null) {
											skillItem = hotbarSlotsAlt[i];
										} else if (skillItem.timeMillis < hotbarSlotsAlt[i].timeMillis) {
											skillItem = hotbarSlotsAlt[i];
										}
									}
								}
							}
							if (skillItem != null) {
								useSkill(skillItem);
								queueTarget(GameState2.getInstance().target);
							}
						} else {
							for (int i = 0; i < hotbarSlots.length; i++) {
								if (hotbarSlots[i] != null && !hotbarSlots[i].owned && hotbarSlots[i].info.id != 10 && hotbarSlots[i].info.id != 11 && hotbarSlots[i].info.id != 14 && hotbarSlots[i].info.id != 23 && hotbarSlots[i].info.id != 7 && GameState2.getInstance().getQueue() == null) {
									long cost = hotbarSlots[i].info.count == 2 ? 1 : hotbarSlots[i].info.count != 1 ? hotbarSlots[i].level : hotbarSlots[i].level * GameState2.getInstance().maxMp / 100;
									if (GameState2.getInstance().mp >= cost) {
										if (skillItem == null) {
											skillItem = hotbarSlots[i];
										} else if (skillItem.timeMillis < hotbarSlots[i].timeMillis) {
											skillItem = hotbarSlots[i];
										}
									}
								}
							}
							if (skillItem != null) {
								useSkill(skillItem);
								queueTarget(GameState2.getInstance().target);
							}
						}
					}
				}

			}

		}

		GameScreen self = this;
		if(self.infoState != 0) {
			if (System.currentTimeMillis() - lastSecondMs > 1000) {
				lastSecondMs = System.currentTimeMillis();
				secondCounter++;
			}

			// After 20 wall-clock seconds every digit snaps to its target. secondCounter is reset
			// only when infoState reaches 0 here.
			if(secondCounter > 20) {
				for(int index = 0; index < self.digitValues.length; ++index) {
					self.digitOffsets[index] = self.digitValues[index];
				}

				// infoState counts down one per tick after the roll ends. At 0 the pending message
				// replaces the rolling display.
				self.infoState--;
				if(self.infoState == 0) {
					self.currentMessage = "";
					GameScreen.messageBox.showText(self.pendingMessage, 0);
					secondCounter = 0;
				}
			} else if(digitIndex > digitValues.length - 1) {
				infoState--;
				if(infoState == 0) {
					currentMessage = "";
					messageBox.showText(pendingMessage, 0);
				}
			} else {

				// Roll the current digit until it lands on its target value, then move to the next one
				if(digitIndex < digitOffsets.length) {
					// When the digit's scale reaches 15, it stops speeding up and is waiting to
					// land. One step before the target, the flag adds 10 ticks to the last
					// advance. On the target the scale becomes -1, which freezes the digit and
					// starts the next one.
					if(digitScales[digitIndex] == 15) {
						if(digitOffsets[digitIndex] == digitValues[digitIndex] - 1) {
							digitFlags[digitIndex] = 10;
						}

						if(digitOffsets[digitIndex] == digitValues[digitIndex]) {
							digitScales[digitIndex] = -1;
							digitIndex++;
						}
					} else {
						// Every 5 frames the threshold rises by one, so the spinning digit slows
						// down.
						if (Game.frameCount % 5 == 0) {
							digitScales[digitIndex]++;
						}
					}
				}

				for(int index = 0; index < self.digitValues.length; ++index) {
					if(self.digitScales[index] != -1) {
						self.digitWidths[index]++;
						// A digit advances when its tick counter passes scale plus flag, and wraps
						// from 9 to 0. A larger scale gives a slower roll.
						if(self.digitWidths[index] > self.digitScales[index] + self.digitFlags[index]) {
							self.digitWidths[index] = 0;
							self.digitOffsets[index]++;
							if(self.digitOffsets[index] >= 10) {
								self.digitOffsets[index] = 0;
							}
						}
					}

				}
			}
		}

		EventQueues2Ticker.tick();
		
		// actionState cycles 0 to 99.
		self.actionState++;
		if (self.actionState == 100) {
			self.actionState = 0;
		}

		try {
			if(frameCounter == 1) {
				startMs = System.currentTimeMillis();
			}

			// Once frameCounter has come to 100, the seconds since it was 1 are sent and the count
			// restarts. frameCounter is not advanced in this method.
			if(frameCounter == 100) {
				frameCounter = 0;
				int seconds = (int) (System.currentTimeMillis() - startMs) / 1000;
				Audio audio = Audio.getInstance();
				int value = seconds;
				Audio audio2 = audio;
				packet = new Packet((byte) -78);

				try {
					packet.getOutput().writeInt(value);
					audio2.connection.send(packet);
					packet.close();
				} catch (Exception e) {}
			}

			if (frameTick > 0 && --frameTick == 0) {
				Flags.enabled = false;
			}
			
			if(!GameScreen.paused) {
				// Ease the camera toward its target using 4-bit fixed-point remainders
				if (GameScreen.cameraX != GameScreen.cameraTargetX || GameScreen.cameraY != GameScreen.cameraTargetY) {
					// The camera moves a quarter of the remaining gap per tick, and the low 4 bits
					// carry over. A gap of 75 adds 300, so it moves 18 and keeps 12. Negative gaps
					// floor the same way: -3 gives -12, a move of -1 and a remainder of 4.
					GameScreen.scrollDeltaX = (GameScreen.cameraTargetX - GameScreen.cameraX) << 2;
					GameScreen.scrollDeltaY = (GameScreen.cameraTargetY - GameScreen.cameraY) << 2;
					GameScreen.velXFrac += GameScreen.scrollDeltaX;
					GameScreen.cameraX += GameScreen.velXFrac >> 4;
					GameScreen.velXFrac &= 0x0F;
					GameScreen.velYFrac += GameScreen.scrollDeltaY;
					GameScreen.cameraY += GameScreen.velYFrac >> 4;
					GameScreen.velYFrac &= 0x0F;
					// The camera never goes below x 24 or y 0, nor above the max bounds.
					if (GameScreen.cameraX < 24) GameScreen.cameraX = 24;
					if (GameScreen.cameraX > GameScreen.maxCameraX) GameScreen.cameraX = GameScreen.maxCameraX;
					if (GameScreen.cameraY < 0) GameScreen.cameraY = 0;
					if (GameScreen.cameraY > GameScreen.maxCameraY) GameScreen.cameraY = GameScreen.maxCameraY;
				}

				// The first column starts one tile left of the camera, clamped at 0. gameTick is
				// the last column, offsetX tiles further on.
				GameScreen.comboCount = (GameScreen.cameraX / Colors.tileSize) - 1;
				if (GameScreen.comboCount < 0) GameScreen.comboCount = 0;
				GameScreen.firstTileY = GameScreen.cameraY / Colors.tileSize;
				GameScreen.gameTick = GameScreen.comboCount + GameScreen.offsetX;
				GameScreen.lastTileY = GameScreen.firstTileY + GameScreen.offsetY;
				if (GameScreen.firstTileY < 0) GameScreen.firstTileY = 0;
				if (GameScreen.lastTileY > Colors.mapRows - 1) GameScreen.lastTileY = Colors.mapRows - 1;

				Colors.viewLeft = (GameState2.getInstance().targetX - 2 * screenWidth2) / Colors.tileSize;
				if (Colors.viewLeft < 0) Colors.viewLeft = 0;
				Colors.viewRight = Colors.viewLeft + Colors.viewCols;
				// The window is shifted back so it stays viewCols wide at the map's right edge.
				// The bottom edge is handled the same way below.
				if (Colors.viewRight > Colors.mapCols) {
					Colors.viewRight = Colors.mapCols;
					Colors.viewLeft = Colors.viewRight - Colors.viewCols;
				}
				Colors.viewTop = (GameState2.getInstance().targetY - 2 * marginY) / Colors.tileSize;
				if (Colors.viewTop < 0) Colors.viewTop = 0;
				Colors.viewBottom = Colors.viewTop + Colors.viewRows;
				if (Colors.viewBottom > Colors.mapRows) {
					Colors.viewBottom = Colors.mapRows;
					Colors.viewTop = Colors.viewBottom - Colors.viewRows;
				}

				mapView.update();
				mapRenderer.update();
			}
			
			MessageQueueHolder.getInstance().update();
			
			for (int i = 0; i < charactersInMap.size(); i++) {
				GameState2 obj = (GameState2)charactersInMap.elementAt(i);
				obj.tick();
			}

			for (int i = 0; i < Emitter.emitters.size(); i++) {
				((Emitter) Emitter.emitters.elementAt(i)).tick();
			}

			GameState2.getInstance().tick();

			if(GameState2.getInstance().state == 1 && Game.frameCount % 100 == 0) {
				System.gc();
			}

			if(companion != null) {
				companion.update();
			}
			
			EffectQueue.tick();

			for (int i = 0; i < enemyList2.size(); i++) {
				Command2 obj = (Command2) enemyList2.elementAt(i);
				obj.update();
			}

			for (int i = 0; i < actorList.size(); i++) {
				ChatUser em = (ChatUser)actorList.elementAt(i);
				em.tick();
			}
			
			// Count the alternate hotbar up to its last occupied slot
			activeSlots = GameScreen.hotbarSlotsAlt.length;
			// The result is the index of the last non-null slot plus one, or 0 when every slot is
			// null or the array is empty.
			for (int i = GameScreen.hotbarSlotsAlt.length - 1; i >= 0; i--) {
				if (GameScreen.hotbarSlotsAlt[i] != null) {
					activeSlots = i + 1;
					break;
				}
				activeSlots--;
			}
			
			// With exactly one alternate slot the HUD is pushed off-screen. Otherwise a negative
			// offset is eased back.
			if (activeSlots == 1 && Game.altHotbar) {
				GameScreen.hudOffsetX = -200;
			} else if (GameScreen.hudOffsetX < 0) {
				GameScreen.updateHudOffset();
			}

			Game.getSession().reset();

			for (int index = 0; index < 5; ++index) {
				if(GameScreen.messageStates[index] != -1) {
					// A slot moves until its state passes its delay, then rests for 25 ticks
					// before it is freed. -1 marks a free slot among the 5.
					if(GameScreen.messageStates[index] > messageDelays[index]) {
						GameScreen.messageFrames[index]++;
						if(messageFrames[index] == 25) {
							messageFrames[index] = 0;
							messageStates[index] = -1;
							messageDelays[index] = 0;
							messageTimers[index] = 0;
							messageX[index] = 0;
						}
						continue;
					}

					int[] messages = GameScreen.messageStates;
					int[] numArray2 = messages;
					numArray2[index] += MathUtil.stepFor(messageDirections[index]);
					messages = messageX;
					numArray2 = messages;
					numArray2[index] += messageTimers[index];
					messages = messageY;
					numArray2 = messages;
					numArray2[index] += messageDirections[index];
				}
			}

			Popup.updateAll();

			for (int index = 0; index < 2; ++index) {
				if(GameScreen.burstTimers[index] != -1) {
					GameScreen.burstTimers[index]++;
					// Two burst slots live 6 ticks, drifting 4x their step sideways and 1 up per
					// tick. Timers 1 to 5 give frames 0,1,1,2,2.
					GameScreen.effectX[index] += GameScreen.burstSteps[index] << 2;
					GameScreen.effectY[index]--;
					if (GameScreen.burstTimers[index] >= 6) {
						GameScreen.burstTimers[index] = -1;
						continue;
					}

					GameScreen.burstFrames[index] = (GameScreen.burstTimers[index] >> 1) % 3;
				}
			}

			if(GameScreen.shakeOffset != 0) {
				// Shake eases back toward 0 by a quarter per tick, using the same 4-bit remainder.
				// An offset of 40 becomes 30, then 23.
				GameScreen.shakeStep = 0 - GameScreen.shakeOffset << 2;
				GameScreen.shakeFrac += GameScreen.shakeStep;
				GameScreen.shakeOffset += GameScreen.shakeFrac >> 4;
				GameScreen.shakeFrac &= 0x0F;
			}

			if(Math.abs(0 - GameScreen.shakeOffset) < 15 && GameScreen.shakeOffset < 0) {
				GameScreen.shakeSpeed = 0;
			}

			if(Math.abs(0 - GameScreen.shakeOffset) < 15 && GameScreen.shakeOffset > 0) {
				GameScreen.shakeSpeed = 0;
			}
			
			
			if (this.cooldown > 0) {
				this.cooldown--;
			}

			if(GameScreen.this.needsRedraw) {
				GameScreen.this.needsRedraw = false;
				MapObject layer;

				// Effect 134 shows where no object was found, or on screen 51 where the found
				// object is the selected panel.
				if((layer = GameScreen.findObjectAt(GameScreen.this.facing, GameScreen.this.selectY)) == null || layer != null && layer.equals(GameState2.getInstance().selectedPanel) && Colors.screenId == 51) {
					Effects.show(134, GameScreen.this.facing, GameScreen.this.selectY + Game.screenHeight / 2, 3);
				}
			}

			for (int index = 0; index < effectList.size(); ++index) {
				((FloatingEffect) effectList.elementAt(index)).update();
			}

			// Removals are applied before ticking, so a removed entry does not tick this frame.
			// Going backwards keeps the remaining indices valid.
			for (int i = EventQueues.pendingRemovals.size() - 1; i >= 0; --i) {
				EventQueues.activeList.removeElement(EventQueues.pendingRemovals.elementAt(i));
				EventQueues.pendingRemovals.removeElementAt(i);
			}

			for (int i = 0; i < EventQueues.activeList.size(); i++) {
				((EventQueues) EventQueues.activeList.elementAt(i)).tick();
			}

			for (int i = 0; i < EventQueues.backgroundList.size(); i++) {
				((EventQueues) EventQueues.backgroundList.elementAt(i)).tick();
			}

			for (int i = 0; i < EventQueues.foregroundList.size(); i++) {
				((EventQueues) EventQueues.foregroundList.elementAt(i)).tick();
			}

			for (int i = 0; i < EventQueues.overlayList.size(); i++) {
				((EventQueues) EventQueues.overlayList.elementAt(i)).tick();
			}

			for (int i = 0; i < EventQueues.extraList.size(); i++) {
				((EventQueues) EventQueues.extraList.elementAt(i)).tick();
			}

			Pointer.update();

			GameScreen.messageBox.update();
			GameScreen.hoverPopup.update();

			if (GameScreen.lastScreen != null && !GameScreen.lastScreen.equals(GameState2.getInstance())) {
				GameScreen.lastScreen.tick();
			}

			phaseCounter++;
			if (phaseCounter > 3) {
				phaseCounter = 0;
			}

			// Shown values slide halfway toward the real ones each tick
			if (energyAnimating) {
				energyAnimTimer++;
				// After the flag is set, the shown value holds for 20 ticks before it resumes
				// tracking.
				if (energyAnimTimer == 20) {
					energyAnimTimer = 0;
					energyAnimating = false;
				}
			} else {
				// Only drops are animated; a rise snaps at once. Halving with a minimum of 1 takes
				// 100 down to an HP of 60 via 80, 70, 65, 62, 61, 60.
				if (displayEnergy > GameState2.getInstance().hp) {
					long delta = displayEnergy - GameState2.getInstance().hp >> 1;
					if (delta <= 0) {
						delta = 1;
					}
					displayEnergy -= delta;
				} else {
					displayEnergy = GameState2.getInstance().hp;
				}
			}

			if (lifeAnimating) {
				hasQuest++;
				if (hasQuest == 20) {
					hasQuest = 0;
					lifeAnimating = false;
				}
			} else {
				if (displayLife > GameState2.getInstance().mp) {
					long delta = displayLife - GameState2.getInstance().mp >> 1;
					if (delta <= 0) {
						delta = 1;
					}
					displayLife -= delta;
				} else {
					displayLife = GameState2.getInstance().mp;
				}
			}

			if (cooldown2 > 0) {
				cooldown2--;
			}

			self = this;
			if(scrollLocked) {
				// Keeps cameraY at or below scrollLimit - 100 while scrolling is locked. This runs
				// after this tick's camera easing.
				while(scrollLimit - 100 < cameraY) {
					cameraY--;
				}
			}
			
			for (int i = 0; i < GameState2.countdowns.size(); i++) {
				Countdown wdt = (Countdown)GameState2.countdowns.elementAt(i);
				wdt.tick();
			}

			for (int i = 0; i < messageList.size(); i++) {
				Countdown wdt = (Countdown)messageList.elementAt(i);
				wdt.tick();
			}

			// Scroll the banner text left; when it leaves the screen, show the next queued line
			if (banerActive) {
				this.banerY -= 2;
				// Once the text's right edge passes x 0, it restarts at Game.screenX with the next
				// line. chatLines must be non-empty while the banner is active.
				if(this.banerY < -this.banerWidth) {
					this.banerY = Game.screenX;
					GameScreen.chatLines.removeElementAt(0);
					if (GameScreen.chatLines.size() == 0) {
						this.bannerShown = false;
						this.banerActive = false;
					} else {
						this.banerWidth = Fonts.defaultFont.width((String)GameScreen.chatLines.elementAt(0));
					}
				}
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stats are saved once every 4000 frames, at phase 1000.
		if (Game.frameCount % 4000 == 1000) {
			StatsSaver.save(StatsSaver.mode);
		}

		EffectRenderer.update();
	}

	public final boolean isScrollLocked() {
		return scrollLocked;
	}

	private static void paintSprites(Graphics graphics) {
		for (int i = 0; i < EventQueues.activeList.size(); i++) {
			EventQueues sprite = (EventQueues)EventQueues.activeList.elementAt(i);
			// Chat bubbles in the active list are skipped here. The background list is painted
			// last, so it draws over the other two lists.
			if(sprite != null && !(sprite instanceof ChatBubble)) {
				sprite.paint(graphics);
			}
		}
		if(!Game.suspended) {
			for (int i = 0; i < EventQueues.foregroundList.size(); i++) {
				EventQueues fg = (EventQueues)EventQueues.foregroundList.elementAt(i);
				fg.paint(graphics);
			}
		}
		for (int i = 0; i < EventQueues.backgroundList.size(); i++) {
			EventQueues bg = (EventQueues)EventQueues.backgroundList.elementAt(i);
			bg.paint(graphics);
		}
	}

	public static void paintEffects(Graphics graphics, int type) {
		for (int i = 0; i < Colors.iconList.size(); i++) {
			IconView icon = (IconView)Colors.iconList.elementAt(i);
			if(icon.iconId != -1 && icon.iconState == type) {
				icon.draw(graphics);
			}
		}

		// Screen 48 tiles an extra strip along the bottom of layer 3
		if(Colors.screenId == 48 && type == 3 && Game.stepSizes != null && Game.stepSizes[0] != 0) {
			// The non-zero check above guards this division. The +1 covers a partial icon: 240
			// wide with step 64 draws 4 icons.
			for (int i = 0; i < Colors.canvasWidth / Game.stepSizes[0] + 1; i++) {
				graphics.drawIcon(Game.iconIds[0], i * Game.stepSizes[0],
						Colors.canvasHeight - Game.rowOffsets[0] - 70, 0);
			}
		}
	}

	public static void paintHud(Graphics graphics) {
		// The HUD background is not drawn while the game is suspended.
		if (!Game.suspended) {
			graphics.drawImage(GameScreen.backgroundImage, Game.screenX, Game.screenY);
		}
	}

}
