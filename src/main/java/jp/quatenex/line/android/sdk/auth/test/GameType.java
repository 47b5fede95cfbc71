/*
 * The two app types the login test screen switches between; TestConfig picks an app id by them.
 */
package jp.quatenex.line.android.sdk.auth.test;

enum GameType {
	LINE_GAME, LINE_DRAW
}
