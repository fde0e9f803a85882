/*
 * Draws a burst of particles at random offsets from the given point; the count comes from
 * randomRange(1, 5). Each particle starts after its own delay and shows EmitterSheet frames picked
 * from the global frame counter. A particle leaves the list once that counter reaches the frame
 * past the sheet's last one. render spawns a fresh burst as soon as the list is empty, so the
 * effect repeats for as long as render is called.
 */
package unnamed;

/**
 * Repeating burst of a few particles, each played once through EmitterSheet's frames.
 */
public  final class EffectEmitter {
    int[]   pattern      = new int[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };
    int     cursor       = 0;
    long    lastSpawnMillis;
	private ObjectList particles;
	
	public EffectEmitter() {
		this.particles      = new ObjectList("");
	}
	
    /**
     * Returns the first non-null element only when type is 0. Any other type gives null.
     */
    public static EffectEmitter findFirst(ObjectList v, int type) {
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
            	EffectEmitter o;
                if ((o = (EffectEmitter)v.elementAt(i)) != null && type == 0) {
                    return o;
                }
            }
        }
        return null;
    }
    
    public final void render(Graphics gc, int x, int y) {
    	EffectEmitter part = this;
        if (part.particles.size() == 0) {
            int n = MathUtil.randomRange(1, 5);
            for (int i = 0; i < n; ++i) {
                EmitterParticle particle = new EmitterParticle();
                particle.offsetX =  MathUtil.randomRange(5, 25);
                particle.offsetY =  MathUtil.randomRange(5, 25);
                // waited counts up to the start delay, one per render.
                particle.delay = i * MathUtil.randomRange(0, 8);
                particle.waited = 0;
                particle.frame = -1;
                part.particles.addElement(particle);
            }
        }
        int i = 0;
        while (i < part.particles.size()) {
            EmitterParticle particle = (EmitterParticle)part.particles.elementAt(i);
            if (particle != null) {
                if (particle.waited < particle.delay)particle.waited++;
                if (particle.waited >= particle.delay) {
                     // Frames come from the shared counter, not from each particle's own start, so
                     // every active particle shows the same frame. Example: with 4 sheet frames
                     // the value runs from 0 to 4, and reaching 4 removes the particle.
                     particle.frame =  (main.Game.frameCount / 3) % (EmitterSheet.sheet.frameCount + 1);
                    if ( particle.frame >= (EmitterSheet.sheet.frameCount)) {
                        part.particles.removeElementAt(i);
                        // Stepping back keeps the element that shifted into slot i from being
                        // skipped.
                        --i;
                    }
                    else {
                        EmitterSheet.sheet.drawFrame(particle.frame, x + particle.offsetX, y + particle.offsetY, 0, 3, gc);
                    }
                }
            }
            ++i;
        }
    }
}
