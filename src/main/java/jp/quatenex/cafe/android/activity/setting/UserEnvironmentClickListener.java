package jp.quatenex.cafe.android.activity.setting;

import android.view.View;

final class UserEnvironmentClickListener implements View.OnClickListener {
    final SettingsUserEnvironmentActivity activity;

    UserEnvironmentClickListener(SettingsUserEnvironmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Delegates to the activity to save the selected environment settings.
        this.activity.applySettings();
    }
}
