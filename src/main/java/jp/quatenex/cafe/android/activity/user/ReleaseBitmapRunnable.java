/*
 * Releases the joined-cafe adapter's bitmaps, but only if the activity is still paused when this
 * runs.
 */
package jp.quatenex.cafe.android.activity.user;

final class ReleaseBitmapRunnable implements Runnable {

    final UserInfoActivity activity;

    ReleaseBitmapRunnable(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.paused) {
            activity.participatedCafeAdapter.releaseBitmap();
        }
    }

}
