/*
 * Fetches the SNS info list through SnsApi in the background. When a list comes back, it copies
 * the items into the activity's list and redraws the SNS status.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class SnsInfoListFetchTask implements TaskListener {
    final SettingsSnsActivity activity;
    private SnsInfoListModel snsInfoList;

    public SnsInfoListFetchTask(SettingsSnsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean executeExceptionSafely() {
        this.snsInfoList = new SnsApi().createHttpContext();
        // A null list counts as failure and shows the temporary error.
        return this.snsInfoList != null;
    }

    @Override
    public final void onException(Exception e, String userMessage) {
        ErrorDisplay.showException(this.activity, e);
    }

    @Override
    public final void onFailed() {
        ErrorDisplay.showTemporaryError();
    }

    @Override
    public final void onSucceeded() {
        // The items go into the activity's existing list object instead of replacing it, so
        // anything holding that object sees the new items.
        this.activity.snsInfoList.setItems(this.snsInfoList.getItems());
        this.activity.updateSnsStatus();
    }
}
