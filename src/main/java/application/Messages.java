package application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import unnamed.DataStore;

/**
 * UI texts, one per line: line n is message n. They come from record 19/1 when it is stored,
 * otherwise from /messages.txt in the jar.
 */
public final class Messages {
	private static String[] cache = new String[0];

	/** Message n, or "" when there is none. */
	public static String getMessage(int n) {
		String[] messages = cache;
		return n >= 0 && n < messages.length ? messages[n] : "";
	}

	public static void loadCache() {
		byte[] data = DataStore.readRecord((byte) 19, (short) 1);
		try {
			if (data == null) {
				InputStream in = Messages.class.getResourceAsStream("/messages.txt");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (int b = in.read(); b != -1; b = in.read()) {
					out.write(b);
				}
				in.close();
				data = out.toByteArray();
			}
		} catch (IOException e) {
			return;
		}
		String text = new String(data);
		Vector lines = new Vector();
		int start = 0;
		for (int end = text.indexOf('\n'); end != -1; end = text.indexOf('\n', start)) {
			lines.addElement(text.substring(start, end));
			start = end + 1;
		}
		lines.addElement(text.substring(start));
		String[] messages = new String[lines.size()];
		lines.copyInto(messages);
		cache = messages;
	}
}
