/*
 * Base of drawable list entries holding either a platform Font or a BitmapFont, with width set to
 * the given maximum.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public abstract class ListItem {

	public Font font;
	public BitmapFont bitmapFont;
	public int width;
	public int height;
	public int color;

	public ListItem(Font font, int maxWidth) {
		this.font = font;
		this.width = maxWidth;
	}

	public ListItem(BitmapFont bitmapFont, int maxWidth) {
		this.bitmapFont = bitmapFont;
		this.width = maxWidth;
	}
}
