package jp.quatenex.cafe.android.activity.cafe;

final class ParticipatedCafeDeferredRunnable implements Runnable {

	final ParticipatedCafeListActivity Owner;

	ParticipatedCafeDeferredRunnable(final ParticipatedCafeListActivity activity)
	{
		this.Owner = activity;
	}
	
    @Override
    public final void run() {

        // Data is loaded only if isPaused is set when this runs.
        if (Owner.isPaused) {
            ParticipatedCafeListActivity.loadData(Owner);
        }

    }	
}
