package jp.quatenex.gallery.android.fragment;

import android.util.Log;

import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.SortType;
import jp.quatenex.gallery.android.helper.CancellableSafeAsyncTask;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.media.ImageFacade;
import jp.quatenex.gallery.android.media.MediaSet;

/**
 * Opens the folder's cursor-backed MediaSet for the given mode, bucket and sort. It then starts
 * LoadCursorAsyncTask to publish it.
 */
class LoadGalleryAsyncTask extends DefaultExtAsyncCommand {
    final PhotoListFragment fragment;
    private MediaSet set;
    private GalleryMode mode;
    private long bucketId;

    private SortType sortType;

    public LoadGalleryAsyncTask(final PhotoListFragment fragment, GalleryMode mode, long bucketId,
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

        // Returns false, the failure result, for a cancelled run or a null set.
        return !isCancelled() && set != null;
    }

    @Override
    public void onSucceeded() {
        try {
            if (fragment.getActivity() == null) {
                Log.w("",
                    "PhotoListFragment.LoadGalleryAsyncTask.onSucceeded(): activity is NULL");
            } else if (fragment.getActivity().isFinishing()) {
                Log.w("",
                    "PhotoListFragment.LoadGalleryAsyncTask.onSucceeded(): activity is finishing");
            } else {
                // Stored on the fragment so cancelAsyncTask can stop the page chain too. Nothing
                // starts if the activity is gone or finishing.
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
    }

    @Override
    public void onException(Exception e, String exMsg) {
        Log.w("", "PhotoListFragment.LoadGalleryAsyncTask onException(): " + exMsg);
        e.printStackTrace();
    }
}
