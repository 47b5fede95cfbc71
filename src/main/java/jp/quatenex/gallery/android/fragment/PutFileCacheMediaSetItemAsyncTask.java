/*
 * Writes the LineGalleryFragment's current folder list to the file cache on a background task,
 * then rereads that cache into the fragment. A thumbnail-URL save that is still running is
 * cancelled first. With no folder list nothing is written and the run fails.
 */
package jp.quatenex.gallery.android.fragment;

import android.os.AsyncTask;

import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.util.GalleryMediaSetInfoCache;

class PutFileCacheMediaSetItemAsyncTask extends DefaultExtAsyncCommand {

  final LineGalleryFragment fragment;

  PutFileCacheMediaSetItemAsyncTask(LineGalleryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean executeExceptionSafely() {
    boolean cacheResult = false;

    if (fragment.saveFileMediaSetCacheOnlyThumbnailUrlAsyncTask != null && fragment.saveFileMediaSetCacheOnlyThumbnailUrlAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
      fragment.saveFileMediaSetCacheOnlyThumbnailUrlAsyncTask.cancel(true);
    }

    if (fragment.mediaSetList != null) {
      cacheResult = GalleryMediaSetInfoCache.getInstance().putInCache(fragment.getActivity(), fragment.mediaSetList);
    }

    return cacheResult;
  }

  @Override
  public void onSucceeded() {
    super.onSucceeded();
    // Rereads with cacheloading false. The fragment gets fresh counts, but the cached list is not
    // shown and the busy flag is not raised.
    fragment.getFileCacheMediaSetInfo(false);
  }

  @Override
  public void onFailed() {
    super.onFailed();
  }

  @Override
  public void onException(Exception e, String message) {
    super.onException(e, message);
  }
}
