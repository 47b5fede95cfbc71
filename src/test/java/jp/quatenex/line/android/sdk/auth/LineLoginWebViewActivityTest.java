/*
 * Covers the web login. LineAuthManager.loginWithWeb starts LineLoginWebViewActivity, whose
 * WebView loads the channel host's login page with the channel ID and an OTP ID. LineLoginSteps
 * then posts the form and hands the redirect to the WebView client, and the outcome is read from a
 * RecordingListener or from LoginManager. No LINE app is made to resolve here, which sends the
 * login screen's LINE button down this path. Steps after the page run in the background, so checks
 * wait through waitUntil.
 */
package jp.quatenex.line.android.sdk.auth;

import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.launch;
import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.nextStarted;
import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.android.common.login.LoginActivity;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.stubs.line.LineServer;

/**
 * Web login: OTP, the login page in LineLoginWebViewActivity, then the access token.
 */
@RunWith(RobolectricTestRunner.class)
public class LineLoginWebViewActivityTest {

    private final RecordingListener listener = new RecordingListener();

    /**
     * Set by openLoginPage; loginScreensLineButtonLogsInOnThePage uses its own local page instead.
     */
    private LineLoginWebViewActivity page;

    /** The SDK's web login, as its caller starts it, with a listener that records the outcome. */
    private void openLoginPage() throws Exception {
        LineLoginSteps.startServer();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LineAuthManager.create("YOUR_LINE_CHANNEL_ID", "line.YOUR_LINE_CHANNEL_ID").loginWithWeb(caller, listener);
        page = launch(LineLoginWebViewActivity.class, nextStarted());
        String url = shadowOf(LineLoginSteps.webView(page)).getLastLoadedUrl();
        // The loaded URL must carry the channel ID given to create and an otpId, so the OTP step
        // has finished before the page is shown.
        assertTrue(url, url.startsWith(ServerConfig.getChannelHost() + "/dialog/oauth/login?channelId=YOUR_LINE_CHANNEL_ID&otpId="));
    }

    /**
     * The login screen's LINE button, LINE not installed: the SDK's login page; the account signs
     * in there and the app logs in with the LINE account and keeps its access token.
     */
    @Test
    public void loginScreensLineButtonLogsInOnThePage() throws Exception {
        final LoginActivity login = FromStart.login();
        FromStart.clickText(login, "LINE");
        LineLoginWebViewActivity page = launch(LineLoginWebViewActivity.class, nextStarted());
        // True means the WebView client took over the redirect, that is, the SDK recognised the
        // result page and went on to the access token.
        assertTrue(LineLoginSteps.signInOnWebPage(page, LineServer.ACCOUNT_PASSWORD));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        assertTrue(page.isFinishing());
        assertTrue(LoginManager.isLoggedIn());
        assertEquals(LineServer.ACCOUNT_MID, LoginManager.getLineAuth().getMid());
        // isValid shows that an access token was kept, not only the account's mid.
        assertTrue(LoginManager.getLineAuth().isValid());
    }

    @Test
    public void wrongPasswordKeepsThePage() throws Exception {
        openLoginPage();
        // A wrong password gives no redirect the client takes over, so signInOnWebPage is false
        // and the listener hears nothing.
        assertFalse(LineLoginSteps.signInOnWebPage(page, "wrong"));
        assertFalse(page.isFinishing());
        assertFalse(listener.done());
    }

    @Test
    public void backCancelsTheLogin() throws Exception {
        openLoginPage();
        // Back is reported as a cancel and closes the page.
        page.onBackPressed();
        waitUntil(done());

        assertTrue(listener.cancelled);
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedResultPageReportsLoginFailure() throws Exception {
        openLoginPage();
        WebView view = LineLoginSteps.webView(page);
        // A result page with status 2 is handed straight to the client without the form; the SDK
        // must claim it and report LINE_AUTH_FAIL with the step REQUEST_TOKEN_WEB (4) and the full
        // URL in the detail.
        String result = ServerConfig.getChannelHost() + "/dialog/oauth/loginResult?status=2&otpId=x";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, result));
        waitUntil(done());

        assertEquals(LineAuthError.LINE_AUTH_FAIL, listener.error.errorCode);
        assertEquals("login failed at REQUEST_TOKEN_WEB(4) : " + result, listener.error.getDetail());
        assertTrue(page.isFinishing());
    }

    /**
     * Condition shared by the tests: the listener has heard any outcome.
     */
    private Callable<Boolean> done() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.done();
            }
        };
    }
}
