package jp.quatenex.cafe.android.api.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.Polarity;
import jp.quatenex.stubs.StubServer;

/**
 * A user and the received notes, against the cafe API stand-in (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class UserApiClientTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void userAndReceivedNotesAreParsed() {
        UserModel user = new UserApiClient().getUser("u-hana");
        assertEquals("u-hana", user.getUserHash());
        assertEquals("hana", user.getUserId());
        assertFalse(new NoteApiImpl().getReceivedNotes(0, 20, Polarity.NEGATIVE).getItems().isEmpty());
    }
}
