package jp.quatenex.gallery.android.fragment;

import android.util.Log;
import android.view.View;

import jp.quatenex.android.nstat.util.StringUtils;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.SortType;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaSet;

/**
 * 
 * 갤러리의 로딩을 위한 AsyncTask
 * 
 */
class LoadGalleryAsyncTask extends DefaultExtAsyncCommand {
    /**
     * Loads a folder's media set, then applies it to the fragment and picks the page to show.
     */
    private GalleryMode mode;
    private long bucketId;
    private SortType sortType;

    final PhotoDetailContainerFragment fragment;
    private MediaSet resultMediaSet = new MediaSet();
    private OnLoadGalleryListener listener;

    public LoadGalleryAsyncTask(PhotoDetailContainerFragment fragment, SortType sortType, GalleryMode mode, long bucketId, OnLoadGalleryListener listener) {
        this.fragment = fragment;
        this.mode = mode;
        this.bucketId = bucketId;
        this.sortType = sortType;
        this.listener = listener;
    }

    @Override
    public boolean executeExceptionSafely() {
        // A null result returns false, so onFailed runs and the fragment is left unchanged.
        resultMediaSet = ImageFacade.loadFolderImagesWithCursor(fragment.getActivity(), mode, bucketId, sortType);
        return resultMediaSet != null;
    }

    @Override
    public void onSucceeded() {
        // 오류 방지를 위해 try로 감싸고 null등 비활성일 경우를 모두 체크한다.
        try {
            // The fragment may have been detached or its activity finished while loading.
            if (fragment.getActivity() == null) {
                Log.w("", "PhotoDetailContainerFragment.LoadGalleryAsyncTask.onSucceeded(): activity is NULL");
                return;
            }
            if (fragment.getActivity().isFinishing()) {
                Log.w("", "PhotoDetailContainerFragment.LoadGalleryAsyncTask.onSucceeded(): activity is finishing");
                return;
            }

            // The old set's cursor is closed before the set is replaced; the new set is closed on
            // destroy or on the next load.
            fragment.mediaSet.closeCursor();

            fragment.mediaSet = resultMediaSet;
            // The listener runs for an empty result too, so callers waiting on it re-enable
            // buttons.
            if (fragment.mediaSet.getNumItems() == 0) {
                fragment.galleryManager.notifyDataSetChanged();
                fragment.showNoPhotos();
                if (listener != null) {
                    listener.onLoadGallery();
                }
                return;
            }
            // Page priority: contentPath, cleared even when not found; then contentUri; else 0. A
            // URI that is not found keeps the old currentPosition.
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
            // The adapter must hold the new items before setCurrentItem, and setUI runs after so
            // the info bars show the new position.
            fragment.refreshViewPager();
            fragment.viewPager.setCurrentItem(fragment.currentPosition);
            fragment.setUI();
            if (listener != null) {
                listener.onLoadGallery();
            }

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
    }

    @Override
    public void onException(Exception e, String message) {
        Log.w("", "PhotoDetailContainerFragment.LoadGalleryAsyncTask onException(): " + message);
        e.printStackTrace();
    }

}
