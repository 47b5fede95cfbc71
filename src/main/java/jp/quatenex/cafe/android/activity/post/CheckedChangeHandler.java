/*
 * Mirrors a toggle's checked state into the activity's noticeChecked field; PostSubmitTask reads
 * the toggle itself rather than this field.
 */
package jp.quatenex.cafe.android.activity.post;

import android.widget.CompoundButton;

final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

    final WritePostActivity activity;

    CheckedChangeHandler(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.noticeChecked = isChecked;
    }

}
