/*
 * Robolectric tests that start from the login screen given by FromStart.login and follow each
 * sign-in route against stub servers: id and password, the livedoor OpenID page for a linked id
 * and for an unlinked one, LINE's web login for an unlinked account, and Twitter. A child screen
 * is picked up with AppRun.follow, driven until it finishes, and its result is handed back to the
 * login screen with FromStart.returnResult. Each test then checks the outcome in LoginManager's
 * session, in the LoginAccount preferences or in the StubServer store.
 */
package jp.quatenex.android.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.auth.LineLoginSteps;
import jp.quatenex.line.android.sdk.auth.LineLoginWebViewActivity;
import jp.quatenex.stubs.line.LineServer;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in on the login screen that the launcher's login button opens: with id and password,
 * through the OpenID page (linking a new id first), through the Twitter page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Only fills in the fields and clicks; it does not wait, so callers decide what outcome to
     * wait for.
     */
    private static LoginActivity loginWith(String id, String password) {
        LoginActivity login = FromStart.login();
        ((ClearableEditText) login.findViewById(R.id.email_edit)).setText(id);
        ((ClearableEditText) login.findViewById(R.id.passwd_edit)).setText(password);
        AppRun.click(login.findViewById(R.id.login_login_btn));
        return login;
    }

    /**
     * Fails the test if AppRun.waitFor returns false before the screen starts finishing.
     */
    private static void waitFinished(final Activity screen) {
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return screen.isFinishing();
            }
        }));
    }

    @Test
    public void passwordLoginKeepsTheSession() {
        LoginActivity login = loginWith("hana", "hana-pass");
        waitFinished(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(LoginManager.isLoggedIn());
        // The stub server's session token for this account is expected to be u-hana.
        assertEquals("u-hana", LoginManager.getToken());
        LoginAccount account = new LoginAccount(login);
        account.loadFromPreferences();
        assertEquals("hana", account.email);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndClearsThePassword() {
        final LoginActivity login = loginWith("hana", "not-it");
        // Declared final because the anonymous Condition reads it.
        final TextView error = (TextView) login.findViewById(R.id.error_text1);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return error.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("wrong password", error.getText().toString());
        // After a rejected login only the password field is expected to be emptied.
        assertEquals("", ((ClearableEditText) login.findViewById(R.id.passwd_edit)).getText());
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.isLoggedIn());
    }

    @Test
    public void emptyFieldsShowOneMessageAndSendNothing() {
        // The assertions follow the click with no wait, so the blank-field message has to be set
        // on the click itself, before any request.
        LoginActivity login = loginWith("", "");
        assertEquals(login.getString(R.string.loginEmailAndPasswordBlank),
                ((TextView) login.findViewById(R.id.error_text1)).getText().toString());
        // Both fields blank give one combined message in error_text1, and the second error line
        // stays hidden.
        assertEquals(View.GONE, login.findViewById(R.id.error_text2).getVisibility());
        assertFalse(login.isFinishing());
    }

    /**
     * The user signs in on the OpenID provider's page (as the page's own account, or as another
     * one): the page's cookies reach the WebView.
     */
    static void signInOnOpenIdPage(LoginOpenIdActivity page, String otherOpenId) throws Exception {
        WebView view = (WebView) page.findViewById(R.id.webView);
        // The shadow WebView does not fetch pages itself, so the page it was last told to load is
        // fetched here over HTTP.
        String shown = shadowOf(view).getLastLoadedUrl();
        // The \A delimiter makes Scanner return the whole body as a single token.
        String html = new Scanner(new URL(shown).openStream(), "UTF-8").useDelimiter("\\A").next();
        // (?s) lets .* cross line breaks, and the greedy leading .* means the last href in the
        // page is the one kept.
        String link = html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        if (otherOpenId != null) {
            // Everything from openId= to the end is replaced, so a link ending ?openId=a&x=1
            // becomes ?openId=livedoor-newbie, with x dropped.
            link = link.replaceAll("openId=.*", "openId=" + otherOpenId);
        }
        HttpURLConnection signIn = (HttpURLConnection) new URL(link).openConnection();
        // Reading the status sends the request, so the Set-Cookie headers are there to read below.
        assertEquals(200, signIn.getResponseCode());
        for (Map.Entry<String, List<String>> header : signIn.getHeaderFields().entrySet()) {
            // The status line is listed under a null key, and equalsIgnoreCase(null) returns
            // false, so it is skipped.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    // The cookies are stored under the page's loginUrl, not the provider's host.
                    CookieManager.getInstance().setCookie(page.loginUrl, cookie);
                }
            }
        }
        // Reports the sign-in link as loaded, then runs the main looper for 300 ms so that work
        // the page posts gets done.
        shadowOf(view).getWebViewClient().onPageFinished(view, link);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void openIdLogin(LoginActivity login, String otherOpenId) throws Exception {
        FromStart.clickText(login, "livedoor");
        // Choosing livedoor opens the OpenID page, which has to finish once the sign-in is done.
        LoginOpenIdActivity page = AppRun.follow(LoginOpenIdActivity.class);
        signInOnOpenIdPage(page, otherOpenId);
        assertTrue(page.isFinishing());
        FromStart.returnResult(login, page);
    }

    @Test
    public void openIdLoginLogsTheLinkedAccountIn() throws Exception {
        LoginActivity login = FromStart.login();
        openIdLogin(login, null);
        waitFinished(login);
        // An OpenID that is already linked logs in as that account.
        assertEquals("u-hana", LoginManager.getToken());
    }

    /** livedoor's page for an OpenID that no account has: the link screen opens. */
    static NewLinkAccountActivity openIdLinkScreen(LoginActivity login, String openId) throws Exception {
        // With an OpenID that no account has, the login screen goes on to the link screen.
        openIdLogin(login, openId);
        return AppRun.follow(NewLinkAccountActivity.class);
    }

    @Test
    public void openIdLoginLinksANewIdThenLogsIn() throws Exception {
        LoginActivity login = FromStart.login();
        NewLinkAccountActivity link = openIdLinkScreen(login, "livedoor-newbie");
        ((ClearableEditText) link.findViewById(R.id.email_edit)).setText("hanalivedoor");
        AppRun.click(link.findViewById(R.id.register_account_btn));
        waitFinished(link);
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());

        FromStart.returnResult(login, link);
        waitFinished(login);
        assertTrue(LoginManager.isLoggedIn());
        // The session token is also the key of the user in the stub store.
        String hash = LoginManager.getToken();
        assertEquals("hanalivedoor", StubServer.get().store().user(hash).get("name"));
        assertEquals("livedoor-newbie", StubServer.get().store().user(hash).get("openId"));
    }

    @Test
    public void anOpenIdThatNoAccountHasComesBackWithItsNickname() throws Exception {
        FromStart.clickText(FromStart.login(), "livedoor");
        LoginOpenIdActivity page = AppRun.follow(LoginOpenIdActivity.class);
        signInOnOpenIdPage(page, "livedoor-newbie");
        assertEquals("UNREGISTERED", shadowOf(page).getResultIntent().getStringExtra("resultCode"));
        // LoginOpenIdActivity hands the nickname back under "userHash"
        assertEquals("newbie", shadowOf(page).getResultIntent().getStringExtra("userHash"));
    }

    @Test
    public void takenIdOnTheLinkScreenShowsTheServersError() throws Exception {
        // The name hana is already taken on the stub server, so the link screen has to show the
        // server's error and stay open.
        NewLinkAccountActivity link = openIdLinkScreen(FromStart.login(), "livedoor-other");
        ((ClearableEditText) link.findViewById(R.id.email_edit)).setText("hana");
        AppRun.click(link.findViewById(R.id.register_account_btn));
        final TextView error = (TextView) link.findViewById(R.id.error_text);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return error.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("the name is taken", error.getText().toString());
        assertFalse(link.isFinishing());
    }

    /**
     * peekNextStartedActivity leaves the started intent in place, so the following AppRun.follow
     * can still pick it up.
     */
    private static void waitForNextScreen() {
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        }));
    }

    /** A LINE account that no user has linked: the link screen, the new user, then the login with it. */
    @Test
    public void lineLoginOfAnUnlinkedAccountLinksANewUser() throws Exception {
        LoginActivity login = FromStart.login();
        FromStart.clickText(login, "LINE");
        // Choosing LINE starts the web login screen only after some delay, hence the wait.
        waitForNextScreen();
        LineLoginWebViewActivity page = AppRun.follow(LineLoginWebViewActivity.class);
        // Signs in with the stub's credentials for a LINE account that no user has linked.
        assertTrue(LineLoginSteps.signInOnWebPage(page, LineServer.UNLINKED_LOGIN_ID, LineServer.UNLINKED_PASSWORD));
        waitForNextScreen();
        NewLinkAccountActivity link = AppRun.follow(NewLinkAccountActivity.class);
        ((ClearableEditText) link.findViewById(R.id.email_edit)).setText("nao");
        AppRun.click(link.findViewById(R.id.register_account_btn));
        waitFinished(link);

        FromStart.returnResult(login, link);
        waitFinished(login);
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("nao", StubServer.get().store().user(LoginManager.getToken()).get("name"));
        // The new user is expected to carry the LINE account's mid.
        assertEquals(LineServer.UNLINKED_MID, StubServer.get().store().user(LoginManager.getToken()).get("mid"));
    }

    @Test
    public void twitterPageLoginSignsInWithTheReturnedToken() throws Exception {
        LoginActivity login = FromStart.login();
        FromStart.clickText(login, "Twitter");
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        }));
        LoginTwitterActivity twitter = AppRun.follow(LoginTwitterActivity.class);
        // the user allows the app on Twitter's page, which sends the browser to the callback
        HttpURLConnection authorize = (HttpURLConnection) new URL(twitter.getIntent().getStringExtra("auth_url")).openConnection();
        authorize.setInstanceFollowRedirects(false);
        String callback = authorize.getHeaderField("Location");
        authorize.disconnect();
        // Gives the callback to the screen's WebViewClient as a page being started, with no view
        // or favicon; that alone has to end the screen.
        twitter.webViewClient.onPageStarted(null, callback, null);
        assertTrue(twitter.isFinishing());

        FromStart.returnResult(login, twitter);
        waitFinished(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        LoginAccount account = new LoginAccount(login);
        account.loadFromPreferences();
        // A Twitter login is saved with oauthType twitter.
        assertEquals("twitter", account.oauthType);
        assertTrue(LoginManager.isLoggedIn());
    }
}
