/*
 * Posted task that asks the activity's horizontal scroll view to lay out its child views again
 * when it runs.
 */
package jp.quatenex.cafe.android.activity.cafe;

final class ParticipatedCafeListWithPostsLayoutRunnable implements Runnable {

	final ParticipatedCafeListWithPostsActivity Owner;

	ParticipatedCafeListWithPostsLayoutRunnable(final ParticipatedCafeListWithPostsActivity activity)
	{
		this.Owner = activity;
	}

    @Override
    public final void run() {

        Owner.horizontalScrollView.updateViewsInLayout();
    }	
}
