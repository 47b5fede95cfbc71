package jp.quatenex.gallery.android.fragment;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import jp.quatenex.gallery.android.fragment.LineGalleryFragment.LoadingPhase;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.SimpleMediaSet;
import jp.quatenex.gallery.android.util.PreferenceUtils;

/**
 * Retrieves the photo folders for the given loading phase, shows them in the
 * list and then starts the next phase.
 */
class LoadGalleryAsyncTask extends DefaultExtAsyncCommand {

    final LineGalleryFragment fragment;
    /**
     * Null when the facade returns nothing, which reports failure.
     */
    ArrayList<SimpleMediaSet> resultMediaSetList;

    private LoadingPhase loadingPhase;

    public LoadGalleryAsyncTask(LineGalleryFragment fragment, LoadingPhase loadingPhase) {
        this.fragment = fragment;
        this.loadingPhase = loadingPhase;
    }

    @Override
    public boolean executeExceptionSafely() {
        resultMediaSetList = ImageFacade.loadAllPhotosByFolder(fragment.getActivity(),
                PreferenceUtils.getMode(),
                PreferenceUtils.getSortTypePref(),
                loadingPhase,
                fragment.galleryType,
                fragment.mediaSetList);

        return resultMediaSetList != null;
    }

    @Override
    public void onSucceeded() {
        // Results are dropped while detached or finishing, and the next phase is not started.
        if (fragment.getActivity() == null) {
            Log.w("", "LineGalleryFragment.LoadGalleryAsyncTask.onSucceeded(): activity is NULL");

        } else if (fragment.getActivity().isFinishing()) {
            Log.w("", "LineGalleryFragment.LoadCusorAsyncTask.onSucceeded(): activity is finishing");

        } else {
            fragment.mediaSetList = resultMediaSetList;

            if (!fragment.mediaSetList.isEmpty()) {
                fragment.emptyListLayout.setVisibility(View.GONE);
                fragment.listview.setVisibility(View.VISIBLE);

                // MEDIA SET ITEM COUNT for cached
                if (loadingPhase == LoadingPhase.FIRST) {
                    // In phase FIRST, counts read from the cache file are applied before the
                    // loaded list is set, unless the adapter's cache setting is on.
                    if (!fragment.adapter.checkMediaSetCacheSetting()) {
                      // wait until the cached item counts have been read
                      while ( fragment.isRunningGetMediaSetItemCnt ) {
                                         
                      }
                        fragment.adapter.setMediaSetItemCountCache(fragment.mediaSetInfoMap);
                    }
                }

                fragment.isCacheLoading = false;

                fragment.adapter.setIsCacheLoading( fragment.isCacheLoading );
                fragment.adapter.setItems(fragment.mediaSetList);

                // download first albums from all photo images on background
                if (loadingPhase == LoadingPhase.SECOND) {
                    // Queues thumbnails for at most the first 100 folders. For example, 250
                    // folders queue 100 downloads. Empty folders and folders with no item are
                    // skipped.
                    for (int i = 0, size = Math.min(100, fragment.mediaSetList.size()); i < size; i++) {
                        if (fragment.mediaSetList.get(i).mCount > 0) {
                            MediaItem item = fragment.mediaSetList.get(i).mItem;
                            if ( item != null ) {
                                fragment.imageBackgroundDownloader.download(item.getDownloadUrl(), 0);
                            }
                        }
                    }
                }
            } else {
                fragment.emptyListLayout.setVisibility(View.VISIBLE);
                fragment.listview.setVisibility(View.GONE);
            }

            // The chain continues even when no folders were found.
            if ( loadingPhase == LoadingPhase.FIRST ) {
                fragment.progressBar.setVisibility(View.GONE);
                fragment.loadAllPhotosInfo(LoadingPhase.SECOND);
            } 
            else if ( loadingPhase == LoadingPhase.SECOND  ) {
                fragment.saveFileMediaSetCacheOnlyThumbnailUrl(); 
                fragment.loadAllPhotosInfo( LoadingPhase.THIRD );
            }
            //THIRD is end - after save cache job . 
            else { 
                fragment.saveFileCacheMediaSetItemCnt();
                // SUCCEEDED is set only after THIRD, so an interrupted chain leaves the state as
                // it was.
                fragment.asyncTaskState = GalleryBaseFragment.AsyncTaskState.SUCCEEDED;
            }
        }
    }

    @Override
    public void onFailed() {
        Log.w("", "LineGalleryFragment.LoadGalleryAsyncTask onFailed()");
    }

    @Override
    public void onException(Exception e, String message) {
        Log.w("", "LineGalleryFragment.LoadGalleryAsyncTask onException(): " + message);
        e.printStackTrace();
    }
}
