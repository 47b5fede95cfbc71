/*
 * Exercises LoginTestActivity, the SDK's test screen, by clicking its buttons. One test switches
 * the stage, logs in on the web page through LineLoginWebViewActivity and logs out with the kept
 * token. The other opens LineLoginActivity from the Login Page button and logs in through the LINE
 * app. The screen's lineAuth and resultView fields are read directly, and steps that run in the
 * background are waited on through waitUntil.
 */
package jp.quatenex.line.android.sdk.auth.test;

import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.button;
import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.launch;
import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.nextStarted;
import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.LineLoginSteps;
import jp.quatenex.line.android.sdk.auth.LineAuthCompleteActivity;
import jp.quatenex.line.android.sdk.auth.LineLoginActivity;
import jp.quatenex.line.android.sdk.auth.LineLoginWebViewActivity;
import jp.quatenex.stubs.line.LineServer;

/**
 * The SDK's test screen: a web login keeps the LineAuth, whose access token logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTestActivityTest {

    @Test
    public void webLoginThenLogoutWithItsToken() throws Exception {
        LineLoginSteps.startServer();
        final LoginTestActivity screen = launch(LoginTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginTestActivity.class));
        // the stage button goes BETA -> RC; every stage reaches the stand-in
        AppRun.click(button(screen, "BETA"));
        // One click moves the stage from BETA to RC, and the channel host is still the local one
        // because every stage resolves to it.
        assertEquals("RC", screen.environmentButton.getText().toString());
        assertEquals("http://127.0.0.1:18480/line/channel", ServerConfig.getChannelHost());

        AppRun.click(button(screen, "Web Login"));
        LineLoginWebViewActivity page = launch(LineLoginWebViewActivity.class, nextStarted());
        assertTrue(LineLoginSteps.signInOnWebPage(page, LineServer.ACCOUNT_PASSWORD));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.lineAuth != null;
            }
        });
        assertEquals(LineServer.ACCOUNT_MID, screen.lineAuth.getMid());
        // The result text shows the access token of the kept LineAuth.
        assertTrue(screen.resultView.getText().toString().contains(screen.lineAuth.getAccessToken()));

        AppRun.click(button(screen, "logout"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.resultView.getText().toString().contains("logout");
            }
        });
        // The first logout uses the kept token and reports success; the text starts with CR LF.
        assertEquals("\r\nlogout success", screen.resultView.getText().toString());

        AppRun.click(button(screen, "logout"));
        // With no login kept, a second logout answers at once, with no wait, with the logout
        // state.
        assertEquals("\r\nlogout state", screen.resultView.getText().toString());
    }

    /** The login page button: LineLoginActivity, whose button logs in through the LINE app. */
    @Test
    public void loginPageLogsInThroughTheLineApp() throws Exception {
        LineLoginSteps.startServer();
        // The LINE app must resolve so that LineLoginActivity's button takes the app-to-app path.
        LineLoginSteps.installLineApp();
        final LoginTestActivity screen = launch(LoginTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginTestActivity.class));
        AppRun.click(button(screen, "Login Page"));
        LineLoginActivity page = launch(LineLoginActivity.class, nextStarted());
        AppRun.click(button(page, "Log in with LINE"));

        Intent request = nextStarted();
        // The request is the APPAUTH action that installLineApp made resolve.
        assertEquals("jp.quatenex.line.android.intent.action.APPAUTH", request.getAction());
        Intent answer = LineLoginSteps.lineAppAnswer(request);
        // the manifest routes LINE's answer to the SDK's completion screen
        assertEquals(LineAuthCompleteActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        // Launched directly, as the system would do for the VIEW intent resolved above.
        launch(LineAuthCompleteActivity.class, answer);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.lineAuth != null;
            }
        });
        assertEquals(LineServer.ACCOUNT_MID, screen.lineAuth.getMid());
        // LineLoginActivity closes once the login completes and its result reaches the test
        // screen.
        assertTrue(page.isFinishing());
    }
}
