/*
 * Shows the search cancel icon while the search box holds any non-whitespace text and hides it
 * otherwise, checking again on every text change.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import jp.quatenex.cafe.android.util.CafeTextUtils;

final class SearchTextWatcher implements TextWatcher {

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Reads the edit box directly rather than the callback's text; because of the trim, text
		// made only of spaces hides the icon.
		boolean xShow = !CafeTextUtils.isEmpty(activity.searchEdit.getText().toString().trim());
		if (xShow) {
			activity.searchCancelIcon.setVisibility(View.VISIBLE);
		} else {
			activity.searchCancelIcon.setVisibility(View.GONE);
		}
	}

	SearchTextWatcher(UserSearchSelectListActivity activity) {
		this.activity = activity;
	}

	final UserSearchSelectListActivity activity;

	/**
	 * The byte argument is ignored.
	 */
	SearchTextWatcher(UserSearchSelectListActivity activity, byte unused) {
		this(activity);
	}
}
