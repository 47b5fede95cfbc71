/*
 * Re-fetches the cafe by id and succeeds only when the result is non-null and reports the
 * member-manager flag. On success the note activity shows its waiting members. On failure the
 * no-privileges error is shown on that same activity.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class NoteAuthorizationTask extends AbstractTask {

    final NoteItemActivity activity;
    CafeItemModel cafeItem;

    public NoteAuthorizationTask(NoteItemActivity activity, CafeItemModel cafeItem) {
        this.activity = activity;
        this.cafeItem = cafeItem;
    }

    @Override
    public final boolean executeExceptionSafely() {
        // The held model is replaced with the fresh copy. A null API result therefore also clears
        // cafeItem, and the check below then fails.
        this.cafeItem = new CafeApiClient().getCafeById(this.cafeItem.getId());
        return (this.cafeItem != null) && this.cafeItem.isMemberManager();
    }

    @Override
    public final void onSucceeded() {
        this.activity.showWaitingMembers();
    }

    @Override
    public final void onFailed() {
        ErrorDisplay.showError(this.activity, R.string.err_authorisation_no_privileges);
    }
}
