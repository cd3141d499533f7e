/*
 * Reads a glyph strip from a resource into a two-color indexed image and draws text from it, one
 * fixed-width cell per character. The constructor fills every field that stringWidth and
 * drawString use. If reading fails, the error is logged, glyph width and height stay zero and
 * lineHeight equals lineGap.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A monospaced font drawn from a glyph strip. The resource holds the glyph width and height, then
 * the strip row by row as palette indices (0 background, 1 ink), one glyph per character of the
 * charset in its order.
 */
public final class BitmapFont implements TextMeasurer {

	public int lineHeight;
	private Image glyphs;
	private String charset;
	private int glyphWidth;
	private int glyphHeight;
	private int letterGap;

	public BitmapFont(String resource, int lineGap, int letterGap, String charset, int color) {
		this.charset = charset;
		this.letterGap = letterGap;
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(resource));
			glyphWidth = in.readUnsignedByte();
			glyphHeight = in.readUnsignedByte();
			byte[][] indexed = new byte[glyphHeight][glyphWidth * charset.length()];
			for (int row = 0; row < glyphHeight; row++) {
				in.readFully(indexed[row]);
			}
			in.close();
			// Palette entry 0 is black, and entry 1 is the ink color split into its red, green and
			// blue bytes.
			byte[] palette = {0, 0, 0, (byte) (color >> 16), (byte) (color >> 8), (byte) color};
			glyphs = PngEncoder.createPng(palette, indexed, 0, 0);
		} catch (Exception e) {
			Log.error("Error loading font: " + e);
		}
		lineHeight = glyphHeight + lineGap;
	}

	public final int stringWidth(String text) {
		int length = text.length();
		// Gaps sit only between glyphs: with glyph width 5 and gap 1, three characters give 3 * 6
		// - 1 = 17.
		return length == 0 ? 0 : length * (glyphWidth + letterGap) - letterGap;
	}

	public final int measureWidth(String text) {
		return stringWidth(text);
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= stringWidth(text) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= stringWidth(text);
		}
		// A character missing from the charset draws nothing but still takes its cell. A found one
		// is cut from column index * glyphWidth of the strip, and y is always its top edge.
		for (int i = 0; i < text.length(); i++, x += glyphWidth + letterGap) {
			int index = charset.indexOf(text.charAt(i));
			if (index >= 0) {
				g.drawRegion(glyphs, index * glyphWidth, 0, glyphWidth, glyphHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
