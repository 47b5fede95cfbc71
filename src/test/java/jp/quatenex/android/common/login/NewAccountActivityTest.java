/*
 * Robolectric tests of the new-account form opened from the login screen's new-account button: a
 * join that logs the new user in, a name that is taken, and blank fields. fill keeps the login
 * screen in a field so that a finished form can hand its result back to it. The register button
 * stays disabled until the agreement checkbox is clicked, and that checkbox is found by walking
 * the view tree. The join and the taken-name tests idle the main looper in a loop until a
 * condition holds or 15 seconds pass.
 */
package jp.quatenex.android.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.cafe.R;
import jp.quatenex.stubs.StubServer;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.common.android.login.LoginManager;

/**
 * Creating an account on NewAccountActivity, opened from the login screen: the join, then the
 * login with the same address.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAccountActivityTest {

    /**
     * Set by fill so that the join test can return the form's result to the same login screen.
     */
    private LoginActivity login;

    /** The login screen's new-account button opens the form. */
    private NewAccountActivity fill(String name, String email, String password) {
        login = FromStart.login();
        AppRun.click(login.findViewById(R.id.login_new_account_btn));
        NewAccountActivity activity = AppRun.follow(NewAccountActivity.class);
        ((ClearableEditText) activity.findViewById(R.id.user_name_edit)).setText(name);
        ((ClearableEditText) activity.findViewById(R.id.email_edit)).setText(email);
        ((ClearableEditText) activity.findViewById(R.id.passwd_edit)).setText(password);
        return activity;
    }

    private static CheckBox agreement(Activity activity) {
        // The checkbox is found by its type, not by an id, searching from the window's decor view.
        ViewGroupFinder finder = new ViewGroupFinder();
        finder.find(activity.getWindow().getDecorView());
        return finder.checkBox;
    }

    static final class ViewGroupFinder {
        CheckBox checkBox;

        void find(View view) {
            if (view instanceof CheckBox) {
                // Each CheckBox found replaces the one before, so with several the last in
                // depth-first order is returned, and with none the result is null.
                checkBox = (CheckBox) view;
            } else if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    find(group.getChildAt(i));
                }
            }
        }
    }

    @Test
    public void newAccountJoinsAndLogsIn() throws Exception {
        final NewAccountActivity activity = fill("newbie", "newbie@example.com", "newbie-pass");
        Button register = (Button) activity.findViewById(R.id.register_account_btn);
        // The register button must start disabled and turn on only after the agreement is clicked.
        assertFalse(register.isEnabled());
        AppRun.click(agreement(activity));
        assertTrue(register.isEnabled());
        AppRun.click(register);

        // Polls for up to 15000 ms, idling the main looper and sleeping 50 ms between checks; the
        // loop ends early once the form is finishing.
        long end = System.currentTimeMillis() + 15000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Asserted again because the loop also stops when time runs out.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LoginAccount account = new LoginAccount(activity);
        account.loadFromPreferences();
        // A successful join keeps the email credentials in preferences.
        assertTrue(account.hasEmailCredentials());
        assertEquals("newbie", StubServer.get().store().userByName("newbie").get("name"));
        // the login screen closes with the new account logged in
        FromStart.returnResult(login, activity);
        assertTrue(login.isFinishing());
        assertTrue(LoginManager.isLoggedIn());
    }

    @Test
    public void takenNameShowsTheServersErrorAndStays() throws Exception {
        final NewAccountActivity activity = fill("hana", "someone@example.com", "some-pass");
        AppRun.click(agreement(activity));
        AppRun.click(activity.findViewById(R.id.register_account_btn));

        // Same polling as the join test, but waiting for the error line to show.
        TextView error = (TextView) activity.findViewById(R.id.error_text1);
        long end = System.currentTimeMillis() + 15000;
        while (error.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The text is the server's message, and the form stays open.
        assertEquals("the name is taken", error.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingFieldsAreListedAndNothingIsSent() {
        NewAccountActivity activity = fill("", "", "");
        AppRun.click(agreement(activity));
        AppRun.click(activity.findViewById(R.id.register_account_btn));
        // A single idle is enough here because blank fields are rejected before anything is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // Each blank field gets its own message on its own error line.
        assertEquals(activity.getString(R.string.loginUserNameNeeded), ((TextView) activity.findViewById(R.id.error_text1)).getText().toString());
        assertEquals(activity.getString(R.string.loginEmailNeeded), ((TextView) activity.findViewById(R.id.error_text2)).getText().toString());
        assertEquals(activity.getString(R.string.loginPasswordNeeded), ((TextView) activity.findViewById(R.id.error_text3)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
