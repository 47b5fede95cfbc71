package jp.quatenex.android.common.login.flow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.model.LoginInfoStore;
import jp.quatenex.android.common.login.model.PersistentLogin;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.stubs.StubServer;

/**
 * Auto login, the login status check and log out, with a saved account and the
 * login stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStatusCheckerTest {

    private Context context;

    @Before
    public void saveAnAccount() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        LoginAccount account = new LoginAccount(context);
        account.email = "hana";
        account.password = "hana-pass";
        account.saveToPreferences();
    }

    @Test
    public void statusCheckLogsInAgainWithTheSavedAccount() {
        LoginStatusChecker checker = new LoginStatusChecker(context);
        checker.execute2();
        assertTrue(checker.isLoggedIn());

        new LoginAccount(context).clearCredentials();
        LoginStatusChecker without = new LoginStatusChecker(context);
        without.execute2();
        assertFalse(without.isLoggedIn());
    }

    @Test
    public void autoLoginReportsSuccessAndKeepsTheCookies() throws Exception {
        final boolean[] result = new boolean[2];
        LoginController controller = new LoginController(context, false);
        controller.setListener(new LoginListener() {
            public void onSuccess() {
                result[0] = true;
            }

            public void onFailure(Exception e, String message) {
                result[1] = true;
            }
        });
        controller.execute2();
        long end = System.currentTimeMillis() + 10000;
        while (!result[0] && !result[1] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(result[0]);
        PersistentLogin saved = new PersistentLogin(context);
        saved.load();
        assertTrue(saved.isLoggedIn());
        assertNotNull(saved.getCookieStore());
    }

    @Test
    public void logOutClearsTheSavedLogin() {
        new LoginStatusChecker(context).execute2();
        PersistentLogin login = new PersistentLogin(context);
        login.load();
        assertTrue(login.isLoggedIn());

        LoginManager.logoutWithContext(context);
        PersistentLogin after = new PersistentLogin(context);
        after.load();
        assertFalse(after.isLoggedIn());
        assertNull(after.userHash);
        LoginInfoStore info = new LoginInfoStore(context);
        info.load();
        assertNull(info.nickname);
    }
}
