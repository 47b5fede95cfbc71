/*
 * Runs a background media load for one of three screens. Built for a LineGalleryFragment, it loads
 * the folder list for one LoadingPhase, shows it and chains the next phase. FIRST hides the
 * progress bar and starts SECOND; SECOND saves thumbnail URLs and starts THIRD; THIRD saves item
 * counts and marks the load SUCCEEDED. The other two constructors wrap a nested ForPhotoDetail or
 * ForPhotoList in otherForm, and every override forwards to it when it is set. The nested forms
 * open a cursor-backed MediaSet and close it on the paths that do not hand it on.
 */
package jp.quatenex.gallery.android.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import jp.quatenex.gallery.android.fragment.LineGalleryFragment.LoadingPhase;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.SimpleMediaSet;
import jp.quatenex.gallery.android.util.PreferenceUtils;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.SortType;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.helper.CancellableSafeAsyncTask;

/**
 * Retrieves the photo folders for the given loading phase, shows them in the
 * list and then starts the next phase.
 */
class LoadGalleryAsyncTask extends DefaultExtAsyncCommand {

    final LineGalleryFragment fragment;
    /**
     * Result of the background step, consumed by onSucceeded of the same command.
     */
    ArrayList<SimpleMediaSet> resultMediaSetList;

    private LoadingPhase loadingPhase;

    /**
     * Set when a PhotoDetailContainerFragment or a PhotoListFragment starts the task; each step
     * then runs in that form.
     */
    private final DefaultExtAsyncCommand otherForm;

    public LoadGalleryAsyncTask(LineGalleryFragment fragment, LoadingPhase loadingPhase) {
        this.fragment = fragment;
        this.loadingPhase = loadingPhase;
        this.otherForm = null;
    }

    public LoadGalleryAsyncTask(PhotoDetailContainerFragment fragment, SortType sortType, GalleryMode mode, long bucketId, OnLoadGalleryListener listener) {
        this.fragment = null;
        this.otherForm = new ForPhotoDetail(fragment, sortType, mode, bucketId, listener);
    }

    public LoadGalleryAsyncTask(final PhotoListFragment fragment, GalleryMode mode, long bucketId,
                                SortType sortType) {
        this.fragment = null;
        this.otherForm = new ForPhotoList(fragment, mode, bucketId, sortType);
    }

    @Override
    public void setTask(AsyncTask<?, ?, ?> task) {
        super.setTask(task);
        if (otherForm != null) otherForm.setTask(task);
    }

    @Override
    public boolean executeExceptionSafely() {
        if (otherForm != null) return otherForm.executeExceptionSafely();
        // The previous phase's list is passed in together with the current phase.
        resultMediaSetList = ImageFacade.loadAllPhotosByFolder(fragment.getActivity(),
                PreferenceUtils.getMode(),
                PreferenceUtils.getSortTypePref(),
                loadingPhase,
                fragment.galleryType,
                fragment.mediaSetList);

        // A null list fails the run. An empty list succeeds and shows the empty view.
        return resultMediaSetList != null;
    }

    @Override
    public void onSucceeded() {
        if (otherForm != null) { otherForm.onSucceeded(); return; }
        // Without a live activity the result is dropped and no further phase is started.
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
                    if (!fragment.adapter.checkMediaSetCacheSetting()) {
                      // wait until the cached item counts have been read
                      while ( fragment.isRunningGetMediaSetItemCnt ) {
                                         
                      }
                        fragment.adapter.setMediaSetItemCountCache(fragment.mediaSetInfoMap);
                    }
                }

                // Real data now replaces any cached list the adapter was showing.
                fragment.isCacheLoading = false;

                fragment.adapter.setIsCacheLoading( fragment.isCacheLoading );
                fragment.adapter.setItems(fragment.mediaSetList);

                // download first albums from all photo images on background
                if (loadingPhase == LoadingPhase.SECOND) {
                    for (int i = 0, size = Math.min(100, fragment.mediaSetList.size()); i < size; i++) {
                        if (fragment.mediaSetList.get(i).mCount > 0) {
                            MediaItem item = fragment.mediaSetList.get(i).mItem;
                            if ( item != null ) {
                                fragment.imageBackgroundDownloader.reserveAt(item.getDownloadUrl(), 0);
                            }
                        }
                    }
                }
            } else {
                fragment.emptyListLayout.setVisibility(View.VISIBLE);
                fragment.listview.setVisibility(View.GONE);
            }

            // Phases chain whether or not the list was empty.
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
                // Starts PutFileCacheMediaSetItemAsyncTask, which cancels a still-running
                // thumbnail save and then rereads the cache.
                fragment.saveFileCacheMediaSetItemCnt();
                fragment.asyncTaskState = GalleryBaseFragment.AsyncTaskState.SUCCEEDED;
            }
        }
    }

    @Override
    public void onFailed() {
        if (otherForm != null) { otherForm.onFailed(); return; }
        Log.w("", "LineGalleryFragment.LoadGalleryAsyncTask onFailed()");
    }

    @Override
    public void onException(Exception e, String message) {
        if (otherForm != null) { otherForm.onException(e, message); return; }
        Log.w("", "LineGalleryFragment.LoadGalleryAsyncTask onException(): " + message);
        e.printStackTrace();
    }

    /**
     * The form that PhotoDetailContainerFragment starts: loads the folder into the pager.
     * 갤러리의 로딩을 위한 AsyncTask
     */
    static class ForPhotoDetail extends DefaultExtAsyncCommand {
        private GalleryMode mode;
        private long bucketId;
        private SortType sortType;

        final PhotoDetailContainerFragment fragment;
        /**
         * Replaced by the load result, which may be null; onFailed checks for that.
         */
        private MediaSet resultMediaSet = new MediaSet();
        private OnLoadGalleryListener listener;

        public ForPhotoDetail(PhotoDetailContainerFragment fragment, SortType sortType, GalleryMode mode, long bucketId, OnLoadGalleryListener listener) {
            this.fragment = fragment;
            this.mode = mode;
            this.bucketId = bucketId;
            this.sortType = sortType;
            this.listener = listener;
        }

        @Override
        public boolean executeExceptionSafely() {
            resultMediaSet = ImageFacade.loadFolderImagesWithCursor(fragment.getActivity(), mode, bucketId, sortType);
            return resultMediaSet != null;
        }

        @Override
        public void onSucceeded() {
            // 오류 방지를 위해 try로 감싸고 null등 비활성일 경우를 모두 체크한다.
            try {
                // An inactive fragment cannot take the set, so its cursor is closed here before
                // returning.
                if (fragment.getActivity() == null) {
                    Log.w("", "PhotoDetailContainerFragment.LoadGalleryAsyncTask.onSucceeded(): activity is NULL");
                    resultMediaSet.closeCursor();
                    return;
                }
                if (fragment.getActivity().isFinishing()) {
                    Log.w("", "PhotoDetailContainerFragment.LoadGalleryAsyncTask.onSucceeded(): activity is finishing");
                    resultMediaSet.closeCursor();
                    return;
                }

                // The old set's cursor is closed before the new set replaces it.
                fragment.mediaSet.closeCursor();

                fragment.mediaSet = resultMediaSet;
                // An empty folder shows the no-photos state and still notifies the listener.
                if (fragment.mediaSet.getNumItems() == 0) {
                    fragment.galleryManager.notifyDataSetChanged();
                    fragment.showNoPhotos();
                    if (listener != null) {
                        listener.onLoadGallery();
                    }
                    return;
                }
                // -1 means no position was found from the path.
                int displayPosition = -1;

                // 사진을 열때 경로가 잡혀있으면 그 위치로
                if (StringUtils.isNotEmpty(fragment.contentPath)) {
                    int positionByPath = fragment.mediaSet.indexOfItemByPath(fragment.contentPath);
                    displayPosition = positionByPath;
                    fragment.contentPath = "";
                }

                if (displayPosition >= 0) {
                    fragment.currentPosition = displayPosition;
                    fragment.contentUri = fragment.mediaSet.getItem(fragment.currentPosition).mContentUri;
                } else {
                    // contentUri가 없으면 처음 위치로
                    if (StringUtils.isEmpty(fragment.contentUri)) {
                        fragment.currentPosition = 0;
                    } else {
                        // 과거 위치를 defaultPosition으로 잡는연산이 필요
                        int positionByContentUri = fragment.mediaSet.indexOfItemByUri(fragment.contentUri);
                        if (positionByContentUri >= 0) {
                            fragment.currentPosition = positionByContentUri;
                        }
                        // NotFound case(위치고정)
                    }
                }

                fragment.viewPager.setVisibility(View.VISIBLE);
                fragment.refreshViewPager();
                fragment.viewPager.setCurrentItem(fragment.currentPosition);
                fragment.setUI();
                if (listener != null) {
                    listener.onLoadGallery();
                }

                // Preloading around the shown position happens once per fragment.
                if (fragment.isPreloadedOnce == false) {
                    fragment.reservePreloading(fragment.currentPosition, fragment.mediaSet);
                    fragment.isPreloadedOnce = true;
                }

                fragment.progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed() {
            Log.w("", "PhotoDetailContainerFragment.LoadGalleryAsyncTask onFailed()");
            // A cancelled run may already hold the opened set.
            if (resultMediaSet != null) {
                resultMediaSet.closeCursor();
            }
        }

        @Override
        public void onException(Exception e, String message) {
            Log.w("", "PhotoDetailContainerFragment.LoadGalleryAsyncTask onException(): " + message);
            e.printStackTrace();
        }

    }

    /**
     * The form that PhotoListFragment starts. Opens the folder's cursor-backed MediaSet for the
     * given mode, bucket and sort. It then starts LoadCursorAsyncTask to publish it.
     */
    static class ForPhotoList extends DefaultExtAsyncCommand {
        final PhotoListFragment fragment;
        private MediaSet set;
        private GalleryMode mode;
        private long bucketId;

        private SortType sortType;

        public ForPhotoList(final PhotoListFragment fragment, GalleryMode mode, long bucketId,
                                    SortType sortType) {
            super();
            this.fragment = fragment;
            this.mode = mode;
            this.bucketId = bucketId;
            this.sortType = sortType;
        }

        @Override
        public boolean executeExceptionSafely() {
            set = ImageFacade.loadFolderImagesWithCursor(fragment.getActivity(), mode, bucketId, sortType);

            // Checking isCancelled after the query makes a cancelled run report failure.
            return !isCancelled() && set != null;
        }

        @Override
        public void onSucceeded() {
            try {
                if (fragment.getActivity() == null) {
                    Log.w("",
                        "PhotoListFragment.LoadGalleryAsyncTask.onSucceeded(): activity is NULL");
                    set.closeCursor();
                } else if (fragment.getActivity().isFinishing()) {
                    Log.w("",
                        "PhotoListFragment.LoadGalleryAsyncTask.onSucceeded(): activity is finishing");
                    set.closeCursor();
                } else {
                    // The open set is not closed here. It is passed with the sort type to
                    // LoadCursorAsyncTask, run as a cancellable task stored on the fragment.
                    fragment.loadCursorAsyncTask = new CancellableSafeAsyncTask(fragment.getActivity(),
                        new LoadCursorAsyncTask(this.fragment, this.set, sortType));
                    fragment.loadCursorAsyncTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed() {
            Log.w("", "PhotoListFragment.LoadGalleryAsyncTask onFailed()");
            // A cancelled run may already hold the opened set.
            if (set != null) {
                set.closeCursor();
            }
        }

        @Override
        public void onException(Exception e, String exMsg) {
            Log.w("", "PhotoListFragment.LoadGalleryAsyncTask onException(): " + exMsg);
            e.printStackTrace();
        }
    }
}
