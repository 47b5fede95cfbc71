/*
 * Updates the profile activity's locale when run, but only while that activity is flagged as
 * paused.
 */
package jp.quatenex.cafe.android.activity.setting;

final class ProfileRefreshRunnable implements Runnable {
    final SettingsProfileActivity activity;

    ProfileRefreshRunnable(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.paused) {
            this.activity.updateLocale();
        }
    }
}
