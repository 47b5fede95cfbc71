/*
 * Supplies the image loader's TaskFactory with tasks that download an image into the disk cache,
 * building a new GalleryDownloadableToFileCacheImpl for each request.
 */
package jp.quatenex.gallery.android.image;

import jp.quatenex.common.android.image.DiskCache;
import jp.quatenex.common.android.image.ImageSource;
import jp.quatenex.common.android.image.ImageStore;
import jp.quatenex.common.android.image.ImageTask;
import jp.quatenex.common.android.image.Cancellable;
import jp.quatenex.common.android.image.TaskFactory;
import jp.quatenex.common.android.image.url.RequestCustomizer;

public class DownloadableToFileCacheFactoryImpl implements TaskFactory {

    @Override
    public ImageTask getNewInstance(String uri, DiskCache fileCache, Cancellable cancellable, ImageStore imageStore,
            RequestCustomizer requestCustomizer,
            ImageSource imageSource) {

        // requestCustomizer and imageSource are not passed on, so they have no effect on the task
        // built here.
        return new GalleryDownloadableToFileCacheImpl(uri, fileCache, cancellable, imageStore);
    }
}
