/*
 * Holds its CafeMakeActivity and, on any click, asks it to create a temporary image URI.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

final class CafeMakeClickListener implements View.OnClickListener {

	final CafeMakeActivity activity;
	CafeMakeClickListener(CafeMakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.createTempImageUri();
	}
}
