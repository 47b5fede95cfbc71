package jp.quatenex.common.share.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.quatenex.common.share.ShareHelper;
import jp.quatenex.common.share.ShareListener;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.stubs.StubServer;

/**
 * Connecting Twitter for sharing: twitter4j's OAuth exchange against the Twitter server of
 * stubs/, with the authorize page that the dialog's WebView would show followed by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterAuthDialogTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    private static void idleUntil(long millis, List<?> done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (done.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void authorizedTokenIsExchangedAndKept() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ShareResult> results = new ArrayList<ShareResult>();
        new ShareHelper(activity, new ShareListener() {
            public void onSuccess(SocialProvider provider, ShareResult shareResult) {
                results.add(shareResult);
            }
            public void onLogout(SocialProvider provider) {
            }
            public void onFailure(SocialProvider provider) {
            }
            public void onCancel(SocialProvider provider) {
            }
        }).login(SocialProvider.TWITTER);
        final TwitterAuthDialog dialog = (TwitterAuthDialog) ShadowDialog.getLatestDialog();

        // the request token is fetched and its authorize page loaded
        final List<String> loaded = new ArrayList<String>();
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(dialog.webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String authorize = shadowOf(dialog.webView).getLastLoadedUrl();
        assertTrue(authorize, authorize.startsWith(StubServer.BASE + "/twitter/oauth/authorize"));

        // the user approves: the server sends the browser on to the callback URL
        HttpURLConnection connection = (HttpURLConnection) new URL(authorize).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String callback = connection.getHeaderField("Location");
        new TwitterWebViewClient(dialog, (byte) 0).onPageStarted(dialog.webView, callback, null);
        idleUntil(10000, results);

        assertEquals(1, results.size());
        ShareResult twitter = ShareResult.of(SocialProvider.TWITTER);
        assertTrue(twitter.isConnected());
        assertEquals("hana_example", twitter.getUserName());
    }
}
