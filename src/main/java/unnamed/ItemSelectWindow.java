/*
 * Shows a centered panel for picking a clan icon from the shared ClanImage.imageList, and sends
 * the chosen icon's id to the server. openWindow must run before render. It sizes and centers the
 * panel, records how many rows to draw, places the buttons on compact layouts and builds the
 * static scroll view whose offset render reads. render draws the frame, the title, a preview of
 * the entry at selectedIndex, the visible rows and then the buttons. onEvent reacts to the ids the
 * two buttons were created with.
 */
package unnamed;

import main.Game;

public final class ItemSelectWindow implements EventListener {

	int panelX;
	private int panelY;
	int panelWidth;
	private int panelHeight;
	Button confirmButton;
	Button cancelButton;

	/**
	 * Row pitch in pixels: row i starts at panelY + listTopMargin + i * rowHeight.
	 */
	private int rowHeight = 24;
	public int itemCount  = 0;
	/**
	 * Gap between panelY and the list, leaving room for the preview drawn at panelY + 45.
	 */
	private int listTopMargin = 50;
	public static ScrollView scrollView;

	public int rightEdge;
	public int translateX;
	public int anchorX;
	public int anchorY;

	public boolean isVisible;
	public boolean isDismissed;

	public String clanName;
	int lastIndex;
	int selectedIndex;

	public final void openWindow() {
		GameCharacter.getInstance();
		this.isVisible = true;
		this.isDismissed = false;
		this.panelWidth = 170;
		this.panelHeight = 170;
		// On a 240 x 320 screen the 170 px panel gets panelX = 120 - 85 = 35 and panelY = 160 - 85
		// = 75. A 200 px tall screen gives panelY = 15, which the check below lowers to 5.
		this.panelX = Game.screenWidth / 2 - this.panelWidth / 2;
		this.panelY = Game.screenHeight / 2 - this.panelHeight / 2;
		if (Game.screenHeight < 240) {
			this.panelY -= 10;
		}
		this.translateX = this.panelX;
		this.rightEdge = 0;
		this.itemCount = ClanImage.imageList.size();
		if (Game.compactLayout) {
			// Both buttons sit 5 px under the panel, confirm flush left and cancel with its right
			// edge on the panel's right edge.
			this.confirmButton.x = this.panelX;
			this.confirmButton.y = this.panelY + this.panelHeight + 5;
			this.cancelButton.x = this.panelX + this.panelWidth - BaseLayer.buttonWidth;
			this.cancelButton.y = this.panelY + this.panelHeight + 5;
		}
		scrollView = new ScrollView();
		// The viewport starts below the margin and is 170 - 50 = 120 px tall, one row of rowHeight
		// per item.
		scrollView.setup(this.itemCount, this.rowHeight, this.panelX, this.panelY + this.listTopMargin, this.panelWidth, this.panelHeight - this.listTopMargin);
	}

	private void updateRightEdge() {
		this.rightEdge = this.panelX + this.panelWidth;
	}


	public ItemSelectWindow() {
		new ObjectList("vItems");
		// Ids 1 and 2 are the values onEvent compares n with.
		this.confirmButton = new Button(Texts.select, this, 1, null);
		this.cancelButton = new Button(Texts.closeLabel, this, 2, null);
	}

	public final void render(Graphics graphics) {
		graphics.translate(-this.translateX, 0);
		Popup.drawFrame(graphics, this.panelX, this.panelY - 17, this.panelWidth, this.panelHeight + 17, -1, true);
		Fonts.titleFont.drawString(graphics, Texts.chooseClanIcon, this.panelX + this.panelWidth / 2, this.panelY - 7, 2);
		ClanImage imageEntry;
		if (this.selectedIndex >= 0 && this.selectedIndex <= ClanImage.imageList.size() - 1 && (imageEntry = (ClanImage)ClanImage.imageList.elementAt(this.selectedIndex)).pixels != null) {
			GameCharacter.getInstance().drawCentered(graphics, imageEntry.pixels, Game.screenWidth / 2, this.panelY + 45, 1, false);
		}
		GameCharacter.getInstance().drawCentered(graphics, Game.screenWidth / 2, this.panelY + 45, 1, GameCharacter.getInstance().backPieceId, false);
		// The clipped list area is 10 px shorter than the scroll view's viewport.
		graphics.clipRect(this.panelX, this.panelY + this.listTopMargin, this.panelWidth, this.panelHeight - this.listTopMargin - 10);
		if (scrollView != null) {
			graphics.translate(0, -scrollView.scrollOffset);
		}
		for (int i = 0; i < this.itemCount; ++i) {
			int entryX = this.panelX + 10;
			int entryY = this.panelY + i * this.rowHeight + this.listTopMargin;
			// A row is drawn only if its scrolled span overlaps the list area. With scrollOffset
			// 48, row 0 ends 50 + 24 - 48 = 26 px below panelY, above the 50 px list top, so it is
			// skipped. Row 1 ends at 50, so it is drawn.
			if (entryY + this.rowHeight - ((scrollView != null) ? scrollView.scrollOffset : 0) >= this.panelY + this.listTopMargin && entryY - ((scrollView != null) ? scrollView.scrollOffset : 0) <= this.panelY + this.listTopMargin + this.panelHeight) {
				ClanImage imageEntry2 = (ClanImage)ClanImage.imageList.elementAt(i);
				Fonts selectedFont = Fonts.normalFont;
				if (i == this.selectedIndex) {
					selectedFont = Fonts.selectedFont;
				}
				if (imageEntry2.imageName != null) {
					selectedFont.drawString(graphics, imageEntry2.imageName, entryX + 20, entryY, 0);
				}
				// A positive goldPrice is shown with the gold word, otherwise a positive gemPrice with
				// the gem word. When both are zero or less, no price appears.
				if (imageEntry2.goldPrice > 0) {
					selectedFont.drawString(graphics, new StringBuffer().append(imageEntry2.goldPrice).append(" ").append(Texts.gold).toString(), entryX + this.panelWidth - 20, entryY, 1);
				}
				else if (imageEntry2.gemPrice > 0) {
					selectedFont.drawString(graphics, new StringBuffer().append(imageEntry2.gemPrice).append(" ").append(Texts.gem).toString(), entryX + this.panelWidth - 20, entryY, 1);
				}
				if (imageEntry2.pixels != null) {
					ImageDrawer.draw(graphics, imageEntry2.pixels[0], entryX, entryY, 0, 0);
				}
			}
		}
		// Cancels the current vertical translation, scroll offset included, so the buttons are
		// drawn unscrolled; the horizontal shift by translateX stays.
		graphics.translate(0, -graphics.getTranslateY());
		graphics.clipRect(0, 0, Game.screenWidth, Game.screenHeight);
		Backdrop.drawButtons(graphics, this.confirmButton, null, this.cancelButton);
	}

	@Override
	public final void onEvent(final int n, final Object o) {
		if (n == 2) {
			this.updateRightEdge();
		}
		if (n == 1 && this.selectedIndex >= 0 && this.selectedIndex < ClanImage.imageList.size()) {
			this.updateRightEdge();
			if (GameCharacter.getInstance().team == null) {
				// Without a team the request carries action 2 and clanName; with a team it carries
				// action 4 and an empty name. The (byte) cast keeps only the low 8 bits of
				// imageId, so 300 would be sent as 44.
				RequestService.getInstance().sendClanImageAction((byte)2, (byte)((ClanImage)ClanImage.imageList.elementAt(this.selectedIndex)).imageId, this.clanName);
			}
			else {
				RequestService.getInstance().sendClanImageAction((byte)4, (byte)((ClanImage)ClanImage.imageList.elementAt(this.selectedIndex)).imageId, "");
			}
		}
	}
}
