package unnamed;

import javax.microedition.lcdui.Image;

import main.Game;

public final class GameScreen extends Screen implements Drawable {

	public static boolean enabled = false;
	public static int screenWidth2;
	public static int canStartAction;
	public static int cameraX;
	public static int firstTileY;
	public static ActionPattern[] clanList2;
	public static int frameTick;
	public static ObjectList actorList;
	private int cooldown2 = 0;
	public static UiPanel messageBox;
	public static Image barBottom;
	public Actor target;
	private int actionState;
	public int walkStep;
	public int attackTimer;
	private boolean blocked = false;
	private int activeSkill;
	private static int turnCounter;
	public static boolean awaitingTarget;
	private int currentIndex = -1;
	private ShopItem currentSkill;
	public Companion companion;

	/**
	 * Decides one turn of the player's behaviour: run a nearby trigger, walk toward a target,
	 * panel, NPC or item, or act. Callers that have just chosen a skill pass skipAuto as true so
	 * that triggers do not preempt it.
	 */
	public final void processTurn(boolean skipAuto) {
		// Early exit when the action button is at least 48 below the player and the player stands
		// on a flag-2 tile. It clears the attack timer, the destination, the path lock and facing.
		if (GameCore.getInstance().actionButton != null
			&& GameCore.getInstance().actionButton.posY >= GameCore.getInstance().posY + 48
			&& TileMap.hasFlag(GameCore.getInstance().posX, GameCore.getInstance().posY, 2)) {
		    attackTimer = 0;
		    GameCore.getInstance().barSegment = null;
		    GameCore.pathLocked = false;
		    GameCore.getInstance().facing = false;
		    return;
		}

		MathUtil.debug();

		turnCounter++;
		Trigger nearA = GameCore.getInstance().getPrimaryTrigger();
		Trigger nearB = GameCore.getInstance().getSecondaryTrigger();
		// Trigger handlers run only when there is no target or the target's health is 0. The
		// primary trigger wins and returns before the secondary trigger is considered.
		if (!skipAuto && nearA != null && (GameCore.getInstance().target == null
			|| GameCore.getInstance().target != null && GameCore.getInstance().target.health == 0)) {
		    nearA.owner.handler.run();
		    return;
		}

		if (!skipAuto && nearB != null && (GameCore.getInstance().target == null
			|| GameCore.getInstance().target != null && GameCore.getInstance().target.health == 0)) {
		    nearB.owner.handler.run();
		} else if ((TileMap.mapId != 51 || GameCore.getInstance().selectedPanel == null) && GameCore.getInstance().mode != 14) {
		    GameCore.getInstance().moveSpeed = GameCore.getInstance().moveTimer = 0;
		    if (GameCore.getInstance().inSpecialMode() && GameCore.getInstance().canMove()) {
			if (canAct()) {
			    GameCore.getInstance();
			    GameCore.getInstance().performAction();
			}
		    } else {
			boolean moving;
			// The direct-use checks run in this order: action button, jump to target, selected
			// panel. If any succeeds, or a login or dialog is active, this turn does not move.
			if (!canUseItem(GameCore.getInstance().actionButton) && !tryJumpTo((Targetable) GameCore.getInstance().target)
				&& !canUseItem(GameCore.getInstance().selectedPanel) && !LoginSession.getInstance().active && !Dialog.active) {
			    GameCore.getInstance();
			    if (!GameCore.pathLocked) {
				if (GameCore.getInstance().mapRenderer == null || GameCore.getInstance().mapRenderer.info.id != 6
					|| GameCore.getInstance().hotbarSlots == null) {
				    if (GameCore.getInstance().mapRenderer != null && GameCore.getInstance().mapRenderer.info.kind == 2
					    && GameCore.getInstance().selectedPanel == null && GameCore.getInstance().mapRenderer.info.id != 6) {
					moving = canAct();
				    } else if (GameCore.getInstance().pendingEffect == null
					    && (GameCore.getInstance().target != null || GameCore.getInstance().selectedPanel != null
						    || GameCore.getInstance().actionButton != null || GameCore.getInstance().hotbarSlots != null)) {
					if (GameCore.getInstance().target != null) {
					    // A dead target in state 4 is dropped together with its destination.
					    // awaitingTarget is still set.
					    if (GameCore.getInstance().target.isDead() && GameCore.getInstance().target.state == 4) {
						GameCore.getInstance().target = null;
						GameCore.getInstance().barSegment = null;
					    }
					    awaitingTarget = true;
					    if (!canUseItem(GameCore.getInstance().target) || target != null || GameCore.getInstance().mapRenderer == null
						    || GameCore.getInstance().inSpecialMode()) {
						moving = false;
					    } else {
						int minRangeNoClue1 = -1;
						int cameraRange = MathUtil.magnitude(GameCore.getInstance().posX - cameraX) * ItemDefs.scale;
						if (GameCore.getInstance().actionButton != null) {
						    minRangeNoClue1 = MathUtil.magnitude(GameCore.getInstance().posX - GameCore.getInstance().actionButton.posX) * ItemDefs.scale;
						} else if (GameCore.getInstance().target != null) {
						    minRangeNoClue1 = MathUtil.magnitude(GameCore.getInstance().posX - GameCore.getInstance().target.spawnX) * ItemDefs.scale;
						}
						// No approach happens for targets in state 0 or 1, for kind-4 skills, or
						// when the target is farther than the camera distance, with both distances
						// scaled by ItemDefs.scale. Kind-4 skills instead face the target and fire
						// at once.
						if (GameCore.getInstance().target.state == 1
							|| GameCore.getInstance().target.state == 0
							|| GameCore.getInstance().mapRenderer.info.kind == 4
							|| minRangeNoClue1 == -1 || minRangeNoClue1 > cameraRange) {
						    if (GameCore.getInstance().mapRenderer.info.kind == 4) {
							if (GameCore.getInstance().target.spawnX < GameCore.getInstance().posX) {
							    GameCore.getInstance().direction = -1;
							} else {
							    GameCore.getInstance().direction = 1;
							}
							useSkill(GameCore.getInstance().mapRenderer);
						    }
						    moving = false;
						} else if (canAct()) {
						    if (GameCore.getInstance().posX < GameCore.getInstance().target.getX()) {
							GameCore.getInstance().direction = 1;
						    } else {
							GameCore.getInstance().direction = -1;
						    }
						    int distX = Math.abs(GameCore.getInstance().posX - GameCore.getInstance().target.getX());
						    int distY = Math.abs(GameCore.getInstance().posY - GameCore.getInstance().target.getY());
						    GameCore.getInstance().moveSpeed = 0;
						    if (distX > GameCore.getInstance().mapRenderer.rangeX || distY > GameCore.getInstance().mapRenderer.rangeY) {
							// Out of range: walk towards the target, large targets are approached from further away
							boolean turretCast = GameCore.getInstance().target instanceof LargeMonster
								|| GameCore.getInstance().target instanceof BossMonster;
							// The walk destination lies rangeX minus a margin (50 for large or
							// boss targets, 20 otherwise) from the target, on the player's side.
							// For example, with rangeX 100 and the player to the right of a normal
							// target at x 300, the destination x is 380.
							int offset = (GameCore.getInstance().mapRenderer.rangeX - (turretCast ? 50 : 20))
								* (GameCore.getInstance().posX > GameCore.getInstance().target.getX() ? 1 : -1);
							// If only the vertical distance is out of range, the player walks
							// straight to the target's x.
							if (distX <= GameCore.getInstance().mapRenderer.rangeX) {
							    offset = 0;
							}
							GameCore.getInstance().barSegment = new Position(GameCore.getInstance().target.getX() + offset, GameCore.getInstance().target.getY());
							GameCore.getInstance().moveCommand = new Button(null, null, 8002, null);
							Game.resetKeys();
							Game.clearInput();
							moving = false;
						    } else if (GameCore.getInstance().mapRenderer.info.id == 20) {
							moving = true;
						    } else if (distY <= distX
							    || MathUtil.magnitude(GameCore.getInstance().posY - GameCore.getInstance().target.getY()) <= 30
							    || GameCore.getInstance().target.getData().type != 4) {
							int castRange = 20;
							boolean turretCast = GameCore.getInstance().target instanceof LargeMonster
								|| GameCore.getInstance().target instanceof BossMonster;

							if (GameCore.getInstance().mapRenderer.rangeX > 100) {
							    castRange = 60;
							    if (distX < 20) {
								GameCore.getInstance().setPosition(GameCore.getInstance().posX, GameCore.getInstance().posY);
							    }
							}
							new StringBuffer("dt= ").append(castRange);
							MathUtil.debug();
							boolean pathBlocked = false;
							// When the player stands on a tile with flag 2 (checked 3 pixels below
							// posY) and the snapped spot beside the target lacks that flag, the
							// snap is skipped. This keeps the player from being moved off flag-2
							// ground.
							if ((TileMap.flagsAt(GameCore.getInstance().posX, GameCore.getInstance().posY + 3) & 2) == 2) {
							    int dir = GameCore.getInstance().posX > GameCore.getInstance().target.getX() ? 1 : -1;
							    if ((TileMap.flagsAt(GameCore.getInstance().target.getX() + castRange * dir,
								    GameCore.getInstance().posY + 3) & 2) != 2) {
								pathBlocked = true;
							    }
							}
							if (distX <= castRange && !pathBlocked) {
							    if (GameCore.getInstance().posX > GameCore.getInstance().target.getX()) {
								// Snaps the player to exactly castRange from the target, on the
								// side they came from, with 30 extra for large or boss targets.
								// For example, with castRange 20, target x 100 and the player at
								// 110, the new posX is 120, or 150 for a boss. The position is
								// then sent so the server matches.
								GameCore.getInstance().posX = GameCore.getInstance().target.getX() + castRange + ((turretCast) ? 30 : 0);
								GameCore.getInstance().direction = -1;
							    } else {
								GameCore.getInstance().posX = GameCore.getInstance().target.getX() - castRange - ((turretCast) ? 30 : 0);
								GameCore.getInstance().direction = 1;
							    }
							    Network.getInstance().sendPosition();
							}
							Game.resetKeys();
							Game.clearInput();
							moving = true;
						    } else {
							GameCore.getInstance().barSegment = new Position(GameCore.getInstance().posX + GameCore.getInstance().direction, GameCore.getInstance().target.getY());
							GameCore.getInstance().moveCommand = new Button(null, null, 8002, null);
							Game.resetKeys();
							Game.clearInput();
							moving = false;
						    }
						} else {
						    moving = false;
						}
					    }
					} else if (GameCore.getInstance().selectedPanel != null) {
					    if (!GameCore.getInstance().selectedPanel.busy) {
						if (GameCore.getInstance().posX < GameCore.getInstance().selectedPanel.posX) {
						    GameCore.getInstance().direction = 1;
						} else {
						    GameCore.getInstance().direction = -1;
						}
						if (GameCore.getInstance().posX < GameCore.getInstance().selectedPanel.posX) {
						    GameCore.getInstance().selectedPanel.direction = -1;
						} else {
						    GameCore.getInstance().selectedPanel.direction = 1;
						}
						int distX = Math.abs(GameCore.getInstance().posX - GameCore.getInstance().selectedPanel.posX);
						// Pulls posY to 40 above the panel whenever the vertical gap exceeds 40,
						// whichever side the player is on. For example, a panel at y 200 and a
						// player at y 100 gives y 160.
						if (Math.abs(GameCore.getInstance().posY - GameCore.getInstance().selectedPanel.posY) > 40) {
						    GameCore.getInstance().posY = GameCore.getInstance().selectedPanel.posY - 40;
						}
						if (distX >= 60) {
						    // The offset is 20 to 39 pixels (nextInt(20) gives 0 to 19), on the
						    // player's side of the panel.
						    int offA = 20 + MathUtil.random.nextInt(20);
						    int offB = GameCore.getInstance().posX > GameCore.getInstance().selectedPanel.posX ? 1 : -1;
						    GameCore.getInstance().barSegment = new Position(GameCore.getInstance().selectedPanel.posX + offA * offB, GameCore.getInstance().posY);
						    GameCore.getInstance().moveCommand = new Button(null, null, 8002, null);
						    Game.resetKeys();
						    Game.clearInput();
						    moving = false;
						} else {
						    Game.resetKeys();
						    Game.clearInput();
						    // A talk request needs cooldown2 to be 0. Sending one sets it to 50.
						    if (cooldown2 != 0) {
							moving = false;
						    } else if (GameCore.getInstance().lastScreen == null || GameCore.getInstance().lastScreen.state != 0
							    || (GameCore.getInstance().lastScreen.level >= 4 || GameCore.getInstance().selectedPanel.requirement.level != 4)
							    && (GameCore.getInstance().lastScreen.level >= 3 || GameCore.getInstance().selectedPanel.requirement.level != 3)) {
							cooldown2 = 50;
							Dialog.begin();
							Network.getInstance().sendPosition();
							Network.getInstance().sendNpcTalk(GameCore.getInstance().selectedPanel.requirement.level);
							moving = false;
						    } else {
							moving = false;
						    }
						}
					    } else {
						moving = false;
					    }
					} else if (GameCore.getInstance().actionButton != null) {
					    if (target == null) {
						if (GameCore.getInstance().posX < GameCore.getInstance().actionButton.posX) {
						    GameCore.getInstance().direction = 1;
						} else {
						    GameCore.getInstance().direction = -1;
						}
						int distX = Math.abs(GameCore.getInstance().posX - GameCore.getInstance().actionButton.posX);
						int distY = Math.abs(GameCore.getInstance().posY - GameCore.getInstance().actionButton.posY);
						GameCore.getInstance();
						if (!GameCore.isInteracting(GameCore.getInstance().actionButton) && !GameCore.getInstance().isMoving()) {
						    // Within 60 horizontally and 40 vertically the player stops. The NPC
						    // is focused and opened unless a dialog is open, npcId is negative,
						    // the map is 51 or 52, or a companion is set.
						    if (distX < 60 && distY < 40) {
							GameCore.getInstance();
							haltMovement();
							if (!Game.dialogOpen && GameCore.getInstance().actionButton.npcId >= 0 && TileMap.mapId != 51
								&& TileMap.mapId != 52 && companion == null) {
							    Game.hud.setFocus(GameCore.getInstance().actionButton);
							    Game.hud.refresh();
							    Network.getInstance().sendSelect(GameCore.getInstance().actionButton.npcId);
							    Network.getInstance().sendOpen(GameCore.getInstance().actionButton.npcId);
							}
						    } else {
							int offA = 20 + MathUtil.random.nextInt(20);
							int offB = GameCore.getInstance().posX > GameCore.getInstance().actionButton.posX ? 1 : -1;
							GameCore.getInstance().barSegment = new Position(GameCore.getInstance().actionButton.posX + offA * offB, GameCore.getInstance().actionButton.posY);
							GameCore.getInstance().moveCommand = new Button(null, null, 8002, null);
							Game.resetKeys();
							Game.clearInput();
						    }
						    moving = false;
						} else if (GameCore.getInstance().mapRenderer != null && canAct()) {
						    if (GameCore.getInstance().posX < GameCore.getInstance().actionButton.posX) {
							GameCore.getInstance().direction = 1;
						    } else {
							GameCore.getInstance().direction = -1;
						    }
						    GameCore.getInstance().moveSpeed = 0;
						    if (distX <= GameCore.getInstance().mapRenderer.rangeX && distY <= GameCore.getInstance().mapRenderer.rangeY) {
							if (GameCore.getInstance().mapRenderer.info.id != 20) {
							    int castRange = 20;

							    // Here the wider castRange of 60 applies once rangeX exceeds 60,
							    // whereas the target branch uses a threshold of 100.
							    if (GameCore.getInstance().mapRenderer.rangeX > 60) {
								castRange = 60;
								if (distX < 20) {
								    GameCore.getInstance().setPosition(GameCore.getInstance().posX, GameCore.getInstance().posY);
								}
							    }
							    boolean pathBlocked = false;
							    if ((TileMap.flagsAt(GameCore.getInstance().posX, GameCore.getInstance().posY + 3) & 2) == 2) {
								int dir = GameCore.getInstance().posX > GameCore.getInstance().actionButton.posX ? 1 : -1;
								if ((TileMap.flagsAt(GameCore.getInstance().actionButton.posX + castRange * dir,
									GameCore.getInstance().posY + 3) & 2) != 2) {
								    pathBlocked = true;
								}
							    }

							    if (distX <= castRange && !pathBlocked) {
								if (GameCore.getInstance().posX > GameCore.getInstance().actionButton.posX) {
								    GameCore.getInstance().posX = GameCore.getInstance().actionButton.posX + castRange;
								    GameCore.getInstance().direction = -1;
								} else {
								    GameCore.getInstance().posX = GameCore.getInstance().actionButton.posX - castRange;
								    GameCore.getInstance().direction = 1;
								}
								Network.getInstance().sendPosition();
							    }
							    Game.resetKeys();
							    Game.clearInput();
							}
							moving = true;
						    } else {
							int offset = (GameCore.getInstance().mapRenderer.rangeX - 20)
								* (GameCore.getInstance().posX > GameCore.getInstance().actionButton.posX ? 1 : -1);
							if (distX <= GameCore.getInstance().mapRenderer.rangeX) {
							    offset = 0;
							}
							GameCore.getInstance().barSegment = new Position(GameCore.getInstance().actionButton.posX + offset, GameCore.getInstance().actionButton.posY);
							GameCore.getInstance().moveCommand = new Button(null, null, 8002, null);
							Game.resetKeys();
							Game.clearInput();
							moving = false;
						    }
						} else {
						    moving = false;
						}
					    } else {
						moving = false;
					    }
					} else if (GameCore.getInstance().hotbarSlots == null) {
					    moving = true;
					} else {
					    handleNpcAction();
					    moving = false;
					}
				    } else {
					moving = false;
				    }
				} else {
				    handleNpcAction();
				    moving = false;
				}
			    } else {
				moving = false;
			    }
			} else {
			    moving = false;
			}

			// If the player is ready and able to move, the skill is executed when canAct() allows
			// and cancelled otherwise. If not, the skill's animation plays, using variant 0 with a
			// cooldown of 20 on flag-2 tiles and variant 1 elsewhere.
			if (moving) {
			    if (GameCore.getInstance().isReady() && GameCore.getInstance().canMove()) {
				if (canAct()) {
				    GameCore.getInstance();
				    GameCore.getInstance().executeSkill();
				} else {
				    GameCore.getInstance().cancelSkill();
				}
			    } else {
				boolean onAltitude = TileMap.hasFlag(GameCore.getInstance().posX, GameCore.getInstance().posY, 2);
				GameCore.getInstance().playAction(clanList2[GameCore.getInstance().mapRenderer.animIndex], onAltitude ? 0 : 1);
				if (onAltitude) {
				    GameCore.getInstance().cooldown = 20;
				}
				GameCore.getInstance();
			    }
			}
		    }
		    // A turn that leaves the player moving resets attackTimer.
		    if (GameCore.getInstance().isMoving()) {
			attackTimer = 0;
			return;
		    }
		}
	}

	/**
	 * Acts only when hotbarSlots is set. Within 40 horizontally (inclusive) and under 40
	 * vertically it picks the item up, except template 673, which opens a quest dialog instead.
	 * Farther away, it walks to the item's tile.
	 */
	private static void handleNpcAction() {
		if (GameCore.getInstance().hotbarSlots != null) {
		    if (GameCore.getInstance().posX < GameCore.getInstance().hotbarSlots.tileX) {
			GameCore.getInstance().direction = 1;
		    } else {
			GameCore.getInstance().direction = -1;
		    }
		    int distX = Math.abs(GameCore.getInstance().posX - GameCore.getInstance().hotbarSlots.tileX);
		    int distY = Math.abs(GameCore.getInstance().posY - GameCore.getInstance().hotbarSlots.tileY);
		    if (distX <= 40 && distY < 40) {
			Game.resetKeys();
			Game.clearInput();
			if (GameCore.getInstance().hotbarSlots.template.id != 673) {
			    Network.getInstance().sendPickup(GameCore.getInstance().hotbarSlots.uid);
			    return;
			}
			// Reads messageBox.values[job][2], so messageBox must be populated before an item with
			// template 673 is reached.
			ChatUser chat = new ChatUser(5, 0, -100, 100, 5, messageBox.values[GameCore.getInstance().job][2]);
			ChatUser oldChat = GameCore.getInstance().selectedPanel;
			MathUtil.debug();
			String title = Strings2.questTitle;
			String[] lines = {Strings2.questText1, Strings2.questText2};
			ChatUser oldChat2 = GameCore.getInstance().selectedPanel;
			MathUtil.debug();
			chat.action = 673;
			getInstance();
			showDialog(lines, chat);
			ChatBubble.showQuest(title, chat);
			return;
		    }
		    GameCore.getInstance().barSegment = new Position(GameCore.getInstance().hotbarSlots.tileX, GameCore.getInstance().hotbarSlots.tileY);
		    GameCore.getInstance().moveCommand = new Button(null, null, 8002, null);
		    Game.resetKeys();
		    Game.clearInput();
		}
	}

	public static void showMessage(String message) {
		Game.closeMenus();
		ChatUser user;
		(user = new ChatUser(-1, 0, 0, 0, 0, 0)).kind = 1139;
		ChatBubble.showText(message, user);
		ChatBubble.active.okButton = new Button(Strings2.okText, ChatBubble.active, 1001, null);
		// Places the OK button 35 left of centre and 35 above the bottom edge. On a 240x320 screen
		// that is left 85, top 285.
		ChatBubble.active.okButton.left = Game.screenWidth / 2 - 35;
		ChatBubble.active.okButton.top = Game.screenHeight - 35;
	}

	/**
	 * True if any of stunned, frozen, sleeping, fainted, blocked or trading is set.
	 */
	private boolean isBusy() {
		if (!GameCore.getInstance().stunned && !GameCore.getInstance().frozen && !GameCore.getInstance().sleeping
			&& !GameCore.getInstance().fainted && !blocked && !GameCore.getInstance().trading) {
		    return false;
		} else {
		    return true;
		}
	}

	/**
	 * Requires that GameCore is not locked, isBusy() is false and lastScreen.state is above 1, so
	 * lastScreen must be non-null.
	 */
	public final void useSkill(ShopItem skill) {
		if (!GameCore.getInstance().locked && !isBusy()
			&& GameCore.getInstance().lastScreen.state > 1) {
		    GameCore.getInstance().mapRenderer = skill;
		    // Switching from one chosen skill to a different one only reports the selection and
		    // resets state; the new skill is not used on this call. The first selection, when
		    // currentSkill is null, falls through and is used.
		    if (currentSkill != skill && currentSkill != null) {
			/* Send to server that new skill has been selected. */
			Network.getInstance().sendSkill(skill.info.id);
			currentSkill = skill;
			currentIndex = -1;
			getInstance().attackTimer = 0;
			return;
		    }
		    if (GameCore.getInstance().hasSpecialSkill()) {
			new StringBuffer(">>>use skill spec: ").append(skill.info.id);
			MathUtil.debug();
			GameCore.getInstance().useSpecial((short) skill.info.id);
			currentSkill = skill;
			currentIndex = -1;
			getInstance().attackTimer = 0;
			return;
		    }
		    if (GameCore.getInstance().inSpecialMode()) {
			MathUtil.debug();
			queueSkill(skill);
		    } else {
			currentIndex = -1;
			if (skill == null) {
			    return;
			}
			MathUtil.debug();
			if (currentSkill != skill) {
			    Network.getInstance().sendSkill(skill.info.id);
			}
			// With no action button while moving, this returns before currentSkill is updated. The
			// next call therefore sends the skill again.
			if (GameCore.getInstance().actionButton == null && GameCore.getInstance().isMoving()) {
			    MathUtil.debug();
			    return;
			}
			if (GameCore.getInstance().canMove()) {
			    processTurn(true);
			}
		    }
		    currentSkill = skill;
		}
	}

	private void tryUseSkill(ShopItem skill, boolean flag) {
		// On maps 112 and 113, skills are used only when arenaTeam is nonzero.
		if (TileMap.mapId != 112 && TileMap.mapId != 113 || GameCore.getInstance().arenaTeam != 0) {
		    if (GameCore.getInstance().inSpecialMode()) {
			queueSkill(skill);
			return;
		    }
		    currentIndex = -1;
		    if (skill != null) {
			Network.getInstance().sendSkill(skill.info.id);
			resetAction();
			GameCore.getInstance().mapRenderer = skill;
			processTurn(true);
		    }
		}
	}

	private void queueSkill(ShopItem skill) {
		// Uses the same map rule, and canAct() must also pass.
		if ((TileMap.mapId != 112 && TileMap.mapId != 113 || GameCore.getInstance().arenaTeam != 0) && canAct()) {
		    currentIndex = -1;
		    if (skill != null) {
			Network.getInstance().sendSkill(skill.info.id);
			resetAction();
			GameCore.getInstance().mapRenderer = skill;
			GameCore.getInstance();
			GameCore.performAction();
			GameCore.getInstance();
			attackTimer = 0;
		    }
		}
	}

	// Sorts the skill list by id.
	public static void sortSkills() {
		// a1 always holds the smallest element found so far for slot i1, because each swap updates
		// it. For example, [5,3,4] becomes [3,5,4] and then [3,4,5].
		for (int i1 = 0; i1 < GameCore.getInstance().skills.size() - 1; i1++) {
		    ShopItem a1 = (ShopItem) GameCore.getInstance().skills.elementAt(i1);
		    for (int i2 = i1 + 1; i2 < GameCore.getInstance().skills.size(); i2++) {
			ShopItem a2;
			if ((a2 = (ShopItem) GameCore.getInstance().skills.elementAt(i2)).info.id < a1.info.id) {
			    ShopItem temp = a2;
			    a2 = a1;
			    a1 = temp;
			    GameCore.getInstance().skills.setElementAt(a1, i1);
			    GameCore.getInstance().skills.setElementAt(a2, i2);
			}
		    }
		}
	}
}
