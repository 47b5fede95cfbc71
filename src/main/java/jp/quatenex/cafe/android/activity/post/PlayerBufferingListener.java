/*
 * Logs each update and keeps the latest value in bufferPercent, which MediaPlayer reports from 0
 * to 100.
 */
package jp.quatenex.cafe.android.activity.post;

import android.media.MediaPlayer;

import jp.quatenex.cafe.android.util.CafeLog;

/**
 * バッファリングの進み具合を記録する。
 */
final class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoPlayer activity;
	int bufferPercent;

	PlayerBufferingListener(VideoPlayer activity) {
		this.activity = activity;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		CafeLog.debug("buffering: " + percent);
		bufferPercent = percent;
	}
}
