/*
 * seekPosition goes back to 0 because PlayerPreparedListener seeks to any positive seekPosition
 * before starting.
 */
package jp.quatenex.cafe.android.activity.post;

import android.media.MediaPlayer;

/**
 * 再生が終わったら再生ボタンを出し、次の再生を先頭からにする。
 */
final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayer activity;

	PlayerCompletionListener(VideoPlayer activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		activity.seekPosition = 0;
		activity.setPlayState(PlayerState.COMPLETE);
	}
}
