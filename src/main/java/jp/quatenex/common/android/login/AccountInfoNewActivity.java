package jp.quatenex.common.android.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.login.ActivityTitles;
import jp.quatenex.android.common.login.util.ActionLogger;
import jp.quatenex.android.common.login.util.ForgotPasswordLauncher;
import jp.quatenex.android.common.login.helper.WebPageType;
import jp.quatenex.android.common.login.model.LoginInfo;
import jp.quatenex.android.common.login.sns.SnsType;
import jp.quatenex.cafe.R;

/**
 * Abstract account screen that loads the user's details in the background and lays them out by
 * login type. onCreate closes the screen if there is no session; otherwise it binds every view and
 * calls startLoading, which runs a LoginAsyncTask reporting to AccountInfoLoadResultHandler.
 * applyAccountInfo reads accountInfo, picks loginType from the LINE id and SNS name, and then
 * either routes through requestLineAuth or applies the layout directly before filling in names,
 * emails and box backgrounds. Subclasses supply openAccountSettings and showLogoutDialog.
 * accountInfo, loginType and accountLoadTask are shared state read by these helpers and the
 * listener classes.
 */
public abstract class AccountInfoNewActivity extends Activity {

    /**
     * Holds the current load task; it is null before the first load and after onDestroy, and
     * onResume checks its status to decide whether to reload.
     */
    LoginAsyncTask accountLoadTask;

    protected LinearLayout oauthWithLineLayout;
    protected LinearLayout lineInfoLayout;
    protected TextView lineUserName;
    protected LinearLayout otherInfoLayout;
    protected ImageView oauthIcon;
    protected TextView oauthUserName;
    protected LinearLayout usernameLayout;
    protected TextView userNameTitle;
    protected TextView userNameText;
    protected LinearLayout pcEmailLayout;
    protected TextView pcEmailTitle;
    protected TextView pcEmailText;
    protected LinearLayout mobileEmailLayout;
    protected TextView mobileEmailTitle;
    protected TextView mobileEmailText;
    protected LinearLayout passwordSettingsLayout;
    protected TextView passwordSettingsText;
    protected LinearLayout detailSettingsLayout;
    protected TextView detailSettingsText;
    protected TextView errorText;
    protected Button logoutButton;

    
    /**
     * Stays at this default until applyAccountInfo runs with a non-null accountInfo.
     */
    LoginType loginType = LoginType.LOGIN_NAVER_JAPAN;
    protected LoginInfo accountInfo;
    protected String accountToken;

    /**
     * Only these four SNS types count as OAuth logins; every other value, UNKNOWN included,
     * returns false.
     */
    private static boolean isOAuthService(SnsType snsType) {
        return snsType == SnsType.FACEBOOK
                || snsType == SnsType.TWITTER
                || snsType == SnsType.LIVEDOOR
                || snsType == SnsType.YAHOO;
    }

    // 로그인 정보에 따라 로그인 종류를 정하고 계정 정보를 화면에 표시
    static void applyAccountInfo(AccountInfoNewActivity activity) {
        // When no account info has been loaded, the views keep whatever they already show.
        if (activity.accountInfo != null) {
            String lineId = activity.accountInfo.lineId;
            String snsName = activity.accountInfo.snsName;
            SnsType snsType = SnsType.fromString(snsName);
            // Clearing snsName for UNKNOWN has no effect on the icon, because the icon branch
            // below is entered only for the four OAuth types.
            if (snsType == SnsType.UNKNOWN) {
                snsName = "";
            }
            // Example: an empty lineId with Twitter gives LOGIN_OAUTH; a lineId with Facebook
            // gives LOGIN_OAUTH_AND_LINE; a lineId with an unknown SNS gives LOGIN_LINE; an empty
            // lineId with an unknown SNS gives LOGIN_NAVER_JAPAN.
            if (StringUtils.isEmpty(lineId) && isOAuthService(snsType)) {
                activity.loginType = LoginType.LOGIN_OAUTH;
            } else if (!StringUtils.isEmpty(lineId) && !isOAuthService(snsType)) {
                activity.loginType = LoginType.LOGIN_LINE;
            } else if (!StringUtils.isEmpty(lineId) && isOAuthService(snsType)) {
                activity.loginType = LoginType.LOGIN_OAUTH_AND_LINE;
            } else {
                activity.loginType = LoginType.LOGIN_NAVER_JAPAN;
            }
            // After the table above, this holds exactly when lineId is non-empty. Those logins go
            // through requestLineAuth with a LineAuthHandler, while the rest have their section
            // layout applied immediately.
            if (!StringUtils.isEmpty(lineId)
                    && (activity.loginType == LoginType.LOGIN_LINE || activity.loginType == LoginType.LOGIN_OAUTH_AND_LINE)) {
                activity.requestLineAuth(new LineAuthHandler(activity));
            } else {
                activity.applyLoginTypeLayout();
            }
            if (isOAuthService(snsType)) {
                SnsType iconType = SnsType.fromString(snsName);
                int iconResId;
                // Facebook, the one remaining OAuth type, falls through to the default icon.
                switch (iconType) {
                    case TWITTER:
                        iconResId = R.drawable.account_service_icon03;
                        break;
                    case LIVEDOOR:
                        iconResId = R.drawable.account_service_icon04;
                        break;
                    case YAHOO:
                        iconResId = R.drawable.account_service_icon05;
                        break;
                    default:
                        iconResId = R.drawable.account_service_icon02;
                        break;
                }
                activity.oauthIcon.setImageResource(iconResId);
                activity.oauthUserName.setText(activity.accountInfo.snsUserName);
            }
            activity.userNameText.setText(activity.accountInfo.nickname);
            activity.pcEmailText.setText(activity.accountInfo.email);
            // The mobile email row is filled from profileUrl, not from a separate email field.
            activity.mobileEmailText.setText(activity.accountInfo.profileUrl);
            // A row whose value is empty is hidden, and the background choices below depend on
            // these visibilities.
            setVisibleIfNotEmpty(activity.pcEmailLayout, activity.accountInfo.email);
            setVisibleIfNotEmpty(activity.mobileEmailLayout, activity.accountInfo.profileUrl);
            // Example: with email and profileUrl both empty, both rows are GONE and the user name
            // box gets account_box01; if either is visible it gets account_box02.
            if (activity.pcEmailLayout.getVisibility() != View.VISIBLE
                    && activity.mobileEmailLayout.getVisibility() != View.VISIBLE) {
                activity.usernameLayout.setBackgroundResource(R.drawable.account_box01);
            } else {
                activity.usernameLayout.setBackgroundResource(R.drawable.account_box02);
            }
            // The PC email box gets account_box03 when the mobile row follows it and account_box04
            // otherwise; this is set even when the PC row is hidden.
            if (activity.mobileEmailLayout.getVisibility() == View.VISIBLE) {
                activity.pcEmailLayout.setBackgroundResource(R.drawable.account_box03);
            } else {
                activity.pcEmailLayout.setBackgroundResource(R.drawable.account_box04);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            WebView.enablePlatformNotifications();
        } catch (Exception e) {
        }

        // With no session, the screen closes before the layout is inflated, so no view fields get
        // bound.
        if (!LoginManager.isLoggedInWithContext(this)) {
            finish();
            return;
        }

        setContentView(R.layout.login_account_layout_new);

        // 타이틀
        ActivityTitles.setTitle(this, getString(R.string.loginAccount));

        // All view fields are bound here once; applyAccountInfo and applyLoginTypeLayout
        // dereference them without null checks, so they depend on this binding having run.
        oauthWithLineLayout = (LinearLayout) findViewById(R.id.oauth_layout_with_line);
        lineInfoLayout = (LinearLayout) findViewById(R.id.line_info_layout);
        lineUserName = (TextView) findViewById(R.id.line_user_name);
        otherInfoLayout = (LinearLayout) findViewById(R.id.other_info_layout);
        oauthIcon = (ImageView) findViewById(R.id.oauth_icon);
        oauthUserName = (TextView) findViewById(R.id.oauth_user_name);
        usernameLayout = (LinearLayout) findViewById(R.id.username_layout);
        userNameTitle = (TextView) findViewById(R.id.user_name_title);
        userNameTitle.setText(R.string.loginUserName);
        userNameText = (TextView) findViewById(R.id.user_name_text);
        pcEmailLayout = (LinearLayout) findViewById(R.id.pc_email_layout);
        pcEmailTitle = (TextView) findViewById(R.id.pc_email_title);
        pcEmailTitle.setText(R.string.loginAccountEmailAddress);
        pcEmailText = (TextView) findViewById(R.id.pc_email_text);
        mobileEmailLayout = (LinearLayout) findViewById(R.id.mobile_email_layout);
        mobileEmailTitle = (TextView) findViewById(R.id.mobile_email_title);
        mobileEmailTitle.setText(R.string.loginAccountDeviceEmailAddress);
        mobileEmailText = (TextView) findViewById(R.id.mobile_email_text);
        passwordSettingsLayout = (LinearLayout) findViewById(R.id.password_settings);
        passwordSettingsText = (TextView) findViewById(R.id.password_settings_text);
        passwordSettingsText.setText(R.string.loginResetPassword);
        detailSettingsLayout = (LinearLayout) findViewById(R.id.detail_settings);
        detailSettingsText = (TextView) findViewById(R.id.detail_settings_text);
        detailSettingsText.setText(R.string.loginAccountModification);
        errorText = (TextView) findViewById(R.id.error_text);
        logoutButton = (Button) findViewById(R.id.logoutBtn);
        logoutButton.setText(R.string.loginLogout);
        // The first load starts here, so it is normally still running when the first onResume
        // arrives.
        startLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar is hidden only when no load is in progress; while the task started in
        // onCreate is still running, the bar stays visible.
        if (accountLoadTask == null
                || accountLoadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            hideProgress();
        }
        // Only a finished task triggers a reload, which refreshes the data when the user returns
        // to this screen. A task that is still running is left alone, so no second load overlaps
        // it.
        if (accountLoadTask != null
                && accountLoadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            startLoading();
        }
    }

    @Override
    protected void onDestroy() {
        WebView.disablePlatformNotifications();
        // The task is cancelled with interruption allowed and the field is cleared, so no later
        // status check sees a stale task.
        if (accountLoadTask != null) {
            accountLoadTask.cancel(true);
            accountLoadTask = null;
        }

        super.onDestroy();
    }

    public void onClickChangeAccountBtn(View view) {
        ForgotPasswordLauncher.open(this, WebPageType.account);
    }

    public void onClickChangePassword(View view) {
        // Before the account has loaded, tapping does nothing.
        if (accountInfo != null) {
            Intent intent = new Intent(this, ChangePassWordActivity.class);
            // needsVerification decides whether ChangePassWordActivity shows the current-password
            // field; request code 10 is matched again in onActivityResult.
            intent.putExtra("notRegisterPassword", accountInfo.needsVerification);
            intent.putExtra("nickname", accountInfo.nickname);
            startActivityForResult(intent, 10);
        }
    }

    public void onClickLogoutBtn(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.logoutGuideMessage);
        // Confirming the dialog goes through AccountInfoLogoutDialogListener; cancelling only
        // dismisses it.
        builder.setPositiveButton(R.string.loginAlertOK, new AccountInfoLogoutDialogListener(this));
        builder.setNegativeButton(R.string.loginAlertCancel, null);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActionLogger.sendEvent("act", "backbutton");
    }

    /**
     * Each call shows the bar and replaces accountLoadTask with a new task; the previous reference
     * is dropped, not cancelled.
     */
    private void startLoading() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.account_progress);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        accountLoadTask = new LoginAsyncTask(this, new AccountInfoLoadResultHandler(this));
        accountLoadTask.execute();
    }

    /**
     * Hides the view when str is empty and shows it otherwise.
     */
    static void setVisibleIfNotEmpty(View v, String str) {
        if (StringUtils.isEmpty(str)) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets only the visibility and backgrounds of the login-type sections. LOGIN_NAVER_JAPAN hides
     * the outer container and leaves the inner sections as they were.
     */
    final void applyLoginTypeLayout() {
        switch (loginType) {
            case LOGIN_OAUTH:
                oauthWithLineLayout.setVisibility(View.VISIBLE);
                lineInfoLayout.setVisibility(View.GONE);
                otherInfoLayout.setVisibility(View.VISIBLE);
                otherInfoLayout.setBackgroundResource(R.drawable.account_box01);
                break;
            case LOGIN_LINE:
                oauthWithLineLayout.setVisibility(View.VISIBLE);
                lineInfoLayout.setVisibility(View.VISIBLE);
                otherInfoLayout.setVisibility(View.GONE);
                lineInfoLayout.setBackgroundResource(R.drawable.account_box01);
                break;
            case LOGIN_OAUTH_AND_LINE:
                oauthWithLineLayout.setVisibility(View.VISIBLE);
                lineInfoLayout.setVisibility(View.VISIBLE);
                otherInfoLayout.setVisibility(View.VISIBLE);
                lineInfoLayout.setBackgroundResource(R.drawable.account_box02);
                otherInfoLayout.setBackgroundResource(R.drawable.account_box04);
                break;
            case LOGIN_NAVER_JAPAN:
                oauthWithLineLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The default implementation calls back synchronously with null; subclasses may override it to
     * supply LINE data before the layout is applied.
     */
    protected void requestLineAuth(LineAuthCallback callback) {
        callback.onLineAuthReady(null);
    }
    
    protected abstract void openAccountSettings();

    final void hideProgress() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.account_progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches request code 10 from onClickChangePassword, and only a RESULT_OK result clears
        // the flag. The next time the password screen opens, it therefore receives false and asks
        // for the current password.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // 패스워드 설정 후에 OK를 받으면 needsVerification를 false로 설정
            if (accountInfo != null) {
                accountInfo.needsVerification = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public abstract void showLogoutDialog();

}
