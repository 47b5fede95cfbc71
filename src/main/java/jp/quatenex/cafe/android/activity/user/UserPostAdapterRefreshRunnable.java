/*
 * Runnable that clears the header scroll controller and then refills it with the activity's
 * cafeItems, so the header lists only the current cafes.
 */
package jp.quatenex.cafe.android.activity.user;

final class UserPostAdapterRefreshRunnable implements Runnable {
    private final UserPostActivity activity;

    UserPostAdapterRefreshRunnable(UserPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.headerScrollController.clear();
        activity.headerScrollController.setCafes(activity.cafeItems);
    }
}
