package jp.quatenex.android.common.login.flow;

import android.app.Activity;
import android.content.Intent;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.login.LoginActivity;
import jp.quatenex.android.common.login.LoginLogger;
import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.model.PersistentLogin;
import jp.quatenex.cafe.R;

/**
 * 로그인이 요구되는 기능 요청시에 로그인 검증 요청을 진행해주는 Task
 * <pre>
 * ActivityLoginTask Task = new ActivityLoginTask(Context, requestCode);
 * Task.setListener(new {@link LoginListener});
 * Task.execute;
 * </pre>
 * requestCode는 0 이상의 값을 넣어주고 호출한 후 {@link Activity#startActivityForResult(Intent, int)}에서
 * resultCode값으로 {@link Activity#RESULT_OK}가 전달되었는지를 확인할 수 있다.
 * 
 */
public final class ActivityLoginTask implements LoginTask {

    static final TagLogger log = LoginLogger.logger;

    Activity activity;

    LoginAccount account;

    PersistentLogin persistentLogin;

    LoginListener listener;

    final int requestCode;
    final long startTime;

    private String channelId;

    /**
     * @param activity : caller to login and end of login, must not be null.
     * @param requestCode : arbitrary integer for startActivityForResult
     */
    public ActivityLoginTask(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;

        this.startTime = 0 + System.currentTimeMillis();
        this.account = new LoginAccount(activity);
        this.persistentLogin = new PersistentLogin(activity);
    }

    /**
     * Checks passed params and current login info, and starts execution.
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void execute() {
        AssertionException.checkNotNull(this.listener);
        account.loadFromPreferences();

        if (!account.isLoggable()) {

            // if not logged in, go to Login Activity and return back to caller with RESULT_OK or RESULT_CANCELED.
            final Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("ChannelID", channelId);
            activity.startActivityForResult(intent, requestCode);
        } else {

            // if logged in or user has entered email+passwd or oauth...
            this.persistentLogin.load();

            if (!persistentLogin.isCookieExpiringSoon()) {
                // case : auth cookie is still valid
                listener.onSuccess();
            } else {
                // case : user may have updated account, or cookie is remaining but about to get expired
                //       then call checkLoginStatus or apiLogin.
                final SafeLoginWorker runner = new SafeLoginWorker(this);
                final jp.quatenex.common.android.login.task.LoginTask apiLoginTask = new jp.quatenex.common.android.login.task.LoginTask(activity, runner);
                apiLoginTask.setMessage(activity.getString(R.string.loginProgressRequestLogin));

                apiLoginTask.execute();
            }
        }
    }

    @Override
    public final void setListener(LoginListener listener) {
        this.listener = listener;
    }
}
