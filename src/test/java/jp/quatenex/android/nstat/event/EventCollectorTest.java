/*
 * Checks tracking events in two places: EventCollector's recent events, which recentActions reads
 * as "area.item", and the stub nstat collector, which sentActions reads as "nsc:a". The only
 * requests it keeps are the ones sent to /cc. The first test clicks the launcher's login text and
 * expects the event in the local list at once and at the collector within 25 s. The second calls
 * appStart twice in the same run and compares the last two events after each call.
 */
package jp.quatenex.android.nstat.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.common.android.FromStart;
import jp.quatenex.stubs.StubServer;

/**
 * Tracking: the app's start and its clicks are queued by EventCollector (NstatDatabase tells a
 * first start) and SendWorker posts them to the tracking collector.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCollectorTest {

    private static List<String> recentActions() {
        List<String> actions = new ArrayList<String>();
        for (NstatEvent event : EventCollector.getRecentEvents()) {
            // For example, areaCode "gnb_nlg" and itemCode "login" give "gnb_nlg.login".
            actions.add(event.areaCode + "." + event.itemCode);
        }
        return actions;
    }

    @SuppressWarnings("unchecked")
    private static List<String> sentActions() {
        List<String> actions = new ArrayList<String>();
        for (Map<String, Object> request : StubServer.get().collectors().received("nstat")) {
            // Requests to other paths are skipped; only /cc carries click events here.
            if ("/cc".equals(request.get("path"))) {
                Map<String, Object> fields = (Map<String, Object>) request.get("fields");
                // For example, nsc "cafe_app" and a "gnb_nlg.login" give "cafe_app:gnb_nlg.login",
                // the string the first test waits for.
                actions.add(fields.get("nsc") + ":" + fields.get("a"));
            }
        }
        return actions;
    }

    /** The launcher's login button, clicked logged out: its event is kept and sent to the collector. */
    @Test
    public void clickOfTheLauncherIsSentToTheCollector() throws Exception {
        MainContainerActivity main = AppRun.start();
        FromStart.clickText(main, main.getString(R.string.login));

        assertTrue(recentActions().contains("gnb_nlg.login"));
        // 25 s at 200 ms a read; unlike AppRun.waitFor, this loop only sleeps and does not idle
        // the main looper.
        long end = System.currentTimeMillis() + 25000;
        while (!sentActions().contains("cafe_app:gnb_nlg.login") && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(sentActions().toString(), sentActions().contains("cafe_app:gnb_nlg.login"));
    }

    @Test
    public void firstStartOfAVersionIsMarkedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // The session kept by the AppContext singleton, passed to both appStart calls below.
        NstatSession session = AppContext.getInstance().getContext();

        EventCollector.appStart(context, session, new EventFactory(LogEvent.APP_START));
        List<String> first = recentActions();
        // Only the last two events are compared, because the list may already hold the launch of
        // other code in this run.
        assertEquals("[bas.initialize, bas.launch]", first.subList(first.size() - 2, first.size()).toString());

        // the same version again: no second initialize
        EventCollector.appStart(context, session, new EventFactory(LogEvent.APP_START));
        List<String> later = recentActions();
        // The second start adds launch alone, so the last two are the first call's launch and this
        // one's.
        assertEquals("[bas.launch, bas.launch]", later.subList(later.size() - 2, later.size()).toString());
    }
}
