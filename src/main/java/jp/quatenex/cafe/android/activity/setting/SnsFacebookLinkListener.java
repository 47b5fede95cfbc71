package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

import jp.quatenex.common.share.service.SocialProvider;

final class SnsFacebookLinkListener implements DialogInterface.OnClickListener {
    final SettingsSnsActivity activity;

    SnsFacebookLinkListener(SettingsSnsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The positive button unlinks Facebook. Any other button only redraws the list and leaves
        // the account linked.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.snsManager.logout(SocialProvider.FACEBOOK);
        }
        else {
            activity.updateSnsStatus();
        }
    }
}
