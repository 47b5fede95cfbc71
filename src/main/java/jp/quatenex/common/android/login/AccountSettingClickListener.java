/*
 * Account settings button listener; it sends an "accountsetting" event before opening settings, so
 * the event is sent even if opening fails.
 */
package jp.quatenex.common.android.login;

import android.view.View;

import jp.quatenex.android.common.login.util.ActionLogger;

/**
 * 계정변경버튼 클릭 이벤트 핸들러<br>
 */
final class AccountSettingClickListener implements View.OnClickListener {

    final AccountActivity activity;

    AccountSettingClickListener(final AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ActionLogger.sendEvent("act", "accountsetting");
        activity.openAccountSettings();
    }

}
