package unnamed;

/**
 * Draws the backdrop strip 77 px above the bottom minus the top bar, then the inputField, then the
 * base screen.
 */
public final class BackdropScreen extends BaseScreen {
	public InputField inputField;
 	private int offsetX;

	public final void paint(final Graphics gc) {
	    final int    x = this.offsetX;
	    final int    y = main.Game.screenHeight - 77 - BaseLayer.titleHeight;
	    // Inset by offsetX on both sides.
	    final int w = main.Game.screenWidth - (this. offsetX << 1);
	    Backdrop.drawAt(gc, x, y, w, null);
	    this.inputField.draw(gc);
	    super.paint(gc);
	}
	
	@Override
	public final void advance(final int n) {
		this.inputField.advance(n);
		super.advance(n);
	}
	
	@Override
	public final void restart() {
		this.inputField.restart();
	    super.restart();
	}
}
