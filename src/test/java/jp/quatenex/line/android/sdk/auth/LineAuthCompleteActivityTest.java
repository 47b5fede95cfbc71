/*
 * Runs the app-to-app LINE login end to end under Robolectric. LineAuthManager sends the login
 * request as an intent, LineLoginSteps plays the LINE app and builds its VIEW answer, and
 * LineAuthCompleteActivity finishes the login against the account server started in setUp.
 * Outcomes are read from a RecordingListener or from the login screen and LoginManager. The login
 * steps run in the background, so every check after an answer waits through waitUntil, which idles
 * the main looper. ServerConfig is static, so the hosts are set back to the REAL stage after each
 * test.
 */
package jp.quatenex.line.android.sdk.auth;

import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.nextStarted;
import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.android.common.login.LoginActivity;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.ServerStage;
import jp.quatenex.stubs.line.LineServer;

/**
 * The end of an app-to-app login: what LINE answers, and what LineAuthCompleteActivity reports.
 */
@RunWith(RobolectricTestRunner.class)
public class LineAuthCompleteActivityTest {

    /**
     * JUnit makes a new instance for each test, so outcomes don't carry over between tests;
     * failuresReportTheirErrorAndStep reuses this listener and clears error between its three
     * logins.
     */
    private final RecordingListener listener = new RecordingListener();

    /**
     * The activity that starts the SDK logins; loginGoesOnAfterTheProcessWasKilled expects it to
     * be started again with the result.
     */
    private Activity caller;

    @Before
    public void setUp() {
        LineLoginSteps.startServer();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreHosts() {
        ServerConfig.setStage(ServerStage.REAL);
    }

    /** Starts an app-to-app login and returns the request that the LINE app gets. */
    private Intent loginWithLine() throws Exception {
        // The request sent to LINE carries the channelId, otpId and authScheme extras that
        // lineAppAnswer builds the answer from.
        LineAuthManager.create("YOUR_LINE_CHANNEL_ID", "line.YOUR_LINE_CHANNEL_ID").loginWithA2A(caller, listener);
        return nextStarted();
    }

    private void complete(Intent answer) throws Exception {
        // Only onCreate is run; the listener hears the outcome later, so the wait polls it.
        Robolectric.buildActivity(LineAuthCompleteActivity.class, answer).create();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.done();
            }
        });
    }

    /**
     * The login screen's LINE button with LINE installed: LINE signs the account in and answers
     * through LineAuthCompleteActivity; the app logs in with the LINE account and keeps its token.
     */
    @Test
    public void loginScreensLineButtonLogsInThroughTheLineApp() throws Exception {
        // Without an activity resolving the APPAUTH action, the LINE button takes the web login
        // path, which LineLoginWebViewActivityTest covers.
        LineLoginSteps.installLineApp();
        final LoginActivity login = FromStart.login();
        FromStart.clickText(login, "LINE");
        // The next started activity is the request to LINE; lineAppAnswer posts the account's
        // password to the login page and turns the redirect's query into the answer.
        Intent answer = LineLoginSteps.lineAppAnswer(nextStarted());
        Activity complete = Robolectric.buildActivity(LineAuthCompleteActivity.class, answer).create().get();
        // The completion activity finishes while the login is still going on in the background;
        // the login screen finishing afterwards is the sign that it succeeded.
        assertTrue(complete.isFinishing());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        assertTrue(LoginManager.isLoggedIn());
        assertEquals(LineServer.ACCOUNT_MID, LoginManager.getLineAuth().getMid());
    }

    /** The login screen says so when LINE is cancelled or fails, and stays open. */
    @Test
    public void loginScreenShowsLinesCancelAndFailure() throws Exception {
        LineLoginSteps.installLineApp();
        final LoginActivity login = FromStart.login();
        final TextView error = (TextView) login.findViewById(R.id.error_text1);
        // Answers and messages are paired by index: status 1 shows the cancel text, status 7 the
        // unknown-exception text.
        String[] answers = {"status=1", "status=7"};
        int[] texts = {R.string.lineLoginCancelled, R.string.errMsgUnknownException};
        for (int i = 0; i < answers.length; i++) {
            FromStart.clickText(login, "LINE");
            // Each click makes a new request, so each answer carries that request's otpId.
            Intent request = nextStarted();
            Robolectric.buildActivity(LineAuthCompleteActivity.class, LineLoginSteps.lineAppAnswer(request,
                    answers[i] + "&otpId=" + request.getStringExtra("otpId"))).create();
            final String text = login.getString(texts[i]);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.contentEquals(error.getText()) && error.getVisibility() == View.VISIBLE;
                }
            });
        }
        // Neither answer closes the screen or logs in.
        assertTrue(!login.isFinishing() && !LoginManager.isLoggedIn());
    }

    @Test
    public void cancelInLineIsReportedAsCancel() throws Exception {
        Intent request = loginWithLine();
        complete(LineLoginSteps.lineAppAnswer(request, "status=1&otpId=" + request.getStringExtra("otpId")));
        assertTrue(listener.cancelled);
    }

    @Test
    public void failuresReportTheirErrorAndStep() throws Exception {
        // LINE answers with a status it does not define
        Intent request = loginWithLine();
        complete(LineLoginSteps.lineAppAnswer(request, "status=7&otpId=" + request.getStringExtra("otpId")));
        // A status LINE does not define maps to UNKNOWN_ERROR, and the detail names the step the
        // login stopped at with its number, REQUEST_TOKEN_LINE (3).
        assertEquals(LineAuthError.UNKNOWN_ERROR, listener.error.errorCode);
        assertEquals("login failed at REQUEST_TOKEN_LINE(3)", listener.error.getDetail());

        // the server refuses a request token that it did not issue
        listener.error = null;
        request = loginWithLine();
        // Status 0 with a token the server never issued gets past the LINE step and fails at the
        // access-token exchange, ACCESS_TOKEN (5).
        complete(LineLoginSteps.lineAppAnswer(request, "status=0&otpId=" + request.getStringExtra("otpId")
                + "&requestToken=forged"));
        assertEquals(LineAuthError.INTERNAL_ERROR, listener.error.errorCode);
        assertEquals("login failed at ACCESS_TOKEN(5)", listener.error.getDetail());

        // the server cannot be reached
        listener.error = null;
        // Nothing is expected to listen on port 1, so the first step, the OTP request, fails with
        // NETWORK_ERROR before LINE is asked at all.
        ServerConfig.setApiHost("http://127.0.0.1:1");
        // getInstance is expected to give the manager made by create in loginWithLine, so the same
        // channel is used.
        LineAuthManager.getInstance().loginWithA2A(caller, listener);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.done();
            }
        });
        assertEquals(LineAuthError.NETWORK_ERROR, listener.error.errorCode);
        assertEquals("login failed at OTP(1)", listener.error.getDetail());
    }

    @Test
    public void loginGoesOnAfterTheProcessWasKilled() throws Exception {
        Intent request = loginWithLine();
        // a new process knows nothing of the pending login but what it saved
        LineAuthManager.clearTasks();

        // With the in-memory tasks cleared, the activity can only go on from what was saved in the
        // tempAuthInfo preferences.
        Robolectric.buildActivity(LineAuthCompleteActivity.class, LineLoginSteps.lineAppAnswer(request)).create();

        // the activity that started the login opens again with the result
        Intent reopened = nextStarted();
        assertEquals(Activity.class.getName(), reopened.getComponent().getClassName());
        LineAuth auth = reopened.getParcelableExtra("lineAuth");
        assertEquals(LineServer.ACCOUNT_MID, auth.getMid());
        // The saved login data is removed once the login has been finished from it.
        assertTrue(caller.getSharedPreferences("tempAuthInfo", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
