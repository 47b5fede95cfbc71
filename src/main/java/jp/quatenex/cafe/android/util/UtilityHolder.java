/*
 * Declares an empty final class with no members or behaviour.
 */
package jp.quatenex.cafe.android.util;

public final class UtilityHolder {
}
