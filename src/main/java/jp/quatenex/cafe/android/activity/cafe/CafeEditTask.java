/*
 * Background task that sends the cafe id and a string value through CafeApiClient.isCafeAdmin,
 * then on success shows the done toast and closes the post list activity.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ToastUtils;

final class CafeEditTask extends AbstractTask {
    final CafePostListActivity activity;
    protected CafeItemModel cafe;
    protected String value;

    public CafeEditTask(CafePostListActivity activity, CafeItemModel cafe, String value) {
        super();
        this.activity = activity;
        this.cafe = cafe;
        this.value = value;
    }

    @Override
    public final boolean executeExceptionSafely() {
        // The boolean returned by isCafeAdmin is passed on unchanged as the task's result.
        return (new CafeApiClient()).isCafeAdmin(cafe.getId(), value);
    }

    @Override
    public final void onSucceeded() {
        ToastUtils.show(R.string.done);
        activity.finish();
    }
}
