/*
 * Runnable that releases the activity's bitmaps only if the activity is still paused when it runs;
 * if it has resumed by then, it does nothing.
 */
package jp.quatenex.cafe.android.activity;

final class DeferredRefresh implements Runnable {
    final AbstractCafeListWithPostsActivity activity;

    DeferredRefresh(AbstractCafeListWithPostsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(this.activity.paused) {
            this.activity.releaseBitmaps();
        }

        return;
    }
}
