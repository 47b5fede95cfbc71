/*
 * Background task that refreshes every social provider's stored share result, then loads the SNS
 * info list and, on success, copies its items into the activity and redraws the SNS views;
 * exceptions and failures go to the shared error display.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.common.share.result.ShareResult;

final class AnnounceCafeLoadTask implements TaskListener {

    final AnnounceCafeActivity activity;

    private SnsInfoListModel snsInfoList;

    AnnounceCafeLoadTask(AnnounceCafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean executeExceptionSafely() {
        for (SocialProvider provider : SocialProvider.values()) {
            ShareResult result = ShareResult.of(provider);
            result.refresh();
        }

        SnsApi api = new SnsApi();
        snsInfoList = api.createHttpContext();
        // A null list is reported as failure, so onSucceeded can read snsInfoList without a null
        // check.
        return snsInfoList != null;
    }

    @Override
    public void onException(Exception e, String errorMessage) {
        ErrorDisplay.showException(activity, e);
    }

    @Override
    public void onFailed() {
        ErrorDisplay.showTemporaryError();
    }

    @Override
    public void onSucceeded() {
        // Items are copied into the activity's own list model rather than replacing that model.
        activity.snsInfoList.setItems(snsInfoList.getItems());
        activity.updateSnsViews();
    }
}
