/*
 * Drives the launcher activity in Robolectric through AppRun, starting logged out or logged in,
 * and checks it by view id: which status row shows, which tab button is selected and which
 * activity the tab host's LocalActivityManager runs. Results that the launcher would get back from
 * a screen it started are handed to it directly with ShadowActivity.receiveResult, paired with the
 * Intent it had started. The helpers textOf and collect flatten a dialog's views into lines of
 * text for the message checks.
 */
package jp.quatenex.cafe.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.cafe.android.activity.cafe.ParticipatedCafeListActivity;
import jp.quatenex.cafe.android.activity.mypage.NoticeActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsActivityTest;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.android.common.login.ui.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher as the app starts it: the tab host, the logged-out and logged-in rows, the tab
 * buttons, the badge total and the restart when the login state flips.
 */
@RunWith(RobolectricTestRunner.class)
public class MainContainerActivityTest {

    /**
     * The screen of the open tab, as the host's LocalActivityManager reports it; null when no tab
     * activity is current.
     */
    private static Activity tabOf(MainContainerActivity main) {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void startsLoggedOutOnTheSquareTab() {
        MainContainerActivity main = AppRun.start();

        // Logged out, only the logout row shows and the square tab is open and selected.
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout_status_row).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_status_row).getVisibility());
        // isSameTab, not ==, so any MainTab constant that isSameTab counts as the square tab also
        // passes.
        assertTrue(MainTab.fromIndex(main.getTabHost().getCurrentTab()).isSameTab(MainTab.SQUARE));
        assertTrue(main.findViewById(R.id.square_btn_in_logout_status).isSelected());
        // the tab's own screen runs inside the host
        assertTrue(tabOf(main) != null);
    }

    @Test
    public void tabButtonsSwitchTheTabsOfTheLoggedInRow() {
        MainContainerActivity main = AppRun.startLoggedIn();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_status_row).getVisibility());

        // Each tab button switches the activity that the host runs and moves the selection;
        // user_name shows on the my-page tab and is gone on the joined-cafes tab.
        AppRun.click(main.findViewById(R.id.my_btn_bg));
        assertTrue(tabOf(main) instanceof NoticeActivity);
        assertTrue(main.findViewById(R.id.my_btn_bg).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_name).getVisibility());
        assertFalse(main.findViewById(R.id.square_btn).isSelected());

        AppRun.click(main.findViewById(R.id.participated_cafe_btn));
        assertTrue(tabOf(main) instanceof ParticipatedCafeListActivity);
        assertEquals(View.GONE, main.findViewById(R.id.user_name).getVisibility());

        // the square button reopens the square tab that was open last
        AppRun.click(main.findViewById(R.id.square_btn));
        // The expected index is the ordinal of the constant that SQUARE resolves to, not SQUARE's
        // own ordinal.
        assertEquals(MainTab.SQUARE.resolveAlias().ordinal(), main.getTabHost().getCurrentTab());
        assertTrue(main.findViewById(R.id.square_btn).isSelected());
    }

    @Test
    public void badgeTotalAddsNotesAndBadgesAndHidesAtZero() {
        MainContainerActivity main = AppRun.start();
        TextView total = (TextView) main.findViewById(R.id.total_badge_text);

        // The total adds the counts: 3 comments plus 2 invitations show as "5".
        BadgeItemModel badge = new BadgeItemModel();
        badge.setCommentCount(3);
        badge.setInvitationCount(2);
        BadgeManager.getInstance().notifyBadgeUpdated(badge, "test");
        assertEquals("5", total.getText().toString());
        assertEquals(View.VISIBLE, total.getVisibility());

        // A fresh BadgeItemModel, with no counts set, hides the total instead of showing a number.
        BadgeManager.getInstance().notifyBadgeUpdated(new BadgeItemModel(), "test");
        assertEquals(View.GONE, total.getVisibility());
    }

    @Test
    public void loggingInFromTheLoggedOutRowRestartsTheMainScreenLoggedIn() {
        MainContainerActivity main = AppRun.start();
        AppRun.click(SettingsActivityTest.labelled(main, R.string.login));
        // peek does not take the intent off the started-activity queue; the intent is kept so that
        // the login result can be paired with this request.
        Intent loginIntent = shadowOf(AppRun.app()).peekNextStartedActivity();
        final Activity login = AppRun.follow(Activity.class);
        ((ClearableEditText) login.findViewById(R.id.email_edit)).setText(AppRun.EMAIL);
        ((ClearableEditText) login.findViewById(R.id.passwd_edit)).setText(AppRun.PASSWORD);
        AppRun.click(login.findViewById(R.id.login_login_btn));
        // The login screen finishing itself is the sign that the login went through.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return login.isFinishing();
            }
        }));
        assertTrue(LoginManager.isLoggedIn());

        ((ShadowActivity) Shadow.extract(main)).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Given the login result, the launcher finishes; idling the main looper for 20 ms runs the
        // tasks due by then, before the launcher started anew is followed and shows the logged-in
        // row.
        assertTrue(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        MainContainerActivity restarted = AppRun.follow(MainContainerActivity.class);
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.login_status_row).getVisibility());
    }

    @Test
    public void answerOfAPostScreenReachesTheTabWhichListsTheUsersNotCalled() {
        MainContainerActivity main = AppRun.startLoggedIn();
        AppRun.click(main.findViewById(R.id.news_btn));
        final AbstractCafeListWithPostsActivity tab = (AbstractCafeListWithPostsActivity) tabOf(main);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return tab.sectionAdapter != null && tab.sectionAdapter.getCount() > 0;
            }
        }));
        // Rows of view type 0 are post rows, as the cast to PostItemModel shows; the scan needs at
        // least one such row in the list.
        int row = 0;
        while (tab.sectionAdapter.getItemViewType(row) != 0) {
            row++;
        }
        CafeRun.clickItem(tab.sectionListView, ((PostItemModel) tab.sectionAdapter.getItem(row)).getText());
        // get, unlike peek, takes the detail intent off the queue; it is both checked and reused
        // as the request of the result below.
        Intent detail = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(PostDetailActivity.getActivityClass().getName(), detail.getComponent().getClassName());

        ((ShadowActivity) Shadow.extract(main)).receiveResult(detail, Activity.RESULT_OK,
                new Intent().putExtra("failUsers", new String[] {"a", "b", "c", "d", "e", "f", "g"}));
        // Seven names fail; the dialog names the first five and counts the rest: 7 - 5 = 2 more.
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("Could not call a, b, c, d, e and 2 more."));
    }

    /**
     * Each TextView's text on a line of its own; unlike ScreenText, hidden views are read too.
     */
    static String textOf(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
