/*
 * Deferred pause work for FavoriteCafeActivity: when run, it frees the loaded image bitmaps only
 * if refreshPending is set.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

final class PendingRefreshRunnable implements Runnable {
    final FavoriteCafeActivity activity;

    PendingRefreshRunnable(FavoriteCafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.refreshPending) {
            activity.releaseImages();
        }
    }
    
}
