package jp.quatenex.common.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.cafe.R;
import jp.quatenex.stubs.StubServer;

/**
 * The account screens of a user logged in on the login server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private Application app;

    @Before
    public void login() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        LoginHelper.loginWithEmail(app, "hana", "hana-pass");
        assertTrue(LoginManager.isLoggedIn());
    }

    interface Condition {
        boolean met();
    }

    static boolean waitFor(long millis, Condition done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.met()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void accountShowsTheServersAccountAndLogoutEndsTheSession() throws Exception {
        final AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        final TextView name = (TextView) account.findViewById(R.id.userNameText);
        assertTrue(waitFor(10000, new Condition() {
            public boolean met() {
                return name.getText().length() > 0;
            }
        }));
        // what the screen shows was also stored in the session
        assertEquals(LoginManager.getSession().getNickname(), name.getText().toString());

        account.findViewById(R.id.logoutBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginManager.isLoggedIn());
    }

    private static ChangePassWordActivity changePassword(String current, String next, String repeat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePassWordActivity.class);
        intent.putExtra("notRegisterPassword", false);
        ChangePassWordActivity activity = Robolectric.buildActivity(ChangePassWordActivity.class, intent).setup().get();
        ((ClearableEditText) activity.findViewById(R.id.current_password_edit)).setText(current);
        ((ClearableEditText) activity.findViewById(R.id.new_password_edit)).setText(next);
        ((ClearableEditText) activity.findViewById(R.id.repeat_password_edit)).setText(repeat);
        activity.findViewById(R.id.register_password_btn).performClick();
        return activity;
    }

    @Test
    public void passwordChangeNeedsTheCurrentPassword() throws Exception {
        final ChangePassWordActivity wrong = changePassword("not-the-password", "hana-pass2", "hana-pass2");
        assertTrue(waitFor(10000, new Condition() {
            public boolean met() {
                return wrong.errorText.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("the current password is wrong", wrong.errorText.getText().toString());
        assertFalse(wrong.isFinishing());

        final ChangePassWordActivity right = changePassword("hana-pass", "hana-pass2", "hana-pass2");
        assertTrue(waitFor(10000, new Condition() {
            public boolean met() {
                return right.isFinishing();
            }
        }));
        // and back, so the account stays as the data file has it
        final ChangePassWordActivity back = changePassword("hana-pass2", "hana-pass", "hana-pass");
        assertTrue(waitFor(10000, new Condition() {
            public boolean met() {
                return back.isFinishing();
            }
        }));
    }
}
