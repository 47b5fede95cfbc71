package jp.quatenex.common.android.safefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.cafe.R;
import jp.quatenex.common.android.safefilter.model.LinkState;
import jp.quatenex.stubs.StubServer;

/**
 * The network test of the safe filter check: each probe goes through the filtering network of
 * stubs/, which lets google.co.jp through and blocks curation.example.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTestDialogTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void probesReportPassingAndBlockedSites() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkTestDialog dialog = new NetworkTestDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.googleLayout).findViewById(R.id.checkButton).performClick();
        dialog.findViewById(R.id.test3Layout).findViewById(R.id.checkButton).performClick();

        long end = System.currentTimeMillis() + 10000;
        while ((dialog.result.getGoogleProbe().state == LinkState.UNKNOWN
                || dialog.result.getPick1Probe().state == LinkState.UNKNOWN) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(LinkState.OK, dialog.result.getGoogleProbe().state);
        assertEquals(LinkState.NG, dialog.result.getPick1Probe().state);
        TextView googleStatus = (TextView) dialog.findViewById(R.id.googleLayout).findViewById(R.id.statusText);
        assertEquals(activity.getString(R.string.network_test_result_ok), googleStatus.getText().toString());
        TextView pickStatus = (TextView) dialog.findViewById(R.id.test3Layout).findViewById(R.id.statusText);
        assertEquals(activity.getString(R.string.network_test_result_ng), pickStatus.getText().toString());
        assertTrue(dialog.isShowing());
    }
}
