package jp.quatenex.cafe.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.android.cache.DataCache;
import jp.quatenex.cafe.android.helper.ActivityStack;
import jp.quatenex.common.android.image.CacheDirectories;
import jp.quatenex.common.android.image.ImageLoader;

/**
 * The program's start: Robolectric creates the manifest's CafeApplication and runs onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class CafeApplicationTest {

    private static final Intent CONNECTIVITY = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

    @Test
    public void onCreateSetsUpTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CafeApplication);

        // the data cache is open: a value put comes back
        DataCache.getInstance().put("key", "value", "cate");
        assertEquals("value", DataCache.getInstance().get("key", "cate"));
        // main-process steps: image loaders, activity stack, network receiver, cache directory
        assertNotNull(BeanContainerImpl.getInstance().getBean(ImageLoader.class));
        assertNotNull(BeanContainerImpl.getInstance().getBean(ActivityStack.class));
        assertTrue(shadowOf(app).hasReceiverForIntent(CONNECTIVITY));
        assertTrue(CacheDirectories.getCacheDir().isDirectory());
    }

    @Test
    public void clearTempFilesKeepsNomediaAndFilledDirectories() throws Exception {
        File dir = CacheDirectories.getCacheDir();
        File nomedia = new File(dir, ".nomedia");
        File temp = new File(dir, "temp.jpg");
        File filled = new File(dir, "sub");
        assertTrue(nomedia.createNewFile() && temp.createNewFile() && filled.mkdir());
        assertTrue(new File(filled, "inner").createNewFile());

        CafeApplication.clearTempFiles();

        assertTrue(nomedia.exists());
        assertFalse(temp.exists());
        assertTrue(filled.exists());
    }

    @Test
    public void cleanupOnExitStopsConnectivityUpdatesAndEmptiesTheCache() throws Exception {
        File temp = new File(CacheDirectories.getCacheDir(), "temp.jpg");
        assertTrue(temp.createNewFile());

        CafeApplication.cleanupOnExit();

        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(CONNECTIVITY));
        for (int i = 0; i < 100 && temp.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(temp.exists());
    }
}
