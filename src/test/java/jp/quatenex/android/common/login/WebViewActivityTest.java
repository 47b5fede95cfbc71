package jp.quatenex.android.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.android.common.login.flow.LoginStatusChecker;
import jp.quatenex.android.common.login.helper.WebPageType;
import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.util.ForgotPasswordLauncher;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.stubs.StubServer;

/**
 * Cookie sync: the account page of the login server, opened while logged in, gets the login's
 * cookies in place of the WebView's own.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageOfALoggedInUserGetsTheLoginCookies() {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        LoginAccount account = new LoginAccount(context);
        account.email = "hana";
        account.password = "hana-pass";
        account.saveToPreferences();
        LoginStatusChecker checker = new LoginStatusChecker(context);
        checker.execute2();
        assertTrue(checker.isLoggedIn());
        CookieManager.getInstance().setCookie(LoginConfig.getServerUrl(), "stale=1");

        String url = LoginConfig.getServerUrl() + "member/account.nhn";
        LoginActivity caller = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ForgotPasswordLauncher.open(caller, WebPageType.account);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(url, started.getStringExtra("url"));
        Robolectric.buildActivity(WebViewActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("NJID_AUT="));
        assertTrue(cookies, cookies.contains("NJ-App-Accept-Language="));
        assertTrue(cookies, !cookies.contains("stale=1"));
    }
}
