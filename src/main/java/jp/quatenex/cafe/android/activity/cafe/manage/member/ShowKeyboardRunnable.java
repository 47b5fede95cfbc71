package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the soft keyboard for userNameBlockEdit. SHOW_IMPLICIT marks the request as not coming directly
 * from the user.
 */
final class ShowKeyboardRunnable implements Runnable {
	final CafeMemberBlockedListActivity activity;

	ShowKeyboardRunnable(CafeMemberBlockedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.userNameBlockEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
