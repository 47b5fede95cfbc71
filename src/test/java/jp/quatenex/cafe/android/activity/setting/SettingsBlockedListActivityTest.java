package jp.quatenex.cafe.android.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.Map;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The blocked-users screen lists the user's blacklist, blocks a user by name and unblocks a row.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsBlockedListActivityTest {

    @Before
    public void login() {
        StubServer.start();
        LoginHelper.loginWithEmail(RuntimeEnvironment.getApplication(), "hana", "hana-pass");
    }

    interface Condition {
        boolean met();
    }

    static boolean waitFor(Condition done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.met()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static int blockedByMe() {
        return StubServer.get().store().count("userBlacklist", new java.util.function.Predicate<Map<String, Object>>() {
            public boolean test(Map<String, Object> row) {
                return "u-hana".equals(row.get("owner"));
            }
        });
    }

    @Test
    public void blocksByNameAndUnblocksTheRow() throws Exception {
        final SettingsBlockedListActivity activity =
                Robolectric.buildActivity(SettingsBlockedListActivity.class).setup().get();
        final int before = blockedByMe();
        assertTrue(waitFor(new Condition() {
            public boolean met() {
                return activity.adapter.getCount() == before;
            }
        }));

        activity.searchEditText.setText(" ken ");
        activity.onClickBlockUserButton(null);
        assertTrue(waitFor(new Condition() {
            public boolean met() {
                return activity.adapter.getCount() == before + 1;
            }
        }));
        assertEquals(before + 1, blockedByMe());
        assertEquals("", activity.searchEditText.getText().toString());

        View delete = new View(activity);
        delete.setTag(activity.adapter.getItem(0));
        activity.onClickDelete(delete);
        assertTrue(waitFor(new Condition() {
            public boolean met() {
                return activity.adapter.getCount() == before;
            }
        }));
        assertEquals(before, blockedByMe());
    }
}
