/*
 * Two tests reach WebViewActivity as a user does, by a click on another screen, then check the url
 * extra of the intent the app sent and the title the page shows. AppRun.click runs the click and
 * AppRun.follow opens the screen from the intent it started, so follow has to come after click.
 * The first test also plants a cookie for the page's url before the click, runs the main looper's
 * clock forward, and then reads the cookie store. The login's cookies have to be there and the
 * planted one gone.
 */
package jp.quatenex.android.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.webkit.CookieManager;

import java.time.Duration;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.setting.CafeAccountActivity;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.common.android.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cookie sync: the account page of the login server, opened from the settings' account screen
 * while logged in, gets the login's cookies in place of the WebView's own.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void accountPageGetsTheLoginCookies() {
        CafeAccountActivity account = FromStart.account();
        String url = LoginConfig.getServerUrl() + "member/account.nhn";
        // The WebView's own cookie for the same url: if it is still there at the end, the page's
        // cookies were added to, not replaced.
        CookieManager.getInstance().setCookie(url, "stale=1");

        AppRun.click(account.findViewById(R.id.detail_settings));
        WebViewActivity page = AppRun.follow(WebViewActivity.class);
        assertEquals(url, page.getIntent().getStringExtra("url"));
        assertEquals(page.getString(R.string.loginAccount), ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // Advances the main looper's clock by two seconds and runs what was posted for that time,
        // so delayed work of the page runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String cookies = CookieManager.getInstance().getCookie(url);
        // Each assertion carries the whole cookie string as its message, so a failure shows what
        // the store held.
        assertTrue(cookies, cookies.contains("NJID_AUT="));
        assertTrue(cookies, cookies.contains("NJ-App-Accept-Language="));
        assertTrue(cookies, !cookies.contains("stale=1"));
    }

    /** The login screen's "forgot your password?" opens the login server's page under that title. */
    @Test
    public void forgotPasswordPageHasItsTitle() {
        LoginActivity login = FromStart.login();
        AppRun.click(login.findViewById(R.id.login_forgot_passwd));
        WebViewActivity page = AppRun.follow(WebViewActivity.class);
        // Same route as above, but from the login screen, and no cookie is checked.
        assertEquals(LoginConfig.getServerUrl() + "member/findPassword.nhn", page.getIntent().getStringExtra("url"));
        assertEquals(page.getString(R.string.loginForgotPassword), ((TextView) page.findViewById(R.id.title_text)).getText().toString());
    }
}
