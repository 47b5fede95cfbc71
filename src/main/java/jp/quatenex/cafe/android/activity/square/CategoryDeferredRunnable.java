/*
 * When run, releases the activity's images only if the activity is still marked paused at that
 * moment; otherwise it does nothing.
 */
package jp.quatenex.cafe.android.activity.square;

final class CategoryDeferredRunnable implements Runnable {
    final CategoryCafeListActivity activity;

    CategoryDeferredRunnable(CategoryCafeListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (activity.paused) {
            CategoryCafeListActivity.releaseImages(activity);
        }
    }

}
