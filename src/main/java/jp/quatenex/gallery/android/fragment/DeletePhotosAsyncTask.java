/*
 * Deletes every item in the shared "selectedItems" MediaSet through the activity's ContentResolver
 * on a background task, then empties that set. One class serves two screens. Built for a
 * PhotoListFragment, it wraps a nested ForPhotoList and forwards setTask, the work step and each
 * result callback to it. Built for a LineGalleryFragment, it does the work itself, closes that
 * fragment on success and shows a temporary-problem toast on failure or exception. Exactly one of
 * fragment and forPhotoList is non-null, so every override checks forPhotoList first.
 */
package jp.quatenex.gallery.android.fragment;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.net.Uri;

import jp.quatenex.cafe.R;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.helper.ToastHelper;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;

/**
 * Deletes the selected media items from the content provider.
 */
class DeletePhotosAsyncTask extends DefaultExtAsyncCommand {

    /**
     * Null in the PhotoListFragment form; it is read only when forPhotoList is null.
     */
    final LineGalleryFragment fragment;
    /**
     * Set when a PhotoListFragment starts the task; each step then runs in that form.
     */
    private final ForPhotoList forPhotoList;

    DeletePhotosAsyncTask(LineGalleryFragment fragment) {
        this.fragment = fragment;
        this.forPhotoList = null;
    }

    DeletePhotosAsyncTask(final PhotoListFragment fragment) {
        this.fragment = null;
        this.forPhotoList = new ForPhotoList(fragment);
    }

    @Override
    public void setTask(AsyncTask<?, ?, ?> task) {
        super.setTask(task);
        // Passes the running task on, so the nested command is bound to the same task as this
        // wrapper.
        if (forPhotoList != null) forPhotoList.setTask(task);
    }

    @Override
    public boolean executeExceptionSafely() {
        if (forPhotoList != null) return forPhotoList.executeExceptionSafely();

        MediaSet selectedSet = fragment.beanContainer.getBean(
                "selectedItems", MediaSet.class);

        ContentResolver cr = fragment.getActivity().getContentResolver();
        // Each selected item's content URI string is parsed and deleted on its own. The selection
        // and its arguments are null, so each call targets only that URI.
        for (MediaItem item : selectedSet.getItems()) {
            Uri itemUri = Uri.parse(item.mContentUri);
            cr.delete(itemUri, null, null);
        }
        // Success is judged after clear(). It reports whether the selection ended up empty, not
        // how many rows delete() removed.
        selectedSet.clear();

        return selectedSet.getNumItems() == 0;
    }

    @Override
    public void onSucceeded() {
        if (forPhotoList != null) { forPhotoList.onSucceeded(); return; }
        // On success this form closes the whole fragment instead of reloading it.
        fragment.galleryManager.finishFragment();
    }

    @Override
    public void onFailed() {
        if (forPhotoList != null) { forPhotoList.onFailed(); return; }
        ToastHelper.show(R.string.gallery_err_temporary_problem_occured);
    }

    @Override
    public void onException(Exception e, String message) {
        if (forPhotoList != null) { forPhotoList.onException(e, message); return; }
        ToastHelper.show(R.string.gallery_err_temporary_problem_occured);
    }

    /**
     * The form that PhotoListFragment starts. Deletes every selected item through the
     * ContentResolver, then empties the selection. On success the list and its bottom bar are reloaded.
     */
    static class ForPhotoList extends DefaultExtAsyncCommand {
        final PhotoListFragment fragment;

        ForPhotoList(final PhotoListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public boolean executeExceptionSafely() {
            // Same steps as the outer form, but the selection comes from the PhotoListFragment's
            // bean container.
            MediaSet persistent = fragment.beanContainer.getBean("selectedItems", MediaSet.class);
            ContentResolver resolver = fragment.getActivity().getContentResolver();

            for (MediaItem item : persistent.getItems()) {
                resolver.delete(Uri.parse(item.mContentUri), null, null);
            }
            persistent.clear();

            return persistent.getNumItems() == 0;
        }

        @Override
        public void onSucceeded() {
            // 갤러리 갱신
            fragment.loadAllGalleryInfo();
            // the bottom bar follows the emptied selection
            fragment.clickSelectImage();
        }

        @Override
        public void onFailed() {
            ToastHelper.show(R.string.gallery_err_temporary_problem_occured);
        }

        @Override
        public void onException(Exception e, String exMsg) {
            ToastHelper.show(R.string.gallery_err_temporary_problem_occured);
        }
    }
}
