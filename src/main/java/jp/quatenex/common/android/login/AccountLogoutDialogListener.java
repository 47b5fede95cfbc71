/*
 * Handles the logout dialog's confirm button for AccountActivity by logging out, running the
 * static onLogoutComplete hook, and then finishing the activity.
 */
package jp.quatenex.common.android.login;

import android.content.DialogInterface;

/**
 * 로그아웃 다이얼로그 이벤트 핸들러<br>
 */
final class AccountLogoutDialogListener implements DialogInterface.OnClickListener {

    final AccountActivity activity;

    /**
     * 생성자
     * @param activity AccountActivity 객체
     */
    AccountLogoutDialogListener(final AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoginManager.logoutWithContext(activity);
        AccountActivity.onLogoutComplete();
        activity.finish();
    }

}
