/*
 * Checks the program's start and exit through AppRun. received runs AppRun.waitFor, which idles
 * the main looper for up to 10 s, until any request a stub collector took contains the text in its
 * string form. The start test checks that each part of CafeApplication.onCreate took effect: the
 * beans, the cache directory, the connectivity receiver, tracking, the crash handler and the
 * shortcut helper. The exit test fills the cache directory and presses back twice on the current
 * tab. It checks the effects of each press.
 */
package jp.quatenex.cafe.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.crashreport.CrashHandler;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.helper.ActivityStack;
import jp.quatenex.cafe.android.util.ShortcutHelper;
import jp.quatenex.common.android.image.CacheDirectories;
import jp.quatenex.common.android.image.ImageFileCacher;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.stubs.StubServer;

/**
 * The program's start (CafeApplication.onCreate, run by Robolectric from the manifest) and its
 * exit (back twice on the launcher's tabs).
 */
@RunWith(RobolectricTestRunner.class)
public class CafeApplicationTest {

    /**
     * Never sent: it only asks Robolectric whether a registered receiver's filter matches.
     */
    private static final Intent CONNECTIVITY = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

    private static boolean received(final String collector, final String text) {
        return AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                for (Map<String, Object> r : StubServer.get().collectors().received(collector)) {
                    // Matches against the whole request map as a string, so the text can be in its
                    // path or in any field.
                    if (r.toString().contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void startTakesEveryStep() throws Exception {
        AppRun.start();

        // caches: the three image loaders and cachers, the cache directory
        assertNotNull(BeanContainerImpl.getInstance().getBean(ImageLoader.class));
        // The two cachers are told apart by bean name, since both have the same type.
        assertNotNull(BeanContainerImpl.getInstance().getBean("bigImageFileCacher", ImageFileCacher.class));
        assertNotNull(BeanContainerImpl.getInstance().getBean("ImageFileCacher", ImageFileCacher.class));
        assertNotNull(BeanContainerImpl.getInstance().getBean(ActivityStack.class));
        assertTrue(CacheDirectories.getCacheDir().isDirectory());
        // receivers: connectivity changes reach the app
        assertTrue(shadowOf(AppRun.app()).hasReceiverForIntent(CONNECTIVITY));
        // tracking: the launch's events reach the tracking collector
        assertNotNull(NstatTracker.getSession());
        // "/" is in any request path, such as /cc, so this only checks that some tracking request
        // arrived.
        assertTrue(received("nstat", "/"));
        // crash handler: an uncaught exception becomes a report at the crash collector
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // Called directly on the test thread, with a message that the collector's report has to
        // contain.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom-at-start"));
        assertTrue(received("crash", "boom-at-start"));
        // shortcut: the helper has the app's context, so a cafe's shortcut reaches the launcher
        CafeItemModel cafe = new CafeItemModel();
        cafe.setName("Knitting");
        // An icon bitmap of 100 × 200 px; only the shortcut's name is checked below.
        ShortcutHelper.createShortcut(cafe, android.graphics.Bitmap.createBitmap(100, 200, android.graphics.Bitmap.Config.ARGB_8888));
        List<Intent> sent = shadowOf(AppRun.app()).getBroadcastIntents();
        // The last broadcast is taken as the shortcut's, since createShortcut runs just before the
        // lookup.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Knitting", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void backTwiceOnTheTabsCleansUpOnExit() throws Exception {
        MainContainerActivity main = AppRun.start();
        // Back goes to the activity the tab container shows, not to the container.
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        File dir = CacheDirectories.getCacheDir();
        File temp = new File(dir, "temp.jpg");
        File filled = new File(dir, "sub");
        // Both have to succeed; the directory then gets a file so it is not empty.
        assertTrue(temp.createNewFile() && filled.mkdir());
        assertTrue(new File(filled, "inner").createNewFile());

        // the first back only warns
        tab.onBackPressed();
        // Runs what the first back posted, so the toast is shown before it is read.
        AppRun.idle();
        assertEquals(AppRun.app().getString(R.string.finish_toast),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        assertTrue(temp.exists());
        assertTrue(shadowOf(AppRun.app()).hasReceiverForIntent(CONNECTIVITY));

        // the second stops connectivity updates and empties the cache (filled directories stay)
        tab.onBackPressed();
        // Checked with no idle after the second back, so the receiver has to be gone when
        // onBackPressed returns.
        assertFalse(shadowOf(AppRun.app()).hasReceiverForIntent(CONNECTIVITY));
        // Waits up to 100 × 50 ms = 5 s, so the deletion need not finish inside onBackPressed.
        for (int i = 0; i < 100 && temp.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(temp.exists());
        assertTrue(filled.exists());
    }
}
