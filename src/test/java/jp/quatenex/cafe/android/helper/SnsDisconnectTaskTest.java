/*
 * Links an SNS account in the StubServer store, reads it back through SnsApi, and removes it with
 * SnsDisconnectTask. The server is started before the test and the store is reset after it, so the
 * removed link is restored for later classes.
 */
package jp.quatenex.cafe.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.stubs.StubServer;

/**
 * An SNS account linked through SnsApi is listed and its friends read; SnsDisconnectTask's request
 * (QueryApiClient on /social/connect/{provider}) then removes the link from the cafe API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsDisconnectTaskTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @After
    public void restoreStubData() {
        StubServer.get().store().reset();
    }

    @Test
    public void linkedAccountIsListedAndDisconnected() {
        // The link is stored for u-hana with provider user id 700100200, which the calls below
        // find.
        SnsApi.connect("Hana Example", SocialProvider.TWITTER, "700100200", "u-hana");
        SnsApi api = new SnsApi();
        assertEquals("700100200", api.createHttpContext().getItems().get(0).getProviderUserId());
        assertEquals(1, api.checkConnected(SocialProvider.TWITTER, "700100200").getItems().size());
        // Two friends are expected for this token and secret pair.
        assertEquals(2, api.listFriends(SocialProvider.TWITTER, "tw-token-hana", "tw-secret-hana", 0, 0).getItems().size());

        // The task is built with a null first argument and its boolean result is read directly;
        // right after it, the account list must be empty.
        assertTrue(new SnsDisconnectTask(null, SocialProvider.TWITTER).executeExceptionSafely());
        assertTrue(api.createHttpContext().getItems().isEmpty());
    }
}
