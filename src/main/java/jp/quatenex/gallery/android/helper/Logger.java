/*
 * Static logging facade: each method compares its fixed java.util.logging level with one shared
 * threshold before passing the message to a single TagLogger.
 */
package jp.quatenex.gallery.android.helper;

import java.util.logging.Level;

import jp.quatenex.android.base.log.TagLogger;

/**
 * Gate in front of TagLogger with its own static threshold. The default, WARNING, suppresses debug
 * and info.
 */
public abstract class Logger {
	private static final String LOG_TAG = "NaverGallery";

	public static final TagLogger LOG = new TagLogger(LOG_TAG);

	/**
	 * Shared by all callers; a setLevel call changes the filtering for every later log call.
	 */
	static Level level = Level.WARNING;

	/**
	 * FINE is 500 and WARNING is 900; 500 >= 900 is false, so this returns false under the default
	 * threshold.
	 */
	public static boolean canDebug() {
		return isLoggable(Level.FINE);
	}

	public static boolean canInfo() {
		return isLoggable(Level.INFO);
	}

	/**
	 * Level.ALL enables every method and Level.OFF disables all of them, SEVERE included; a null
	 * level makes isLoggable throw NullPointerException.
	 */
	public static void setLevel(Level param) {
		level = param;
	}

	public static void debug(Object o) {
		if (isLoggable(Level.FINE)) {
			LOG.debug(o);
		}
	}

	public static boolean isLoggable(Level logLevel) {
		// A message passes when its level is at least the threshold, for example SEVERE 1000 >=
		// WARNING 900, while INFO 800 is filtered out.
		return logLevel.intValue() >= level.intValue();
	}

	public static void info(Object o) {
		if (isLoggable(Level.INFO)) {
		LOG.info(o);
	}
	}

	public static void warn(Object o) {
		if (isLoggable(Level.WARNING)) {
		LOG.warn(o);
	}
	}

	public static void error(Object o) {
		if (isLoggable(Level.SEVERE)) {
		LOG.error(o);
	}
	}

	public static void warn(Object o, Throwable e) {
		if (isLoggable(Level.WARNING)) {
		LOG.warn(o, e);
	}
	}

	public static void error(Object o, Throwable e) {
		if (isLoggable(Level.SEVERE)) {
		LOG.error(o, e);
	}
	}
}
