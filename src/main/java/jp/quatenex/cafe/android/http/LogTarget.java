/*
 * Holds the Android log tag and priority that request logging writes with.
 */
package jp.quatenex.cafe.android.http;

final class LogTarget {
	String tag;
	int priority;
}
