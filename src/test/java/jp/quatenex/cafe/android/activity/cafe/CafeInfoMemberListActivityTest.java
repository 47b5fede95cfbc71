package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.stubs.Json;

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

    /** A member search of more than a page (50): scrolling to its end loads each member found once, then no more. */
    @Test
    public void aSearchOfMoreThanAPageLoadsEachMemberOnceAndEnds() {
        CafeRun.store().reset();
        // 60 walkers who joined the cafe
        for (int i = 0; i < 60; i++) {
            CafeRun.store().insert("users", Json.map("userHash", "u-walker" + i, "name", "walker" + i, "created", 1700000000000L));
            CafeRun.store().insert("members", Json.map("cafeId", 101L, "userHash", "u-walker" + i, "role", "MEMBER",
                    "joined", 1701000000000L + i));
        }
        CafeProfileActivity profile = CafeRun.openProfile("Weekend Hikers");
        AppRun.click(profile.memberCountText);
        final CafeInfoMemberListActivity members = AppRun.follow(CafeInfoMemberListActivity.class);
        assertTrue(AppRun.waitFor(() -> members.getResultAdapter().getCount() > 0));

        AppRun.send(members, "walker");
        assertTrue(AppRun.waitFor(() -> members.getListAdapter().getCount() == 50));
        // scrolled to the end, page after page, as long as the list loads more
        final ListView list = members.refreshableListView.getRefreshableView();
        for (int pages = 1; members.refreshableListView.isMoreDataExist() && pages < 5; pages++) {
            final int before = members.getListAdapter().getCount();
            AppRun.waitFor(() -> {
                // the last member's row (below it the list's footer)
                list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
                return members.getListAdapter().getCount() > before;
            });
        }

        Set<String> found = new HashSet<String>();
        for (int i = 0; i < members.getListAdapter().getCount(); i++) {
            found.add(((UserUIModel) members.getListAdapter().getItem(i)).getUser().getUserHash());
        }
        assertEquals(members.getListAdapter().getCount(), found.size());
        assertEquals(60, found.size());
        assertFalse(members.refreshableListView.isMoreDataExist());
    }
}
