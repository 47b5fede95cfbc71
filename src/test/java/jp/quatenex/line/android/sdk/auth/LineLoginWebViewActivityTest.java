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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.stubs.line.LineServer;

/**
 * Web login: OTP, the login page in LineLoginWebViewActivity, then the access token.
 */
@RunWith(RobolectricTestRunner.class)
public class LineLoginWebViewActivityTest {

    private final RecordingListener listener = new RecordingListener();

    private LineLoginWebViewActivity page;

    @Before
    public void openLoginPage() throws Exception {
        LineLoginSteps.startServer();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LineAuthManager.create("YOUR_LINE_CHANNEL_ID", "line.YOUR_LINE_CHANNEL_ID").loginWithWeb(caller, listener);
        page = launch(LineLoginWebViewActivity.class, nextStarted());
        String url = shadowOf(LineLoginSteps.webView(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerConfig.getChannelHost() + "/dialog/oauth/login?channelId=YOUR_LINE_CHANNEL_ID&otpId="));
    }

    @Test
    public void signingInOnThePageGivesAnAccessToken() throws Exception {
        assertTrue(LineLoginSteps.signInOnWebPage(page, LineServer.ACCOUNT_PASSWORD));
        waitUntil(done());

        assertTrue(page.isFinishing());
        assertTrue(listener.auth.isValid());
        assertEquals(LineServer.ACCOUNT_MID, listener.auth.getMid());
    }

    @Test
    public void wrongPasswordKeepsThePage() throws Exception {
        assertFalse(LineLoginSteps.signInOnWebPage(page, "wrong"));
        assertFalse(page.isFinishing());
        assertFalse(listener.done());
    }

    @Test
    public void backCancelsTheLogin() throws Exception {
        page.onBackPressed();
        waitUntil(done());

        assertTrue(listener.cancelled);
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedResultPageReportsLoginFailure() throws Exception {
        WebView view = LineLoginSteps.webView(page);
        String result = ServerConfig.getChannelHost() + "/dialog/oauth/loginResult?status=2&otpId=x";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, result));
        waitUntil(done());

        assertEquals(LineAuthError.LINE_AUTH_FAIL, listener.error.errorCode);
        assertEquals("login failed at REQUEST_TOKEN_WEB(4) : " + result, listener.error.getDetail());
        assertTrue(page.isFinishing());
    }

    private Callable<Boolean> done() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.done();
            }
        };
    }
}
