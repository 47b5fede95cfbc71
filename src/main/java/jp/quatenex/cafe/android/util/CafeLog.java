/*
 * Static logging entry points that turn any object into text, with the word null standing in for
 * null, and pass it to the matching LogWriter level, which finds the caller by counting these
 * frames.
 */
package jp.quatenex.cafe.android.util;

public final class CafeLog {

	private static final LogWriter writer = new LogWriter();

	public static void debug(Object object) {
		if (object != null) {
			writer.debug(object.toString());
		} else {
			writer.debug("null");
		}
	}

	public static void error(Object object) {
		if (object != null) {
			writer.error(object.toString());
		} else {
			writer.error("null");
		}
	}

	public static void info(Object object) {
		if (object != null) {
			writer.info(object.toString());
		} else {
			writer.info("null");
		}
	}

	public static void warn(Object object) {
		if (object != null) {
			writer.warn(object.toString());
		} else {
			writer.warn("null");
		}
	}

}
