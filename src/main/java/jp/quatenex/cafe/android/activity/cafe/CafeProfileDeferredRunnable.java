package jp.quatenex.cafe.android.activity.cafe;

final class CafeProfileDeferredRunnable implements Runnable {

	final CafeProfileSettingActivity Owner;

	CafeProfileDeferredRunnable(final CafeProfileSettingActivity activity)
	{
		this.Owner = activity;
	}
	
    @Override
    public final void run() {


        // The thumbnail is released only if the activity is flagged paused when this runs; otherwise it does
        // nothing.
        if (Owner.paused) {
            Owner.releaseThumbnail();
        }
    }	
}
