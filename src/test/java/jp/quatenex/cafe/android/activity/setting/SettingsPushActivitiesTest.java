/*
 * Drives the push settings screens under Robolectric against a stub server. Each test opens the
 * push menu from the settings list, waits for the screen's asynchronous load, changes controls and
 * then reads the stub store for user "u-hana" through settingsOfMe or blockedByMe. The toggle
 * tests wait for the screen to finish before reading the store, because the save only lands once
 * Done ends the activity. The blocking tests compare counts with the count taken on opening, so
 * they hold for however many blocked rows the store starts with.
 */
package jp.quatenex.cafe.android.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import java.util.Map;
import java.util.function.Predicate;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push settings menu of the settings list: the notification and note push screens load the
 * user's settings from the server and Done sends the toggles back; the blocked users are listed,
 * blocked by name and unblocked.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPushActivitiesTest {

    /** The push settings menu, reached from the main screen through the settings list. */
    private static SettingsPushActivity openPush() {
        // Opens settings from the main screen, then the row labelled setting_push, and casts the
        // activity that follows to the push menu.
        return SettingsActivityTest.open(SettingsActivityTest.openSettings(), R.string.setting_push,
                SettingsPushActivity.class);
    }

    /**
     * Returns AppRun.waitFor's result, which every caller asserts true, so a condition never met
     * fails the test instead of passing silently.
     */
    private static boolean waitFor(AppRun.Condition done) {
        return AppRun.waitFor(done);
    }

    /**
     * Casts the value stored under the key for u-hana to a map. If the key is absent, the chained
     * get in a test throws a NullPointerException.
     */
    private static Map<?, ?> settingsOfMe(String key) {
        return (Map<?, ?>) StubServer.get().store().user("u-hana").get(key);
    }

    @Test
    public void notificationPushLoadsAndSavesTheToggles() {
        final SettingsNotificationPushActivity activity = SettingsActivityTest.open(openPush(),
                R.string.notification, SettingsNotificationPushActivity.class);
        final View like = activity.findViewById(R.id.like_menu);
        // every setting starts on, so the push and sound rows open under the notice row
        assertTrue(waitFor(new AppRun.Condition() {
            public boolean met() {
                return like.findViewById(R.id.sound_layout).getVisibility() == View.VISIBLE;
            }
        }));
        View guide = activity.findViewById(R.id.like); // the "?" is as wide as it is high
        assertTrue(guide.getHeight() > 0 && guide.getWidth() >= guide.getHeight());
        ToggleButton notice = (ToggleButton) like.findViewById(R.id.notice_btn);
        assertTrue(notice.isChecked());
        View done = activity.findViewById(R.id.title_btn_right);
        // Done stays disabled until a toggle differs from what was loaded, and the click below
        // enables it.
        assertFalse(done.isEnabled());

        // Turning notice off collapses the push row to GONE, so its sound row is hidden with it.
        AppRun.click(notice);
        assertEquals(View.GONE, like.findViewById(R.id.push_layout).getVisibility());
        assertTrue(done.isEnabled());
        AppRun.click(done);

        // The activity finishing after Done marks the save as complete, and only then is the store
        // consistent to read.
        assertTrue(waitFor(new AppRun.Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        }));
        assertEquals(Boolean.FALSE, settingsOfMe("configuration").get("likeNotifiable"));
        // Only the like toggle was clicked, so comments staying TRUE shows that Done sends each
        // toggle's own state.
        assertEquals(Boolean.TRUE, settingsOfMe("configuration").get("commentNotifiable"));
    }

    @Test
    public void notePushLoadsAndSavesTheToggles() {
        final SettingsNotePushActivity activity = SettingsActivityTest.open(openPush(),
                R.string.note, SettingsNotePushActivity.class);
        final View invite = activity.findViewById(R.id.invite_menu);
        assertTrue(waitFor(new AppRun.Condition() {
            public boolean met() {
                return invite.findViewById(R.id.sound_layout).getVisibility() == View.VISIBLE;
            }
        }));
        View guide = activity.findViewById(R.id.invite); // the "?" is as wide as it is high
        assertTrue(guide.getHeight() > 0 && guide.getWidth() >= guide.getHeight());
        ToggleButton push = (ToggleButton) invite.findViewById(R.id.push_btn);
        AppRun.click(push);
        // Turning push off hides only the sound row, while the notice toggle stays on.
        assertEquals(View.GONE, invite.findViewById(R.id.sound_layout).getVisibility());
        AppRun.click(activity.findViewById(R.id.title_btn_right));

        assertTrue(waitFor(new AppRun.Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        }));
        assertEquals(Boolean.FALSE, settingsOfMe("noteConfiguration").get("androidNoteInvitationPushable"));
        // This is the note counterpart of the like case: push is saved FALSE while notification
        // remains TRUE.
        assertEquals(Boolean.TRUE, settingsOfMe("noteConfiguration").get("noteInvitationNotifiable"));
    }

    private static int blockedByMe() {
        // Counts the userBlacklist rows whose owner is u-hana, which are the blocks the list
        // screen should show.
        return StubServer.get().store().count("userBlacklist", new Predicate<Map<String, Object>>() {
            public boolean test(Map<String, Object> row) {
                return "u-hana".equals(row.get("owner"));
            }
        });
    }

    @Test
    public void blockedUsersAreListedBlockedByNameAndUnblocked() {
        final SettingsBlockedListActivity activity = SettingsActivityTest.open(openPush(),
                R.string.setting_push_block, SettingsBlockedListActivity.class);
        // The count is taken after opening, and the wait below checks that the adapter shows
        // exactly this many rows.
        final int before = blockedByMe();
        assertTrue(waitFor(new AppRun.Condition() {
            public boolean met() {
                return activity.adapter.getCount() == before;
            }
        }));

        AppRun.click(SettingsActivityTest.labelled(activity, R.string.block_by_username));
        // The padded name still blocks ken, as the later row lookup by "ken" and the count of
        // before + 1 show.
        activity.searchEditText.setText(" ken ");
        AppRun.click(SettingsActivityTest.labelled(activity, R.string.block));
        assertTrue(waitFor(new AppRun.Condition() {
            public boolean met() {
                return activity.adapter.getCount() == before + 1;
            }
        }));
        assertEquals(before + 1, blockedByMe());
        // A successful block empties the box, unlike the refused name in the last test, which
        // stays.
        assertEquals("", activity.searchEditText.getText().toString());

        // Unblocks by tapping the delete button on the row showing ken, which brings both list and
        // store back to the starting count.
        AppRun.click(AppRun.shownRow(activity.listView.getRefreshableView(), "ken").findViewById(R.id.deleteButton));
        assertTrue(waitFor(new AppRun.Condition() {
            public boolean met() {
                return activity.adapter.getCount() == before;
            }
        }));
        assertEquals(before, blockedByMe());
    }

    /** A name nobody has: told so once, the name stays in the box and the list is as it was. */
    @Test
    public void aNameNobodyHasIsRefusedWithItsMessage() {
        final SettingsBlockedListActivity activity = SettingsActivityTest.open(openPush(),
                R.string.setting_push_block, SettingsBlockedListActivity.class);
        final int before = blockedByMe();
        assertTrue(waitFor(() -> activity.adapter.getCount() == before));

        AppRun.click(SettingsActivityTest.labelled(activity, R.string.block_by_username));
        activity.searchEditText.setText("nobody");
        AppRun.click(SettingsActivityTest.labelled(activity, R.string.block));
        // Asserts the message appears exactly once for the single tap on Block.
        CafeRun.toldOnce("This user does not exist.");
        assertEquals("nobody", activity.searchEditText.getText().toString());
        // A refused name changes neither the adapter nor the store.
        assertEquals(before, activity.adapter.getCount());
        assertEquals(before, blockedByMe());
    }
}
