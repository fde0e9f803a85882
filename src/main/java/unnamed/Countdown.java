/*
 * Counts a duration down in whole seconds against the wall clock, keeping it as a minutes field
 * and a seconds field. The short constructor and reset make the timer an effect, and init makes it
 * a buff. That flag decides which shared list tick removes it from once minutes goes negative. The
 * static lookups scan those same lists for the first entry whose typeId matches. Callers keep
 * calling tick and draw. percent is derived from remaining against total seconds, and only the bar
 * form, used when typeId is 14, reads it.
 */
package unnamed;

/**
 * Minute/second timer. Effects sit in GameCharacter.countdowns and buffs (set up by init) in
 * GameScreen.messageList. Each removes itself once expired.
 */
public final class Countdown {
	public short typeId;
	public int   seconds;
	public int   minutes;
	private long startMillis;
	private long lastTickMillis;
	private boolean drawnAsBar;
	/**
	 * Starting length in seconds. percent is recomputed only while this is above zero.
	 */
	private int totalSeconds;
	private int remainingSeconds;
	private boolean isBuff;
	private boolean permanent;
	private String label;
	/**
	 * Share of time left as a percentage, starting at 100. The bar width is taken from it.
	 */
	private int percent;
	
	public Countdown(short typeId, int seconds) {
		this.seconds = 0;
		this.percent = 100;
		this.typeId  = typeId;
		// Example: 90 seconds gives minutes 1 and seconds 30.
		this.minutes = seconds / 60;
		this.seconds = seconds % 60;
		this.totalSeconds = seconds;
		this.remainingSeconds = seconds;
		// Both stamps start at now, so the first decrement comes a full second later.
		this.startMillis = (this.lastTickMillis = System.currentTimeMillis());
		this.drawnAsBar = (typeId == 14);
	}
	
	/**
	 * Only seconds and percent get values here. The rest waits for init or reset.
	 */
	public Countdown() {
		this.seconds  = 0;
		this.percent = 100;
	}

    /**
     * Linear scan of the player's effect timers that stops at the first typeId match.
     */
    public static boolean hasEffect(int effectId) {
        for (int i = 0; i < GameCharacter.countdowns.size(); i++) {
        	Countdown countdown = (Countdown)GameCharacter.countdowns.elementAt(i);
            if (countdown.typeId == effectId) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBuff(int effectId) {
        for (int j = 0; j < GameScreen.messageList.size(); j++) {
        	Countdown countdown = (Countdown)GameScreen.messageList.elementAt(j);
            if (countdown.typeId == effectId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first matching effect timer, or null when none matches.
     */
    public static Countdown findEffect(int effectId) {
        for (int i = 0; i < GameCharacter.countdowns.size(); i++) {
        	Countdown countdown = (Countdown)GameCharacter.countdowns.elementAt(i);
            if (countdown.typeId == effectId) {
                return countdown;
            }
        }
        return null;
    }

    /**
     * Same scan over the buff list, returning the first match or null.
     */
    public static Countdown findBuff(int effectId) {
        for (int i = 0; i < GameScreen.messageList.size(); i++) {
        	Countdown countdown = (Countdown)GameScreen.messageList.elementAt(i);
            if (countdown.typeId == effectId) {
                return countdown;
            }
        }
        return null;
    }

    
	public final void init(byte typeId, String name, int seconds) {
		// Passing -1 gives minutes 0 and seconds -1, so the first tick wraps minutes to -1. The
		// removal in tick skips permanent buffs, and draw shows no time for them.
		if (seconds == -1) {
			this.permanent = true;
		}
		else this.permanent = false;
	    this.isBuff = true;
	    this.minutes = seconds / 60;
	    this.seconds = seconds % 60;
	    this.typeId  = typeId;
	    this.totalSeconds = seconds;
	    this.remainingSeconds = seconds;
	    this.label = name;
	    this.startMillis = (this.lastTickMillis = System.currentTimeMillis());
	    this.drawnAsBar = (this.typeId == 14);
	}
    
	public final void reset(int seconds) {
	    this.minutes = seconds / 60;
	    this.seconds = seconds % 60;
	    this.totalSeconds = seconds;
	    this.remainingSeconds = seconds;
	    // After reset the timer counts as an effect and expiry removes it from GameCharacter.countdowns.
	    this.isBuff = false;
	    this.startMillis = (this.lastTickMillis = System.currentTimeMillis());
	}
    
    public final void draw(Graphics gc, int textX, int textY) {
        if (this.drawnAsBar) {
            if (GameCharacter.getInstance() != null) {
                int x = main.Game.screenWidth / 2 - 40;
                int y = main.Game.screenHeight - 80;
                gc.setColor(8421504);
                gc.fillRect(x, y, 80, 2);
                gc.setColor(16777215);
                if (this.percent > 0) {
                    // Example: percent 50 fills 40 of the 80 px.
                    gc.fillRect(x, y, 80 * this.percent / 100, 2);
                }
            }
        }
        else {
            // Shows whole minutes with a trailing apostrophe while minutes is positive, and
            // otherwise seconds with "s". For example, 0 minutes and 45 seconds gives "45s".
            // Nothing is shown once minutes is negative or the buff is permanent.
            String text = new StringBuffer().append(this.minutes).append("'").toString();
            if (this.minutes <= 0) {
                text = new StringBuffer().append(this.seconds).append("s").toString();
            }
            if (this.minutes < 0) {
                text = "";
            }
            if (this.permanent) {
                text = "";
            }
            Fonts.regular.drawString(gc, new StringBuffer().append(this.label).append(" ").append(text).toString(), textX, textY, 0, Fonts.bold);
        }
    }
    
    public final void tick() {
        // startMillis is reused as the current time. At most one second is counted per call,
        // however long the gap since the last one.
        this.startMillis = System.currentTimeMillis();
        if (this.startMillis - this.lastTickMillis >= 1000L) {
            this.lastTickMillis = System.currentTimeMillis();
            --this.seconds;
            --remainingSeconds;
            // Reaching zero wraps seconds to 60 and borrows a minute. Trace for 90 s: after 30
            // decrements seconds wraps with minutes at 0, and 60 more take minutes to -1, which
            // removes the timer.
            if (this.seconds <= 0) {
                this.seconds = 60;
                --this.minutes;
            }
            if (this.totalSeconds > 0) {
                // Example: a total of 90 with 45 remaining gives 50.
                this.percent = remainingSeconds * 100 / this.totalSeconds;
            }
        }
        // Removal is checked on every call, not only on calls where a second elapsed.
        if (this.minutes < 0 && !this.isBuff) {
        	GameCharacter.countdowns.removeElement(this);
        }
        if (this.minutes < 0 && this.isBuff && !this.permanent) {
        	GameScreen.messageList.removeElement(this);
        }
    }
	
}
