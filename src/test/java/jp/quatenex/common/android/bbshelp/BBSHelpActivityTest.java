package jp.quatenex.common.android.bbshelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.activity.BBSHelpActivityEx;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;
import jp.quatenex.stubs.StubServer;

/**
 * The help board as the app opens it (the help button of the network test), against the help
 * server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSHelpActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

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
    public void helpOpensTheServersHelpPageForTheService() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkTestUi.showHelp(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BBSHelpActivityEx.class.getName(), started.getComponent().getClassName());

        BBSHelpActivityEx help = Robolectric.buildActivity(BBSHelpActivityEx.class, started).setup().get();
        WebView webView = findWebView(help.getWindow().getDecorView());
        assertNotNull(webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.BASE + "/help/viewHelpPage.do?serviceId=cafe&platform=android"));

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("How to join a cafe"));
    }
}
