/*
 * Joining and leaving a cafe are driven through its profile screen, as hana unless a test signs in
 * as someone else; the store is reset before each test. The tests tap the profile's join control
 * or the leave item in its menu, accept any confirmation, and then poll the store with
 * AppRun.waitFor. They pass once the expected member row or approval row appears or disappears.
 * memberOf holds the poll for hana's membership, which the open-join test uses.
 */
package jp.quatenex.cafe.android.activity.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.stubs.Json;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Joining a cafe from its profile, by open join or by a request with a message, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class CafeJoinActivityTest {

    /**
     * Every test starts from the same rows, so a membership deleted or added by one test does not
     * carry into the next.
     */
    @Before
    public void freshStore() {
        CafeRun.store().reset();
    }

    /**
     * This returns waitFor's result, so false means hana's member row never appeared in the given
     * cafe while it waited.
     */
    static boolean memberOf(final long cafeId) {
        return AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return CafeRun.member(cafeId, "u-hana") != null;
            }
        });
    }

    @Test
    public void anOpenCafeIsJoinedFromItsProfile() {
        final CafeProfileActivity profile = CafeRun.openProfile("Guitar Corner");
        // The expected count is read before the click and raised by one, so a profile showing "3"
        // must show "4" after the join; non-numeric text would throw here.
        final String members = String.valueOf(Integer.parseInt(profile.memberCountText.getText().toString()) + 1);

        AppRun.click(profile.joinOrInvitationLayout);

        // The test treats 103 as Guitar Corner's id; the join must add hana's row there with the
        // plain member role.
        assertTrue(memberOf(103));
        assertEquals("MEMBER", CafeRun.member(103, "u-hana").get("role"));
        // The count and the button text are polled together because both change only after the
        // join's reply, with the button turning into Invite.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return members.contentEquals(profile.memberCountText.getText())
                        && profile.getString(R.string.invite).contentEquals(profile.joinOrInvitationText.getText());
            }
        }));
    }

    @Test
    public void anApprovalCafeTakesARequestWithTheApplierMessage() {
        // Any row for hana in cafe 102 is removed first, so the profile offers her a join instead
        // of treating her as a member.
        CafeRun.store().delete("members", m -> Json.num(m, "cafeId") == 102 && "u-hana".equals(m.get("userHash")));
        CafeProfileActivity profile = CafeRun.openProfile("Home Bakery");

        AppRun.click(profile.joinOrInvitationLayout);
        // A confirmation comes before the join screen, so the dialog is accepted before the screen
        // is followed.
        CafeRun.confirm();
        CafeJoinActivity join = AppRun.follow(CafeJoinActivity.class);
        AppRun.click(join.findViewById(R.id.applier_message));
        CafeRun.writeMessage(join, "I bake rye bread.");
        AppRun.click(join.findViewById(R.id.joinButton));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return CafeRun.store().first("approvals", a -> "u-hana".equals(a.get("userHash"))) != null;
            }
        }));
        // The row is looked up again because the poll's lookup result is not kept.
        Map<String, Object> request = CafeRun.store().first("approvals", a -> "u-hana".equals(a.get("userHash")));
        assertEquals("WAIT", request.get("approvalType"));
        assertEquals("I bake rye bread.", request.get("applyMessage"));
        // A request waiting for approval must not make her a member yet.
        assertNull(CafeRun.member(102, "u-hana"));
    }

    @Test
    public void aMemberLeavesFromTheProfileMenu() {
        CafeProfileActivity profile = CafeRun.openProfile("Weekend Hikers");
        // The reset store already has hana as a member of cafe 101, and the leave needs that.
        assertNotNull(CafeRun.member(101, "u-hana"));

        AppRun.click(profile.findViewById(R.id.profile_more));
        CafeRun.pick(profile.getString(R.string.leave));
        CafeRun.confirm();

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return CafeRun.member(101, "u-hana") == null;
            }
        }));
    }

    /** ken, the owner, taps Leave in the profile's menu: told the cafe still has members once, the profile stays, he still owns it. */
    @Test
    public void theOwnersLeaveIsRefused() {
        AppRun.click(CafeRun.openCafe("Weekend Hikers", "ken", "ken-pass").cafeInfoHeader);
        final CafeProfileActivity profile = AppRun.follow(CafeProfileActivity.class);
        // The menu is used only after the profile has its cafe object.
        assertTrue(AppRun.waitFor(() -> profile.cafe != null));

        AppRun.click(profile.findViewById(R.id.profile_more));
        CafeRun.pick(profile.getString(R.string.leave));
        CafeRun.confirm();

        // The refusal must be told exactly once, and the profile stays open with ken still the
        // owner.
        CafeRun.toldOnce("The cafe still has members.");
        assertFalse(profile.isFinishing());
        assertEquals("OWNER", CafeRun.member(101, "u-ken").get("role"));
    }
}
