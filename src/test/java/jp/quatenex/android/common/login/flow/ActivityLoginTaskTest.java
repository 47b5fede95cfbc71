/*
 * Checks auto login at the app's start against the stub server. Before each test, the account logs
 * in once through LoginHelper and its PersistentLogin is then cleared, so the app starts logged
 * out. One test waits for the app to log in by itself. The other changes the account's password in
 * the stub's store, so the server refuses, and then checks the login screen the app opened.
 */
package jp.quatenex.android.common.login.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Map;

import jp.quatenex.android.common.login.LoginActivity;
import jp.quatenex.android.common.login.model.PersistentLogin;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Auto login at the app's start (ActivityLoginTask, SafeLoginWorker): the account saved by an
 * earlier login signs in again when its session is gone, and the login screen opens with the
 * server's message when the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTaskTest {

    @Before
    public void earlierLoginWhoseSessionIsGone() {
        StubServer.start();
        // The earlier login must have succeeded (a non-null result) before its session is dropped.
        assertTrue(LoginHelper.loginWithEmail(AppRun.app(), AppRun.EMAIL, AppRun.PASSWORD) != null);
        new PersistentLogin(AppRun.app()).clear();
        assertTrue(!LoginManager.isLoggedIn());
    }

    @Test
    public void startLogsTheSavedAccountInAgain() {
        AppRun.start();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return LoginManager.isLoggedIn();
            }
        }));
        assertEquals("u-hana", LoginManager.getToken());
    }

    @Test
    public void refusedAutoLoginOpensTheLoginScreenWithTheServersMessage() {
        Map<String, Object> hana = StubServer.get().store().user("u-hana");
        // Changes the stored password only; the app still sends the saved one, which the server
        // now refuses.
        hana.put("password", "changed-elsewhere");
        try {
            AppRun.start();
            assertTrue(AppRun.waitFor(new AppRun.Condition() {
                public boolean met() {
                    // peek leaves the started intent in place, so AppRun.follow below can still
                    // take it with getNextStartedActivity.
                    return org.robolectric.Shadows.shadowOf(AppRun.app()).peekNextStartedActivity() != null;
                }
            }));
            LoginActivity login = AppRun.follow(LoginActivity.class);
            assertEquals("wrong password", ((TextView) login.findViewById(R.id.error_text1)).getText().toString());
            assertTrue(!LoginManager.isLoggedIn());
        } finally {
            // The store comes from StubServer.get() and other tests use it too, so the password is
            // put back even when an assertion above fails.
            hana.put("password", AppRun.PASSWORD);
        }
    }
}
