/*
 * Drives the invite flow under Robolectric against a stub server, whose store is reset before each
 * test. Helpers open the invite screen from the my-cafes tab, choose a cafe through the cafe
 * picker's activity result, and pick invitees by nickname, by cafe membership or from a social
 * network's friend list. Each test polls until the stub store holds the invitation note or SNS
 * invitation and the last message dialog shows the completion string. A child screen's result
 * reaches the invite screen this way: its started intent is peeked before following it, then its
 * result code and intent are replayed into the invite screen.
 */
package jp.quatenex.cafe.android.activity.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.ScreenText;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;
import jp.quatenex.stubs.line.LineServer;
import jp.quatenex.line.android.sdk.auth.LineLoginSteps;
import jp.quatenex.line.android.sdk.auth.LineLoginWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Inviting a user to one of one's cafes with a message: from a notification's user picture to
 * the user's page, its invite button, the cafe chosen from one's cafes, the message written.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Before
    public void reset() {
        // Every test starts from the store's seeded data, so an invitation written by one test
        // cannot satisfy another test's polling checks.
        StubServer.start().store().reset();
    }

    /**
     * Wraps AppRun.waitFor so that a condition which never holds fails the test here rather than
     * being ignored.
     */
    private static void waitFor(AppRun.Condition condition) {
        assertTrue(AppRun.waitFor(condition));
    }


    /** My cafes tab, then its "invite friend" row (the header comes with the list that the server answers). */
    private static InviteActivity openInviteFromMyCafes() {
        MainContainerActivity main = AppRun.startLoggedIn();
        main.selectTab(MainTab.MYCAFE_CAFELIST_MAIN);
        AppRun.idle();
        final Activity myCafes = main.getLocalActivityManager().getCurrentActivity();
        final String label = myCafes.getString(R.string.invite_friend);
        // The invite row only appears once the server has answered with the cafe list, so the
        // label is polled for before it is clicked; clicking earlier would find no view.
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return AppRun.withText(myCafes.getWindow().getDecorView(), label) != null;
            }
        });
        AppRun.click(AppRun.withText(myCafes.getWindow().getDecorView(), label));
        // follow takes the activity that the click started; the returned InviteActivity is the
        // screen every later helper acts on.
        return AppRun.follow(InviteActivity.class);
    }

    /** Picks one of one's cafes on the cafe list that the invite screen opens. */
    private static void chooseCafe(InviteActivity invite, String name) {
        // The click goes to the parent of the cafe-name text, the row that starts the cafe picker.
        AppRun.click((View) invite.findViewById(R.id.invite_cafe_name).getParent());
        // The request intent is peeked before follow consumes it, because receiveResult below
        // needs that same intent to route the picker's result back to the invite screen.
        Intent cafeRequest = shadowOf(AppRun.app()).peekNextStartedActivity();
        InviteCafeSelectListActivity cafes = AppRun.follow(InviteCafeSelectListActivity.class);
        AppRun.click(cafeRow(cafes, name));
        // Picking a row must finish the picker; the result code and intent it set are then
        // replayed into the invite screen, which is how the pick reaches it in this test.
        assertTrue(cafes.isFinishing());
        shadowOf(invite).receiveResult(cafeRequest, shadowOf(cafes).getResultCode(), shadowOf(cafes).getResultIntent());
        // The invite screen showing the chosen name proves that the replayed result was applied.
        assertEquals(name, ((TextView) invite.findViewById(R.id.invite_cafe_name)).getText().toString());
    }

    private static View cafeRow(InviteCafeSelectListActivity cafes, final String name) {
        // Waits until a row with the name shows in the picker's list, matched inside the item view
        // cafe_item.
        return CafeRun.waitRow(((ExRefreshableListView) cafes.findViewById(R.id.listview)).getRefreshableView(), name, R.id.cafe_item);
    }

    /** From the invite screen, LINE cafe → Invite → the nickname search finds the one user of the nickname, whose row is picked, and Invite. */
    public static void inviteByNickname(InviteActivity invite, String nickname) {
        // This method button leads, through the invite button, to the cafe picker, whose nickname
        // search button opens the user search.
        AppRun.click(invite.findViewById(R.id.methodLINEcafe));
        AppRun.click(invite.findViewById(R.id.inviteButton));
        InviteCafeSelectListActivity members = AppRun.follow(InviteCafeSelectListActivity.class);
        AppRun.click(members.findViewById(R.id.btn_nick_search));
        UserSearchSelectListActivity search = AppRun.follow(UserSearchSelectListActivity.class);
        AppRun.send(search, nickname);
        // The result count is read from the adapter wrapped inside the header adapter, so header
        // rows are not counted; exactly one match is required.
        final ListView found = ((ExRefreshableListView) search.findViewById(R.id.listView)).getRefreshableView();
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter().getCount() == 1;
            }
        });
        // The nickname must appear as a whole bracketed cell; on failure the message shows every
        // row.
        assertTrue(ScreenText.rows(found), ScreenText.rows(found).contains("[" + nickname + "]"));
        CafeRun.clickItem(found, nickname);
        AppRun.click(search.findViewById(R.id.inviteButton));
    }

    /**
     * Checks only the first INVITATION note received by the user: its cafe id, its sender u-hana,
     * and its message unless message is null. For example, invited("u-ken", 102, null) holds for
     * any message once such a note exists.
     */
    private static boolean invited(String user, long cafeId, String message) {
        Map<String, Object> note = StubServer.get().store().first("notes",
                n -> "INVITATION".equals(n.get("noteType")) && user.equals(n.get("recvUser")));
        return note != null && Json.num(note, "cafeId") == cafeId && "u-hana".equals(note.get("sendUser"))
                && (message == null || message.equals(note.get("message")));
    }

    @Test
    public void aUserFoundByNicknameIsInvited() {
        InviteActivity invite = openInviteFromMyCafes();
        chooseCafe(invite, "Home Bakery");
        inviteByNickname(invite, "ken");
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // With no message written on this path, the stored note is expected to carry "Come
                // and join this cafe!"; the dialog check waits for the task's final step as well.
                return invited("u-ken", 102, "Come and join this cafe!") && told(R.string.invite_complete);
            }
        });
    }

    /**
     * "Members of your cafes": a cafe, its members; one already in the cafe invited to shows as such and
     * takes no pick, the two others picked (their tick shows it) and invited.
     */
    @Test
    public void twoMembersOfAnotherCafeAreInvited() {
        InviteCafeMemberListActivity members = hikersToInviteToHomeBakery();
        ListView list = ((ExRefreshableListView) members.findViewById(R.id.listview)).getRefreshableView();
        // mio owns Home Bakery: her row says she is in it, with no tick, and takes no pick
        View mio = AppRun.shownRow(list, "mio(mio)");
        // The joined member's label must read the participated string and her check box must stay
        // hidden; the tap below is expected to pick nothing, which the check at the end of the
        // test confirms.
        assertEquals(members.getString(R.string.participated), ((TextView) mio.findViewById(R.id.participating)).getText().toString());
        assertTrue(mio.findViewById(R.id.participating).isShown() && !mio.findViewById(R.id.check_box).isShown());
        AppRun.tap(mio.findViewById(R.id.user_name));

        AppRun.tap(AppRun.shownRow(list, "ken(ken)").findViewById(R.id.user_name));
        ImageView picked = (ImageView) AppRun.shownRow(list, "ken(ken)").findViewById(R.id.check_box);
        assertTrue("no tick shows", picked.isShown() && picked.getDrawable() != null);
        // The tick's drawable state is captured through its constant state; an unpicked row must
        // draw a different one, so the pick changes what is drawn and not only whether it shows.
        Object tick = picked.getDrawable().getCurrent().getConstantState();
        ImageView unpicked = (ImageView) AppRun.shownRow(list, "taro(taro)").findViewById(R.id.check_box);
        assertTrue("the tick does not show the pick", tick != unpicked.getDrawable().getCurrent().getConstantState());
        AppRun.tap(AppRun.shownRow(list, "taro(taro)").findViewById(R.id.user_name));
        // One Invite sends for every picked row; null accepts any message on both notes.
        AppRun.click(members.findViewById(R.id.inviteButton));
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return invited("u-ken", 102, null) && invited("u-taro", 102, null) && told(R.string.invite_complete);
            }
        });
        // No note of any type may exist for u-mio and cafe 102.
        assertTrue(StubServer.get().store().first("notes", n -> "u-mio".equals(n.get("recvUser")) && Json.num(n, "cafeId") == 102) == null);
    }

    /** "Members of your cafes": Weekend Hikers' members to invite to Home Bakery, once they show. */
    private static InviteCafeMemberListActivity hikersToInviteToHomeBakery() {
        InviteActivity invite = openInviteFromMyCafes();
        chooseCafe(invite, "Home Bakery");
        AppRun.click(invite.findViewById(R.id.methodLINEcafe));
        AppRun.click(invite.findViewById(R.id.inviteButton));
        InviteCafeSelectListActivity cafes = AppRun.follow(InviteCafeSelectListActivity.class);
        // cafeRow waits for the row, so the row exists before its enabled state is checked.
        View hikers = cafeRow(cafes, "Weekend Hikers");
        assertTrue("the cafe row takes no tap", hikers.isEnabled());
        AppRun.click(hikers);
        InviteCafeMemberListActivity members = AppRun.follow(InviteCafeMemberListActivity.class);
        final ListView list = ((ExRefreshableListView) members.findViewById(R.id.listview)).getRefreshableView();
        // The member list loads from the server after the screen opens, so both expected rows are
        // awaited before the screen is returned.
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.rows(list).contains("[ken(ken)]") && ScreenText.rows(list).contains("[taro(taro)]");
            }
        });
        return members;
    }

    /** A search among those members that finds no one says so. */
    @Test
    public void aMemberSearchThatFindsNoOneSaysSo() {
        InviteCafeMemberListActivity members = hikersToInviteToHomeBakery();
        // Sending "nobody" filters the member list; the empty-result string must be found in the
        // view tree and also be visible.
        AppRun.send(members, "nobody");
        final String none = members.getString(R.string.empty_search_result);
        waitFor(() -> AppRun.withText(members.getWindow().getDecorView(), none) != null
                && AppRun.withText(members.getWindow().getDecorView(), none).isShown());
    }

    /** A search among those members names each member found, the words found marked. */
    @Test
    public void aMemberSearchNamesEachMemberFound() {
        InviteCafeMemberListActivity members = hikersToInviteToHomeBakery();
        // "A" is expected to match taro and hana, whose names contain an a, and not ken or mio;
        // the expected rows therefore imply that matching ignores case.
        AppRun.send(members, "A");
        ListView list = ((ExRefreshableListView) members.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> !ScreenText.rows(list).contains("ken") && ScreenText.rows(list).contains("taro"));
        // Participated labels are stripped from the row text so that only the names remain,
        // compared in list order.
        assertEquals("[taro] [hana] ", ScreenText.rows(list).replace("[" + members.getString(R.string.participated) + "] ", ""));
        for (String name : new String[] {"taro", "hana"}) {
            TextView shown = (TextView) AppRun.shownRow(list, name).findViewById(R.id.user_name);
            // Both names are four characters long, so spans over 0 to 4 must include a colour span
            // that marks the matched text.
            assertTrue(name + " shows no marked word", ((Spanned) shown.getText()).getSpans(0, 4, ForegroundColorSpan.class).length > 0);
        }
    }

    @Test
    public void aUserIsInvitedToACafeWithAMessage() {
        MainContainerActivity main = AppRun.startLoggedIn();
        main.selectTab(MainTab.MYPAGE_NOTICE);
        AppRun.idle();
        final ListView notices = ((ExRefreshableListView) main.getLocalActivityManager().getCurrentActivity()
                .findViewById(R.id.listview)).getRefreshableView();
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.rows(notices).contains("[Weekend Hikers]");
            }
        });
        // the first user of the first notification: ken
        View ken = AppRun.shownRow(notices, "Weekend Hikers").findViewById(R.id.noticeUser1).findViewById(R.id.profile_imageview);
        // The picture's tag carries the user id, confirming that the first user of the
        // notification is u-ken before the click.
        assertEquals("u-ken", ken.getTag());
        AppRun.click(ken);
        final UserInfoActivity page = AppRun.follow(UserInfoActivity.class);
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // Waits for the profile text and for the invite button to be visible before
                // clicking the button.
                return ScreenText.of(page).contains("[Runs a hiking cafe.]")
                        && page.findViewById(R.id.invite_btn).getVisibility() == View.VISIBLE;
            }
        });
        AppRun.click(page.findViewById(R.id.invite_btn));
        InviteActivity invite = AppRun.follow(InviteActivity.class);

        chooseCafe(invite, "Home Bakery");

        // the message
        AppRun.click(invite.findViewById(R.id.invite_message));
        // Same peek-then-replay pattern as chooseCafe, here for the message editor's result.
        Intent messageRequest = shadowOf(AppRun.app()).peekNextStartedActivity();
        WriteMsgActivity editor = AppRun.follow(WriteMsgActivity.class);
        ((EditText) editor.findViewById(R.id.invite_msgedit)).setText("Bake with us!");
        // title_btn_right confirms the editor and sets the result that is replayed below; the
        // typed text must then appear as the note's message.
        AppRun.click(editor.findViewById(R.id.title_btn_right));
        shadowOf(invite).receiveResult(messageRequest, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        AppRun.click(invite.findViewById(R.id.inviteButton));
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return invited("u-ken", 102, "Bake with us!") && told(R.string.invite_complete);
            }
        });
    }

    @Test
    public void nextAsksForTheCafeFirstThenTheWayToInvite() {
        InviteActivity invite = openInviteFromMyCafes();
        // Invite with no cafe shows the cafe-select alert; with a cafe but no method chosen, it
        // shows the service alert instead.
        AppRun.click(invite.findViewById(R.id.inviteButton));
        assertEquals(invite.getString(R.string.alert_invite_cafe_select), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        chooseCafe(invite, "Weekend Hikers");
        AppRun.click(invite.findViewById(R.id.inviteButton));
        assertEquals(invite.getString(R.string.alert_select_service_to_invite), dialogMessage());
        // No started activity shows that a missing method stops the flow at the alert.
        assertTrue(shadowOf(AppRun.app()).peekNextStartedActivity() == null);
    }

    @Test
    public void facebookFriendsAreInvited() {
        InviteActivity invite = openInviteFromMyCafes();
        chooseCafe(invite, "Home Bakery");
        AppRun.click(invite.findViewById(R.id.methodFacebook));
        AppRun.click(invite.findViewById(R.id.inviteButton));
        // the sign-in to the Facebook stand-in, then the link that the cafe server registers
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // Polls until the sign-in has started the next screen, which is then followed as
                // the friends screen.
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        });
        InviteSnsFriendsActivity friends = AppRun.follow(InviteSnsFriendsActivity.class);
        final ListView list = ((ExRefreshableListView) friends.findViewById(R.id.listView)).getRefreshableView();
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.rows(list).contains("[Aiko Facebook]");
            }
        });
        Map<String, Object> sent = inviteTheFirstFriend(friends, list, "facebookUsers", R.string.invite_complete_facebook);
        // String.valueOf lets the friend id 1001 match whether the store holds it as a number or
        // as a string; cafe 102 and sender u-hana are checked too.
        assertTrue("1001".equals(String.valueOf(sent.get("snsUserId")))
                && Json.num(sent, "cafeId") == 102 && "u-hana".equals(sent.get("sendUser")));
    }

    /** Next with LINE and no LINE token: the connect confirmation, the SDK's login page, then the friends. */
    @Test
    public void lineFriendsAreInvitedAfterConnectingLine() throws Exception {
        InviteActivity invite = openInviteFromMyCafes();
        chooseCafe(invite, "Home Bakery");
        InviteLineFriendsActivity friends = lineFriendsAfterConnecting(invite);
        // On this screen the list is a plain ListView, unlike the refreshable list of the Facebook
        // friends screen.
        final ListView list = (ListView) friends.findViewById(R.id.listView);
        Map<String, Object> sent = inviteTheFirstFriend(friends, list, "lineUsers", R.string.e4_line_invite_complete_msg);
        assertTrue("line-3001".equals(sent.get("snsUserId")) && Json.num(sent, "cafeId") == 102);
    }

    /** The friends' screen when the server no longer has the LINE link that the app's token was for; Haru (ken) is in the cafe. */
    @Test
    public void lineFriendsOfAnUnlinkedAccountOfferTheLinkAgain() throws Exception {
        final InviteActivity invite = openInviteFromMyCafes();
        chooseCafe(invite, "Weekend Hikers");
        lineFriendsAfterConnecting(invite);
        // the link is undone on the server (another phone); this phone keeps its LINE token
        StubServer.get().store().delete("lineConnections", c -> "u-hana".equals(c.get("userHash")));
        // The app still holds its token, so no connect dialog is expected; the friends screen
        // opens directly and should show the connect error.
        AppRun.click(invite.findViewById(R.id.inviteButton));
        final InviteLineFriendsActivity friends = AppRun.follow(InviteLineFriendsActivity.class);
        final View connectError = friends.findViewById(R.id.line_connect_error);
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return connectError.getVisibility() == View.VISIBLE;
            }
        });
        // Tapping the error starts the SDK login page; signing in again must recreate the
        // lineConnections record checked below.
        AppRun.click(connectError);
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        });
        LineLoginWebViewActivity page = AppRun.follow(LineLoginWebViewActivity.class);
        assertTrue(LineLoginSteps.signInOnWebPage(page, LineServer.ACCOUNT_PASSWORD));
        final ListView list = (ListView) friends.findViewById(R.id.listView);
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.rows(list).contains("[Haru]") && list.getVisibility() == View.VISIBLE;
            }
        });
        assertNotNull(StubServer.get().store().first("lineConnections", c -> "u-hana".equals(c.get("userHash"))));
        View haru = AppRun.shownRow(list, "Haru");
        // The row's cells are the friend's name, the member's nickname, and Joined, because that
        // member is already in the chosen cafe.
        assertEquals("[Haru] [ken] [Joined] ", ScreenText.of(haru));
        assertTrue("a tick shows", !haru.findViewById(R.id.check_box).isShown());
    }

    /**
     * Chooses LINE, accepts the connect dialog, and polls for a started activity twice: first the
     * SDK login page, then the friends screen started after sign-in.
     */
    private static InviteLineFriendsActivity lineFriendsAfterConnecting(InviteActivity invite) throws Exception {
        AppRun.click(invite.findViewById(R.id.methodLine));
        AppRun.click(invite.findViewById(R.id.inviteButton));
        assertEquals(invite.getString(R.string.alert_connect_with_line), dialogMessage());
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        });
        LineLoginWebViewActivity page = AppRun.follow(LineLoginWebViewActivity.class);
        assertTrue(LineLoginSteps.signInOnWebPage(page, LineServer.ACCOUNT_PASSWORD));
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        });
        InviteLineFriendsActivity friends = AppRun.follow(InviteLineFriendsActivity.class);
        final ListView list = (ListView) friends.findViewById(R.id.listView);
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ScreenText.rows(list).contains("[Haru]");
            }
        });
        return friends;
    }

    /** The launcher's "add shortcut" entry: the cafe list it opens, a tap on a cafe puts the cafe's shortcut on the home screen. */
    @Test
    public void theLaunchersShortcutEntryAddsACafe() {
        AppRun.startLoggedIn();
        // ACTION_CREATE_SHORTCUT opens the same cafe picker; NEW_TASK is needed because the intent
        // is started from the application context rather than an activity.
        AppRun.app().startActivity(new Intent(Intent.ACTION_CREATE_SHORTCUT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        InviteCafeSelectListActivity cafes = AppRun.follow(InviteCafeSelectListActivity.class);
        AppRun.click(cafeRow(cafes, "Home Bakery"));
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // The test succeeds on the first broadcast that carries the launcher's
                // INSTALL_SHORTCUT action and names the cafe; any other broadcast is skipped.
                for (Intent sent : shadowOf(AppRun.app()).getBroadcastIntents()) {
                    if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())
                            && "Home Bakery".equals(sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Picks the first friend of the list, its row shown picked, and invites, told so: the invitation the server keeps for the provider. */
    private static Map<String, Object> inviteTheFirstFriend(Activity friends, ListView list, final String provider, final int told) {
        // List positions count header views first, so the first friend sits at the index equal to
        // the header count; tapping its name view picks it.
        AppRun.tap(AppRun.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.line_user_name));
        assertPickedRow(list);
        AppRun.click(friends.findViewById(R.id.inviteButton));
        waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // Waits for any SNS invitation of the provider together with that provider's
                // completion message; the first matching record is then returned.
                return StubServer.get().store().first("snsInvitations", n -> provider.equals(n.get("provider"))) != null && told(told);
            }
        });
        return StubServer.get().store().first("snsInvitations", n -> provider.equals(n.get("provider")));
    }

    /** The picked friend's row: its tick shows the pick, its picture keeps a size of its own. */
    private static void assertPickedRow(ListView list) {
        // Builds a fresh row from the adapter at the first friend's position, so the row reflects
        // the adapter's current pick state rather than a stale view.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        ImageView tick = (ImageView) row.findViewById(R.id.check_box);
        // The tick must be selected and have a stateful drawable, so that the selected state
        // changes what it draws.
        assertTrue("no tick shows", tick.isSelected() && tick.getDrawable() != null && tick.getDrawable().isStateful());
        assertTrue("the picture takes the size of its image", row.findViewById(R.id.user_picture).getLayoutParams().height > 0);
    }

    /**
     * Whether the last message dialog tells the given words: an invitation's task ends by telling it, and a test that
     * ended before that would leave the task to finish in the next test's start, with no application.
     */
    private static boolean told(int message) {
        // dialogMessage is null until a message dialog has shown, so told stays false until then.
        return AppRun.app().getString(message).equals(dialogMessage());
    }

    /** The message of the last message dialog shown (progress dialogs have none). */
    private static String dialogMessage() {
        // Scanning from the end returns the newest dialog that has a messageText view, or null
        // when none has.
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View message = shown.get(i).findViewById(R.id.messageText);
            if (message != null) {
                return ((TextView) message).getText().toString();
            }
        }
        return null;
    }
}
