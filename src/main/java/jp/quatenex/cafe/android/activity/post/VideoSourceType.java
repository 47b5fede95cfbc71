/*
 * Names the three kinds of source a played video can come from.
 */
package jp.quatenex.cafe.android.activity.post;

/**
 * VideoPlayer が再生する動画の取得元。
 */
enum VideoSourceType {
	LOCAL, STREAMING, CHANGED_LOCAL
}
