package unnamed;

/**
 * Draws the backdrop strip 77 px above the bottom minus the top bar, then the animator, then the
 * base screen.
 */
public final class BackdropScreen extends BaseScreen {
	public InputField animator;
 	private int offsetX;

	public final void paint(final Graphics gc) {
	    final Backdrop background = main.GameCanvas.backdrop;
	    final int    x = this.offsetX;
	    final int    y = main.GameCanvas.screenHeight - 77 - BaseLayer.titleHeight;
	    // Inset by offsetX on both sides.
	    final int w = main.GameCanvas.screenWidth - (this. offsetX << 1);
	    Backdrop.drawAt(gc, x, y, w, null);
	    this.animator.draw(gc);
	    super.paint(gc);
	}
	
	@Override
	public final void advance(final int n) {
		this.animator.advance(n);
		super.advance(n);
	}
	
	@Override
	public final void restart() {
		this.animator.restart();
	    super.restart();
	}
}
