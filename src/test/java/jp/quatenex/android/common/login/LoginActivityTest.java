package jp.quatenex.android.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.model.PersistentLogin;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.cafe.R;
import jp.quatenex.stubs.StubServer;

/**
 * Logging in with id and password on LoginActivity against the login stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    static boolean waitFor(Activity activity, long millis, Condition done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.met()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    interface Condition {
        boolean met();
    }

    private static LoginActivity loginWith(String id, String password) throws InterruptedException {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ClearableEditText) activity.findViewById(R.id.email_edit)).setText(id);
        ((ClearableEditText) activity.findViewById(R.id.passwd_edit)).setText(password);
        activity.findViewById(R.id.login_login_btn).performClick();
        return activity;
    }

    @Test
    public void passwordLoginFinishesOkAndKeepsTheSession() throws Exception {
        final LoginActivity activity = loginWith("hana", "hana-pass");
        assertTrue(waitFor(activity, 10000, new Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        PersistentLogin session = new PersistentLogin(activity);
        session.load();
        assertTrue(session.isLoggedIn());
        LoginAccount account = new LoginAccount(activity);
        account.loadFromPreferences();
        assertEquals("hana", account.email);
        assertEquals("hana-pass", account.password);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndClearsThePassword() throws Exception {
        final LoginActivity activity = loginWith("hana", "not-it");
        final TextView error = (TextView) activity.findViewById(R.id.error_text1);
        assertTrue(waitFor(activity, 10000, new Condition() {
            public boolean met() {
                return error.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("wrong password", error.getText().toString());
        assertEquals("", ((ClearableEditText) activity.findViewById(R.id.passwd_edit)).getText());
        assertTrue(!activity.isFinishing());
        assertTrue(!new PersistentLogin(activity).isLoggedIn());
    }

    @Test
    public void emptyFieldsShowOneMessageAndSendNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ClearableEditText) activity.findViewById(R.id.email_edit)).setText("");
        activity.findViewById(R.id.login_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView first = (TextView) activity.findViewById(R.id.error_text1);
        assertEquals(activity.getString(R.string.loginEmailAndPasswordBlank), first.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.error_text2).getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void twitterWebLoginSignsInWithTheReturnedToken() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.onClickLoginTwitter(null);
        final ShadowActivity shadow = shadowOf(activity);
        assertTrue(waitFor(activity, 10000, new Condition() {
            public boolean met() {
                return shadow.peekNextStartedActivityForResult() != null;
            }
        }));
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        assertEquals(10, page.requestCode);

        // the Twitter page: signing in sends the browser to the callback with the verifier
        HttpURLConnection authorize = (HttpURLConnection) new URL(page.intent.getStringExtra("auth_url")).openConnection();
        authorize.setInstanceFollowRedirects(false);
        String callback = authorize.getHeaderField("Location");
        authorize.disconnect();
        LoginTwitterActivity twitter = Robolectric.buildActivity(LoginTwitterActivity.class, page.intent).setup().get();
        twitter.webViewClient.onPageStarted(null, callback, null);
        assertTrue(twitter.isFinishing());
        Intent result = shadowOf(twitter).getResultIntent();

        shadow.receiveResult(page.intent, Activity.RESULT_OK, result);
        assertTrue(waitFor(activity, 15000, new Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        LoginAccount account = new LoginAccount(activity);
        account.loadFromPreferences();
        assertEquals("twitter", account.oauthType);
    }
}
