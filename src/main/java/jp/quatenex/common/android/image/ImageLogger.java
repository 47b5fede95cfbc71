/*
 * Static logging gate for the image package: each method compares its java.util.logging level with
 * the configured threshold and forwards to one shared TagLogger tagged "ImageDownloader". The
 * threshold starts at OFF, so nothing is logged until setLevel is called.
 */
package jp.quatenex.common.android.image;

import java.util.logging.Level;

import jp.quatenex.android.base.log.TagLogger;

/**
 * 이미지 조작에 관련된 로그를 출력하기 위한 유틸리티 클래스
 */
public abstract class ImageLogger {
	public final static TagLogger logger = new TagLogger("ImageDownloader");

	static Level level = Level.OFF;

	public static boolean isDebugEnabled() {
		return isLoggable(Level.FINE);
	}

	public static boolean isInfoEnabled() {
		return isLoggable(Level.INFO);
	}

	public static void setLevel(Level level) {
		ImageLogger.level = level;
	}

	public static void debug(Object msg) {
		if (isLoggable(Level.FINE)) {
			logger.debug(msg);
		}
	}

	private static boolean isLoggable(Level candidate) {
		// OFF has the highest intValue, so with the default every check is false;
		// setLevel(Level.INFO) turns on info, warn and error but not debug, which uses FINE.
		return candidate.intValue() >= level.intValue();
	}

	public static void info(Object msg) {
		if (isLoggable(Level.INFO)) {
			logger.info(msg);
		}
	}

	public static void warn(Object msg) {
		if (isLoggable(Level.WARNING)) {
			logger.warn(msg);
		}
	}

	public static void error(Object msg) {
		if (isLoggable(Level.SEVERE)) {
			logger.error(msg);
		}
	}

	public static void warn(Object msg, Throwable tr) {
		if (isLoggable(Level.WARNING)) {
			logger.warn(msg, tr);
		}
	}

	public static void error(Object msg, Throwable tr) {
		if (isLoggable(Level.SEVERE)) {
			logger.error(msg, tr);
		}
	}

}
