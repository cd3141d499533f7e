package unnamed;

import javax.microedition.lcdui.Graphics;

/** This class implements a superclass for easily developing derived sprites
  * with specific properties and behaviors.
  */

abstract public class Sprite {

	/////////////////////////////// public FIELDS ///////////////////////////////

	/** The sprite width.
	  */
	public int width = 0;

	/** The sprite height.
	  */
	public int height = 0;

	/////////////////////////////// public METHODS //////////////////////////////

	public abstract void paint(Graphics g, int screenX, int screenY, int rotation);

	/**
	 * The sprite at x spans its own width; the other span is otherX to otherX + otherWidth. Spans
	 * that only touch do not overlap, on either side.
	 */
	public final boolean overlaps(int x, int otherX, int otherWidth) {
		if (x >= otherX + otherWidth) {
			return false;
		}
		if (x + width <= otherX) {
			return false;
		}
		return true;
	}
}
