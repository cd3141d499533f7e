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
	 * The sprite at otherX spans its own width; the other span is screenX to screenX + width (the
	 * parameter shadows the field). Spans that only touch do not overlap, on either side.
	 */
	public final boolean overlaps(int otherX, int screenX, int width) {
		if (otherX >= screenX + width) {
			return false;
		}
		if (otherX + this.width <= screenX) {
			return false;
		}
		return true;
	}
}
