package jp.quatenex.cafe.android.activity.cafe;

final class SimpleCafeListRefreshRunnable implements Runnable {

    final SimpleCafeListActivity activity;

    SimpleCafeListRefreshRunnable(SimpleCafeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Releases the bitmaps only while the activity is flagged paused; otherwise nothing happens.
        if (activity.paused) {
            activity.releaseAdapterBitmap();
        }
    }
}
