/*
 * BoardListPickerTask variant that puts a "showAlert" extra set to true on the inherited intent.
 * The extra is added before super.onSucceeded, so it is in place for whatever the base class does
 * with the intent there.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.Activity;

import jp.quatenex.cafe.android.api.listloader.BoardListPickerTask;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.ViewMode;

final class PostSubmitAlertTask extends BoardListPickerTask {
    final PostMenuClickListener parent;

    PostSubmitAlertTask(final PostMenuClickListener parent, final Activity activity, final CafeItemModel cafe, final Long boardId,
            final ViewMode viewMode, final boolean editMode) {
        super(activity, cafe, boardId, viewMode, editMode);
        this.parent = parent;
    }

    @Override
    public final void onSucceeded() {
        intent.putExtra("showAlert", true);
        super.onSucceeded();
    }
}
