package jp.quatenex.common.android.bbsnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.cafe.android.CafeBBSNoticeActivity;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.TimeStampDbHelper;
import jp.quatenex.stubs.StubServer;

/**
 * The notice board against the notice server of stubs/: the new-item count before and after a
 * visit, and the list that the board shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSNoticeActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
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
    public void newCountComesFromTheServerAndAVisitClearsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BBSNoticeConfig config = new BBSNoticeConfig(app, "cafe_android", Locale.ENGLISH, BuildPhase.RELEASE);
        final List<Integer> counts = new ArrayList<Integer>();
        NewCountCallback callback = new NewCountCallback() {
            public void onCountLoaded(int newCount) {
                counts.add(newCount);
            }
        };

        // last visit between the data's two notices: the cached 0 at once, then the server's
        // count of the one notice created after the visit
        new TimeStampDbHelper(app, config).setTimeStamp(1701000000000L);
        BBSNoticeNewCountManager.fetchNewCount(app, config, callback);
        assertTrue(waitFor(10000, new Condition() {
            public boolean met() {
                return counts.size() == 2;
            }
        }));
        assertEquals(Integer.valueOf(0), counts.get(0));
        assertEquals(Integer.valueOf(1), counts.get(1));

        final BBSNoticeActivity board = Robolectric.buildActivity(CafeBBSNoticeActivity.class).setup().get();
        assertTrue(waitFor(10000, new Condition() {
            public boolean met() {
                return board.adapter.getCount() == 2;
            }
        }));
        // newest first, as the server sends them
        assertEquals("Maintenance finished", ((BBSNoticeData) board.adapter.getItem(0)).getTitle());

        // after the visit the cached count is 0
        counts.clear();
        BBSNoticeNewCountManager.fetchNewCount(app, config, callback);
        assertEquals(Integer.valueOf(0), counts.get(0));
    }
}
