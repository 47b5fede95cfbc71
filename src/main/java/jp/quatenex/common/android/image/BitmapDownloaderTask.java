/*
 * Loads one image for one ImageView on an AsyncTask. The background step reads the manager's image
 * store, downloads into it on a miss and then reads it again. It goes straight to the network when
 * no store is set, or when the downloader throws FileNotFoundException. Back on the UI thread, the
 * result is put into the manager's in-memory cache under the rewritten file name unless an entry
 * is already there. It is shown only if this task is still the one bound to the view. The started
 * flag pairs the registration in onPreExecute with a single unregistration in finishTask, which
 * both onPostExecute and onCancelled reach.
 */
package jp.quatenex.common.android.image;

import android.os.AsyncTask;
import android.widget.ImageView;

import jp.quatenex.common.android.image.url.RequestCustomizer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * BitmapDownloaderTaskクラス 非同期でBitmapを読み込むTask
 */
final class BitmapDownloaderTask extends AsyncTask implements Cancellable {

    /**
     * A weak reference, so a pending load does not keep the view alive; once the view is
     * collected, isAborted reports true.
     */
    private final WeakReference<ImageView> imageViewRef;
    final BitmapLoader manager;
    private final RequestCustomizer cacheStore;
    private final ImageLoadListener listener;
    public final String url;
    /**
     * The rewritten URL is the key for manager.cache, inProgress and the image store, while url
     * itself is what gets downloaded.
     */
    public final String fileName;
    boolean started = false;
    boolean finished = false;
    private final ImageSource extra;
    private final ImageStore decoder;
    /**
     * Written on the background thread and read by onCancelled, so a bitmap loaded before
     * cancellation still gets released.
     */
    ReferencedBitmap result;

    public BitmapDownloaderTask(BitmapLoader manager, ImageView imageView, String url, ImageLoadListener listener, RequestCustomizer cacheStore,
            ImageStore decoder) {

        super();
        this.manager = manager;
        this.url = url;
        this.fileName = ImageDownloader.rewriteTcHost(url);
        imageViewRef = new WeakReference<ImageView>(imageView);
        this.listener = listener;
        // Always null here, so every store lookup from this task takes the URL path of
        // ImageFileCacher.loadBitmap rather than the ImageSource path.
        this.extra = null;
        this.cacheStore = cacheStore;
        this.decoder = decoder;
    }

    /**
     * @return imageViewRef
     */
    public final ImageView getImageView() {
        return imageViewRef == null ? null : imageViewRef.get();
    }

    public final boolean isFinished() {
        return this.finished;
    }
    /*
     * (非 Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected final void onPreExecute() {

        // The guard keeps the task from registering twice with the manager's counters and
        // inProgress set.
        if (!started) {
            started = true;
            BitmapLoader.onTaskStarted(manager);
            this.manager.inProgress.urls.add(fileName);
        }

        if (this.imageViewRef != null) {
            ImageView imageview = this.imageViewRef.get();
            if (this.listener != null) {
                this.listener.onPreExecute(imageview);
            }
        }
    }

    @Override
    public final String toString() {
        return "imageView : " + imageViewRef.get() + ", cancelled : " + isAborted() + ", task : " + this.url;
    }

    /**
     * ImageViewが既に解放されている場合もキャンセル扱いにする
     */
    @Override
    public final boolean isAborted() {
        // A collected view counts the same as an explicit cancel, so the work for a view that no
        // longer exists stops early.
        if (getImageView() == null) {
            return true;
        }

        return super.isCancelled();
    }

    /*
     * (非 Javadoc)
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected final void onCancelled() {

        // AsyncTask calls this instead of onPostExecute after a cancel, so this is the only place
        // a bitmap loaded in the background gets released.
        if (result != null) {
            if (ImageLogger.isDebugEnabled()) {
                ImageLogger.debug("BitmapDownloaderTask.onCancelled " + result);
            }
            result.release();
        }
        finishTask();
    }

    /**
     *  このTaskを終了状態にする
     */
    public final void finishTask() {
        // Bookkeeping runs only if onPreExecute registered the task; clearing started makes any
        // later call a no-op, so the slot counters are decremented once.
        if (started) {
            started = false;
            finished = true;
            BitmapLoader.onTaskFinished(manager);
            this.manager.inProgress.removeUrl(fileName);
            if (ImageLogger.isDebugEnabled()) {
                int used = manager.capacity - manager.freeSlots;
                ImageLogger.debug(String.format("=== onPostExecutedSafely (used = %d, free  = %d, capacity = %d) ===", used, manager.freeSlots,
                        manager.capacity));
            }

            this.manager.onTaskDone();
        }
    }

    /*
     * (非 Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object o) {
        ReferencedBitmap result = (ReferencedBitmap) o;
        try {
            // A null from doInBackground becomes an empty ReferencedBitmap, so release and
            // deliverResult below need no null checks.
            if (result == null) {
                result = new ReferencedBitmap();
            }
            if (isAborted()) {
                result.release();
                return;
            }
            // Another task may already have cached the same file name; in that case this copy is
            // released and the cached one is shown instead.
            ReferencedBitmap previous = manager.cache.get(fileName);
            if (previous != null) {
                if (ImageLogger.isDebugEnabled()) {
                    ImageLogger.debug("* duplicated bitmap loaded (it will be discarded) : " + result.toString());
                }
                result.release();
            } else {
                manager.cache.put(fileName, result);
                previous = result;
            }
            deliverResult(previous);
        } finally {
            // In finally, so the task is unregistered even when caching or delivery throws.
            finishTask();
        }
    }

    @Override
    protected final Object doInBackground(Object[] arg0) {
        return loadBitmap();
    }

    /**
     * @return bmp
     */
    private ReferencedBitmap loadBitmap() {
        // An empty placeholder is prepared, so the exception and abort paths below always have
        // something to release and return.
        result = new ReferencedBitmap(url);
        try {
            if (this.listener != null) {
                this.listener.onBeginOfTask(getImageView(), url);
            }
            // Counts loads running in the background; it is decremented in finally, so an
            // exception cannot leave the count raised.
            this.manager.pendingCount.incrementAndGet();
            result = loadBitmapFromSources(url, fileName, this.cacheStore, decoder);
        } catch (final Exception e) {
            ImageLogger.warn(e);
            result.release();
        } finally {
            // If the view was collected or the task cancelled during the load, the bitmap is
            // released here, because nothing will display it.
            if (isAborted()) {
                result.release();
            }
            this.manager.pendingCount.decrementAndGet();
            if (this.listener != null) {
                this.listener.onEndOfTask(getImageView(), url);
            }
        }

        return result;
    }

    /**
     * @param urlString
     * @param filePath
     * @param cacheStore
     * @param decoder 
     * @return bmp
     */
    private ReferencedBitmap loadBitmapFromSources(final String urlString, final String filePath, RequestCustomizer cacheStore, ImageStore decoder) throws IOException {
        ReferencedBitmap bmp = new ReferencedBitmap(urlString);

        if (!isAborted()) {
            if (this.manager.imageStore != null) {
                bmp = manager.imageStore.loadBitmap(filePath, this, extra);
                // A null bitmap from the store means a cache miss, so the image is downloaded into
                // the store.
                if (bmp.getBitmap() == null) {
                    manager.prepareDirectory();
                    boolean downloadSuccess = false;

                    try {
                        // The downloader writes into imageStore; on success the bitmap is read
                        // back from the store below.
                        downloadSuccess = this.manager.downloaderFactory.getNewInstance(urlString, manager.imageStore, this, decoder, cacheStore, extra).execute();
                    } catch (final FileNotFoundException e) {
                        // On FileNotFoundException, the store is skipped and the bitmap comes
                        // straight from the network.
                        bmp = this.manager.loadFromNetwork(urlString, this, cacheStore);
                        return bmp;
                    }

                    // If the download fails, bmp keeps the empty miss result from the first store
                    // read.
                    if (downloadSuccess) {
                        bmp = manager.imageStore.loadBitmap(filePath, this, extra);
                    }
                }
            } else {
                bmp = this.manager.loadFromNetwork(urlString, this, cacheStore);
            }
        }
        return bmp;
    }

    public final void deliverResult(ReferencedBitmap result) {
        ImageView imageView = getImageView();
        if (ImageLogger.isDebugEnabled()) {
            ImageLogger.debug("markTaskCompleted : " + this);
        }
        // The view has been collected, so nobody will hold this bitmap; it is released at once.
        if (imageView == null) {
            result.release();
            return;
        }
        BitmapDownloaderTask currentTask = BitmapLoader.currentTaskFor(this.manager, imageView);
        // The view may since have been bound to another task; only the current task may set the
        // image, so a late result cannot replace a newer one.
        if (this == currentTask) {
            // A null bitmap is set as well, which clears the view when the load failed.
            imageView.setImageBitmap(result.getBitmap());
            if (result.getBitmap() != null) {
                // Returns without releasing, because the view now displays this bitmap.
                this.manager.notifyListener(listener, imageView, true, result);
                return;
            } else {
                this.manager.notifyListener(listener, imageView, false, null);
            }
        }
        result.release();
    }
}
