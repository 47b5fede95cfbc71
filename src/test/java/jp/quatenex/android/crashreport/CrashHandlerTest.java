/*
 * Checks that CrashHandler sends a report to the stub crash collector when an exception goes
 * uncaught. The process-wide default handler is kept before each test and put back after it,
 * because installing CrashHandler replaces it for every later test. lastReport polls the collector
 * until it holds more reports than the count taken before the crash, and returns the newest
 * report's fields. The first test crashes a real thread of the running app. The second installs
 * twice, calls the handler once, and expects one report.
 */
package jp.quatenex.android.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.stubs.StubServer;

/**
 * An uncaught exception goes through CrashHandler to the crash collector, then to the handler that
 * was installed before.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private Thread.UncaughtExceptionHandler saved;

    @Before
    public void keepTheDefaultHandler() {
        StubServer.start();
        saved = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreTheDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastReport(int before) throws InterruptedException {
        // Wall-clock deadline of 10 s; the loop sleeps 50 ms between reads, so about 200 reads at
        // most.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<Map<String, Object>> received = StubServer.get().collectors().received("crash");
            // before is the count taken before this test's crash, so reports from earlier crashes
            // on the same server are not taken for this one.
            if (received.size() > before) {
                // The last entry is the newest: with before = 2 and three received, index 2 is
                // returned.
                return (Map<String, Object>) received.get(received.size() - 1).get("fields");
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no crash report arrived");
    }

    /** A thread of the running app dies: the handler that the app installed at its start reports it. */
    @Test
    public void crashOfTheRunningAppReachesTheCollector() throws Exception {
        AppRun.start();
        int before = StubServer.get().collectors().received("crash").size();

        Thread worker = new Thread(new Runnable() {
            public void run() {
                throw new RuntimeException("boom in the cafe");
            }
        });
        worker.start();
        // The thread runs the default handler before it ends, so after join the report has at
        // least been started.
        worker.join();

        Map<String, Object> report = lastReport(before);
        assertEquals("cafe-android", report.get("instanceId"));
        assertEquals("release", report.get("phase"));
        assertEquals("warn", report.get("level"));
        assertEquals("n", report.get("is_oom"));
        assertTrue(String.valueOf(report.get("m")).contains("boom in the cafe"));
    }

    @Test
    public void installingTwiceSendsOneReport() throws Exception {
        // With no earlier default, whatever is reported comes from CrashHandler alone; @After
        // restores the kept handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.install(RuntimeEnvironment.getApplication(), "cafe-android", BuildPhase.RELEASE);
        CrashHandler.install(RuntimeEnvironment.getApplication(), "cafe-android", BuildPhase.RELEASE);
        int before = StubServer.get().collectors().received("crash").size();

        // Calls the handler directly on the test thread, with an OutOfMemoryError so that is_oom
        // reads "y".
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new OutOfMemoryError("full"));

        Map<String, Object> report = lastReport(before);
        assertEquals("release", report.get("phase"));
        assertEquals("y", report.get("is_oom"));
        // Gives a second report, if one were sent, half a second to arrive; before + 1 then proves
        // exactly one.
        Thread.sleep(500);
        assertEquals(before + 1, StubServer.get().collectors().received("crash").size());
    }
}
