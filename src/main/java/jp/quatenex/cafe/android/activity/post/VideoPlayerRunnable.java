/*
 * Calls prepareMediaPlayer each time it runs and holds no state of its own.
 */
package jp.quatenex.cafe.android.activity.post;

/**
 * scheduleRetry から遅れて呼ばれ、プレイヤーの準備をやり直す。
 */
final class VideoPlayerRunnable implements Runnable {
	final VideoPlayer activity;

	VideoPlayerRunnable(VideoPlayer activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.prepareMediaPlayer();
	}
}
