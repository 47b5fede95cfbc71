/*
 * Loads the slide data for the activity's current note and writes the result straight into
 * NoteItemActivity fields, so the task and the activity share that state. On a non-empty result,
 * the loaded item becomes the activity's note before the view is bound and the follow-up load
 * runs. An empty result or an exception only hides the progress bar and reports an error.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.widget.ProgressBar;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.user.NoteApi;
import jp.quatenex.cafe.android.api.user.NoteApiImpl;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class NoteLoadTask implements TaskListener {

    final NoteItemActivity activity;

    NoteLoadTask(NoteItemActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this overload only delegates to the single-argument
     * constructor.
     */
    NoteLoadTask(NoteItemActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final boolean executeExceptionSafely() {
        NoteApi noteApi = new NoteApiImpl();
        this.activity.navigableNoteItem = noteApi.getNoteSlide(this.activity.noteItem.getId());

        // An empty slide result counts as failure and is routed to onFailed instead of
        // onSucceeded.
        return !this.activity.navigableNoteItem.isEmpty2();
    }

    @Override
    public final void onException(Exception e, String cancelMessage) {
        this.activity.progressBar.setVisibility(ProgressBar.GONE);
        ErrorDisplay.showException(this.activity, e);
    }

    @Override
    public final void onFailed() {
        this.activity.progressBar.setVisibility(ProgressBar.GONE);
        ErrorDisplay.showTemporaryError();
    }

    @Override
    public final void onSucceeded() {
        // The note must be swapped in before bindNote and loadData, so that both work on the
        // freshly loaded item.
        this.activity.noteItem = this.activity.navigableNoteItem.getItem();

        this.activity.bindNote();
        this.activity.loadData();

        // The progress bar is hidden here and in both error paths, so it disappears on every
        // outcome.
        this.activity.progressBar.setVisibility(ProgressBar.GONE);
    }
}
