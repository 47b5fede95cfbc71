/*
 * Treats a null list the same as one with no elements.
 */
package jp.quatenex.cafe.android.util;

import java.util.List;

public final class ListUtils {

	public static boolean isEmpty(List<?> list) {
		return (list == null || list.size() == 0);
	}
}
