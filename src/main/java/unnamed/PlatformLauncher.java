package unnamed;

import javax.microedition.midlet.MIDlet;

/** This is a provider of methods that launch external applications
  * over the platform, such as a web browser.
  */

public final class PlatformLauncher {

	/////////////////////////////// public METHODS //////////////////////////////

	/** Send the specified URL to the platform. Returns 1 if the platform
	  * reported true, 0 if it reported false, and 3 on failure.
	  */
	public static final int launchUrl(MIDlet app, String url) {
		try {
			// MIDP returns true when the MIDlet must exit before the platform can handle the
			// request.
			boolean launched = app.platformRequest(url);
			if (launched) {
				return 1;
			}
			return 0;
		} catch (Exception e) {
			// Covers ConnectionNotFoundException and any other exception thrown by the request.
			return 3;
		}
	}

	/** Returns true if the implementation of this interface should
	  * work on this device, false otherwise.
	  */
	public static final boolean isSupported() {
		// Always true for this implementation.
		return true;
	}
}
