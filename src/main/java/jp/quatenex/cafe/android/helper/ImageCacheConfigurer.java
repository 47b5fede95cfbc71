/*
 * Builds three image-loading stacks and registers them in the shared BeanContainer: a general
 * stack keyed by class, and a profile stack and a large-photo stack keyed by string names. Each
 * stack wires a BitmapLoader to its own file cache and memory cache. All three share one
 * PriorityDownloadManager, one out-of-memory listener and one request customizer. Sizes are chosen
 * by screen class before the stacks are built. configure must run before anything, such as
 * ImageUtils, looks these beans up, and the string keys here must match the ones used there.
 */
package jp.quatenex.cafe.android.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.android.util.ScreenSizeUtil;
import jp.quatenex.common.android.image.BitmapLoader;
import jp.quatenex.common.android.image.DefaultTaskFactory;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.common.android.image.ImageFileCacher;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.ManagedDownloadScheduler;
import jp.quatenex.common.android.image.MemoryCacher;
import jp.quatenex.common.android.image.MemoryImageCache;
import jp.quatenex.common.android.image.OutOfMemoryListener;
import jp.quatenex.common.android.image.PriorityDownloadManager;
import jp.quatenex.common.android.image.url.RequestCustomizer;

public final class ImageCacheConfigurer {

    /**
     * App-wide sizing values. configure overwrites all four, so these initial values apply only
     * until it runs.
     */
    public static int bigMemoryCacheCount = 1;
    public static int bigDownloadThreads = 1;
    public static int memoryCacheCount = 7;
    public static int fileCacheDays = 7;

    BeanContainer imageManager = BeanContainerImpl.getInstance();

    PriorityDownloadManager imageDownloader = new PriorityDownloadManager();
    OutOfMemoryListener cacheStrategy = new OutOfMemoryHandler();
    /**
     * A single customizer instance is reused by every loader and by the download manager, so
     * requests from all stacks get the same customization.
     */
    RequestCustomizer listener = new CookieHeaderInterceptor(this);

    public final void configure(Context context) {
        /** ImageLoader（一般用） */

        if (ScreenSizeUtil.isCompactScreen()) {
            // Compact screens get 30 memory entries, 3 file-cache days, and one big-image slot and
            // one big-image thread.
            bigMemoryCacheCount = 1;
            bigDownloadThreads = 1;
            memoryCacheCount = 30;
            fileCacheDays = 3;
        } else {
            // Larger screens get 60 general memory entries and allow 3 big images and 3 big-image
            // threads.
            bigMemoryCacheCount = 3;
            bigDownloadThreads = 3;
            memoryCacheCount = 60;
            fileCacheDays = 7;
        }

        BitmapLoader bl = new BitmapLoader();
        bl.setRequestCustomizer(listener);
        bl.setTaskFactory(new DefaultTaskFactory());
        ImageFileCacher ifc = new ImageFileCacher();
        ifc.setCacheDirName("default");
        // The general disk cache keeps up to 200 entries under the default directory name.
        ifc.setMaxEntries(200);
        MemoryImageCache mi = new MemoryImageCache(memoryCacheCount);
        mi.setOutOfMemoryListener(cacheStrategy);
        ifc.setMemoryCacher(mi);
        bl.setMemoryCacher(mi);
        // The general loader's limit is fileCacheDays: 3 on compact screens and 7 otherwise.
        bl.setLimit(fileCacheDays);
        bl.setFileCacher(ifc);
        ImageDownloadListener cdl = new ImageDownloadListener();
        bl.setDownloadListener(cdl);
        bl.setDownloadScheduler(imageDownloader);
        // Registered by class, so getBean(ImageLoader.class) and the other class lookups return
        // this general stack.
        imageManager.putBean(ImageLoader.class, bl);
        imageManager.putBean(ImageFileCacher.class, ifc);
        imageManager.putBean(MemoryCacher.class, mi);
        imageManager.putBean(ImageDownloadListener.class, cdl);

        /** ImageLoader（プロファイル画像用） */
        BitmapLoader profileBL = new BitmapLoader();
        profileBL.setRequestCustomizer(listener);
        profileBL.setTaskFactory(new DefaultTaskFactory());

        ImageFileCacher profileIFC = new ImageFileCacher();
        profileIFC.setCacheDirName("profile");
        profileIFC.setMaxEntries(2);

        // The profile stack is small: one memory entry, two disk entries and a loader limit of 1.
        MemoryImageCache profileMIC = new MemoryImageCache(1);
        profileMIC.setOutOfMemoryListener(cacheStrategy);
        profileIFC.setMemoryCacher(profileMIC);

        profileBL.setMemoryCacher(profileMIC);
        profileBL.setLimit(1);
        profileBL.setFileCacher(profileIFC);
        ImageDownloadListener profileDL = new ImageDownloadListener();
        profileBL.setDownloadListener(profileDL);
        profileBL.setDownloadScheduler(imageDownloader);

        // The profile beans use string keys, including the spelling ImageDownLorder, which
        // ImageUtils looks up verbatim. Renaming only one side makes that lookup miss.
        imageManager.putBean("ImageDownLorder",      profileBL);
        imageManager.putBean("ImageFileCacher",      profileIFC);
        imageManager.putBean("ImageMemoryCacher",    profileMIC);
        imageManager.putBean("ImageDownloaderListener", profileDL);

        /** ImageLoader（大きめの写真用、ビューアー用）*/
        ImageFileCacher bigIFC = new ImageFileCacher();
        bigIFC.setCacheDirName("big");
        bigIFC.setMaxEntries(50);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory for large
        // bitmaps. Dithering is turned off.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inDither = false;
        // Purgeable lets the platform reclaim decoded pixel memory on the Android releases that
        // honour this flag.
        opts.inPurgeable = true;

        // The same options object is handed to both the big file cacher and the big loader.
        bigIFC.setDecodeOptions(opts);

        BitmapLoader bigBL = new BitmapLoader();
        // The big loader's limit follows bigDownloadThreads: 1 on compact screens and 3 otherwise.
        bigBL.setLimit(bigDownloadThreads);
        bigBL.setFileCacher(bigIFC);
        bigBL.setRequestCustomizer(listener);
        bigBL.setTaskFactory(new DefaultTaskFactory());

        // This is the only memory cache built with the two-argument constructor. Its first
        // argument is bigMemoryCacheCount.
        MemoryImageCache bigMIC = new MemoryImageCache(bigMemoryCacheCount, 1);
        bigMIC.setOutOfMemoryListener(cacheStrategy);
        bigBL.setMemoryCacher(bigMIC);
        bigIFC.setMemoryCacher(bigMIC);
        // This is the only listener built with arguments; it receives 0 and the context.
        ImageDownloadListener bigDL = new ImageDownloadListener(0, context);
        bigBL.setDownloadListener(bigDL);
        bigBL.setDownloadScheduler(imageDownloader);
        bigBL.setDecodeOptions(opts);
        imageManager.putBean("bigImageDownloader",   bigBL);
        imageManager.putBean("bigImageFileCacher",   bigIFC);
        imageManager.putBean("bigImageMemoryCacher", bigMIC);
        imageManager.putBean("bigImageDownloaderListener", bigDL);


        // These are read back from the container, so they depend on the putBean calls above. The
        // order is general, profile, big.
        ImageFileCacher[] caches = {
            imageManager.getBean(ImageFileCacher.class),
            imageManager.getBean("ImageFileCacher", ImageFileCacher.class),
            imageManager.getBean("bigImageFileCacher", ImageFileCacher.class),
        };
        // The shared download manager is given all three disk caches.
        imageDownloader.setCaches(caches);

        imageDownloader.setTaskFactory(new DefaultTaskFactory());
        imageDownloader.setRequestCustomizer(listener);
        // Started only after its caches, task factory and customizer have been set.
        imageDownloader.start();

        // Registered under both scheduler interfaces; ImageUtils.clearImageDownloader reaches it
        // through DownloadScheduler.
        imageManager.putBean(DownloadScheduler.class, imageDownloader);
        imageManager.putBean(ManagedDownloadScheduler.class, imageDownloader);
    }
}
