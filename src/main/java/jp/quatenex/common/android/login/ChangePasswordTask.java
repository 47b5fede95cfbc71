/*
 * Runs the password change through NaverLoginApi with the login cookie store and keeps the
 * response in result. The response's token fields carry the server's error messages. onFailed
 * shows one of them on the activity and onException shows the message it is given. onSucceeded
 * clears the error, shows a completion toast and closes the activity with RESULT_OK.
 */
package jp.quatenex.common.android.login;

import android.content.Context;
import android.widget.Toast;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.login.api.NaverLoginApi;
import jp.quatenex.android.common.login.model.TokenInfo;
import jp.quatenex.cafe.R;

/**
 * 비밀번호 변경 요청. 서버가 돌려준 오류 메시지(로그인, 비밀번호)가 없으면 성공이다.
 */
final class ChangePasswordTask implements TaskListener {

    final ChangePassWordActivity activity;
    final Context context;
    private final String currentPassword;
    private final String newPassword;
    private final String repeatPassword;
    /**
     * Set in executeExceptionSafely and read by onFailed.
     */
    private TokenInfo result;

    ChangePasswordTask(ChangePassWordActivity activity, Context context, String currentPassword,
            String newPassword, String repeatPassword) {
        this.activity = activity;
        this.context = context;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.repeatPassword = repeatPassword;
    }

    @Override
    public boolean executeExceptionSafely() {
        result = new NaverLoginApi().changePassword(LoginManager.getCookieStore(), currentPassword, newPassword,
                repeatPassword);
        // True only when both fields are empty; for example, a non-empty refreshToken alone makes
        // the change fail.
        return StringUtils.isEmpty(result.tokenSecret) && StringUtils.isEmpty(result.refreshToken);
    }

    @Override
    public void onSucceeded() {
        ChangePassWordActivity.showErrorText(activity, null);
        Toast.makeText(context, R.string.settingCompletion, Toast.LENGTH_SHORT).show();
        // RESULT_OK is set before finish so the result reaches the calling activity.
        activity.setResult(android.app.Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailed() {
        // The login error comes first; a password error is shown when there is none.
        String message = result == null ? null
                : !StringUtils.isEmpty(result.tokenSecret) ? result.tokenSecret : result.refreshToken;
        ChangePassWordActivity.showErrorText(activity, message);
    }

    @Override
    public void onException(Exception e, String errorMessage) {
        ChangePassWordActivity.showErrorText(activity, errorMessage);
    }
}
