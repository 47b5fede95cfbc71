package jp.quatenex.line.android.sdk.auth;

import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.launch;
import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.nextStarted;
import static jp.quatenex.line.android.sdk.auth.LineLoginSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.stubs.line.LineServer;

/**
 * App-to-app login from the SDK's login screen: its button, the OTP, the LINE app, then
 * LineAuthCompleteActivity with the access token.
 */
@RunWith(RobolectricTestRunner.class)
public class LineLoginActivityTest {

    @Test
    public void loginScreenLogsInThroughTheLineApp() throws Exception {
        LineLoginSteps.startServer();
        Application app = RuntimeEnvironment.getApplication();
        installLineApp(app);
        final RecordingListener listener = new RecordingListener();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        LineAuthManager.create("YOUR_LINE_CHANNEL_ID", "line.YOUR_LINE_CHANNEL_ID").loginByLoginPage(caller, listener);
        LineLoginActivity screen = launch(LineLoginActivity.class, nextStarted());
        Button login = LineLoginSteps.button(screen, "Log in with LINE");
        login.performClick();

        Intent request = nextStarted();
        assertEquals("jp.quatenex.line.android.intent.action.APPAUTH", request.getAction());
        assertEquals("YOUR_LINE_CHANNEL_ID", request.getStringExtra("channelId"));
        Intent answer = LineLoginSteps.lineAppAnswer(request);
        // the manifest routes LINE's answer to the SDK's completion screen
        assertEquals(LineAuthCompleteActivity.class.getName(),
                app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        Activity complete = Robolectric.buildActivity(LineAuthCompleteActivity.class, answer).create().get();
        assertTrue(complete.isFinishing());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.done();
            }
        });

        assertTrue(listener.auth.isValid());
        assertEquals(LineServer.ACCOUNT_MID, listener.auth.getMid());
        assertTrue(screen.isFinishing());
    }

    /** Makes the LINE app's login action resolve, as when LINE is installed. */
    static void installLineApp(Application app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "jp.quatenex.line";
        info.activityInfo.name = "jp.quatenex.line.AppAuthActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("jp.quatenex.line.android.intent.action.APPAUTH"), info);
    }
}
