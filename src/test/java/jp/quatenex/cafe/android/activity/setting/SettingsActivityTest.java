package jp.quatenex.cafe.android.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.quatenex.cafe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen as a logged-out user opens it, and the error dialogs of the base screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void loggedOutHidesAccountRowsAndOpensSubScreens() {
        SettingsActivity activity = open();

        assertEquals(View.GONE, activity.findViewById(R.id.accountLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.profileParentLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nicknameLayout).getVisibility());

        activity.onClickPush(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsPushActivity.class.getName(), next.getComponent().getClassName());
        activity.onClickOpenSourceLicense(null);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsOpenSourceLicenseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void errorListJoinsFiveNamesAndCountsTheRest() {
        SettingsActivity activity = open();

        activity.showErrorList(new String[] {"a", "b", "c", "d", "e", "f", "g"});
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("Could not call a, b, c, d, e and 2 more."));

        activity.showErrorList(new String[] {"a", "b"});
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("Could not call a, b."));
    }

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
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
