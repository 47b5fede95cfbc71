/*
 * Writes the list's scroll state straight into fields of the AbstractNoteListLoader it wraps. Any
 * non-idle scroll state sets scrolled and zeroes targetItemId. Each scroll callback stores the id
 * of the first visible note in initialItemId when that position is no larger than the loader's
 * note count.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import jp.quatenex.cafe.android.api.model.user.NoteItemModel;

/**
 * Feeds scroll state back into AbstractNoteListLoader so its position restore can be skipped or
 * re-anchored.
 */
final class NoteScrollListener implements OnScrollListener {
    final AbstractNoteListLoader owner;

    NoteScrollListener(final AbstractNoteListLoader noteListLoader) {
        owner = noteListLoader;
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            owner.scrolled = true;
            owner.targetItemId = 0;
        }
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {

        // Positions up to and including the note count are looked up; a null item leaves
        // initialItemId unchanged.
        if (firstVisibleItem <= owner.noteList.getItems().size()) {
            final NoteItemModel item;

            // The cast throws ClassCastException if the adapter returns anything other than a
            // NoteItemModel at this position.
            item = (NoteItemModel) view.getItemAtPosition(firstVisibleItem);

            if (item != null) {
                owner.initialItemId = item.getId();
            }
        }
    }

}
