package jp.quatenex.cafe.android.activity.cafe;

final class ParticipatedCafeDeferredRunnable implements Runnable {

	final ParticipatedCafeListActivity Owner;

	ParticipatedCafeDeferredRunnable(final ParticipatedCafeListActivity activity)
	{
		this.Owner = activity;
	}
	
    @Override
    public final void run() {

        // Bitmaps are released only if isPaused is still set when this runs (onResume restores them).
        if (Owner.isPaused) {
            ParticipatedCafeListActivity.releaseBitmap(Owner);
        }

    }	
}
