package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import main.GameCanvas;

public final class GameScreen extends BaseLayer implements MessageHandler
{
	private long lastTime;
	public static boolean paused = false;

	public static boolean enabled = false;
	public static GameScreen instance;
	public static int itemHeight;
	public static int cameraBound;
	public static int focusY;
	public static int combo;
	public static int menuTop;
	public static ProjectileInfo[] _ProjectileInfo;
	public static RecordStorage[] rms;
	public static BagSlot[] _BagSlot;
	public static ObjectList _list5;
	public static ObjectList _list6;
	public static ObjectList _list2;
	public static ObjectList _list1;
	public static ObjectList _list0;
	public static ObjectList _list4;

	public HudSlot[] hudSlots;
	private static Image targetImage;
	private static Image targetImagePressed;
	public static Image image1;
	private static Image progressFillImage;
	private static Image progressBgImage;
	public static Image image2;
	public static int tmp;
	public Button _Button;
	public static long startMillis;

	private int tickCount;

	public static boolean showArrow;

	int dialogTimer;
	public boolean dialogOpen;
	public boolean dialogPending;
	public boolean ended = false;
	public boolean attackMode = false;
	private boolean blocked = false;
	private int flashRadius;
	private int flashX;
	private int flashY;
	private int flashSpeed;
	public boolean active;
	public int frozen;
	public int scrollLimit;
	public static int bossState;
	public static boolean running;
	public static int shakeTicks;
	private static int[] shakeOffsetsX;
	private static int[] shakeOffsetsY;
	public static ObjectList messageList;

	private static int targetIconX;
	private static int targetIconY;
	private static Vector bannerMessages;
	public boolean bannerShown;
	private int[] infoKeys;
	private int[] infoValues;
	private int infoState;
	private int banerY;
	public byte progress;
	public boolean bossActive;
	public int bossTimer;
	public static boolean chatVisible;
	public static byte loadingProgress;
	private String s_current;
	private String[] lines;
	private static Image backgroundImage;

	public final void paint(Graphics g)
	{
		tmp = 0;
		if(running)
		{
			if(this.dialogOpen || (this.dialogPending && ChatBubble.currentChat == null))
			{
				dialogTimer++;
				// The flash speeds up as dialogTimer grows: white on every 4th tick below 30,
				// every 3rd tick from 30 to 50, and solid white every frame after 50.
				if((dialogTimer < 30 && dialogTimer >= 0 && GameCanvas.gameTick % 4 == 0) || (dialogTimer >= 30 && dialogTimer <= 50 && GameCanvas.gameTick % 3 == 0) || (dialogTimer > 50))
				{
					g.setColor(0xffffff);
					g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
					if(dialogTimer > 50)
					{
						 
						// The pending dialog is resolved on the first frame past 50. Resetting
						// dialogTimer to 0 restarts the flash sequence if dialogOpen is still set.
						if(this.dialogPending)
						{
							this.dialogPending = false;
							 
							dialogTimer = 0;
							if(this.active)
							{
								
								warnOutOfBounds(frozen,scrollLimit);
							}
							else
							{
								this.ended = false;
								Hud.playSound(17);
								if(this.attackMode)
								{
									this.attackMode = false;
									Hud.playSound(25);
								}
							}
						}
						 								
						drawHud(g);
						g.translate(-cameraBound, -focusY);
						g.translate(0, GameCanvas.mapOffsetY);
						GameState2.getPlayer().paint(g);
						GameHelper.paintOverlay(g);
						drawBackground(g);
						drawHud2(g);
						
						return;
					}
					// Flash frames skip the world entirely. Frames the pattern skips fall through
					// to the normal draw below, which produces the blinking.
					return;
				}
			}
			GameCanvas.paintBackground(g);
			if(GameHelper.platform == 5)
			{
				if(backgroundImage != null)
				{
					g.setColor(0xffffff);
					g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
					g.drawImage(backgroundImage, GameCanvas.width / 2, GameCanvas.height / 2, 3);
				}
				else
				{
					// Even bgType selects bg_ios_2 and odd selects bg_ios_1. The image loads on
					// one frame and is drawn from the next frame on.
					int d = Colors.bgType % 2 == 0 ? 2 : 1;
					backgroundImage = GameHelper.loadImage("/bg/bg_ios_" + d + ".png");
				}
			}
			
			if((this.ended || this.bannerShown) && Colors.bgType != 3)
			paintHud(g);
			
			if(shakeTicks > 0)
			{
				// The shake offset is indexed by the remaining ticks modulo the table length, and
				// the counter drops by one each frame.
				g.translate(-cameraBound + shakeOffsetsX[shakeTicks%shakeOffsetsX.length] , -focusY + shakeOffsetsY[shakeTicks%shakeOffsetsY.length]);
				shakeTicks --;
			}
			else g.translate(-cameraBound , -focusY);
			if(this.blocked)
			g.translate(GameCanvas.gameTick % 3 == 0 ? 3 : -3, 0);
			MapLayer.paintBottom(g);
			Hud.paintBack(g);
			Colors.paintTiles(g);
			Colors.paintTileObjects(g);
			// Shadows are drawn before any bodies so they lie underneath, and only in gameMode
			// 128.
			for(int i = 0; i < _list6.size(); i++)
			{
				GameState2 _MonsterAtMap = (GameState2) _list6.elementAt(i);
				if(_MonsterAtMap.hasShadow)
				{
					if(Colors.gameMode == 128) _MonsterAtMap.paintShadow(g, _MonsterAtMap.x, _MonsterAtMap.y, 0);
				}
			}
			if(GameState2.getPlayer().hasShadow)
			{
				if(Colors.gameMode == 128) GameState2.getPlayer().paintShadow(g, GameState2.getPlayer().x, GameState2.getPlayer().y, 0);
			}
			
			
			paintEffects(g, 2);
			
			
			if (GameState2.getPlayer().target != null && GameCanvas.isTouchScreen)
			{
				if(BaseLayer.pressedKey == 20) g.drawImage(targetImagePressed, GameState2.getPlayer().target.x  + cameraBound, GameState2.getPlayer().target.y + focusY, 3);
				else g.drawImage(targetImage, GameState2.getPlayer().target.x  + cameraBound, GameState2.getPlayer().target.y + focusY, 3);
			}
			MapLayer.paintObjects(g);
			EffectLayer.back.paint(g);
			
			for(int ii = 0; ii < Entity.all.size(); ii++)
			{
				Entity _BigItemsInfo = (Entity) Entity.all.elementAt(ii);
				_BigItemsInfo.paint(g);
			}

			 		
			for(int ii = 0; ii < EventQueues.all.size(); ii++)
			{
				((EventQueues) EventQueues.all.elementAt(ii)).paint(g);
			}
			
			for(int i = 0; i < _list0.size(); i++)
			{
				ChatUser _Item = (ChatUser) _list0.elementAt(i);
				if(_Item.effectTime > 0)
				_Item.paintEffect(g);
			}
			 	
			for(int i = 0; i < _list0.size(); i++)
			{
				ChatUser _Item = (ChatUser) _list0.elementAt(i);
				_Item.paint(g);
			}
			 
			// The mapOffsetY shift applies to monster bodies, the player, items and skills. It is
			// undone below, so the two translates must stay paired.
			g.translate(0, GameCanvas.mapOffsetY);		 	        					
			for(int i = 0; i < _list6.size(); i++)
			{
				// An element that cannot be fetched, for example an index past the end after the
				// list shrinks, is skipped rather than aborting the frame.
				GameState2 _Monster = null;
				try
				{
					_Monster = (GameState2) _list6.elementAt(i);
				}
				catch(Exception ee){}
				if(_Monster == null) continue;
				// Monsters are hidden while a visible menu covers the screen.
				if(!GameCanvas.menu.visible || !GameCanvas.menu.coversScreen())
				if(_Monster.visible) _Monster.paintBody(g);
			}
			
			
			// The player body is drawn after the monsters so it overlaps them.
			GameState2.getPlayer().paintBody(g);
			
			Hud.paintMiddle(g);
			for(int i = 0; i < _list1.size(); i++)
			((Command2) _list1.elementAt(i)).paint(g);
			
			
			for(int ii = 0; ii < EventQueues.all.size(); ii++)
			{
				((EventQueues) EventQueues.all.elementAt(ii)).paintTop(g);
			}

			
			for(int i = 0; i < _list6.size(); i++)
			{
				GameState2 _Monster = null;
				try
				{
					_Monster = (GameState2) _list6.elementAt(i);
				}
				catch(Exception ee){}
				if(_Monster == null) continue;
				if(!GameCanvas.menu.visible || !GameCanvas.menu.coversScreen())
				_Monster.paint(g);
			}

			GameState2.getPlayer().paint(g);	
				

			
			if(GameState2.getPlayer().skillEffect != null && GameState2.getPlayer().getSkillFrames() != null)
				if(GameState2.getPlayer().skillFrame < GameState2.getPlayer().getSkillFrames().length)
					{
						GameState2.getPlayer().paintSkillBack(g);
						
						GameState2.getPlayer().paintSkill(g);
					}


			for(int i = 0; i < _list6.size(); i++)
			{
				GameState2 _Monster = null;
				try
				{
					_Monster = (GameState2) _list6.elementAt(i);
				}
				catch(Exception ee){}
				if(_Monster == null) continue;
				if(!GameCanvas.menu.visible || !GameCanvas.menu.coversScreen())
				if(_Monster.skillEffect != null && _Monster.getSkillFrames() != null)
				if(_Monster.skillFrame < _Monster.getSkillFrames().length)
				{
					_Monster.paintSkillBack(g);
					
					 
					_Monster.paintSkill(g);
				}
			}
		 			        		 
			 for(int i = 0; i < _list2.size(); i++ )
			 {
			 	((FloatingItem)_list2.elementAt(i)).paint(g);
			 }
			
			g.translate(0, -GameCanvas.mapOffsetY);			
							
		 	paintScreenEffects(g);	
		 	paintScreenOverlay(g);
		 	 	        	
		 		        	
			paintEffects(g, 3);
			 
			 
			for(int i = 0; i < _list0.size(); i++)
			{
				ChatUser _Item = (ChatUser) _list0.elementAt(i);
				_Item.paintName(g);
				
			}	

			Hud.paintFront(g);
			
			for(int i = 0; i < _list0.size(); i++)
			{
				ChatUser _Item = (ChatUser) _list0.elementAt(i);
				if(_Item != null && _Item.chatBubble != null)
					_Item.chatBubble.paint(g, _Item.x, _Item.y - _Item.height - GameCanvas.mapOffsetY , _Item.direction);
			}	
				
			for(int i = 0; i < _list6.size(); i++)
			{
				GameState2 _Monster = null;
				try
				{
					_Monster = (GameState2) _list6.elementAt(i);
				}
				catch(Exception ee){}
				if(_Monster == null) continue;
				if(_Monster.chatBubble != null)
					_Monster.chatBubble.paint(g, _Monster.x, _Monster.y - _Monster.height , _Monster.direction);
			}
			
			
			if (GameState2.getPlayer().chatBubble != null) GameState2.getPlayer().chatBubble.paint(g, GameState2.getPlayer().x, GameState2.getPlayer().y - GameState2.getPlayer().height, GameState2.getPlayer().direction);
			
			EffectLayer.front.paint(g);
			EffectLayer.middle.paint(g);
			
			MapLayer.paintTop(g);
			for(int i = 0; i < Colors.icons.size(); i++)
			{
				IconView _SkillInfoPart = (IconView) Colors.icons.elementAt(i);
				if (_SkillInfoPart.iconId !=-1 )
				{
					// Icons stay hidden until their frame passes 3.
					if(_SkillInfoPart.frame > 3)
					{
						 
					_SkillInfoPart.draw(g);
					}						
				}				
			}
			Popup.renderAll(g);
			 
			if(Colors.gameMode == 120)
			{
		       	if((int)progress != 100)
		       	{
		       		// Multiplying before dividing keeps precision. For example, progress 40 with a
		       		// 150 px background gives a 60 px fill clip.
		       		int t1 = (int)progress * Graphics.getWidth(progressBgImage)/100;	       			        		
		       	
		       		g.drawImage(progressBgImage, Colors.mapWidth/2 - Graphics.getWidth(progressBgImage)/2, 220, 0);
		       		g.setClip(Colors.mapWidth/2 - Graphics.getWidth(progressBgImage)/2, 220, t1, 10);	       		
		       		g.drawImage(progressFillImage, Colors.mapWidth/2 - Graphics.getWidth(progressBgImage)/2, 220, 0);
		       		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		       	}
						
				// The boss sequence advances once per painted frame. Effect 19 spawns every 3rd
				// tick and effect 18 every 15th, the drag starts at 100 and everything resets at
				// 110.
				if(bossActive)
				{
					bossTimer ++;
					if(GameCanvas.gameTick % 3 == 0)
					Hud.addEffect(new Effect(19, MathUtil.randomRange(Colors.mapWidth/2 - 50, Colors.mapWidth/2 + 50), 340, 2, 1, -1));
					if(GameCanvas.gameTick % 15 == 0)
					Hud.addEffect(new Effect(18, MathUtil.randomRange(Colors.mapWidth/2 - 5, Colors.mapWidth/2 + 5), MathUtil.randomRange(300, 320), 2, 1, -1));
					
					if(bossTimer == 100)
						beginDrag(Colors.mapWidth/2, 300);
					
					if(bossTimer == 110)
					{
						bossTimer = 0;
						bossActive = false;
					}
				}
				
				 
			}
				       		
			
			MapLayer.paintOverlay(g);
			// Clouds are drawn only when no map layer has drawMode 0 and the scale is above 1.
			boolean b = true;
			
			for(int ii = 0 ; ii < MapLayer.layers.size(); ++ii)
			{
							if( ((MapLayer)MapLayer.layers.elementAt(ii)).drawMode == 0)
							{
								b = false;						
								break;
							}
								 				
			}
			
			if(Graphics.scale <= 1) b = false;
			
			if(b && !ended)
			{
				// At least one cloud is always drawn. For example, a 1000 px map with 150 px
				// clouds gives 1000/200 = 5. Offsetting x by cameraBound/2 makes the clouds scroll
				// at half the camera speed.
				int max = Colors.mapWidth/(Graphics.getWidth(Colors.cloudImage)+50);
				if( max <= 0) max= 1;
				if(Colors.mapId != 28)
				for(int i = 0 ; i < max; ++ i)
				{
					int x = 100+i*(Graphics.getWidth(Colors.cloudImage)+50)-cameraBound/2;					
					if(x + Graphics.getWidth(Colors.cloudImage) >= cameraBound && x <= cameraBound + GameCanvas.width)
					{
						if(-20 + Graphics.getHeight(Colors.cloudImage) >= focusY && -20 <= focusY + GameCanvas.height)
						g.drawImage(Colors.cloudImage, 100+i*(Graphics.getWidth(Colors.cloudImage)+50)-cameraBound/2, -20, 0);
					}
				}				
			}
			 
			GameHelper.paintOverlay(g);
			drawOffScreenArrow(g);
			if (!paused && bossState == 1 && !GameCanvas.menu.visible)
			{
				drawHud(g); 
			}
			drawBackground(g);
			drawHpBar(g);
			if(!paused)
			{
				if(GameCanvas.showAgeWarning)
				{
					if(GameCanvas.width > 250)
					{
						g.drawImage(GameCanvas.ageRatingImage, 160, 6, 0);
						GameFont.smallFont.drawString(g, "Dành cho người chơi trên 12 tuổi.", 180, 2, 0);
						GameFont.smallFont.drawString(g, "Chơi quá 180 phút mỗi ngày ", 180, 12, 0);
						GameFont.smallFont.drawString(g, "sẽ hại sức khỏe.", 180, 22, 0);
					}
					else
					{
						g.drawImage(GameCanvas.ageRatingImage, 5, GameCanvas.height - 67, 0);
						GameFont.smallFont.drawString(g, "Dành cho người chơi trên 12 tuổi.", 25, GameCanvas.height - 70, 0);
						GameFont.smallFont.drawString(g, "Chơi quá 180 phút mỗi ngày sẽ hại sức khỏe.", 25, GameCanvas.height - 60, 0);
					}
				}
			AutoPlayManager.getInstance().paint(g);
			
				// This resets the translation to the screen origin. Everything after this point is
				// drawn in screen coordinates.
				g.translate(-g.getTranslateX(), -g.getTranslateY());
						
			 
			if((Colors.gameMode == 128 || Colors.gameMode == 127) && loadingProgress != 0)
			       {						
					g.setColor(0);
					
					g.fillRect(3, 88, 54, 8);
					g.setColor(0xff0000);
					// loadingProgress is used directly as a pixel width against a 50 px bar, so
					// 0..50 spans empty to full. A value of 0 hides the bar.
					g.setClip(5, 90, loadingProgress, 4);
					g.fillRect(5, 90, 50, 4);
					g.setClip(0, 0, 3000, 3000);
					GameFont.normalFont.drawStringBorder(g, "Mabu", 30, 98, 2, GameFont.borderFont);
				}
				if(GameState2.getPlayer().flashing)
				{
					GameState2.getPlayer().flashTicks ++;
					if(GameCanvas.gameTick % 3 == 0)
					{
						g.setColor(0xffffff);	
						g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);	
					}
					// The flash lasts 100 frames, with a white fill on every 3rd tick.
					if(GameState2.getPlayer().flashTicks >= 100) GameState2.getPlayer().endFlash();
				}
				
				for(int i = 0; i < _list6.size(); i++)
				{
					GameState2 _Monster = null;
					try
					{
						_Monster = (GameState2) _list6.elementAt(i);
					}
					catch(Exception ee){}
					if(_Monster == null) continue;
					
					// A monster's flash counter advances only while that monster is on screen.
					if(_Monster.flashing && GameState2.isOnScreen(_Monster))
					{
						_Monster.flashTicks ++;
						if(GameCanvas.gameTick % 3 == 0)
						{
							g.setColor(0xffffff);	
							g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);	
						}
						if(_Monster.flashTicks >= 100) _Monster.endFlash();
					}
				}
					
				drawBackground(g);
				
				drawHud2(g);
				
				drawBackground(g);
				
				if(GameCanvas.isTouchScreen && GameCanvas.showTouchTarget && !shouldHideHud()) 
				{
					drawBackground(g);
					if(!Colors.isLoading() && !isCountdownActive())
					{
						if(BaseLayer.pressedKey == 15) g.drawImage(targetImagePressed, targetIconX + 17, targetIconY + 17, 3);
						else g.drawImage(targetImage, targetIconX + 17, targetIconY + 17, 3);
					}
					
				}
				drawBackground(g);
				// Only the first banner message is drawn, at the horizontal position banerY.
				if(bannerMessages.size() != 0  && chatVisible)
				{
					g.setClip(0, GameCanvas.height-13, GameCanvas.width, 15);
					g.fillRectColor(0 , GameCanvas.height-13 , GameCanvas.width , 15, 0);			
					String s_ = (String)bannerMessages.elementAt(0);	
					GameFont.tickerFont.drawString(g, s_, banerY, GameCanvas.height-12, 0);
				}
				
				// The base layer draws only when no menu, dialog, chat or prompt is open and this
				// screen is the current one.
				if((!GameCanvas.menu.visible && GameCanvas.currentDialog == null && ChatBubble.currentChat==null && ChatBubble.currentPrompt == null) && GameCanvas.currentScreen.equals(instance)) 
				super.paint(g);
				drawBackground(g);
				
				// When countdowns exist, the team list moves down 12 px for each message line.
				int listTop = 100 + (GameState2.countdowns.size() != 0 ? messageList.size()*12 : 0);
				
				if( GameState2.getPlayer().team != null)
				{
					int in1 = 0;
					int ii1 = 0;
					// This is the number of 12 px rows between the top area and the bottom 60 px.
					// For example, a height of 320 gives 13.
					int chh = (GameCanvas.height-100-60)/12;
					
					for(int i = 0; i < _list6.size(); i++)
					{
						GameState2 _Monster = (GameState2) _list6.elementAt(i);
					
						// Teammates left of the player are listed on the left edge and those to
						// the right on the right edge. A teammate at exactly the player's x is
						// listed on neither side.
						if(_Monster.teamId != -1 && _Monster.teamId == GameState2.getPlayer().team.id)
						{
							if(_Monster.isAlive() && _Monster.x < GameState2.getPlayer().x)
							{
								int _chh = chh;
								if(GameState2.countdowns.size() != 0)_chh = chh - messageList.size();
								if( in1 <= _chh)
								{
									GameFont.nameFont.drawStringBorder(g, _Monster.name, 20, listTop - 12+in1*12, 0, GameFont.nameBorderFont);
									_Monster.paintHpIcon(g, 10, listTop+in1*12-5);
									in1++;
								}							
							}
							else if(_Monster.isAlive() && _Monster.x > GameState2.getPlayer().x && ii1 <= chh)
							{
								GameFont.nameFont.drawStringBorder(g, _Monster.name, GameCanvas.width-25, listTop - 12+ii1*12, 1 , GameFont.nameBorderFont);
								_Monster.paintHpIcon(g,GameCanvas.width-15, listTop+ii1*12-5);
								ii1++;
							}
						}
					}
					
					
				}
				
				HudOverlay.getInstance().paint(g);
								
				if (showArrow && !GameCanvas.menu.visible)
					if(GameCanvas.gameTick % 4 == 0) 
					g.drawImage(FloatingItem.flareImage, _Button.x + 15, _Button.y + 30 , 33);
				// Each frame the flash circle's speed grows by 5 and its radius by that speed (5,
				// 15, 30, ...). When it finishes, the radius is set to -1 and counts down to -20,
				// so about 19 more frames pass before blocked clears.
				if(blocked)
				{
					flashSpeed += 5;
					if(flashRadius >= 0) flashRadius += flashSpeed;
					if(flashRadius < 0) 
					{
						flashRadius --;
						if(flashRadius == -20)
						{
							blocked = false;
							flashRadius = 0;
							flashSpeed = 0;
						}
					}
					else
					if((flashX - flashRadius <= 0 && flashRadius >= Colors.mapWidth) || flashRadius <= 0)
					{
						flashRadius = -1;
					}
					else
					{
						g.setColor(0xffffff);
						// Simple-graphics mode and platforms 3 and 5 fill the whole screen instead
						// of drawing a growing oval.
						if(!GameCanvas.simpleGraphics && GameHelper.platform != 3 && GameHelper.platform != 5)
						g.fillOval(flashX - flashRadius, flashY - flashRadius, 2*flashRadius, 2*flashRadius);
						else g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
					}
				}
				for(int ii = 0 ; ii < GameState2.countdowns.size(); ii++)
				{
					Countdown _ExpAndLvSkill = (Countdown) GameState2.countdowns.elementAt(ii);
					// Countdown icons are spaced 24 px apart, starting 32 px right of the button.
					int iii = (_Button.x + 32+ii*24);							
					
					Countdown _Time = _ExpAndLvSkill;
					EffectQueue.drawIcon(g, _Time.iconId, iii, 55, 0, 3);
					// Whole minutes are shown with a trailing apostrophe. Under one minute,
					// seconds are shown instead.
					String s = _Time.minutes + "'";
					if(_Time.minutes == 0) s = _Time.seconds +"s";
					GameFont.normalFont.drawStringBorder(g, s, iii, 70, 2, GameFont.borderFont);
				}		
	
	
				for(int ii = 0 ; ii < messageList.size(); ii++)
				{
					((Countdown) messageList.elementAt(ii)).draw(g, _Button.x+ (GameState2.countdowns.size() != 0 ? 5 : 25), (GameState2.countdowns.size() != 0 ? 90 : 45) + ii*12);
				
				}	
				drawInfoPanel(g);
	
				
				if(Strings2.showClock == 1)
				{
					long currentTime = GameHelper.currentTimeMillis();
					long onlineTime = (currentTime - startMillis);
					int hours, minutes;
		
					GameFont fontManager = GameFont.normalFont;
		
					Calendar calendar = Calendar.getInstance();
					// shift by UTC+7
					calendar.setTime(new Date(onlineTime + 7 * 3600 * 1000));
					hours = calendar.get(Calendar.HOUR_OF_DAY);
					minutes = calendar.get(Calendar.MINUTE);
		
					fontManager.drawStringBorder(g, hours + "h" + minutes + "m", 10, GameCanvas.height-65, 0, GameFont.borderFont);
				}
				
				if(!s_current.equals(""))
				for(int ii = 0; ii < lines.length; ii++)
				{
					GameFont.normalFont.drawStringBorder(g, lines[ii], 5, 85 + ii * 18, 0, GameFont.borderFont);
				}
			}
	
			int barY = GameCanvas.bossBarY;
			// The boss bar is clamped so it is never drawn lower than y = 200.
			if (barY > 200) barY = 200;
			 drawBossBar(g, 0 + GameCanvas.width / 2, barY);
			
			EffectLayer.top.paint(g);
		}
	}
	
	private void drawInfoPanel(Graphics g)
	{
		 
		if(infoState != 0)
		{
			String s = "";
			
			// The loop runs to infoKeys.length, so infoValues must be at least that long.
			for(int i = 0; i < infoKeys.length; i++)
					s += (infoValues[i] + " ");
					
			Popup.drawFrame(g, 20 , 45, 95, 35, 0xffffff, false);
			GameFont.borderFont.drawString(g, Strings2.infoTitle, 20 + 48, 50, 2);		
			GameFont.borderFont.drawString(g, s, 20 + 48, 65, 2);
		}				
	}




	/**
	 * This is a linear scan that returns the first user whose info.id matches, or null.
	 */
	public static ChatUser findPlayerById(short id)
	{
		for(int i = 0; i < _list0.size(); i++)
		{
			ChatUser c = (ChatUser) _list0.elementAt(i);
			if (c.info.id == id) return c;
		}
		return null;
	}

	/**
	 * Returns the first monster with this id, or null if there is none.
	 */
	public static GameState2 findMonsterById(int id)
	{
		for (int i = 0; i < _list6.size(); i++)
		{
			GameState2 item = (GameState2) _list6.elementAt(i);
			if (item.id == id)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns the first item with this id, or null if there is none.
	 */
	public static Command2 findItemById(int id)
	{
		for (int i = 0; i < _list1.size(); i++)
		{
			Command2 item = (Command2) _list1.elementAt(i);
			if (item.id == id)
			{
				return item;
			}
		}
		return null;
	}

	public static Command2 getItemAt(byte i)
	{
		return (Command2) _list1.elementAt(i);
	}


	/**
	 * Returns the first user whose info.id equals the selected item type, or null.
	 */
	public static ChatUser findPlayerOfCurrentType()
	{
		for (int i = 0; i < _list0.size(); i++)
		{
			ChatUser c = (ChatUser) _list0.elementAt(i);
			if (c.info.id == getSelectedItemType())
			{
				return c;
			}
		}
		return null;
	}


}
