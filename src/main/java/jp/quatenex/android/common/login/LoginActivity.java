/*
 * Login screen for email and password, or for external providers through SnsLoginManager and child
 * activities. onCreate loads the saved account and reads the intent extras, then bindErrorViews
 * inflates sections into login_body according to LoginConfig.getTimeout() and loginUiType. Each
 * click handler logs an action through ActionLogger, clears errors, and then either runs a
 * LoginTask that wraps a task for that method or starts a child activity under a fixed request
 * code. onActivityResult sends the returned extras by request code to the matching login method,
 * or passes a child's success straight up with RESULT_OK.
 */
package jp.quatenex.android.common.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import jp.quatenex.android.base.util.EncodingHelper;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.async.BaseAsyncTask;
import jp.quatenex.android.common.async.CancellableAsyncTask;
import jp.quatenex.android.common.login.api.LoginServer;
import jp.quatenex.android.common.login.flow.SnsLoginManager;
import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.sns.SnsAccountInfo;
import jp.quatenex.android.common.login.sns.SnsType;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.android.common.login.util.ActionLogger;
import jp.quatenex.android.common.login.util.ForgotPasswordLauncher;
import jp.quatenex.android.common.login.util.ForgotPasswordType;
import jp.quatenex.android.common.login.util.LocaleHelper;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.task.LoginTask;
import jp.quatenex.common.android.login.util.ScreenUtil;
import jp.quatenex.line.android.sdk.auth.LineAuth;

public class LoginActivity extends BaseLoginActivity {
    
    /**
     * Read from the "loginUiType" extra. 100 is the value onClickLoginFromNaverJapan gives a
     * nested copy of this screen, which then always gets the email and password form and no
     * link-account notice.
     */
    int loginUiType = -1;
    
    /* package */ LoginAccount loginSession;
    /* package */ ClearableEditText emailEdit;
    /* package */ ClearableEditText passwordEdit;
    /* package */ String channelId;
    /* package */ SnsLoginManager snsLoginManager;
    
    static LoginServer defaultLoginType = LoginServer.BETA;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Creates the CookieSyncManager that clearCookies later reaches through getInstance.
        CookieSyncManager.createInstance(this);

        // Any exception here is swallowed so the screen still opens; onDestroy makes the matching
        // disable call.
        try {
            WebView.enablePlatformNotifications();
        }
        catch(Exception e) {
            // ignored
        }
        
        setContentView(R.layout.login_main);

        ActivityTitles.setTitle(this, R.string.login);
        
        // Loaded before bindErrorViews, which copies loginSession.email into the email field.
        loginSession = new LoginAccount(this);
        loginSession.loadFromPreferences();

        channelId = getIntent().getStringExtra("ChannelID");

        // Must be read before bindErrorViews, because the layout it builds depends on this value.
        loginUiType = getIntent().getIntExtra("loginUiType", -1);
        bindErrorViews();

        // The passed-in "errorMessage" is shown only when LoginConfig.getTimeout() is not 2; a
        // missing or empty extra just clears the error views.
        if (LoginConfig.getTimeout() != 2) {
            showErrors(this.getIntent().getStringExtra("errorMessage"));
        }
        
        // Created last, yet onResume, onPause, onDestroy and onActivityResult all forward to it,
        // so they rely on onCreate having reached this point.
        snsLoginManager = new SnsLoginManager(this);
        snsLoginManager.onFacebookCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        snsLoginManager.onFacebookResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        snsLoginManager.onFacebookPause();
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        snsLoginManager.onFacebookDestroy();
        WebView.disablePlatformNotifications();
    }

    /**
     * Inflates resId into a new LinearLayout wrapper and gives the params to the wrapper, so the
     * wrapper is the view that gets added to login_body.
     */
    private View inflateLayout(int resId, LinearLayout.LayoutParams layoutParam) {
        LinearLayout layout=new LinearLayout(this);
        LayoutInflater linf  = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        linf.inflate(resId, layout);
        
        layout.setLayoutParams(layoutParam);
        return layout;
    }
    /**
     * The width is as given, the height is WRAP_CONTENT, and only a top margin in pixels is set.
     */
    private static LinearLayout.LayoutParams createLayoutParams(int width, int topMargin) {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, topMargin, 0, 0);
        return layoutParam;
    }
    
    @Override
    protected final void bindErrorViews() {
        // Runs before every ScreenUtil.dpToPx call in the branches below.
        ScreenUtil.init(this);

        LinearLayout loginBodyLayout = (LinearLayout)findViewById(R.id.login_body);
        // There are three layouts. getTimeout() 1 gives sign-up, login and notice sections at
        // indices 0 to 2, with the account label shown. 2 without loginUiType 100 gives only the
        // button section. Anything else gives login, sign-up and, unless loginUiType is 100, the
        // notice, with the label hidden.
        if(LoginConfig.getTimeout() == 1) {
            // The explicit indices put the inflated sections, in this order, ahead of any children
            // login_body already has.
            View signupLayout = inflateLayout(R.layout.login_main_new_account, createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)ScreenUtil.dpToPx(23.33)));
            loginBodyLayout.addView(signupLayout, 0);

            View loginNaverLayout = inflateLayout(R.layout.login_main_login, createLayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)ScreenUtil.dpToPx(23.33)));
            loginBodyLayout.addView(loginNaverLayout, 1);

            View linkAccountLayout = inflateLayout(getNoticeLayoutId(), createLayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)ScreenUtil.dpToPx(33.33)));
            loginBodyLayout.addView(linkAccountLayout, 2);  

            TextView textView = (TextView) loginNaverLayout.findViewById(R.id.login_naver_account);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.loginWithNaverAccount);
        } else if(LoginConfig.getTimeout() == 2 && loginUiType != 100) {
            View signupJPNaverLayout = inflateLayout(R.layout.login_main_button_with_line, createLayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)ScreenUtil.dpToPx(20.0)));

            // The Japan-only block inside this section is shown or hidden according to
            // isJapanLocale.
            if(isJapanLocale()) {
                signupJPNaverLayout.findViewById(R.id.login_only_japan_layout).setVisibility(View.VISIBLE);
            }else {
                signupJPNaverLayout.findViewById(R.id.login_only_japan_layout).setVisibility(View.GONE);
            }

            // The underlined text is appended, so any text sign_up_naver_japan already holds stays
            // in front of it.
            SpannableString styledText = new SpannableString(getString(R.string.loginRegisterAccount));
            styledText.setSpan(new UnderlineSpan(), 0, styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView)signupJPNaverLayout.findViewById(R.id.sign_up_naver_japan)).append(styledText);

            loginBodyLayout.addView(signupJPNaverLayout, 0);

        } else {
            View loginNaverLayout = inflateLayout(R.layout.login_main_login, createLayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)ScreenUtil.dpToPx(10.67)));
            loginBodyLayout.addView(loginNaverLayout, 0);

            View signupLayout = inflateLayout(R.layout.login_main_new_account, createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)ScreenUtil.dpToPx(28.0)));
            loginBodyLayout.addView(signupLayout, 1);    

            if (loginUiType != 100) {
                View linkAccountLayout = inflateLayout(getNoticeLayoutId(), createLayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)ScreenUtil.dpToPx(8.0)));
                loginBodyLayout.addView(linkAccountLayout, 2);
            }

            TextView textView = (TextView) loginNaverLayout.findViewById(R.id.login_naver_account);
            textView.setVisibility(View.GONE);
        }

        // This is the branch test turned around: the form is bound only when a login section was
        // inflated. In mode 2 without loginUiType 100, emailEdit and passwordEdit stay null, which
        // onKeyUp checks.
        if(LoginConfig.getTimeout() != 2 || loginUiType == 100) {
            emailEdit = (ClearableEditText)findViewById(R.id.email_edit);
            passwordEdit = (ClearableEditText)findViewById(R.id.passwd_edit);

            // Falls back to an empty string when no saved account exists.
            String defaultEmail = loginSession != null ? loginSession.email : "";
            emailEdit.setText(defaultEmail);
            emailEdit.setLabel(getString(R.string.loginEmailLabel));
            passwordEdit.setText("");
            passwordEdit.setLabel(getString(R.string.loginPassword));

            // 이메일 텍스트가 있을경우 커서를 패스워드 위치로 
            if (StringUtils.isNotEmpty(defaultEmail)) {
                passwordEdit.requestFocus();
            }
            SpannableString styledText = new SpannableString(getString(R.string.loginForgotPassword));
            styledText.setSpan(new UnderlineSpan(), 0, styledText.length(), 0);
            TextView textView = (TextView) findViewById(R.id.login_forgot_passwd);
            textView.setText(styledText);

            Button submitButton = (Button)findViewById(R.id.login_login_btn);
            submitButton.setText(R.string.login);

            TextView newAccountButton = (TextView)findViewById(R.id.login_new_account_btn);
            newAccountButton.setText(R.string.loginNewAccount);

            TextView naverCorpText = (TextView)findViewById(R.id.login_naver_corporation);
            naverCorpText.setText(R.string.loginNaverCorporation);


            // The link text and its layout are shown only when LoginConfig.isEnabled() is true.
            // For loginUiType 100 they are not touched, since no notice section was inflated.
            if (loginUiType != 100) {
                TextView linkText = (TextView)findViewById(R.id.login_account_link_text);
                linkText.setText(R.string.loginAccountLink);
                boolean showLineAuthUI = LoginConfig.isEnabled();
                linkText.setVisibility(showLineAuthUI ? View.VISIBLE : View.GONE);
                LinearLayout linkLayout = (LinearLayout)findViewById(R.id.login_account_link_layout);
                linkLayout.setVisibility(showLineAuthUI ? View.VISIBLE : View.GONE);
            }
        }
        super.bindErrorViews();
    }

    /**
     * Japan locales get login_main_link_account_new; all other locales get
     * login_main_link_account_only_ft.
     */
    private int getNoticeLayoutId() {
        return isJapanLocale() ? R.layout.login_main_link_account_new : R.layout.login_main_link_account_only_ft;
    }
    
    /**
     * True when any one of three locales counts as Japan: the resource configuration, the JVM
     * default, or LocaleHelper's default.
     */
    private boolean isJapanLocale() {
        Locale conf = getResources().getConfiguration().locale;
        Locale locale = Locale.getDefault();
        Locale devLocale = LocaleHelper.getDefaultJapanLocale();

        return LocaleHelper.isJapanLocale(conf) 
                || LocaleHelper.isJapanLocale(locale)
                || LocaleHelper.isJapanLocale(devLocale);
    }

    /**
     * Page and action names passed to ActionLogger by the handlers below;
     * onClickLoginFromNaverJapan reuses lineAction.
     */
    private final String logPage = "lgn";
    private final String loginAction = "login";
    private final String forgotPasswordAction = "lostpassword";
    private final String livedoorAction = "loginbylivedoor";
    private final String yahooAction = "loginbyyahoo";
    private final String facebookAction = "loginbyfacebook";
    private final String twitterAction = "loginbytwitter";
    private final String joinMemberAction = "movejoinmemberlink";
    private final String backButtonAction = "backbutton";
    private final String lineAction = "loginbyline";

    /**
     * The back action is logged after super.onBackPressed, which by default finishes the screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        ActionLogger.logAction(logPage, backButtonAction);
    }
    
    public void onClickLoginBtn(View v) {
        ActionLogger.logAction(logPage, loginAction);
        attemptLogin();
    }

    /**
     * Enter starts a login attempt on key release when the email fields are shown. The event still
     * goes on to default handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_ENTER == keyCode && emailEdit != null) {
            attemptLogin();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Validation comes first. When both fields are empty there is one combined message. Otherwise
     * each empty field adds its own line, password first; for example, a filled email with an
     * empty password gives only the password message.
     */
    private void attemptLogin() {
        StringBuilder errorMsgBuf = new StringBuilder();
        if (StringUtils.isEmpty(emailEdit.getText()) && StringUtils.isEmpty(passwordEdit.getText())) {
            errorMsgBuf.append(getString(R.string.loginEmailAndPasswordBlank));
        } else {
            appendErrorLine(errorMsgBuf, passwordEdit.getText(), getString(R.string.loginPasswordNeeded));
            appendErrorLine(errorMsgBuf, emailEdit.getText(), getString(R.string.loginEmailNeeded));
        }

        // Any error text stops the attempt here. Otherwise the keyboard is hidden, and both values
        // are UTF-8 encoded through EncodingHelper and passed into a PasswordLoginTask that
        // LoginTask runs.
        String errorMsg = errorMsgBuf.toString();
        if (errorMsg.length() > 0) {
            showErrors(errorMsgBuf.toString());
        } else {
            hideKeyboard();
            LoginTask loginTask = new LoginTask(this, new PasswordLoginTask(this, this,
                    EncodingHelper.encodeUtf8(emailEdit.getText().toString()),
                    EncodingHelper.encodeUtf8(passwordEdit.getText().toString())));
            loginTask.setMessage(getString(R.string.loginProgressRequestLogin));
            loginTask.execute();
        }
    }

    public void onClickNewAccountBtn(View v) {
        ActionLogger.logAction(logPage, joinMemberAction);

        Intent newAccountIntent = new Intent(this, NewAccountActivity.class);
        // Request code 87661 is matched in onActivityResult, where an OK result finishes this
        // screen with RESULT_OK.
        startActivityForResult(newAccountIntent, 87661);
    }

    public void onClickForgotPasswordText(View v) {
        ActionLogger.logAction(logPage, forgotPasswordAction);
        ForgotPasswordLauncher.launch(this, ForgotPasswordType.forgotPassword);
    }

    /**
     * Routes results by request code. 32665 goes to the Facebook handler whatever the result code
     * is. Every other branch, and the super call, run only on RESULT_OK, so a cancelled child
     * leaves this screen as it was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 32665) {
            snsLoginManager.onFacebookActivityResult(requestCode, resultCode, data);
        }
        
        if (resultCode == RESULT_OK) {
            // Success from the sign-up screen (87661) or from the nested login screen (87667) is
            // passed up with this screen's own intent.
            if (requestCode == 87661 || requestCode == 87667) {
                setResult(RESULT_OK, getIntent());
                finish();
            } else if (requestCode == 10) {
                // Request code 10 hands the raw result to TwitterLoginTask inside a
                // CancellableAsyncTask instead of a LoginTask.
                BaseAsyncTask loginTask = new CancellableAsyncTask(this, new TwitterLoginTask(this, requestCode, resultCode, data));
                loginTask.setMessage(getString(R.string.progressRequest));
                loginTask.execute();
            } else if (requestCode == 87665) {
                // This branch reads the keys "openId" and "oauthType", unlike the "openid" and
                // "openIdType" keys of the next branch.
                String openId = data.getStringExtra("openId");
                String openToken = data.getStringExtra("accessToken");
                SnsType oauthType = SnsType.fromCode(data.getStringExtra("oauthType"));
                loginWithOpenId(openId, openToken, oauthType);
                
            } else if (requestCode == 87662 || requestCode == 87668) {
                // 87662 and 87668 come from LoginOpenIdActivity, whose finishWithResult and
                // finishWithError set these keys. SUCCESS logs in, UNREGISTERED opens the
                // link-account screen with the same values, and INPENALTY shows errorMsg; any
                // other code does nothing.
                String openIdResultCode = data.getStringExtra("resultCode");
                String openId = data.getStringExtra("openid");
                String openToken = data.getStringExtra("accessToken");
                SnsType oauthType = SnsType.fromCode(data.getStringExtra("openIdType"));

                if (openIdResultCode.equalsIgnoreCase("SUCCESS")) {
                    loginWithOpenId(openId, openToken, oauthType);
                } else if (openIdResultCode.equalsIgnoreCase("UNREGISTERED")) {
                    NewLinkAccountActivity.startWithOpenId(this, openId, openToken, oauthType);
                } else if (openIdResultCode.equalsIgnoreCase("INPENALTY")) {
                    showErrors(data.getStringExtra("errorMsg"));
                }

            } else if (requestCode == 87663) {
                String twitterAccessToken = data.getStringExtra("accessToken");
                String twitterTokenSecret = data.getStringExtra("tokenSecret");
                // The token and the secret go into the first two slots and empty strings into the
                // last two; loginWithSnsAccount fills those last two with the user id instead.
                loginWithSns(SnsType.TWITTER, twitterAccessToken, twitterTokenSecret, "", "");
            } else if (requestCode == 87664) {
                String facebookAccessToken = data.getStringExtra("accessToken");
                String facebookTokenSecret = data.getStringExtra("tokenSecret");
                loginWithSns(SnsType.FACEBOOK, facebookAccessToken, facebookTokenSecret, "", "");
            } else if (requestCode == 87666) {
                LineAuth lineAuth = data.getParcelableExtra("lineAuth");
                loginWithLine(lineAuth);
            }
            
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // yahoo, livedoor, facebook, twitter 로그인 전에 쿠키를 모두 제거한다.
    private static void clearCookies() {
        CookieManager cookieManager = null;
        // getInstance relies on the createInstance call in onCreate; pending cookies are synced
        // before all of them are removed.
        CookieSyncManager.getInstance().sync();
        cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    public void onClickLoginYahoo(View v) {
        ActionLogger.logAction(logPage, yahooAction);

        clearCookies();
        
        clearErrors();
        // Request code 87668 with SnsType.YAHOO; the result is read in the 87662/87668 branch of
        // onActivityResult.
        SnsLoginManager.startOpenIdLogin(this, 87668, SnsType.YAHOO);
    }

    public void onClickLoginLivedoor(View v) {
        ActionLogger.logAction(logPage, livedoorAction);

        clearCookies();
        
        clearErrors();
        // The same OpenID flow as Yahoo, under request code 87662 with SnsType.LIVEDOOR.
        SnsLoginManager.startOpenIdLogin(this, 87662, SnsType.LIVEDOOR);
    }

    public void onClickLoginFacebook(View v) {
        ActionLogger.logAction(logPage, facebookAction);

        clearCookies();
        
        clearErrors();
        snsLoginManager.loginFacebook(this);
    }
    
    public void onClickLoginTwitter(View v) {
        ActionLogger.logAction(logPage, twitterAction);

        clearCookies();
        
        clearErrors();
        snsLoginManager.loginTwitter(this);
    }
    
    /**
     * Unlike the other providers, LINE login leaves cookies in place.
     */
    public void onClickLoginFromLine(View v) {
        ActionLogger.logAction(logPage, lineAction);
        clearErrors();
        snsLoginManager.initLineLogin(this);
    }

    public void onClickLoginFromNaverJapan(View v) {
        ActionLogger.logAction(logPage, lineAction);
        clearErrors();
        // Opens a second LoginActivity with loginUiType 100, which shows the email form. Its OK
        // result under 87667 finishes this screen as well.
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("loginUiType", 100);
        this.startActivityForResult(loginIntent, 87667);
    }
    
    /**
     * Null accountInfo does nothing. Only Twitter and Facebook fill the OAuth token arguments;
     * other types pass empty strings. The account's id goes to the link screen as name and
     * suggested id.
     */
    public final void loginWithSnsAccount(SnsType snsType, SnsAccountInfo accountInfo) {
        if (accountInfo != null) {
            String snsOauthToken = "";
            String snsOauthTokenSecret = "";
            
            if (snsType == SnsType.TWITTER) {
                snsOauthToken = accountInfo.getAccessToken();
                snsOauthTokenSecret = accountInfo.getTokenSecret();
            } else if (snsType == SnsType.FACEBOOK) {
                snsOauthToken = accountInfo.getAccessToken();
                snsOauthTokenSecret = "";
            }
            
            loginWithSns(snsType, snsOauthToken, snsOauthTokenSecret, accountInfo.getUserId(), accountInfo.getUserId());
        }
    }
    
    /**
     * The arguments go to SnsLoginTask unchanged and in the same order; LoginTask runs it with the
     * login progress message.
     */
    private void loginWithSns(SnsType snsType, String snsToken, String snsTokenOrTokenSecretOrExpiry, String snsOauthToken, String snsOauthTokenSecret) {
        LoginTask loginTask = new LoginTask(this, new SnsLoginTask(this, this, snsType, snsToken, snsTokenOrTokenSecretOrExpiry, snsOauthToken, snsOauthTokenSecret));
        loginTask.setMessage(getString(R.string.loginProgressRequestLogin));
        loginTask.execute();
    }
    
    private void loginWithOpenId(String openId, String openToken, SnsType oauthType) {
        // Same pattern as loginWithSns, here for the OpenID id and token that the web flow
        // returned.
        LoginTask loginTask = new LoginTask(this, new OpenIdLoginTask(this, this, openId, openToken, oauthType));
        loginTask.setMessage(getString(R.string.loginProgressRequestLogin));
        loginTask.execute();
    }

    public final void loginWithLine(LineAuth result) {
        LoginTask loginTask = new LoginTask(this, new LineLoginTask(this, this, result));
        loginTask.setMessage(getString(R.string.loginProgressRequestLogin));
        loginTask.execute();
    }

    /**
     * Shows the login progress message, but checks the LINE profile through LineProfileVerifyTask,
     * which opens the link-account screen.
     */
    public final void registerWithLine(LineAuth result) {
        LoginTask linkAccTask = new LoginTask(this, new LineProfileVerifyTask(this, this, result));
        linkAccTask.setMessage(getString(R.string.loginProgressRequestLogin));
        linkAccTask.execute();            
    }
    
    public void onClickRootLayout(View v) {
        // Tapping the root layout dismisses the keyboard.
        hideKeyboard();
    }
}
