/*
 * A multi-line text list item that sizes itself from its strings and draws them one line apart.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextListItem extends ListItem {
	
	public String[] items;
	
	public TextListItem(String[] items, Font font, int maxWidth) {
		super(font, maxWidth);
		this.items = items;
		// calculate width and height, see items
		if (this.items != null) {
			// Height is the line height times the line count; width only grows to fit the widest
			// string.
			this.height = this.font.getHeight() * this.items.length;
			for (int i = 0; i < this.items.length; i++) {
				int itemWidth = this.font.stringWidth(this.items[i]);
				if (itemWidth > this.width)
					this.width = itemWidth;
			}
		}
	}
	
	public TextListItem(String[] items, BitmapFont font, int maxWidth) {
		super(font, maxWidth);
		this.items = items;
		// calculate width and height, see items
		if (this.items != null) {
			this.height = bitmapFont.lineHeight * this.items.length;
			for (int i = 0; i < this.items.length; i++) {
				int itemWidth = bitmapFont.stringWidth(this.items[i]);
				if (itemWidth > this.width)
					this.width = itemWidth;
			}
		}
	}
	
	public final void drawLines(Graphics g, int positionX, int positionY, int anchor) {
		
		if (items == null)
			return;
		
		g.setFont(font != null ? font : Font.getDefaultFont());
		g.setColor(color);
		
		// Line spacing comes from the Font when one is set, otherwise from the bitmap font's
		// lineHeight.
		int fontHeight = font != null ? font.getHeight() : bitmapFont.lineHeight;
		
		for (int yOffset = positionY, i = 0; i < items.length; yOffset += fontHeight, i++) {
			// Every line is drawn with GameScreen.gameFont, which must already be loaded; e.g. 3
			// lines of height 10 starting at y 20 land at 20, 30 and 40.
			GameScreen.gameFont.drawString(g, items[i], positionX, yOffset, anchor);
		}
	}
}
