/*
 * Hides the owner's new-post badge when a three-second countdown ends; the one-second ticks do
 * nothing.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.os.CountDownTimer;
import android.view.View;

final class NewPostHideTimer extends CountDownTimer  {
	final PostListLoader _owner;
	NewPostHideTimer(PostListLoader owner)
	{
		super(3000, 1000);
		_owner = owner;
	}
	@Override
	public final void onFinish() {
		_owner.newCountLayout.setVisibility(View.GONE);
	}
	@Override
	public final void onTick(long arg0) {
	}
}
