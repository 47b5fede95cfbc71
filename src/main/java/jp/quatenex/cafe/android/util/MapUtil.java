/*
 * Null-tolerant readers for values in a map. A missing map or key gives null or the caller's
 * default. Numbers pass through unchanged, and Strings are parsed with the default locale's
 * NumberFormat.
 */
package jp.quatenex.cafe.android.util;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Map;

public final class MapUtil  {

	public static Object getValue(Map<?, Object> json, Object key) {
		if (json == null) {
			return null;
		}
		return json.get(key);
	}

	public static String getString(Map<?, Object> json, Object key) {
		if (json == null) {
			return null;
		}
		Object value = json.get(key);
		return (value != null) ? value.toString() : null;
	}

	private static Number parseNumber(Map<?, Object> json, Object key) {
		if (json == null) {
			return null;
		}
		Object value = json.get(key);
		if (value == null) {
			return null;
		}

		if (value instanceof Number) {
			return (Number) value;
		}

		if (value instanceof String) {
			try {
				// NumberFormat parses a leading number and ignores what follows it. So "12px"
				// gives 12, and in an English locale "1.5" gives a Double. Text with no leading
				// number throws and ends as null.
				return NumberFormat.getInstance().parse((String) value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public static Integer getInteger(Map<?, Object> json, Object key) {
		Number num = parseNumber(json, key);
		if (num == null) {
			return null;
		}

		// intValue truncates and wraps, so "3.9" gives 3, and a Long beyond int range loses its
		// high bits.
		return (num instanceof Integer) ? (Integer) num : new Integer(num.intValue());
	}

	public static Long getLongOrDefault(Map<?, Object> json, Object key, Long defaultValue) {
		Number num = parseNumber(json, key);

		Long result;
		if (num == null) {
			result = null;
		} else if (num instanceof Long) {
			result = (Long) num;
		} else {
			result = new Long(num.longValue());
		}

		return (result != null) ? result : defaultValue;
	}

	public static int getIntOrZero(Map<?, Object> json, Object key) {
		Integer value = getInteger(json, key);
		return (value != null) ? value : 0;
	}

	public static long getLong(Map<?, Object> json, Object key, long defaultValue) {
		// Boxing the default first keeps longValue from ever seeing null.
		return getLongOrDefault(json, key, Long.valueOf(defaultValue)).longValue();
	}
}
