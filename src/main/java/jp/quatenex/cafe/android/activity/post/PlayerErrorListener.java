package jp.quatenex.cafe.android.activity.post;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 再生エラーで画面を閉じる。
 */
final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPlayer activity;

	PlayerErrorListener(VideoPlayer activity) {
		this.activity = activity;
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call the
	 * completion listener; what and extra are only logged.
	 */
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("VideoPlayer", "onError what:" + what + " extra:" + extra);
		activity.closePlayer();
		return true;
	}
}
