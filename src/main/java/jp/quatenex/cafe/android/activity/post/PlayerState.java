/*
 * Values are set through VideoPlayer.setPlayState by the player listeners and controls.
 */
package jp.quatenex.cafe.android.activity.post;

/**
 * VideoPlayer の再生状態。
 */
enum PlayerState {
	BUFFERFING, PLAYING, COMPLETE, STOP, CLSOE
}
