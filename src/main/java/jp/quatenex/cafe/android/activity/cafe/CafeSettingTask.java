/*
 * Asks the API whether the current cafe is open, by its id; on success the activity shows progress
 * and reloads the cafe.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;

import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class CafeSettingTask extends AbstractTask {
    final CafePostListActivity activity;

    CafeSettingTask(CafePostListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean executeExceptionSafely() {
        return (new CafeApiClient()).isCafeOpen(activity.cafeItem.getId());
    }

    @Override
    public final void onSucceeded() {
        CafePostListActivity.showProgressAndLoadCafe(activity);
    }

    @Override
    public final void onError(Context context, Exception exception, String message) {
        // Errors bypass the base onError and only call onFinished.
        onFinished();
    }
}
