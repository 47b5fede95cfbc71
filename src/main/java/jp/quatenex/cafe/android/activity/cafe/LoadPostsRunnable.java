/*
 * Runnable that, when run, calls openCafeProfile on the owning CafePostListActivity and does
 * nothing else.
 */
package jp.quatenex.cafe.android.activity.cafe;

final class LoadPostsRunnable
    implements Runnable {

    final CafePostListActivity activity;

    LoadPostsRunnable(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void run() {
        activity.openCafeProfile();
    }

}
