package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cafe's members from its profile, newest first, then in the order picked from the sort menu. */
@RunWith(RobolectricTestRunner.class)
public class CafeInfoMemberListActivityTest {

    static String first(CafeInfoMemberListActivity members) {
        return ((UserUIModel) members.getResultAdapter().getItem(0)).getUser().getUserHash();
    }

    @Test
    public void theMembersShowNewestFirstThenInThePickedOrder() {
        CafeRun.store().reset();
        CafeProfileActivity profile = CafeRun.openProfile("Weekend Hikers");

        AppRun.click(profile.memberCountText);
        final CafeInfoMemberListActivity members = AppRun.follow(CafeInfoMemberListActivity.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return members.getResultAdapter().getCount() == 4;
            }
        }));
        assertEquals("u-taro", first(members));
        // the 4 members are the whole list: scrolling to its end loads no page again
        assertFalse(members.refreshableListView.isMoreDataExist());

        AppRun.click(members.findViewById(R.id.title_button_text));
        CafeRun.pick("Oldest members");

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return members.getResultAdapter().getCount() == 4 && "u-ken".equals(first(members));
            }
        }));
    }
}
