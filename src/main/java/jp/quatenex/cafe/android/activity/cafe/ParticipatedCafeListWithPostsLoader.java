/*
 * Runnable that can run off the UI thread; it hands the adapter setup to the UI thread through
 * runOnUiThread.
 */
package jp.quatenex.cafe.android.activity.cafe;

final class ParticipatedCafeListWithPostsLoader implements Runnable {

	final ParticipatedCafeListWithPostsActivity Owner;

	ParticipatedCafeListWithPostsLoader(final ParticipatedCafeListWithPostsActivity activity)
	{
		this.Owner = activity;
	}

    @Override
    public final void run() {

        Owner.runOnUiThread(new ParticipatedCafeListWithPostsUiUpdater(this));
    }		
}
