package jp.quatenex.cafe.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher as the app starts it: the tab host, the logged-out row, switching tabs, the badge
 * total and the restart when the login state flips.
 */
@RunWith(RobolectricTestRunner.class)
public class MainContainerActivityTest {

    private static MainContainerActivity launch() {
        return Robolectric.buildActivity(MainContainerActivity.class).setup().get();
    }

    @Test
    public void startsLoggedOutOnTheSquareTab() {
        MainContainerActivity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_status_row).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_status_row).getVisibility());
        MainTab current = MainTab.fromIndex(activity.getTabHost().getCurrentTab());
        assertTrue(current.isSameTab(MainTab.SQUARE));
        assertTrue(activity.findViewById(R.id.square_btn_in_logout_status).isSelected());
        // the tab's own activity runs inside the host
        assertTrue(activity.getLocalActivityManager().getCurrentActivity() != null);
    }

    @Test
    public void selectingATabMovesTheHostAndHighlightsItsButton() {
        MainContainerActivity activity = launch();

        activity.selectTab(MainTab.MYPAGE_NOTICE);

        assertEquals(MainTab.MYPAGE_NOTICE.ordinal(), activity.getTabHost().getCurrentTab());
        assertTrue(activity.findViewById(R.id.my_btn_bg).isSelected());
        assertFalse(activity.findViewById(R.id.square_btn).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_name).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.square_btn_text).getVisibility());
        assertFalse(activity.findViewById(R.id.square_btn_in_logout_status).isSelected());
    }

    @Test
    public void badgeTotalAddsNotesAndBadgesAndHidesAtZero() {
        MainContainerActivity activity = launch();
        TextView total = (TextView) activity.findViewById(R.id.total_badge_text);

        BadgeItemModel badge = new BadgeItemModel();
        badge.setCommentCount(3);
        badge.setInvitationCount(2);
        BadgeManager.getInstance().notifyBadgeUpdated(badge, "test");
        assertEquals("5", total.getText().toString());
        assertEquals(View.VISIBLE, total.getVisibility());

        BadgeManager.getInstance().notifyBadgeUpdated(new BadgeItemModel(), "test");
        assertEquals(View.GONE, total.getVisibility());
    }

    @Test
    public void restartsItselfWhenTheLoginStateFlips() {
        ActivityController<MainContainerActivity> controller =
                Robolectric.buildActivity(MainContainerActivity.class).setup();
        StubServer.start();
        LoginHelper.loginWithEmail(RuntimeEnvironment.getApplication(), "hana", "hana-pass");
        assertTrue(LoginManager.isLoggedIn());

        controller.pause().resume();

        assertTrue(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        Intent restart = shadowOf((android.app.Activity) controller.get()).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), restart.getComponent().getClassName());
    }
}
