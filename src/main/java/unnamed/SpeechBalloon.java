/*
 * Keeps a speech balloon on screen near the player and plays through its Balloon's queue of tasks.
 * show and speak add tasks and clear finished. Each update eases posX and posY toward a target,
 * which is recomputed every third update from the player's position. The same update toggles a
 * two-frame portrait and advances the head task, either by counted updates or by wall-clock
 * seconds. When the last task ends, the target moves above the screen and the queue is emptied.
 * paint draws only while the game's state allows it.
 */
package unnamed;

public final class SpeechBalloon {
    public Button source;
    public int   sourceId;
    public Balloon balloon;
    /**
     * When false, update neither moves the balloon nor advances tasks, and paint draws nothing.
     */
    public boolean inputEnabled;
    public boolean chatOpen;
    /**
     * Set once the last task has run out. It stops the retargeting in update so the off-screen
     * target stays.
     */
    public boolean finished;
    public int posX;
    public int posY;
    private int targetX;
    private int targetY;
    private int facing;
    private int frame;
    private int frameTimer;
    /**
     * paint indexes this by the player's race, then by frame, which toggles between 0 and 1.
     */
    public  int[][] slots;
    /**
     * Counts updates down while positive. Reaching 0 resets and refreshes the game screen, and a
     * value of 0 means no timer runs.
     */
    public  int lifeTimer;
    private int deltaY;
    private int speedY;
    private int deltaX;
    private int speedX;
    
    public SpeechBalloon() {
        this.slots      = new int[3][];
    	this.balloon    = new Balloon();
        this.inputEnabled = true;
    	for (int i = 0; i < this.slots.length; i++) {
    		this.slots[i] = new int[3];
    	}
    }
    
    public final void paint(Graphics gc) {
    	// Every balloon needs the game running, the game or option screen current, no chat prompt,
    	// input enabled and the player not locked. When this balloon is GameScreen's hover popup,
    	// it also hides during an active countdown, a request banner or a pause.
    	if ((!this.equals(GameScreen.hoverPopup) || !GameScreen.getInstance().isCountdownActive()) && 
        		(!this.equals(GameScreen.hoverPopup) || GameScreen.getInstance().requestBanner == null) && 
        		GameScreen.running && 
        		(main.Game.currentScreen == GameScreen.getInstance() || main.Game.currentScreen == OptionDialog.getInstance()) &&
        		ChatBubble.currentPrompt == null && this.inputEnabled && !GameCharacter.inputLocked
        		&& (!GameScreen.getInstance().paused || !this.equals(GameScreen.hoverPopup))) {
    	
    		// Clears any translation so posX and posY are screen pixels, and opens the clip to the
    		// whole screen.
    		gc.translate(-gc.getTranslateX(), -gc.getTranslateY());
    		gc.setClip(0, 0, main.Game.screenWidth, main.Game.screenHeight);

    		if (this.balloon != null) {
    			this.balloon.paint(gc, this.posX, this.posY, this.facing);
    		}
        
    		// The portrait shows only for tasks without a speaker. It bobs down 1 px on frames 6
    		// to 9 of every 10, and is mirrored unless facing is 1.
    		if (this.balloon.current != null && this.balloon.current.speaker == null && this.slots != null) {
    			ImageDrawer.draw(gc, this.slots[GameCharacter.getInstance().race][this.frame], this.posX, this.posY + 3 +(main.Game.frameCount % 10 > 5 ? 1 : 0), 
    					this.facing == 1 ? 0 : 2, Anchors.anchorTopLeft);
    		}
    		// Leaves the origin at the screen corner for whatever paints next.
    		gc.translate(-gc.getTranslateX(), -gc.getTranslateY());
    	}
    }
    
    public final void update() {
    	if (this.balloon != null && this.balloon.tasks != null) {
    		// With an empty queue and the balloon not yet parked at -40, delay counts down on each
    		// update. At 0 the balloon is parked above the screen, its lines are cleared and delay
    		// is rearmed to 200.
    		if (this.balloon.tasks.size() == 0 && this.posY != -40) {
    			this.balloon.delay--;
    			if (this.balloon.delay <= 0) {
    				this.posY = -40;
    				this.balloon.position = 0;
    				this.balloon.tasks.removeAllElements();
    				this.balloon.lines = null;
    				this.balloon.delay = 200;
    			}
    		}
    	}
    	if ((!this.equals(GameScreen.hoverPopup) || GameScreen.getInstance().requestBanner == null) && this.inputEnabled) {

    		// ease toward the target using a 4-bit fixed-point remainder
    		if (this.posY != this.targetY) {
    			// Each update moves a quarter of the gap and carries the low four bits. Example:
    			// gap 40 gives delta 160 and a move of 10. Gap 3 gives delta 12, no move and 12
    			// kept; the next update reaches 24, moves 1 and keeps 8.
    			this.deltaY = this.targetY - this.posY << 2;
    			this.speedY += this.deltaY;
    			this.posY   += this.speedY >> 4;
    			this.speedY &= 0xF;
    		}
        
    		if (this.posX != this.targetX) {
    			this.deltaX = this.targetX - this.posX << 2;
    			this.speedX += this.deltaX;
    			this.posX   += this.speedX >> 4;
    			this.speedX &= 0xF;
    		}
        
    		this.frameTimer++;
    		// The portrait frame flips every 5 updates.
    		if (this.frameTimer == 5) {
    			this.frameTimer = 0;
    			if (this.frame == 0) {
    				this.frame = 1;
    			}
    			else this.frame = 0;
    		}
    		// The condition reduces to a non-null balloon with a current task.
    		if (this.balloon != null && (this.balloon == null || this.balloon.current != null)) {
    			if (!this.finished) {
    				if (this.lifeTimer > 0) {
    					this.lifeTimer--;
    					if (this.lifeTimer == 0) {
    						GameScreen.getInstance().resetState();
    						GameScreen.getInstance().refreshScreen();
    					}
    				}
    				// Retargeting happens every third update. The target sits 20 px from the
    				// player on the side opposite its direction, in screen coordinates, and is
    				// pushed inward by half the tail width near either edge.
    				if (main.Game.frameCount % 3 == 0) {
    					if (GameCharacter.getInstance().direction == 1) {
    						this.targetX = GameCharacter.getInstance().posX - 20 - GameScreen.cameraX;
    					}
    					if (GameCharacter.getInstance().direction == -1) {
    						this.targetX = GameCharacter.getInstance().posX + 20 - GameScreen.cameraX;
    					}
    					if (this.targetX <= 24) {
    						this.targetX += this.balloon.tailWidth / 2;
    					}
    					if (this.targetX >= main.Game.screenWidth - 24) {
    						this.targetX -= this.balloon.tailWidth / 2;
    					}
    					this.targetY = GameCharacter.getInstance().posY - 40 - GameScreen.cameraY;
    					// Keeps room above the target for the text lines. Example: 3 lines hold
    					// targetY at 58 or more.
    					if (this.balloon.lines != null && this.targetY < (this.balloon.lines.length + 1) * 12 + 10) {
    						this.targetY = (this.balloon.lines.length + 1) * 12 + 10;
    					}
    					// Tasks with a speaker pin the balloon near the top-right instead of over
    					// the player. The lower placement is used only on narrow portrait screens.
    					if (this.balloon.current.speaker != null) {
    						// Example: screenWidth 240 with balloon width 30 passes (190 > 185),
    						// giving targetX 165 and targetY equal to height + 10.
    						if (main.Game.screenWidth - 50 > 155 + this.balloon.width) {
    							this.targetX = main.Game.screenWidth - 60 - this.balloon.width / 2;
    							this.targetY = this.balloon.height + 10;
    						}
    						else {
    							this.targetX = main.Game.screenWidth - 20 - this.balloon.width / 2;
    							this.targetY = 45 + this.balloon.height;
    							if (main.Game.screenWidth > main.Game.screenHeight || main.Game.screenWidth < 220) {
    								this.targetX = main.Game.screenWidth - 20 - this.balloon.width / 2;
    								this.targetY = this.balloon.height + 10;
    							}
    						}
    					}

    				}
    				// The balloon faces left when it sits right of the player's screen position.
    				if (this.posX > GameCharacter.getInstance().posX - GameScreen.cameraX) {
    					this.facing = -1;
    				}
    				else this.facing = 1;
    			}
    			if (this.balloon.current != null) {
    				// With more tasks waiting, seconds of 0 means the task lasts frames updates.
    				// Otherwise seconds counts down in wall-clock seconds.
    				if (this.balloon.tasks.size() > 1) {
    					// For a task timed in updates, position counts updates. On reaching
    					// frames, the head is dropped and the next task starts; the queue held
    					// more than one task, so firstElement has one to return.
    					if (this.balloon.current.seconds == 0) {
    						this.balloon.position++;
    						if (this.balloon.position >= this.balloon.current.frames) {
    							this.balloon.position = 0;
    							this.balloon.tasks.removeElementAt(0);
    							this.balloon.current = (Task)this.balloon.tasks.firstElement();
    							this.balloon.startTask();
    							return;
    						}
    					}
    					else {
    						this.balloon.current.endTime = System.currentTimeMillis();
    						// Measured in milliseconds, so seconds drops at most once per update
    						// whatever the frame rate.
    						if (this.balloon.current.endTime - this.balloon.current.startTime >= 1000L) {
    							this.balloon.current.startTime = System.currentTimeMillis();
    							this.balloon.current.seconds--;
    						}
    						// When seconds reaches 0, the head task is removed and the next one
    						// starts if any remain.
    						if (this.balloon.current.seconds == 0) {
    							this.balloon.tasks.removeElementAt(0);
    							if (this.balloon.tasks.size() == 0) {
    								return;
    							}
    							this.balloon.current = (Task)this.balloon.tasks.firstElement();
    							this.balloon.startTask();
    							return;
    						}
    					}
    				}
    				else if (this.balloon.tasks.size() == 1) {
    					if (this.balloon.current.seconds == 0) {
    						this.balloon.position++;
    						if (this.balloon.position >= this.balloon.current.frames) {
    							// From frames onward, finished stops the balloon from following
    							// the player.
    							this.finished = true;
    						}
    						// At exactly frames the balloon is sent up off screen. The queue is
    						// cleared 20 updates later so the slide-out is visible.
    						if (this.balloon.position == this.balloon.current.frames) {
    							this.targetY = -40;
    							this.targetX = GameCharacter.getInstance().posX - GameScreen.cameraX + ((GameCharacter.getInstance().direction == 1) ? -20 : 20);
    						}
    						if (this.balloon.position >= this.balloon.current.frames + 20) {
    							this.balloon.position = 0;
    							this.balloon.tasks.removeAllElements();
    							this.balloon.lines = null;
    							return;
    						}
    					}
    					else {
    						this.balloon.current.endTime = System.currentTimeMillis();
    						if (this.balloon.current.endTime - this.balloon.current.startTime >= 1000L) {
    							this.balloon.current.startTime = System.currentTimeMillis();
    							this.balloon.current.seconds--;
    						}
    						// A timed last task ends in one step: the balloon is sent off the top
    						// beside the player, the queue is emptied and source is cleared.
    						if (this.balloon.current.seconds == 0) {
    							this.finished = true;
    							this.targetY = -40;
    							this.targetX = GameCharacter.getInstance().posX - GameScreen.cameraX + ((GameCharacter.getInstance().direction == 1) ? -20 : 20);
    							this.balloon.position = 0;
    							this.balloon.tasks.removeAllElements();
    							this.balloon.lines = null;
    							this.source = null;
    						}
    					}
    				}
    			}
    		}
    	}
    }
    
    public final void speak(String text, GameCharacter speaker, boolean hold) {
    	this.sourceId = speaker.id;
        // Speaker tasks get a duration of 3. Clearing finished lets update track the player again.
        this.balloon.addTask(text, 3, speaker, hold);
        this.finished = false;
    }
    
    public final void show(String text, int duration) {
    	// Normalising first makes the repeat test below compare normalised text.
    	text = MathUtil.normalizeText(text );
    	ClientState.onChat(text);
    	// ClientState sees the text even when it repeats the last queued task and is dropped here.
    	if (this.balloon.tasks.size() > 0 && text.equals(((Task)this.balloon.tasks.lastElement()).name)) {
    		return;
    	}
    	// Past 10 tasks, the five oldest after the one shown are dropped. Example: 11 becomes 6,
    	// then 7 after the add.
    	if (this.balloon.tasks.size() > 10) {
    		for (int i = 0; i < 5; i++) {
    			this.balloon.tasks.removeElementAt(1);
    		}
    	}
        this.balloon.addTask(text, duration, null, false);
        
        // The first task of a fresh queue starts the balloon at the top edge beside the player, so
        // it eases down into place.
        if (this.balloon.tasks.size() == 1) {
        	this.posY = 0;
        	this.posX = GameCharacter.getInstance().posX - GameScreen.cameraX + ((GameCharacter.getInstance().direction == 1) ? -20 : 20);
        }
        this.finished = false;
    }
}
