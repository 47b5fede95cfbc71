/*
 * Formats epoch milliseconds as "yy/MM/dd HH:mm" text through one lazily created shared
 * SimpleDateFormat, with each format call serialized on that instance.
 */
package jp.quatenex.common.android.bbsnotice.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
	private SimpleDateFormat dateFormat;
	
	private static DateFormatter instance = null;
	
	private DateFormatter() {
		// The formatter takes the default time zone and locale in effect when it is first built.
		dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
	}
	
	public static String formatTime(long millisec) {
		Date date = new Date(millisec);
		
		DateFormatter formatter;
		if (instance != null) {
			formatter = instance;
		} else {
			instance = new DateFormatter();
			formatter = instance;
		}
		
		return formatter.format(date);
	}
	
	// SimpleDateFormat is not thread-safe
	private synchronized String format(Date date) {
		return dateFormat.format(date);
	}
}
