/*
 * Each call that reaches mangoPlayer checks it for null first. The controller can therefore stay
 * attached while no player exists, and it then gets 0 or false.
 */
package jp.quatenex.cafe.android.activity.post;

import android.widget.MediaController;

/**
 * MediaController の操作を VideoPlayer のプレイヤーに渡す。
 */
final class VideoPlayerControl implements MediaController.MediaPlayerControl {
	final VideoPlayer activity;

	VideoPlayerControl(VideoPlayer activity) {
		this.activity = activity;
	}

	@Override
	public void start() {
		if (activity.mangoPlayer != null) {
			activity.mangoPlayer.start();
			// Only start updates the play state; pause leaves it as it was.
			activity.setPlayState(PlayerState.PLAYING);
		}
	}

	@Override
	public void pause() {
		if (activity.mangoPlayer != null) {
			activity.mangoPlayer.pause();
		}
	}

	@Override
	public int getDuration() {
		return activity.mangoPlayer != null ? activity.mangoPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return activity.mangoPlayer != null ? activity.mangoPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		// The position is kept even without a player, so a later prepare can resume from it
		// through PlayerPreparedListener.
		activity.seekPosition = pos;
		if (activity.mangoPlayer != null) {
			activity.mangoPlayer.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return activity.mangoPlayer != null && activity.mangoPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		// Pause and both seek directions are always offered to the controller, whether or not a
		// player exists.
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return activity.mangoPlayer != null ? activity.mangoPlayer.getAudioSessionId() : 0;
	}
}
