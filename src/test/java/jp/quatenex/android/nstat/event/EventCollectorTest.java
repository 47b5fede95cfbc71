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
            actions.add(event.areaCode + "." + event.itemCode);
        }
        return actions;
    }

    @SuppressWarnings("unchecked")
    private static List<String> sentActions() {
        List<String> actions = new ArrayList<String>();
        for (Map<String, Object> request : StubServer.get().collectors().received("nstat")) {
            if ("/cc".equals(request.get("path"))) {
                Map<String, Object> fields = (Map<String, Object>) request.get("fields");
                actions.add(fields.get("nsc") + ":" + fields.get("a"));
            }
        }
        return actions;
    }

    @Test
    public void firstStartAndClicksAreQueuedAndSent() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        NstatSession session = AppContext.getInstance().getContext();

        EventCollector.appStart(context, session, new EventFactory(LogEvent.APP_START));
        List<String> first = recentActions();
        assertEquals("[bas.initialize, bas.launch]", first.subList(first.size() - 2, first.size()).toString());

        // the same version again: no second initialize
        EventCollector.appStart(context, session, new EventFactory(LogEvent.APP_START));
        EventCollector.recordEvent(AppContext.getInstance().getSession(), new LogEvent("hdm", "home"));
        List<String> later = recentActions();
        assertEquals("[bas.launch, hdm.home]", later.subList(later.size() - 2, later.size()).toString());

        long end = System.currentTimeMillis() + 25000;
        while (!sentActions().contains("cafe_app:hdm.home") && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        List<String> sent = sentActions();
        assertTrue(sent.toString(), sent.contains("cafe_app:bas.initialize"));
        assertTrue(sent.toString(), sent.contains("cafe_app:hdm.home"));
        assertTrue(sent.indexOf("cafe_app:bas.initialize") < sent.indexOf("cafe_app:hdm.home"));
    }
}
