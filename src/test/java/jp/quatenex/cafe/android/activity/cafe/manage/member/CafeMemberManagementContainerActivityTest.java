/*
 * Drives the member screens of a cafe through the UI under Robolectric and checks the outcome in
 * the stub store behind the app's API. A store reset runs before every test. A test then makes
 * hana own a cafe or logs in as one of its managers, opens the cafe's management screen and taps
 * into the member container. It waits for the container's cafe, then opens a tab and a member's
 * detail. Approvals, rejections and blocks are saved in the background, so the tests poll the
 * store's approvals, member and cafeBlacklist data. The block-by-name helpers read each refusal
 * dialog's message and close it before the next try.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.CafeManagementActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.stubs.Json;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The members of a cafe that hana owns, from its settings: requests approved or rejected, a member
 * blocked from the member's detail; the request tabs show only for a cafe that joins by approval.
 */
@RunWith(RobolectricTestRunner.class)
public class CafeMemberManagementContainerActivityTest {

    /**
     * Runs before every test, so memberships, blacklist entries and request states changed by one
     * test do not carry into the next.
     */
    @Before
    public void freshStore() {
        CafeRun.store().reset();
    }

    /**
     * Makes hana own cafeId before the screen opens, then signs in with the default account; the
     * caller's name should therefore be the name of that same cafe.
     */
    static CafeMemberManagementContainerActivity openMembers(long cafeId, String name) {
        CafeRun.hanaOwns(cafeId);
        return openMembers(name, AppRun.EMAIL, AppRun.PASSWORD);
    }

    /** The same for another account of the data file (a manager of the cafe). */
    static CafeMemberManagementContainerActivity openMembers(String name, String email, String password) {
        CafeManagementActivity management = CafeRun.openManagement(name, email, password);
        AppRun.click(management.findViewById(R.id.memberManagementLayout));
        final CafeMemberManagementContainerActivity members = AppRun.follow(CafeMemberManagementContainerActivity.class);
        // The wait ends once the container's cafe field is set, so callers read tabs and badges
        // only after the screen has its cafe.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return members.cafe != null;
            }
        }));
        return members;
    }

    /** Opens the tab and the detail of the row that shows name in it. */
    static UserDetailActivity openDetail(CafeMemberManagementContainerActivity members, int tab, final String name) {
        AppRun.click(members.findViewById(tab));
        // The tab's content is an activity embedded through the container's LocalActivityManager,
        // and it is read right after the click; the click therefore has to switch the current
        // activity at once.
        final CafeMemberListBase list = (CafeMemberListBase) members.getLocalActivityManager().getCurrentActivity();
        // CafeRun.row throws an AssertionError while no row shows name. That error is turned into
        // false, so waitFor keeps polling instead of failing the test on the first try.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                try {
                    CafeRun.row(list.listView, name, 0);
                    return true;
                } catch (AssertionError e) {
                    return false;
                }
            }
        }));
        CafeRun.clickItem(list.listView, name);
        final UserDetailActivity detail = AppRun.follow(UserDetailActivity.class);
        // Unlike the row wait, this result is not asserted. The detail is returned once its name
        // is filled and its title button shows, or else when waitFor gives up.
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return ((android.widget.TextView) detail.findViewById(R.id.userName)).getText().length() > 0
                        && detail.findViewById(R.id.title_btn_right).isShown(); // its button shows once the detail loads
            }
        });
        return detail;
    }

    /**
     * The request with id 5001 in the store's approvals; the approve and reject tests read its
     * approvalType.
     */
    static Map<String, Object> request() {
        return CafeRun.store().byId("approvals", 5001);
    }

    @Test
    public void aWaitingRequestIsApproved() {
        CafeMemberManagementContainerActivity members = openMembers(102, "Home Bakery");
        // Cafe 102 has sora's waiting request, so its waiting badge is visible; the block test
        // checks that the same badge is GONE for cafe 101.
        assertEquals(View.VISIBLE, members.findViewById(R.id.badgeLayout_waiting).getVisibility());
        UserDetailActivity sora = openDetail(members, R.id.btn_tab_waiting, "sora");

        AppRun.click(sora.findViewById(R.id.approveButton));
        // Approving asks for confirmation first, and CafeRun.confirm accepts it. The membership
        // then appears in the store asynchronously, hence the wait.
        CafeRun.confirm();

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return CafeRun.member(102, "u-sora") != null;
            }
        }));
        assertEquals("APPROVED", request().get("approvalType"));
    }

    @Test
    public void aRejectedRequestGoesToTheRejectedTab() {
        CafeMemberManagementContainerActivity members = openMembers(102, "Home Bakery");
        UserDetailActivity sora = openDetail(members, R.id.btn_tab_waiting, "sora");

        AppRun.click(sora.findViewById(R.id.rejectButton));
        CafeRun.confirm();

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return "REJECT".equals(request().get("approvalType"));
            }
        }));
        // A rejection leaves sora outside the cafe, yet his detail still opens from the rejected
        // tab.
        assertNull(CafeRun.member(102, "u-sora"));
        assertNotNull(openDetail(members, R.id.btn_tab_rejected, "sora"));
    }

    @Test
    public void aMemberIsBlockedFromTheDetail() {
        CafeMemberManagementContainerActivity members = openMembers(101, "Weekend Hikers");
        assertEquals(View.GONE, members.findViewById(R.id.badgeLayout_waiting).getVisibility());
        // taro has no nickname in the cafe: his row shows his name
        UserDetailActivity taro = openDetail(members, R.id.btn_tab_all, "taro");

        // Here the detail's title button is the block action, and no confirmation is answered
        // before the store is polled.
        AppRun.click(taro.findViewById(R.id.title_btn_right));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return CafeRun.member(101, "u-taro") == null;
            }
        }));
        // The blacklist entry must match both cafeId and userHash, so an entry for taro in another
        // cafe would not count.
        assertNotNull(CafeRun.store().first("cafeBlacklist", b -> Json.num(b, "cafeId") == 101 && "u-taro".equals(b.get("userHash"))));
        AppRun.click(members.findViewById(R.id.btn_tab_blocked));
        CafeMemberBlockedListActivity blocked = (CafeMemberBlockedListActivity) members.getLocalActivityManager().getCurrentActivity();
        assertNotNull(CafeRun.waitRow(blocked.listView, "taro", R.id.memberNameTextView));
        // After the block, the Blocked tab lists exactly one row, taro's.
        assertEquals(1, blocked.getResultAdapter().getCount());

        // the blocked member's detail, from his row of the Blocked tab
        final UserDetailActivity blockedTaro = openDetail(members, R.id.btn_tab_blocked, "taro");
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Opened from the Blocked tab, the detail ends its joined-date text with the
                // blocked label, and isFinishing shows the screen stays open.
                return ((android.widget.TextView) blockedTaro.findViewById(R.id.joinedDate)).getText().toString()
                        .endsWith(blockedTaro.getString(R.string.setting_member_blocked));
            }
        }));
        assertFalse(blockedTaro.isFinishing());
    }

    /** mio's manager rights are taken while she has taro's detail open: her Block is refused once, the detail stays, taro is not blocked. */
    @Test
    public void aBlockByAManagerWhoseRightsWereTakenIsRefused() {
        CafeMemberManagementContainerActivity members = openMembers("Weekend Hikers", "mio", "mio-pass");
        UserDetailActivity taro = openDetail(members, R.id.btn_tab_all, "taro");
        // ken, the owner, takes mio's rights meanwhile
        CafeRun.member(101, "u-mio").put("role", "MEMBER");

        // Mio's role was lowered in the store after her detail loaded, so the screen still offers
        // Block while the request made by this tap is refused.
        AppRun.click(taro.findViewById(R.id.title_btn_right));

        // The no-privileges message must be shown a single time; the detail stays open, and
        // neither the membership nor the blacklist changes.
        CafeRun.toldOnce(taro.getString(R.string.err_authorisation_no_privileges));
        assertFalse(taro.isFinishing());
        assertNotNull(CafeRun.member(101, "u-taro"));
        assertNull(CafeRun.store().first("cafeBlacklist", b -> Json.num(b, "cafeId") == 101 && "u-taro".equals(b.get("userHash"))));
    }

    /** The Blocked tab's "Block by user name", then the name typed and sent with its Block button; the tab shows what the app answered. */
    static CafeMemberBlockedListActivity blockByName(CafeMemberManagementContainerActivity members, String name) {
        AppRun.click(members.findViewById(R.id.btn_tab_blocked));
        CafeMemberBlockedListActivity blocked = (CafeMemberBlockedListActivity) members.getLocalActivityManager().getCurrentActivity();
        // the tab's list has loaded
        assertTrue(AppRun.waitFor(() -> blocked.loadTask != null && blocked.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED));
        // The "Block by user name" row opens the name field, and it is tapped only while the field
        // is hidden, so repeated calls reuse a field already open.
        if (!blocked.userNameBlockEdit.isShown()) {
            AppRun.tap(CafeRun.view(blocked.listView, blocked.getString(R.string.block_by_username)));
        }
        blocked.userNameBlockEdit.setText(name);
        // The Block button is found by its text among the views under the name field's parent.
        View block = CafeRun.view((View) blocked.userNameBlockEdit.getParent(), blocked.getString(R.string.block));
        assertNotNull("no Block button by the name", block);
        AppRun.tap(block);
        return blocked;
    }

    /** The message of the dialog that the block by name shows, which is then closed. */
    static String refusal(CafeMemberManagementContainerActivity members, String name) {
        // The latest dialog is noted before the block, so the wait below accepts only a new dialog
        // and never one left by an earlier refusal.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        blockByName(members, name);
        assertTrue("no message for " + name, AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.messageText) != null));
        String said = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageText)).getText().toString();
        // Closing the dialog lets the next refusal call open and read a fresh one.
        CafeRun.confirm();
        return said;
    }

    @Test
    public void aMemberIsBlockedByName() {
        CafeMemberManagementContainerActivity members = openMembers(101, "Weekend Hikers");
        CafeMemberBlockedListActivity blocked = blockByName(members, "taro");

        View name = CafeRun.waitRow(blocked.listView, "taro", R.id.memberNameTextView);
        assertEquals(1, blocked.getResultAdapter().getCount());
        // A block made just now is listed with the "awhile ago" time text.
        assertEquals(blocked.getString(R.string.awhile_ago),
                ((TextView) ((View) name.getParent()).findViewById(R.id.memberTimeTextView)).getText().toString());
        assertNull(CafeRun.member(101, "u-taro"));
        assertNotNull(CafeRun.store().first("cafeBlacklist", b -> Json.num(b, "cafeId") == 101 && "u-taro".equals(b.get("userHash"))));
    }

    /** A name nobody has, the owner's (hana's) and an already blocked one are refused, each with its message. */
    @Test
    public void namesThatCannotBeBlockedShowWhy() {
        CafeMemberManagementContainerActivity members = openMembers(101, "Weekend Hikers");
        // The refusals for an unknown name and for the owner end with their code in parentheses on
        // a new line, 70404 and 90110; the already-blocked message below has no code.
        assertEquals(members.getString(R.string.j3_err_user_not_exist) + "\n(70404)", refusal(members, "nobody"));
        assertEquals(members.getString(R.string.j4_err_membership_owner_cannot_banned) + "\n(90110)", refusal(members, "hana"));
        // Taro is blocked first and his row awaited, so the third attempt meets an existing block.
        CafeRun.waitRow(blockByName(members, "taro").listView, "taro", R.id.memberNameTextView);
        assertEquals(members.getString(R.string.j5_err_membership_already_blocked), refusal(members, "taro"));
        // The refused attempt to block hana leaves her role as OWNER.
        assertEquals("OWNER", CafeRun.member(101, "u-hana").get("role"));
    }
}
