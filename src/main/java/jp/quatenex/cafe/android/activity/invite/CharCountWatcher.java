/*
 * Text watcher for the message-writing screen that, on each edit, shows how many characters remain
 * below maxLength and enables the confirm button only while the activity reports the text as
 * modified.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.text.Editable;
import android.text.TextWatcher;

public final class CharCountWatcher implements TextWatcher {

	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// For example, maxLength 100 with 30 characters shows 70.
		activity.updateRemainingCount(maxLength - activity.getTextLength());

		if (activity.isModified()) {
			activity.setConfirmEnabled(true);
		} else {
			activity.setConfirmEnabled(false);
		}
	}

	public void afterTextChanged(Editable e) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	CharCountWatcher(WriteMsgActivity activity, int maxLength) {
		super();
		this.activity = activity;
		this.maxLength = maxLength;
	}

	final WriteMsgActivity activity;
	private final int maxLength;

}
