package jp.quatenex.cafe.android.activity.post;

import android.media.MediaPlayer;

import jp.quatenex.cafe.android.util.CafeLog;

/**
 * 再生中のバッファリング開始・終了を再生状態に反映する。
 */
final class VideoInfoListener implements MediaPlayer.OnInfoListener {
	final VideoPlayer activity;

	VideoInfoListener(VideoPlayer activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		CafeLog.debug("onInfo what:" + what + " extra:" + extra);
		// Buffering start and end switch the state between BUFFERFING and PLAYING and report the
		// info as handled.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			activity.setPlayState(PlayerState.BUFFERFING);
			return true;
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			activity.setPlayState(PlayerState.PLAYING);
			return true;
		}
		// Every other info code is only logged and returned as unhandled, leaving it to
		// MediaPlayer.
		return false;
	}
}
