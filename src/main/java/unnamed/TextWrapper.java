package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/** This class implements a simple utility to do multi-line text that follows
 * word wrapping rules.
  */

public final class TextWrapper {

	////////////////////////////// CONSTRUCTORS /////////////////////////////////

	/** A private constructor for preventing instances of utility class.
	  */
	private TextWrapper() {}

	/////////////////////////////// public METHODS //////////////////////////////

	/** Word wraps the specified text, and returns each of the resulting
	  * lines as elements in the array.
	  */
	public static final String[] wrapText(String text, Font font, int maxWidth) {
		// Defaults to breaking inside words when a word is wider than maxWidth.
		return wrapText(text, font, maxWidth, true);
	}

	/** Word wraps the specified text, and returns each of the resulting
	  * lines as elements in the array, or null if there are none.
	  */
	public static final String[] wrapText(String text, Font font, int maxWidth, boolean breakWord) {
		String[] wrapped = null;
		// chars is only a starting guess for the segment length. It carries over between segments
		// and lines, and the grow and shrink loops below correct it against the real text.
		int chars = charsThatFit(font, maxWidth), length = 0, offset;
		String[] lines = splitLines(text);
		String line, sub = null;
		Vector result = new Vector();
		for (int i = 0; i < lines.length; i++) {
			// Prepare the line.
			line = lines[i];
			offset = 0;
			boolean doneWithLine = false;

			// Check the line exists.
			if ((length = line.length()) > 0) {
				// Not done yet.
			} else {
				// Add an empty String.
				result.addElement("");
				// We are done with this line..
				doneWithLine = true;
			}

			// Cycle thru the line, finding the substrings that fit.
			while (!doneWithLine) {
				if (offset < length) {
					// Clamp so the substring never runs past the end of the line.
					if (offset + chars > length) {
						chars = length - offset;
					}
					// Get all the text that will fit in the width.
					sub = line.substring(offset, offset + chars);

					// Grow the substring while it still fits and the end
					// of the line is not reached.
					while (font.stringWidth(sub) < maxWidth - 1 && offset + chars < length) {
						chars++;
						sub = line.substring(offset, offset + chars);
					}
					// If the new substring does't fit in line, get smaller.
					while (font.stringWidth(sub) >= maxWidth) {
						chars--;
						sub = line.substring(offset, offset + chars);
					}

					// See if we did reach the end of the line.
					if (offset + chars < length) {
						// The cut falls on a space, so skip it and the next segment does not start
						// with a blank.
						if (line.charAt(offset + chars)==' ') {
							offset += chars + 1;
						}  else {
							if (breakWord) {
								// Mid-word break: the next segment starts at the first character
								// that did not fit.
								offset += chars;
							} else {
								// See if there even is a space.
								int index = sub.lastIndexOf(' ');
								if (index < 1) {
									// There is no space in the sub string,
									// find the next space in the line, and
									// use it for a line.
									index = line.indexOf(' ', offset + chars);
									// No later space either, so the rest of the line becomes one
									// segment even if it is wider than maxWidth.
									if (index == -1) {
										sub = line.substring(offset, length);
										// We are done with this line.
										doneWithLine = true;
									} else {
										// The segment runs to the next space and may exceed
										// maxWidth. The space itself is dropped.
										sub = line.substring(offset, index);
										offset = index + 1;
									}
								} else {
									// Cut at the last space inside the fitting text and drop that
									// space.
									sub = line.substring(offset, offset + index);
									offset = offset + index + 1;
								}
							}
						}
					} else {
						// We are done with this line.
						doneWithLine = true;
					}
					// Add the sub string.
					result.addElement(sub);

				} else {
					// Done with this line.
					doneWithLine = true;
				}
			}
		}

		// Return the lines.
		int size = result.size();
		if (size > 0) {
			wrapped = new String[size];
			for (int j = 0; j < size; j++) {
				wrapped[j] = (String) result.elementAt(j);
			}
		}
		return wrapped;
	}

	/** Word wraps the specified text, and returns each of the resulting
	  * lines as elements in the array, or null if there are none.
	  */
	public static final String[] wrapText(String text, TextMeasurer measurer, int maxWidth, boolean breakWord) {
		// Same algorithm as the Font overload, measured through the TextMeasurer. Keep the two in
		// step.
		String[] wrapped = null;
		int chars = charsThatFit(measurer, maxWidth), length = 0, offset;
		String[] lines = splitLines(text);
		String line, sub = null;
		Vector result = new Vector();
		for (int i = 0; i < lines.length; i++) {
			// Prepare the line.
			line = lines[i];
			offset = 0;
			boolean doneWithLine = false;

			// Check the line exists.
			if ((length = line.length()) > 0) {
				// Not done yet.
			} else {
				// Add an empty String.
				result.addElement("");
				// We are done with this line..
				doneWithLine = true;
			}

			// Cycle thru the line, finding the substrings that fit.
			while (!doneWithLine) {
				if (offset < length) {
					if (offset + chars > length) {
						chars = length - offset;
					}
					// Get all the text that will fit in the width.
					sub = line.substring(offset, offset + chars);

					// Grow the substring while it still fits and the end
					// of the line is not reached.
					while (measurer.measureWidth(sub) < maxWidth - 1 && offset + chars < length) {
						chars++;
						sub = line.substring(offset, offset + chars);
					}
					// If the new substring does't fit in line, get smaller.
					while (measurer.measureWidth(sub) >= maxWidth) {
						chars--;
						sub = line.substring(offset, offset + chars);
					}

					// See if we did reach the end of the line.
					if (offset + chars < length) {
						if (line.charAt(offset + chars)==' ') {
							offset += chars + 1;
						}  else {
							if (breakWord) {
								offset += chars;
							} else {
								// See if there even is a space.
								int index = sub.lastIndexOf(' ');
								if (index < 1) {
									// There is no space in the sub string,
									// find the next space in the line, and
									// use it for a line.
									index = line.indexOf(' ', offset + chars);
									if (index == -1) {
										sub = line.substring(offset, length);
										// We are done with this line.
										doneWithLine = true;
									} else {
										sub = line.substring(offset, index);
										offset = index + 1;
									}
								} else {
									sub = line.substring(offset, offset + index);
									offset = offset + index + 1;
								}
							}
						}
					} else {
						// We are done with this line.
						doneWithLine = true;
					}
					// Add the sub string.
					result.addElement(sub);

				} else {
					// Done with this line.
					doneWithLine = true;
				}
			}
		}

		// Return the lines.
		int size = result.size();
		if (size > 0) {
			wrapped = new String[size];
			for (int j = 0; j < size; j++) {
				wrapped[j] = (String)result.elementAt(j);
			}
		}
		return wrapped;
	}

	//////////////////////////// private UTILITY METHODS ////////////////////////

	/** Returns the maximum number of characters that fit in the specified
	  * maximum pixels width, using the specified font.
	  */
	private static int charsThatFit(Font font, int maxWidth) {
		// Counts how many 'a' characters stay narrower than maxWidth. Example: 'a' is 5px and
		// maxWidth is 23, so the widths are 10, 15, 20 and 25. The loop stops at 5 and returns 4.
		// The result is at least 1.
		String sub = "aa";
		int chars = 2;
		while (font.stringWidth(sub) < maxWidth) {
			chars++;
			sub += 'a';
		}
		return chars - 1;
	}

	/** Returns the maximum number of characters that fit in the specified
	  * maximum pixels width, using the specified measurer.
	  */
	private static int charsThatFit(TextMeasurer measurer, int maxWidth) {
		String sub = "aa";
		int chars = 2;
		while (measurer.measureWidth(sub) < maxWidth) {
			chars++;
			sub += 'a';
		}
		return chars - 1;
	}

	/** Splits a String into an array of Strings, every line is now one
	  * element of the array. The newline chars are removed.
	  */
	private static String[] splitLines(String text) {
		Vector tempLines = new Vector();
		String line;
		// Splits only on '\n', so any '\r' stays in the line. Consecutive newlines give empty
		// lines, and a trailing newline gives a trailing empty line.
		int newline = text.indexOf('\n'), start = 0;
		while (newline >= 0) {
			line = text.substring(start, newline);
			if (line == null) {
				line = "";
			}
			// Add line to the vector.
			tempLines.addElement(line);
			start = newline + 1;
			newline = text.indexOf('\n', start);
		}
		// The text after the last newline is always added, so the result has at least one element.
		// An empty text yields a single empty string.
		tempLines.addElement(text.substring(start, text.length()));
		String[] lines = new String[tempLines.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = (String) tempLines.elementAt(i);
		}
		return lines;
	}
}
