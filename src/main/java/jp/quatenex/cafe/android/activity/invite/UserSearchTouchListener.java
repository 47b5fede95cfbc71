/*
 * Touch handler that hides the keyboard when a first finger goes down on the view and otherwise
 * does nothing.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.view.MotionEvent;
import android.view.View;

final class UserSearchTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Masking removes the pointer index bits, so only the first finger's down matches, not
		// later fingers.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				UserSearchSelectListActivity.hideKeyboard(activity);
			}
			break;
			default: {
				// DO NOTHING
			}
		}

		// Returning false leaves the event unconsumed for the view's other handlers.
		return false;
	}

	UserSearchTouchListener(UserSearchSelectListActivity activity) {
		this.activity = activity;
	}

	final UserSearchSelectListActivity activity;

}
