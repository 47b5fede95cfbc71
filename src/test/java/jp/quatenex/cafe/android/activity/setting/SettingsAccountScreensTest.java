package jp.quatenex.cafe.android.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import java.util.Map;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApi2;
import jp.quatenex.cafe.android.enums.LoginState;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The usage mode, the nickname of a cafe and logging out, each sent to the server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountScreensTest {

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

    @Test
    public void usageModeIsSavedAndAnnounced() throws Exception {
        final SettingsUserEnvironmentActivity activity =
                Robolectric.buildActivity(SettingsUserEnvironmentActivity.class).setup().get();
        // the server's current mode (automatic) is preselected
        assertTrue(waitFor(new Condition() {
            public boolean met() {
                return activity.findViewById(R.id.layout_auto).isSelected();
            }
        }));
        activity.findViewById(R.id.layout_simple).performClick();
        assertTrue(activity.findViewById(R.id.layout_simple).isSelected());
        activity.findViewById(R.id.title_btn_right).performClick();

        assertTrue(waitFor(new Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        }));
        assertEquals("S", StubServer.get().store().user("u-hana").get("appMode"));
        assertEquals(LoginState.MANUAL_SIMPLE_MODE, UserPreferences.loadMyInfo(activity).getAppUserModeType());
    }

    @Test
    public void nicknameOfACafeIsSet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsNickNameActivity.class);
        intent.putExtra("cafeItemModel", (Parcelable) new CafeApi2().getCafeById(101));
        SettingsNickNameActivity activity =
                Robolectric.buildActivity(SettingsNickNameActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.title_btn_right).isEnabled());

        activity.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("resultMessage", "Hanachan"));
        assertTrue(activity.findViewById(R.id.title_btn_right).isEnabled());
        activity.findViewById(R.id.title_btn_right).performClick();

        assertTrue(waitFor(new Condition() {
            public boolean met() {
                Map<String, Object> member = StubServer.get().store().member(101, "u-hana");
                return "Hanachan".equals(member.get("nickname"));
            }
        }));
    }

    @Test
    public void accountScreenLogsOut() throws Exception {
        CafeAccountActivity activity = Robolectric.buildActivity(CafeAccountActivity.class).setup().get();

        activity.showLogoutDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginManager.isLoggedIn());
    }
}
