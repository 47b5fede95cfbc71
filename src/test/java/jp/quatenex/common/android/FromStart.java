package jp.quatenex.common.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.quatenex.android.common.login.LoginActivity;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.setting.CafeAccountActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;

import org.robolectric.fakes.RoboMenu;

/**
 * The ways the app reaches the screens of the foundation, common and line-sdk parts from its start.
 */
public final class FromStart {

    private FromStart() {
    }

    /** Logged out, the launcher's login button opens the login screen. */
    public static LoginActivity login() {
        MainContainerActivity main = AppRun.start();
        clickText(main.findViewById(R.id.logout_status_row), main.getString(R.string.login));
        return AppRun.follow(LoginActivity.class);
    }

    /**
     * Logged in, the square tab's options menu opens the settings. (The my-page tab's settings
     * button is the other way; its notification list does not lay out yet.)
     */
    public static SettingsActivity settings() {
        MainContainerActivity main = AppRun.startLoggedIn();
        AppRun.click(main.findViewById(R.id.square_btn));
        menu(main.getLocalActivityManager().getCurrentActivity(), R.id.settings_menu);
        return AppRun.follow(SettingsActivity.class);
    }

    /** Picks the item of the screen's options menu, as Android does: the screen's handler or the item's intent. */
    public static void menu(Activity activity, int itemId) {
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem item = menu.findItem(itemId);
        if (!activity.onOptionsItemSelected(item)) {
            activity.startActivity(item.getIntent());
        }
        AppRun.idle();
    }

    /** The settings' account row opens the account screen. */
    public static CafeAccountActivity account() {
        SettingsActivity settings = settings();
        clickText(settings, settings.getString(R.string.account));
        return AppRun.follow(CafeAccountActivity.class);
    }

    /** The screen has finished: its result goes back to the screen that started it, as the system does. */
    public static void returnResult(Activity caller, Activity screen) {
        org.robolectric.Shadows.shadowOf(caller).receiveResult(screen.getIntent(),
                org.robolectric.Shadows.shadowOf(screen).getResultCode(),
                org.robolectric.Shadows.shadowOf(screen).getResultIntent());
        AppRun.idle();
    }

    /** Clicks the row or button that shows the text, as a user does. */
    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        AppRun.click(view);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
