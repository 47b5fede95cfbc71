/*
 * Runnable that acts only if some view holds focus when it runs; otherwise it does nothing.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * フォーカス中のビューにソフトキーボードを表示する。
 */
class ShowKeyboardRunnable implements Runnable {
	final Activity activity;

	ShowKeyboardRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View focused = this.activity.getCurrentFocus();
		if (focused != null) {
			// "input_method" is Context.INPUT_METHOD_SERVICE, and flag 1 is
			// InputMethodManager.SHOW_IMPLICIT, a request the user did not explicitly make.
			InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");

			inputMethodManager.showSoftInput(focused, 1);
		}
	}
}
