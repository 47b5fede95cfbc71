/*
 * Creates a new account from a user id, password and nickname, and on success logs in right away
 * with the same credentials. executeExceptionSafely sets the LoginConfig context before it reads
 * the URL scheme, then keeps the join API's ValidationResult. A success chains a PasswordLoginTask
 * wrapped in a LoginTask, so whether the activity finishes depends on that login and not on this
 * task. A failure joins the field errors into one message.
 */
package jp.quatenex.android.common.login;

import android.content.Context;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.login.api.JoinApi;
import jp.quatenex.android.common.login.api.JoinApiImpl;
import jp.quatenex.android.common.login.model.ValidationResult;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.task.LoginTask;
import jp.quatenex.cafe.R;

final class NewAccountTask implements TaskListener {

    public NewAccountTask(NewAccountActivity activity, Context context,
            String userId, String password, String nickname) {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
        this.password = password;
        this.nickname = nickname;
    }

    @Override
    public final boolean executeExceptionSafely() {
        LoginConfig.setContext(context);
        String scheme = LoginConfig.getUrlScheme();
        JoinApi loginApi = new JoinApiImpl(scheme);
        loginResult = loginApi.join(userId, password, nickname);
        return loginResult.success;
    }

    @Override
    public final void onSucceeded() {
        activity.clearErrors();

        // execute login
        PasswordLoginTask passwordLoginTask = new PasswordLoginTask(
                activity, activity, userId, password);
        // The activity is passed both as the BaseLoginActivity and as the Context of the
        // PasswordLoginTask, and the LoginTask is given the request-login string as its message
        // before it runs.
        LoginTask loginTask = new LoginTask(activity, passwordLoginTask);
        loginTask.setMessage(activity.getString(R.string.loginProgressRequestLogin));
        loginTask.execute();
    }

    @Override
    public final void onFailed() {
        // appendLine is called for the login, nickname, email and password errors in that order,
        // so the combined message keeps that order.
        StringBuilder errorBuilder = new StringBuilder();
        BaseLoginActivity.appendLine(errorBuilder, loginResult.loginError);
        BaseLoginActivity.appendLine(errorBuilder, loginResult.nicknameError);
        BaseLoginActivity.appendLine(errorBuilder, loginResult.emailError);
        BaseLoginActivity.appendLine(errorBuilder, loginResult.passwordError);
        activity.showErrors(errorBuilder.toString());
        // 비밀번호 오류로 계정 생성 실패시에는 비밀번호 입력칸을 초기화한다.
        if (StringUtils.isNotEmpty(loginResult.passwordError)) {
            // Only the password box is emptied, and only when passwordError is not empty; the user
            // id and nickname the user typed are kept.
            activity.passwdEdit.setText("");
        }
    }

    @Override
    public final void onException(Exception ex, String errorMessage) {
        activity.showErrors(errorMessage);
    }

    final NewAccountActivity activity;

    Context context;

    String userId;

    String password;

    String nickname;

    ValidationResult loginResult;

}
