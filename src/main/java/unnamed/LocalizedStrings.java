package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The texts of one language: one UTF-8 string a line, the index is the line number.
 */
public final class LocalizedStrings {

	public static String[] strings;

	public static final void load(String resource) throws Exception {
		InputStream in = LocalizedStrings.class.getResourceAsStream(resource);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			out.write(b);
		}
		in.close();
		String text = new String(out.toByteArray(), "UTF-8");
		Vector lines = new Vector();
		int start = 0, end;
		while ((end = text.indexOf('\n', start)) >= 0) {
			lines.addElement(text.substring(start, end));
			start = end + 1;
		}
		strings = new String[lines.size()];
		lines.copyInto(strings);
	}
}
