package jp.quatenex.cafe.android.activity.post;

import android.media.MediaPlayer;

import jp.quatenex.cafe.android.util.CafeLog;

/**
 * 準備ができたら続きの位置から再生を始める。
 */
final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayer activity;

	PlayerPreparedListener(VideoPlayer activity) {
		this.activity = activity;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		CafeLog.debug("onPrepared");
		// Preparation that ends after the player was closed or released starts nothing.
		if (activity.playState == PlayerState.CLSOE || activity.mangoPlayer == null) {
			return;
		}
		// The layout is resized only once VideoSizeListener has stored a positive size.
		if (activity.videoWidth > 0 && activity.videoHeight > 0) {
			activity.updateVideoLayout();
		}
		// A positive seekPosition resumes from where playback stopped, for example the position
		// that ServerDisconnectListener saved; 0 starts at the beginning.
		if (activity.seekPosition > 0) {
			mp.seekTo(activity.seekPosition);
		}
		mp.start();
		activity.setPlayState(PlayerState.PLAYING);
	}
}
