package jp.quatenex.gallery.android.fragment;

import android.content.ContentResolver;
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

    final LineGalleryFragment fragment;

    DeletePhotosAsyncTask(LineGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean executeExceptionSafely() {

        MediaSet selectedSet = fragment.beanContainer.getBean(
                "selectedItems", MediaSet.class);

        // Each selected item is deleted by its content URI. The count of deleted rows is not
        // checked, and an exception is routed to onException.
        ContentResolver cr = fragment.getActivity().getContentResolver();
        for (MediaItem item : selectedSet.getItems()) {
            Uri itemUri = Uri.parse(item.mContentUri);
            cr.delete(itemUri, null, null);
        }
        selectedSet.clear();

        // Success reflects only that the selection is now empty.
        return selectedSet.getNumItems() == 0;
    }

    @Override
    public void onSucceeded() {
        // Closes this fragment after deletion.
        fragment.galleryManager.finishFragment();
    }

    @Override
    public void onFailed() {
        ToastHelper.show(R.string.gallery_err_temporary_problem_occured);
    }

    @Override
    public void onException(Exception e, String message) {
        ToastHelper.show(R.string.gallery_err_temporary_problem_occured);
    }
}
