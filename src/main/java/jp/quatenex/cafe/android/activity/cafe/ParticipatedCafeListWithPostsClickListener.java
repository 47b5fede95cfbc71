/*
 * Click handler that starts the activity's initial header load each time its view is clicked.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

final class ParticipatedCafeListWithPostsClickListener implements View.OnClickListener {

	final ParticipatedCafeListWithPostsActivity Owner;

	ParticipatedCafeListWithPostsClickListener(final ParticipatedCafeListWithPostsActivity activity)
	{
		this.Owner = activity;
	}
	
    @Override
    public final void onClick(final View v) {
        Owner.loadHeaderAtFirst();
    }	
}
