package jp.quatenex.line.android.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.stubs.StubServer;
import jp.quatenex.stubs.line.LineServer;

/**
 * What the user, the browser and the LINE app do during a login, against the account server
 * stand-in of stubs/ (started here).
 */
public final class LineLoginSteps {

    public static void startServer() {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds (the login steps run on AsyncTasks). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the next activity start of the app and returns its intent. */
    public static Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Posts the account's ID and password to the login page of the stand-in, as the web page or the
     * LINE app does, and returns the page it redirects to.
     */
    public static String submitLogin(String channelId, String otpId, String password) throws Exception {
        return submitLogin(channelId, otpId, LineServer.ACCOUNT_LOGIN_ID, password);
    }

    /** The same with another account's ID. */
    public static String submitLogin(String channelId, String otpId, String id, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ServerConfig.getChannelHost()
                + "/dialog/oauth/login").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("channelId=" + URLEncoder.encode(channelId, "UTF-8") + "&otpId="
                + URLEncoder.encode(otpId, "UTF-8") + "&id=" + URLEncoder.encode(id, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        out.close();
        String location = c.getHeaderField("Location");
        c.disconnect();
        return location;
    }

    /**
     * The LINE app: takes the login request that the SDK sent it, signs the account in and
     * answers with the VIEW intent on the app's scheme that opens LineAuthCompleteActivity.
     */
    public static Intent lineAppAnswer(Intent request) throws Exception {
        String location = submitLogin(request.getStringExtra("channelId"), request.getStringExtra("otpId"),
                LineServer.ACCOUNT_PASSWORD);
        assertNotNull("login refused", location);
        return lineAppAnswer(request, Uri.parse(location).getEncodedQuery());
    }

    /** The button of the screen that shows the text. */
    public static Button button(Activity activity, String text) {
        Button found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, found);
        return found;
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The WebView of the login page. */
    public static WebView webView(LineLoginWebViewActivity activity) {
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) container.getChildAt(0);
    }

    /**
     * The user on the login web page: the page that the activity loaded shows the form, the form
     * is sent, and the WebView is handed the page that the server redirects to. Returns whether the
     * SDK took over that page.
     */
    public static boolean signInOnWebPage(LineLoginWebViewActivity activity, String password) throws Exception {
        return signInOnWebPage(activity, LineServer.ACCOUNT_LOGIN_ID, password);
    }

    /** The same with another account's ID. */
    public static boolean signInOnWebPage(LineLoginWebViewActivity activity, String id, String password) throws Exception {
        WebView view = webView(activity);
        Uri page = Uri.parse(shadowOf(view).getLastLoadedUrl());
        HttpURLConnection c = (HttpURLConnection) new URL(page.toString()).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        String location = submitLogin(page.getQueryParameter("channelId"), page.getQueryParameter("otpId"), id, password);
        return location != null && shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, location);
    }

    /** The LINE app's answer with the given query (status, otpId, requestToken). */
    public static Intent lineAppAnswer(Intent request, String query) {
        Uri uri = Uri.parse(request.getStringExtra("authScheme") + "://authorize?" + query);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /** Makes the LINE app's login action resolve, as when LINE is installed. */
    public static void installLineApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "jp.quatenex.line";
        info.activityInfo.name = "jp.quatenex.line.AppAuthActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("jp.quatenex.line.android.intent.action.APPAUTH"), info);
    }
}
