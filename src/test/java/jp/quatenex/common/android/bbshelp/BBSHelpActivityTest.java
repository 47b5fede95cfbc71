/*
 * Opens the settings through FromStart, taps the help row and follows the start to
 * BBSHelpActivityEx. It then finds the screen's WebView and checks the URL the WebView was told to
 * load. Because that load is only recorded and not performed, the test fetches the same URL over
 * HTTP from StubServer and checks the page body.
 */
package jp.quatenex.common.android.bbshelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.activity.BBSHelpActivityEx;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.stubs.StubServer;

/**
 * The help board as the app opens it (the settings' help row), against the help
 * server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSHelpActivityTest {

    /**
     * Depth-first search that returns the first WebView met, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsHelpOpensTheServersHelpPageForTheService() throws Exception {
        SettingsActivity settings = FromStart.settings();
        FromStart.clickText(settings, settings.getString(R.string.setting_help));
        BBSHelpActivityEx help = AppRun.follow(BBSHelpActivityEx.class);
        WebView webView = findWebView(help.getWindow().getDecorView());
        assertNotNull(webView);
        // The shadow records the last URL passed to loadUrl; that URL must begin with
        // StubServer.BASE, the help path, serviceId=cafe and platform=android.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.BASE + "/help/viewHelpPage.do?serviceId=cafe&platform=android"));

        // A real HTTP request to StubServer, so the URL the app builds must also be one the server
        // answers with 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        // With the \A delimiter the Scanner treats the whole stream as one token, so next()
        // returns the entire body; an empty body makes next() throw.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("How to join a cafe"));
    }
}
