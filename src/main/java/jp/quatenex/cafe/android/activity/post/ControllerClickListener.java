/*
 * Taps that arrive before the player is initialized, or while no media controller exists, are
 * ignored. After that, each tap flips the controller between shown and hidden.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;

/**
 * 動画の画面をタップするとコントローラを出し入れする。
 */
final class ControllerClickListener implements View.OnClickListener {
	final VideoPlayer activity;

	ControllerClickListener(VideoPlayer activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.playerInitialized || activity.mediaController == null) {
			return;
		}
		if (activity.mediaController.isShowing()) {
			activity.mediaController.hide();
		} else {
			activity.mediaController.show();
		}
	}
}
