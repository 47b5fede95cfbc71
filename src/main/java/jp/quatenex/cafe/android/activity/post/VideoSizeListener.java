package jp.quatenex.cafe.android.activity.post;

import android.media.MediaPlayer;

/**
 * 動画の大きさが分かったら画面の大きさに合わせる。
 */
final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final VideoPlayer activity;

	VideoSizeListener(VideoPlayer activity) {
		this.activity = activity;
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// MediaPlayer reports a zero size when it is unknown or there is no video; skipping it
		// keeps the last valid layout.
		if (width <= 0 || height <= 0) {
			return;
		}
		activity.videoWidth = width;
		activity.videoHeight = height;
		activity.updateVideoLayout();
	}
}
