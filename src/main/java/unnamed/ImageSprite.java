package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class implements the basic sprite holding an Image object.
  */

public final class ImageSprite extends Sprite {

	/////////////////////////////////// FIELDS //////////////////////////////////

	private Image image;

	/** The sprite anchor point, or position. This defaults to
	  * {@link javax.microedition.lcdui.Graphics#HCENTER} combined with
	  * {@link javax.microedition.lcdui.Graphics#TOP}.
	  */
	private int anchor = Graphics.HCENTER | Graphics.TOP;

	////////////////////////////// public CONSTRUCTORS //////////////////////////

	/** The simple constructor for creating an image sprite instance
	  * with the default anchor point.
	  *
	  * @param image The image object to represent this sprite.
	  */
	public ImageSprite(Image image) {
		this.image = image;
		// The size is taken from the image once, at construction.
		width  = this.image.getWidth();
		height = this.image.getHeight();
	}

	/** The complex constructor for creating an image sprite instance
	  * with a non-default anchor point.
	  *
	  * @param image The image object to represent this sprite.
	  * @param anchor The anchor point position where the image will
	  *    be painted in regard to the <code>x, y</code> screen position
	  *    of the sprite.
	  */
	public ImageSprite(Image image, int anchor) {
		this.image = image;
		width  = this.image.getWidth();
		height = this.image.getHeight();
		// The anchor must be a valid Graphics anchor combination, or drawImage throws
		// IllegalArgumentException.
		this.anchor = anchor;
	}

	/////////////////////////////// public METHODS //////////////////////////////

	/** Paints the sprite image at the given position using its anchor.
	  *
	  * @param g A graphics context to paint the sprite into.
	  * @param deltaX The <code>x</code> screen position of the sprite.
	  * @param deltaY The <code>y</code> screen position of the sprite.
	  * @param rotation Not used by this sprite.
	  */
	public final void paint(Graphics g, int deltaX, int deltaY, int rotation) {
		// With the default anchor, deltaX is the horizontal centre of the image and deltaY its top
		// edge. The rotation is ignored.
		g.drawImage(image, deltaX, deltaY, anchor);
	}
}
