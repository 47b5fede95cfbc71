package jp.quatenex.common.android.versioninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.stubs.StubServer;

/**
 * The version check against the version server of stubs/ and the message it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void checkCachesTheServersVersionAndTheDialogReportsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersionInfo.setConfig(new VersionInfoConfig("cafe", Locale.ENGLISH, BuildPhase.RELEASE));
        final List<String> versions = new ArrayList<String>();
        final List<Boolean> updates = new ArrayList<Boolean>();
        VersionInfo.checkVersion(activity, new VersionCheckListener() {
            public void onCheckFinished(boolean updateAvailable, VersionInfoResult versionInfo) {
                versions.add(versionInfo.getVersionText());
                updates.add(updateAvailable);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (versions.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // once for the cache, once after the server's answer; the server's version is not newer
        assertEquals(2, versions.size());
        assertFalse(updates.get(1));

        VersionInfo.showUpdateDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the server's version is not newer, so the dialog names the installed one
        String installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals("Latest Version " + installed + " installed.", shadowOf(dialog).getMessage().toString());
    }
}
