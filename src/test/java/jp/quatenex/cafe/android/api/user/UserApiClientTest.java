/*
 * Reads and changes user data through the user, note and settings API classes. Results are checked
 * either in the returned models or directly in the StubServer store. Each test runs between two
 * resets of the store, so the note deletion and the settings and blacklist changes do not carry
 * into the other test or into later classes.
 */
package jp.quatenex.cafe.android.api.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.android.api.model.user.CafeUserSettings;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.Polarity;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

/**
 * A user, the received notes and notifications, and the user's settings and blacklist, against the
 * cafe API stand-in (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class UserApiClientTest {

    @Before
    public void startServer() {
        StubServer.start().store().reset(); // a test class before may have left its changes
    }

    @After
    public void restoreStubData() {
        StubServer.get().store().reset();
    }

    @Test
    public void userNotesAndNotificationsAreParsed() {
        UserModel user = new UserApiClient().getUser("u-hana");
        assertEquals("u-hana", user.getUserHash());
        assertEquals("hana", user.getUserId());
        NoteApiImpl notes = new NoteApiImpl();
        // The first received note is 6001, the one deleted below; the list is empty once it is
        // gone, so it was the only received note.
        assertEquals(6001, notes.getReceivedNotes(0, 20, Polarity.NEGATIVE).getItems().get(0).getId());
        assertEquals(2, notes.getNotifications(0, 20, Polarity.NEGATIVE).getItems().size());
        assertTrue(notes.deleteNote(6001));
        assertTrue(notes.getReceivedNotes(0, 20, Polarity.NEGATIVE).getItems().isEmpty());
    }

    @Test
    public void settingsAndBlacklistAreKept() {
        CafeStore store = StubServer.get().store();
        UserSettingsApiImpl api = new UserSettingsApiImpl();
        CafeUserSettings settings = new CafeUserSettings();
        settings.setName("u-hana");
        settings.setDescription("Green tea and two cats.");
        // getMyInfo, called with these settings, writes the description to the server, and the
        // test checks it directly on the store's user record.
        api.getMyInfo(settings);
        assertEquals("Green tea and two cats.", store.user("u-hana").get("description"));
        // The invitation push flag is set on the same settings object, and reading it back through
        // getNoteConfiguration confirms that the server kept it.
        settings.setAndroidNoteInvitationPushable(true);
        assertTrue(api.updateNoteConfiguration(settings));
        assertTrue(api.getNoteConfiguration("u-hana").isInvitationPushable());

        // The seeded blacklist of u-hana holds u-ken, who is also the first entry of the listed
        // page 0.
        assertTrue(api.isBlacklisted("u-ken"));
        assertEquals("u-ken", api.getBlacklist(0).getItems().get(0).getUser().getUserHash());
        assertTrue(api.removeFromBlacklist("u-ken"));
        // The test counts the store's blacklist rows owned by u-hana, so it proves the removal
        // left none, not only that the API returned true.
        assertFalse(store.count("userBlacklist", b -> "u-hana".equals(Json.str(b, "owner"))) > 0);
    }
}
