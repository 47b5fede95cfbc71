package jp.quatenex.gallery.android.fragment;

import android.content.ContentResolver;
import android.net.Uri;

import jp.quatenex.cafe.R;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.helper.ToastHelper;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;

/**
 * Deletes every selected item through the ContentResolver, then empties the selection. On success
 * the list is reloaded.
 */
class DeletePhotosAsyncTask extends DefaultExtAsyncCommand {
    final PhotoListFragment fragment;

    DeletePhotosAsyncTask(final PhotoListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean executeExceptionSafely() {
        MediaSet persistent = fragment.beanContainer.getBean("selectedItems", MediaSet.class);
        ContentResolver resolver = fragment.getActivity().getContentResolver();

        // The row counts returned by delete are not checked. An exception ends the loop early,
        // leaves the selection uncleared and shows the same toast as a failure.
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
