/*
 * Click handler that reloads the participated-cafe list from the start through the activity's
 * static reloadDataAtFirst each time the view is clicked.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

final class ParticipatedCafeRefreshClickListener implements View.OnClickListener {

	final ParticipatedCafeListActivity Owner;

	ParticipatedCafeRefreshClickListener(final ParticipatedCafeListActivity activity)
	{
		this.Owner = activity;
	}


    @Override
    public final void onClick(final View v) {
        ParticipatedCafeListActivity.reloadDataAtFirst(Owner);
    }
}
