/*
 * Links the signed-in account to a LINE auth with LineConnectionClient, then reads the link back,
 * lists friends for cafe 101 and unlinks it. Each step is checked against the stub store, which is
 * reset after the test.
 */
package jp.quatenex.cafe.android.api.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.stubs.StubServer;

/**
 * The cafe account's link to the account SDK (LINE): linked, read back, friends listed, unlinked,
 * against the cafe API stand-in (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class LineConnectionClientTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @After
    public void restoreStubData() {
        StubServer.get().store().reset();
    }

    @Test
    public void linkIsKeptReadBackAndRemoved() {
        LineAuth auth = new LineAuth();
        auth.setMid("line-me");
        auth.setAccessToken("line-token");
        auth.setRefreshToken("line-refresh");
        auth.setExpire(1800000000000L);
        LineConnectionClient client = new LineConnectionClient();
        // connect answers with the cafe account now linked, which is the signed-in "u-hana".
        assertEquals("u-hana", client.connect(auth).getUserHash());
        // Reading the connection back must return the access token that was sent.
        assertEquals("line-token", client.getConnection().getLineAuth().getAccessToken());
        assertEquals("Haru", client.getFriends(101).getFriends().get(0).getDisplayName());
        assertTrue(client.disconnect());
        // After disconnect no lineConnections row for u-hana remains, so the store lookup yields
        // null.
        assertNull(StubServer.get().store().first("lineConnections", c -> "u-hana".equals(c.get("userHash"))));
    }
}
