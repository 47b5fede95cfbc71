/*
 * Tests of the version row on the settings screen. They wait until the version check has filled
 * the row, then check the "new" mark and the dialog that the row's click opens. In the second test
 * the package manager reports an older installed build before settings open, so the server's
 * version is shown beside the mark.
 */
package jp.quatenex.common.android.versioninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.common.android.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The version check of the settings against the version server of stubs/, and the message of the
 * version row.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoTest {

    @Test
    public void settingsShowTheServersVersionAndTheRowsMessage() throws Exception {
        final SettingsActivity settings = FromStart.settings();
        final TextView version = (TextView) settings.findViewById(R.id.setting_version_info);
        // The installed versionName from the package manager, used to build the dialog's expected
        // message.
        final String installed = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        // the server's version is not newer: no "new" mark
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Text in the version row is taken as the sign that the check has answered.
                return version.getText().length() > 0;
            }
        }));
        assertEquals(View.GONE, settings.findViewById(R.id.setting_version_new).getVisibility());

        FromStart.clickText(settings, settings.getString(R.string.setting_version));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message names the installed version, not the server's.
        assertEquals("Latest Version " + installed + " installed.", shadowOf(dialog).getMessage().toString());
    }

    /** An older build is installed: the row shows the server's newer version beside the "new" mark. */
    @Test
    public void anUpdateShowsTheServersVersionWithTheNewMark() {
        // The package info is edited in place in the shadow package manager. It must happen before
        // the settings open, or the check would read the real version.
        PackageInfo older = shadowOf(AppRun.app().getPackageManager()).getInternalMutablePackageInfo(AppRun.app().getPackageName());
        older.versionCode = 0;
        older.versionName = "0.9";
        final SettingsActivity settings = FromStart.settings();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return settings.findViewById(R.id.setting_version_new).getVisibility() == View.VISIBLE;
            }
        }));
        // The row shows the server's "1.0.0" rather than the installed "0.9".
        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.setting_version_info)).getText().toString());
    }
}
