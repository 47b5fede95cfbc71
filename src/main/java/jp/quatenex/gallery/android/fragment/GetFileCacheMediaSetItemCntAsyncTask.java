/*
 * Reads the folder-info cache for a LineGalleryFragment on a background task. On success it copies
 * the cached per-folder map and folder list into the fragment and hands the counts to the adapter.
 * When cacheloading is true, it also asks the fragment to show the cached list. The fragment's
 * isRunningGetMediaSetItemCnt flag, raised by getFileCacheMediaSetInfo(true), is cleared when the
 * task ends.
 */
package jp.quatenex.gallery.android.fragment;

import java.util.ArrayList;
import java.util.Map;

import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.media.MediaSetCacheModel;
import jp.quatenex.gallery.android.media.SimpleMediaSet;
import jp.quatenex.gallery.android.util.GalleryMediaSetInfoCache;

class GetFileCacheMediaSetItemCntAsyncTask extends DefaultExtAsyncCommand {
  
  final LineGalleryFragment fragment;
  
  /**
   * True when the caller also wants the cached folder list shown; false when the read only
   * refreshes counts after a cache write.
   */
  boolean cacheloading = false;
  
  public GetFileCacheMediaSetItemCntAsyncTask(LineGalleryFragment fragment,boolean cacheloading) {
      this.fragment = fragment;
      this.cacheloading = cacheloading;
  }
      
  @Override
  public boolean executeExceptionSafely() {
    fragment.mediaSetCache = GalleryMediaSetInfoCache.getInstance().getFromCache(fragment.getActivity());
    // An empty cache map counts as failure, the same as a null one.
    return (fragment.mediaSetCache != null && !fragment.mediaSetCache.isEmpty()) ; 
  }

  @Override
  public void onSucceeded() {
    super.onSucceeded();
    if (fragment.mediaSetCache != null) {
      // Both values are taken only when the counts key exists. Without it, the fragment keeps its
      // earlier map and list.
      if (fragment.mediaSetCache.containsKey("mediaCacheMap")) {
    	  fragment.mediaSetInfoMap = (Map<Long, MediaSetCacheModel>) fragment.mediaSetCache.get("mediaCacheMap");
    	  fragment.mediaSetListForCache = (ArrayList<SimpleMediaSet>) fragment.mediaSetCache.get("mediaSetList");
      }
      if ( fragment.adapter != null ) {
        fragment.adapter.setMediaSetItemCountCache(fragment.mediaSetInfoMap);
      }
      if (cacheloading) {
        fragment.cacheMediaSetInfoLoading();
      }
      fragment.isRunningGetMediaSetItemCnt = false;
    }
  }

  @Override
  public void onFailed() {
    fragment.isRunningGetMediaSetItemCnt = false;
    super.onFailed();
  }

  @Override
  public void onException(Exception e, String message) {
    super.onException(e, message);
  }

  @Override
  public void onFinally() {
    super.onFinally();
    // Clears the flag in this step too, which covers outcomes above that leave it set.
    fragment.isRunningGetMediaSetItemCnt = false;
  }
}
