/*
 * Pixel width of a string; BitmapFont returns stringWidth.
 */
package unnamed;

public interface TextMeasurer {

	public int measureWidth(String text);
}
