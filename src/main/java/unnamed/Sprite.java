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
	 * The width parameter shadows the field. The right test uses the argument and the left test
	 * uses the height field. Touching on the left, where otherX + height == screenX, still counts
	 * as overlapping.
	 */
	public final boolean overlaps(int otherX, int screenX, int width) {
		if (otherX >= screenX + width) {
			return false;
		}
		if (otherX + height < screenX) {
			return false;
		}
		return true;
	}
}
