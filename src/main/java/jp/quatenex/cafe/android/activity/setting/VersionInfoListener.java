/*
 * Applies a finished version check to the settings screen: the new-version badge shows only when a
 * newer version exists, and the version label gets the result's text.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.view.View;

import jp.quatenex.common.android.versioninfo.VersionCheckListener;
import jp.quatenex.common.android.versioninfo.VersionInfoResult;

final class VersionInfoListener implements VersionCheckListener {
    final SettingsActivity activity;

    VersionInfoListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckFinished(boolean hasNewVersion, VersionInfoResult result) {
        activity.versionNewIcon.setVisibility(hasNewVersion? View.VISIBLE : View.GONE);
        activity.versionInfoView.setText(result.getVersionText());
    }
}
