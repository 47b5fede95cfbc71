/*
 * Drives the Twitter toggle on the linked-services screen through its authorize dialog. The
 * dialog's WebView must load an authorize URL on StubServer. The test fetches that URL itself
 * without following redirects to get the callback from the 302 response. It then hands the
 * callback to the dialog's WebViewClient as a page start, after which the toggle must be selected
 * and ShareResult must report the connected user name.
 */
package jp.quatenex.common.share.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsSnsActivity;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Connecting Twitter on the settings' linked-services screen: the authorize page in
 * TwitterAuthDialog, then the access token kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterAuthDialogTest {

    @Test
    public void twitterToggleAuthorizesAndKeepsTheToken() throws Exception {
        SettingsActivity settings = FromStart.settings();
        FromStart.clickText(settings, settings.getString(R.string.setting_sns));
        final SettingsSnsActivity sns = AppRun.follow(SettingsSnsActivity.class);
        AppRun.click(sns.findViewById(R.id.twitterToggle));
        TwitterAuthDialog shown = null;
        // The last TwitterAuthDialog among the shown dialogs is kept.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TwitterAuthDialog) {
                shown = (TwitterAuthDialog) d;
            }
        }
        // A final copy, so the anonymous Condition below can read it.
        final TwitterAuthDialog dialog = shown;

        // the request token is fetched and its authorize page loaded
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // A loaded URL means the request token has arrived and its authorize page has been
                // requested.
                return shadowOf(dialog.webView).getLastLoadedUrl() != null;
            }
        }));
        String authorize = shadowOf(dialog.webView).getLastLoadedUrl();
        assertTrue(authorize, authorize.startsWith(StubServer.BASE + "/twitter/oauth/authorize"));

        // the user approves: the server sends the browser on to the callback URL
        HttpURLConnection connection = (HttpURLConnection) new URL(authorize).openConnection();
        // Redirects are turned off so the 302 and its Location header can be read instead of
        // followed.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String callback = connection.getHeaderField("Location");
        // Robolectric's WebView loads nothing itself, so the redirect's page start is handed to
        // the client as the WebView would report it.
        shadowOf(dialog.webView).getWebViewClient().onPageStarted(dialog.webView, callback, null);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return sns.findViewById(R.id.twitterToggle).isSelected();
            }
        }));
        ShareResult twitter = ShareResult.of(SocialProvider.TWITTER);
        assertTrue(twitter.isConnected());
        // The user name comes from the access token's answer, kept through ShareResult.
        assertEquals("hana_example", twitter.getUserName());
    }
}
