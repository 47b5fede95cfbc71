package jp.quatenex.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.stubs.StubServer;

/**
 * Connecting Facebook for sharing, through the Facebook stand-in and the Graph server of stubs/;
 * the connection is kept for the share screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    static final class Recorder implements ShareListener {
        final List<String> events = new ArrayList<String>();

        @Override
        public void onCancel(SocialProvider provider) {
        }

        @Override
        public void onSuccess(SocialProvider provider, ShareResult shareResult) {
            events.add("success " + provider + " " + shareResult.getUserName());
        }

        @Override
        public void onFailure(SocialProvider provider) {
            events.add("failure " + provider);
        }

        @Override
        public void onLogout(SocialProvider provider) {
            events.add("logout " + provider);
        }
    }

    @Test
    public void facebookLoginConnectsTheAccountAndLogoutReportsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder listener = new Recorder();
        ShareHelper helper = new ShareHelper(activity, listener);
        helper.login(SocialProvider.FACEBOOK);
        long end = System.currentTimeMillis() + 10000;
        while (listener.events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("success FACEBOOK Hana Example", listener.events.get(0));
        ShareResult facebook = ShareResult.of(SocialProvider.FACEBOOK);
        assertTrue(facebook.isConnected());
        assertEquals("fb-me", facebook.getUserId());

        helper.logout(SocialProvider.FACEBOOK);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.events.contains("logout FACEBOOK"));
    }
}
