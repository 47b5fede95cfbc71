package jp.quatenex.common.android.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.stubs.StubServer;

/**
 * Image download through the loader that CafeApplication sets up, from the image server of
 * stubs/, with its memory and file caches.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    /** Logged in, the square tab's list shows its pictures: they are downloaded into the file cache. */
    @Test
    public void squareListDownloadsItsPicturesIntoTheFileCache() {
        MainContainerActivity main = AppRun.startLoggedIn();
        AppRun.click(main.findViewById(R.id.square_btn));
        final File dir = new File(BeanContainerImpl.getInstance().getBean(ImageFileCacher.class).getDirectory());
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                String[] names = dir.list();
                return names != null && Arrays.toString(names).contains("cached");
            }
        }));
    }

    @Test
    public void downloadShowsTheImageAndKeepsItInBothCaches() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader loader = BeanContainerImpl.getInstance().getBean(ImageLoader.class);
        ImageFileCacher files = BeanContainerImpl.getInstance().getBean(ImageFileCacher.class);
        // as a screen does: the loader's listener serves the views of this context
        BeanContainerImpl.getInstance().getBean(ImageDownloadListener.class).setContext(app);
        String url = StubServer.BASE + "/obs/image/loader-test/r.120x120";
        assertFalse(files.contains(url));

        final ImageView first = new ImageView(app);
        loader.load(url, first);
        long end = System.currentTimeMillis() + 10000;
        while (!(first.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(first.getDrawable() instanceof BitmapDrawable);
        // the file cache holds the download
        assertTrue(files.contains(url));
        assertTrue(new File(files.getFilePath(url)).length() > 0);

        // the memory cache serves a second view at once, without a task
        ImageView second = new ImageView(app);
        loader.load(url, second);
        assertTrue(second.getDrawable() instanceof BitmapDrawable);
    }
}
