/*
 * Reports errors and debug text: init picks the mode; error prints in verbose mode, otherwise
 * shows an Alert on the MIDlet's display, or throws RuntimeException when no MIDlet is set.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Log {

	private static boolean verbose = false;
	private static MIDlet midlet = null;
	private static int alertTimeout;
	
	private Log() {
	}
	
	public static final void init(MIDlet midlet, boolean verbose, int alertTimeout) {
		Log.midlet = midlet;
		Log.verbose = verbose;
		Log.alertTimeout = alertTimeout;
	}
	
	public static final void error(String e) {
		if (verbose) {
			System.out.println(e);
		} else {
			if (midlet != null) {
				Alert a = new Alert("Error!", e, null, null);
				a.setTimeout(alertTimeout);
				Display.getDisplay(midlet).setCurrent(a);
			} else {
				// Before init, midlet is null and verbose is false, so error throws.
				throw new RuntimeException(e);
			}
		}
	}
	
	public static final void debug(String d) {
		if (verbose)
			System.out.println(d);
	}
	
}
