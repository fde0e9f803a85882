package unnamed;

public final class EmitterParticle {

	   public int offsetY;
	   public int offsetX;
	   public int frame;
	   public int delay;
	   public int waited;

	   /**
	    * The offsets start at 0, as do frame, delay and waited.
	    */
	   public EmitterParticle() {
	      this.offsetX = 0;
	      this.offsetY = 0;
	   }

	   /**
	    * Takes x before y.
	    */
	   public EmitterParticle(int offsetX, int offsetY) {
	      this.offsetX = offsetX;
	      this.offsetY = offsetY;
	   }
}
