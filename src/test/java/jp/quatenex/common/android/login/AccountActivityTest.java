/*
 * Drives the account screens through the app's own paths and checks them against the user data
 * StubServer keeps. Each test waits for asynchronously filled text before it asserts, and it
 * confirms dialogs by pressing their positive button. One test lets the server change its user's
 * password and then puts the old password back in a finally block, so later logins with
 * AppRun.PASSWORD still work.
 */
package jp.quatenex.common.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account screens: the settings' account screen (AccountInfoNewActivity) with the server's
 * account, its password change and its logout; the SDK's own AccountActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Polls until the view is visible and holds some text, because the account details arrive from
     * the server after the screen opens.
     */
    private static void waitForText(final TextView view) {
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return view.getVisibility() == View.VISIBLE && view.getText().length() > 0;
            }
        }));
    }

    /**
     * Takes the most recently shown AlertDialog, presses its positive button, then runs the main
     * looper so the work the click posts has finished before the caller asserts.
     */
    private static void confirmLatestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        AppRun.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.idle();
    }

    @Test
    public void accountScreenShowsTheServersAccountAndLogsOut() {
        // Settings, then the account row; the name and mobile email must match the server's user.
        AccountInfoNewActivity account = FromStart.account();
        TextView name = (TextView) account.findViewById(R.id.user_name_text);
        waitForText(name);
        assertEquals("hana", name.getText().toString());
        assertEquals("hana@mobile.example.invalid", ((TextView) account.findViewById(R.id.mobile_email_text)).getText().toString());

        // The stored email is read before logout so it can be compared with what the logout
        // writes.
        SharedPreferences saved = account.getSharedPreferences("loginAccount", Context.MODE_PRIVATE);
        String emailAtLogin = saved.getString("email", null);
        AppRun.click(account.findViewById(R.id.logoutBtn));
        confirmLatestDialog();
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(account.isFinishing());
        // the logout keeps the email, saved anew: the same value is not stored as the same text
        LoginAccount kept = new LoginAccount(account);
        // Loading through LoginAccount turns the stored value back into "hana", while the raw
        // preference string checked next differs from the one read before logout.
        kept.loadFromPreferences();
        assertEquals("hana", kept.email);
        assertNotEquals(emailAtLogin, saved.getString("email", null));
    }

    /**
     * The new password goes into both new and repeat fields, so a mismatch never causes the error;
     * only the current password decides the outcome.
     */
    private static void submit(ChangePassWordActivity screen, String current, String next) {
        ((ClearableEditText) screen.findViewById(R.id.current_password_edit)).setText(current);
        ((ClearableEditText) screen.findViewById(R.id.new_password_edit)).setText(next);
        ((ClearableEditText) screen.findViewById(R.id.repeat_password_edit)).setText(next);
        AppRun.click(screen.findViewById(R.id.register_password_btn));
    }

    @Test
    public void passwordChangeNeedsTheCurrentPassword() {
        AccountInfoNewActivity account = FromStart.account();
        // The server's live map for the user: changes the server makes to it show up here, and
        // writing to it changes what the server holds.
        Map<String, Object> hana = StubServer.get().store().user("u-hana");
        try {
            waitForText((TextView) account.findViewById(R.id.user_name_text));
            AppRun.click(account.findViewById(R.id.password_settings));
            final ChangePassWordActivity screen = AppRun.follow(ChangePassWordActivity.class);

            // A wrong current password must produce the server's message and leave the screen
            // open, so the same screen can be submitted again.
            submit(screen, "not-the-password", "hana-pass2");
            waitForText(screen.errorText);
            assertEquals("the current password is wrong", screen.errorText.getText().toString());
            assertFalse(screen.isFinishing());

            // The correct current password: the screen finishes with RESULT_OK, and the server map
            // now holds the new password.
            submit(screen, AppRun.PASSWORD, "hana-pass2");
            assertTrue(AppRun.waitFor(new AppRun.Condition() {
                public boolean met() {
                    return screen.isFinishing();
                }
            }));
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals("hana-pass2", hana.get("password"));
        } finally {
            // Runs even when an assertion fails, restoring the password that the other tests use
            // to log in.
            hana.put("password", AppRun.PASSWORD);
        }
    }

    /** The SDK's account screen, which the cafe app does not start (its caller does). */
    @Test
    public void sdkAccountScreenShowsTheAccountAndLogsOut() {
        // The login gives LoginManager a session; the SDK screen is then built directly from an
        // explicit intent, because no app screen starts it.
        AppRun.startLoggedIn();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent(AppRun.app(), AccountActivity.class)).setup().get();
        TextView name = (TextView) account.findViewById(R.id.userNameText);
        waitForText(name);
        // The name shown must equal the session's nickname, not a fixed value.
        assertEquals(LoginManager.getSession().getNickname(), name.getText().toString());

        AppRun.click(account.findViewById(R.id.logoutBtn));
        confirmLatestDialog();
        assertFalse(LoginManager.isLoggedIn());
    }
}
