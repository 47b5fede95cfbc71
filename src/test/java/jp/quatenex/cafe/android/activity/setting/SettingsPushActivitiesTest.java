package jp.quatenex.cafe.android.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import java.util.Map;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification and note push screens load the user's settings from the server, and Done sends
 * the toggles back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPushActivitiesTest {

    @Before
    public void login() {
        StubServer.start();
        LoginHelper.loginWithEmail(RuntimeEnvironment.getApplication(), "hana", "hana-pass");
        assertTrue(LoginManager.isLoggedIn());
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

    private static Map<?, ?> settingsOfMe(String key) {
        return (Map<?, ?>) StubServer.get().store().user("u-hana").get(key);
    }

    @Test
    public void notificationPushLoadsAndSavesTheToggles() throws Exception {
        final SettingsNotificationPushActivity activity =
                Robolectric.buildActivity(SettingsNotificationPushActivity.class).setup().get();
        final View like = activity.findViewById(R.id.like_menu);
        // every setting starts on, so the push and sound rows open under the notice row
        assertTrue(waitFor(new Condition() {
            public boolean met() {
                return like.findViewById(R.id.sound_layout).getVisibility() == View.VISIBLE;
            }
        }));
        ToggleButton notice = (ToggleButton) like.findViewById(R.id.notice_btn);
        assertTrue(notice.isChecked());
        View done = activity.findViewById(R.id.title_btn_right);
        assertFalse(done.isEnabled());

        notice.performClick();
        assertEquals(View.GONE, like.findViewById(R.id.push_layout).getVisibility());
        assertTrue(done.isEnabled());
        done.performClick();

        assertTrue(waitFor(new Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        }));
        assertEquals(Boolean.FALSE, settingsOfMe("configuration").get("likeNotifiable"));
        assertEquals(Boolean.TRUE, settingsOfMe("configuration").get("commentNotifiable"));
    }

    @Test
    public void notePushLoadsAndSavesTheToggles() throws Exception {
        final SettingsNotePushActivity activity =
                Robolectric.buildActivity(SettingsNotePushActivity.class).setup().get();
        final View invite = activity.findViewById(R.id.invite_menu);
        assertTrue(waitFor(new Condition() {
            public boolean met() {
                return invite.findViewById(R.id.sound_layout).getVisibility() == View.VISIBLE;
            }
        }));
        ToggleButton push = (ToggleButton) invite.findViewById(R.id.push_btn);
        push.performClick();
        assertEquals(View.GONE, invite.findViewById(R.id.sound_layout).getVisibility());
        activity.findViewById(R.id.title_btn_right).performClick();

        assertTrue(waitFor(new Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        }));
        assertEquals(Boolean.FALSE, settingsOfMe("noteConfiguration").get("androidNoteInvitationPushable"));
        assertEquals(Boolean.TRUE, settingsOfMe("noteConfiguration").get("noteInvitationNotifiable"));
    }
}
