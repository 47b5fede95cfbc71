/*
 * Logout button listener; it sends a "logout" event and then asks AccountActivity to show its
 * confirmation dialog.
 */
package jp.quatenex.common.android.login;

import android.view.View;

import jp.quatenex.android.common.login.util.ActionLogger;

/**
 * 로그아웃 버튼 클릭 이벤트 핸들러<br>
 */
final class LogoutClickListener implements View.OnClickListener {

    final AccountActivity activity;

    LogoutClickListener(final AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ActionLogger.sendEvent("act", "logout");
        activity.showLogoutDialog();
    }

}
