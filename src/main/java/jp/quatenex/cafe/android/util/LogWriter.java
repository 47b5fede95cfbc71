/*
 * Writes lines to the Android log under one tag, each prefixed with the calling class and line
 * number, and only while DebugConfig reports debugging on. CafeLog forwards into these static
 * methods. The caller is found at a fixed stack depth, so these methods must be reached through
 * exactly one CafeLog method.
 */
package jp.quatenex.cafe.android.util;

import android.os.Build;
import android.util.Log;

import jp.quatenex.android.base.DebugConfig;

final class LogWriter {

	/**
	 * On the product matching this value, long debug lines are cut short.
	 */
	static boolean isSpecialDevice = Build.PRODUCT.equals("SO-01B_1233-7397");

	LogWriter(){
	}

	private static StackTraceElement getCallerElement(){
		// 0: dalvik.system.VMStack.getThreadStackTrace
		// 1: java.lang.Thread.getStackTrace
		// 2: LogWriter.getCallerElement
		// 3: LogWriter.debug
		// 4: CafeLog.debug
		// 5: Realのcaller (4 where the VM adds no VMStack frame, as on the JVM under Robolectric)
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// Calling LogWriter directly, with no CafeLog frame between, would report the caller's
		// caller instead.
		return trace[trace[0].getClassName().startsWith("dalvik.system.VMStack") ? 5 : 4];
	}

	public static void debug(String text) {
		if (DebugConfig.isDebugEnabled()) {
			if(!CafeTextUtils.isEmpty(text)){
				final StackTraceElement element = getCallerElement();
				// The limit counts bytes in the default charset, but the cut keeps 2048 chars of
				// the formatted line, class and line number included, followed by a marker line.
				// No other level is ever cut.
				boolean isNotLogSizeOverflow = !(isSpecialDevice && text.getBytes().length >= 2048);
				if(isNotLogSizeOverflow) {
					Log.d(
							"CAFE-APP-LOG",
									String.format("%s#%s: %s", element.getClassName(), element.getLineNumber(), text));
				} else {
					final String body = String.format("%s#%s: %s", element.getClassName(), element.getLineNumber(), text);
					Log.d("CAFE-APP-LOG", body.substring(0, Math.min(body.length(), 2048)));
					Log.d("CAFE-APP-LOG", "-- LOG IS TRUNCATED --");
				}
			} else {
				// Text that CafeTextUtils.isEmpty rejects is logged as the word null.
				Log.d("CAFE-APP-LOG", "null");
			}
		}
	}

	public static void error(String text){
		if (DebugConfig.isDebugEnabled()) {
			if(!CafeTextUtils.isEmpty(text)){
				final StackTraceElement element = getCallerElement();
				Log.e(
						"CAFE-APP-LOG",
						String.format("%s#%s: %s", element.getClassName(), element.getLineNumber(), text));
			} else {
				Log.e("CAFE-APP-LOG", "null");
			}
		}
	}

	public static void info(String text){
		if (DebugConfig.isDebugEnabled()) {
			if(!CafeTextUtils.isEmpty(text)){
				final StackTraceElement element = getCallerElement();
				Log.i(
						"CAFE-APP-LOG",
						String.format("%s#%s: %s", element.getClassName(), element.getLineNumber(), text));
			} else {
				Log.i("CAFE-APP-LOG", "null");
			}
		}
	}

	public static void warn(String text){
		if (DebugConfig.isDebugEnabled()) {
			if(!CafeTextUtils.isEmpty(text)){
				final StackTraceElement element = getCallerElement();
				Log.w(
						"CAFE-APP-LOG",
						String.format("%s#%s: %s", element.getClassName(), element.getLineNumber(), text));
			} else {
				Log.w("CAFE-APP-LOG", "null");
			}
		}
	}

}
