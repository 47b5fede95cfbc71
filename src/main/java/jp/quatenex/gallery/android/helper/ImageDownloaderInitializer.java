/*
 * Builds two image-loading pipelines, a default one and a big-image one, plus one shared
 * background downloader, and registers each part in the BeanContainer under fixed names. Each
 * pipeline connects a file cache and a memory cache to a BitmapLoader. The memory cache is also
 * attached to the file cache, and both memory caches share one out-of-memory listener. Thread
 * counts, and the big-image memory capacity, shrink when MemorySaveUtils reports that memory must
 * be saved. populateImageDownloader must run before any code fetches these beans by name.
 */
package jp.quatenex.gallery.android.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.common.android.image.BitmapLoader;
import jp.quatenex.common.android.image.ImageDownloadManager;
import jp.quatenex.common.android.image.ImageFileCacher;
import jp.quatenex.common.android.image.MemoryImageCache;
import jp.quatenex.common.android.image.OutOfMemoryListener;
import jp.quatenex.common.android.image.TaskFactory;
import jp.quatenex.gallery.android.image.DownloadableToFileCacheFactoryImpl;
import jp.quatenex.gallery.android.util.MemorySaveUtils;

public class ImageDownloaderInitializer {
	/**
	 * BitmapLoader thread limits; the memory-save variant of each applies when
	 * MemorySaveUtils.isNeedMemorySave() is true.
	 */
	static final int DEFAULT_IMAGE_MAX_THREAD_COUNT = 7;
	static final int DEFAULT_MEMORY_SAVE_IMAGE_MAX_THREAD_COUNT = 1;
	/**
	 * The hard cache capacity goes to the MemoryImageCache constructor, and the disk size goes to
	 * setMaxEntries as a number of entries.
	 */
	static final int DEFAULT_IMAGE_HARD_CACHE_CAPACITY = 40;
	static final int DEFAULT_IMAGE_DISK_CACHE_SIZE = 1000;

	static final int BIG_IMAGE_MAX_THREAD_COUNT = 3;
	static final int BIG_MEMORY_SAVE_IMAGE_MAX_THREAD_COUNT = 1;
	/**
	 * Big images keep 3 memory entries, or 1 when memory must be saved, and at most 80 disk
	 * entries, against 40 and 1000 for the default pipeline.
	 */
	static final int BIG_IMAGE_HARD_CACHE_CAPACITY = 3;
	static final int BIG_IMAGE_MIN_HARD_CACHE_CAPACITY = 1;
	static final int BIG_IMAGE_DISK_CACHE_SIZE = 80;

	BeanContainer container = BeanContainerImpl.getInstance();
	/**
	 * Created here and passed to both loaders while they are built; it is given its caches and
	 * started only later, in populateImageDownloader.
	 */
	ImageDownloadManager backgroundImageDownloader = new ImageDownloadManager();
	/**
	 * One factory and one out-of-memory listener instance are shared by both pipelines.
	 */
	TaskFactory downloadableToFileCacheFactory = new DownloadableToFileCacheFactoryImpl();
	OutOfMemoryListener onOutOfMemoryListener = new OnOutOfMemoryListenerImpl();

	public void populateImageDownloader(Context context) {
		// Both populate calls must run first, because the two file caches read back from the
		// container below are registered by them.
		populateDefaultImageDownloader(context);
		populateBigImageDownloader(context);

		ImageFileCacher normalImageFileCacher = container.getBean("galleryImageFileCacher", ImageFileCacher.class);
		ImageFileCacher bigImageFileCacher = container.getBean("galleryBigImageFileCacher", ImageFileCacher.class);

		backgroundImageDownloader.setTaskFactory(downloadableToFileCacheFactory);
		backgroundImageDownloader.setCaches(new ImageFileCacher[] { normalImageFileCacher, bigImageFileCacher });
		// The background downloader uses a single thread and receives both file caches before it
		// is started and registered.
		backgroundImageDownloader.useSingleThread();
		backgroundImageDownloader.start();

		container.putBean("galleryBackgroundDownloader", backgroundImageDownloader);
	}

	private void populateDefaultImageDownloader(Context context) {
		BitmapLoader bitmapLoader = new BitmapLoader();

		ImageFileCacher fileCacher = new ImageFileCacher();
		// Distinct directory names keep the default and big disk caches apart.
		fileCacher.setCacheDirName("gallerydefault");
		fileCacher.setMaxEntries(DEFAULT_IMAGE_DISK_CACHE_SIZE);

		MemoryImageCache memoryCacher = new MemoryImageCache(DEFAULT_IMAGE_HARD_CACHE_CAPACITY);
		memoryCacher.setOutOfMemoryListener(onOutOfMemoryListener);

		fileCacher.setMemoryCacher(memoryCacher);
		bitmapLoader.setMemoryCacher(memoryCacher);

		if (MemorySaveUtils.isNeedMemorySave()) {
			bitmapLoader.setMaxThreadCount(DEFAULT_MEMORY_SAVE_IMAGE_MAX_THREAD_COUNT);
		} else {
			bitmapLoader.setMaxThreadCount(DEFAULT_IMAGE_MAX_THREAD_COUNT);
		}

		bitmapLoader.setFileCacher(fileCacher);
		// Resource id 0 makes failed loads show a transparent drawable instead of a failure icon.
		ImageDownloaderListenerImpl listener = new ImageDownloaderListenerImpl(0, context);
		bitmapLoader.setListener(listener);
		bitmapLoader.setBackgroundDownloader(backgroundImageDownloader);
		bitmapLoader.setTaskFactory(downloadableToFileCacheFactory);

		container.putBean("galleryImageDownloader", bitmapLoader);
		container.putBean("galleryImageFileCacher", fileCacher);
		container.putBean("galleryImageMemoryCacher", memoryCacher);
		container.putBean("galleryImageDownloaderListener", listener);
	}

	private void populateBigImageDownloader(Context context) {

		ImageFileCacher fileCacher = new ImageFileCacher();
		fileCacher.setCacheDirName("gallerybig");
		fileCacher.setMaxEntries(BIG_IMAGE_DISK_CACHE_SIZE);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// ARGB_8888 takes 4 bytes per pixel and RGB_565 takes 2, so a 1000x1000 image costs about
		// 4 MB with a large heap and about 2 MB without one.
		if (MemorySaveUtils.isLargeHeap(context)) {
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		} else {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		options.inDither = false;
		options.inPurgeable = true;

		// The same options object is given to both the file cache and the loader below.
		fileCacher.setDecodeOptions(options);

		BitmapLoader bitmapLoader = new BitmapLoader();

		MemoryImageCache memoryCacher = null;
		// Under memory saving the big pipeline uses 1 thread and a 1-entry memory cache; otherwise
		// it uses 3 threads and 3 entries.
		if (MemorySaveUtils.isNeedMemorySave()) {
			bitmapLoader.setMaxThreadCount(BIG_MEMORY_SAVE_IMAGE_MAX_THREAD_COUNT);
			memoryCacher = new MemoryImageCache(BIG_IMAGE_MIN_HARD_CACHE_CAPACITY, 1);
		} else {
			bitmapLoader.setMaxThreadCount(BIG_IMAGE_MAX_THREAD_COUNT);
			memoryCacher = new MemoryImageCache(BIG_IMAGE_HARD_CACHE_CAPACITY, 1);
		}

		bitmapLoader.setFileCacher(fileCacher);

		// The shared listener is attached after either branch has built the cache.
		memoryCacher.setOutOfMemoryListener(onOutOfMemoryListener);
		bitmapLoader.setMemoryCacher(memoryCacher);

		fileCacher.setMemoryCacher(memoryCacher);

		ImageDownloaderListenerImpl listener = new ImageDownloaderListenerImpl(0, context);
		bitmapLoader.setListener(listener);
		bitmapLoader.setBackgroundDownloader(backgroundImageDownloader);
		bitmapLoader.setDecodeOptions(options);
		bitmapLoader.setTaskFactory(downloadableToFileCacheFactory);

		container.putBean("galleryBigImageDownloader", bitmapLoader);
		container.putBean("galleryBigImageFileCacher", fileCacher);
		container.putBean("galleryBigImageMemoryCacher", memoryCacher);
		container.putBean("galleryBigImageDownloaderListener", listener);
	}
}
