/*
 * Holds one actor's position, timing, animation and speed values; the constructor sets the default
 * frame sequence {0, 1, 2, 1} and a seed from MathUtil.randomRange(0, 3).
 */
package unnamed;

public final class ActorState {

	   public int baseX;
	   public int startY;
	   public int posX;
	   public int posY;
	   public int elapsed;
	   public short flags;
	   public int rngSeed;
	   public int frameLength;
	   public int loopStart;
	   public int loopEnd;
	   int[] frameSequence;
	   int sequenceIndex;
	   public int scale;
	   public int shadow;
	   public int speedAccum;
	   public int speed;

	   public final void setFrame(int length, int[] sequence, int start, int end) {
	      // A length of 0 or less leaves all four animation fields as they were.
	      if(length > 0) {
	         this.frameLength = length;
	         this.frameSequence = sequence;
	         this.loopStart = start;
	         this.loopEnd = end;
	      }

	   }

	   public ActorState() {
		      new Balloon();
		      this.frameLength = -1;
		      this.loopStart = 0;
		      this.loopEnd = 0;
		      this.frameSequence = new int[]{0, 1, 2, 1};
		      this.rngSeed = MathUtil.randomRange(0, 3);
		   }

		   public final void render() {
		      // Adds a one-pixel bob: 0 while frameCount % 10 is 0 to 5, and 1 while it is 6 to 9.
		      Effects.post(60, this.posX, this.posY + 3 + (main.Game.frameCount % 10 <= 5?0:1), 1);
		   }
}
