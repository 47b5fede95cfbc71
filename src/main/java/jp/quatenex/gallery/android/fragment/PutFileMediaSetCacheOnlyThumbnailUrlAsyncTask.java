/*
 * Stores each folder's thumbnail URL in the file cache on a background task. It merges the
 * fragment's folder list with its current per-folder map, then puts the returned map and folder
 * list back into the fragment. It is started after the second load phase. Without a folder list or
 * a non-empty map nothing is written and the run fails.
 */
package jp.quatenex.gallery.android.fragment;

import java.util.ArrayList;
import java.util.Map;

import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.media.MediaSetCacheModel;
import jp.quatenex.gallery.android.media.SimpleMediaSet;
import jp.quatenex.gallery.android.util.GalleryMediaSetInfoCache;

class PutFileMediaSetCacheOnlyThumbnailUrlAsyncTask extends DefaultExtAsyncCommand {

  final LineGalleryFragment fragment;

  PutFileMediaSetCacheOnlyThumbnailUrlAsyncTask(LineGalleryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean executeExceptionSafely() {
      boolean cacheResult = false;

      if (fragment.mediaSetList != null && fragment.mediaSetInfoMap != null && !fragment.mediaSetInfoMap.isEmpty() ) {
        Map<String, Object> returnMap = GalleryMediaSetInfoCache.getInstance().putInCacheForImageUrl(fragment.getActivity(), fragment.mediaSetList, fragment.mediaSetInfoMap);
        // Success needs the returned map to hold the counts key. The list under "mediaSetList" is
        // read in the same step, so both fragment fields are replaced together.
        if (returnMap != null && !returnMap.isEmpty()) {
          if (returnMap.containsKey("mediaCacheMap")) {
            fragment.mediaSetInfoMap = (Map<Long, MediaSetCacheModel>) returnMap.get("mediaCacheMap");
            fragment.mediaSetListForCache = (ArrayList<SimpleMediaSet>) returnMap.get("mediaSetList");
            cacheResult = true;
          }
        }
      }
      return cacheResult;
  }

  @Override
  public void onSucceeded() {
      super.onSucceeded();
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
