/*
 * Sends an announcement request to the SNS API and turns the per-provider results into a user
 * message. Execution succeeds only when the response is non-null and non-empty and yields an empty
 * error message; success shows a done message and closes the activity. On failure with a message,
 * providers that either reported code 200 or are listed as failed are dropped from the activity's
 * selected targets, the failed ones have their stored share result invalidated, and the message is
 * shown in an info dialog.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.cafe.android.api.model.share.SnsAnnounceRequest;
import jp.quatenex.cafe.android.api.model.share.SnsProviderErrorListModel;
import jp.quatenex.cafe.android.api.model.share.SnsProviderErrorModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.helper.ShareErrorMessages;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.common.share.result.ShareResult;

final class AnnounceCafeShareTask implements TaskListener {

    final AnnounceCafeActivity activity;

    /**
     * Request passed in at construction and sent as given.
     */
    private SnsAnnounceRequest shareInfoList;

    private String errorMessage;

    private SnsProviderErrorListModel shareInfo;

    public AnnounceCafeShareTask(AnnounceCafeActivity activity, SnsAnnounceRequest shareInfoList) {
        this.activity = activity;
        this.shareInfoList = shareInfoList;
    }

    @Override
    public boolean executeExceptionSafely() {
        SnsApi api = new SnsApi();
        shareInfo = SnsApi.executeForString(shareInfoList);
        // Stays false when the response is null or empty, so those cases reach onFailed with no
        // message built.
        boolean noErrorMessage = false;
        if (shareInfo != null && !shareInfo.isEmpty()) {
            errorMessage = ShareErrorMessages.buildShareErrorMessage(activity, shareInfo);
            noErrorMessage = TextUtils.isEmpty(errorMessage);
        }
        return noErrorMessage;
    }

    @Override
    public void onException(Exception e, String errorMessage) {
        ErrorDisplay.showException(activity, e);
    }

    @Override
    public void onFailed() {
        // With no built message the temporary error is shown instead of per-provider detail.
        if (TextUtils.isEmpty(errorMessage)) {
            ErrorDisplay.showTemporaryError();
        } else {
            List<SocialProvider> completed = new ArrayList<SocialProvider>();
            for (SnsProviderErrorModel error : shareInfo.getItems()) {
                // Providers reporting code 200 are collected first and removed from the targets
                // after this loop.
                if (error.getCode() == 200) {
                    completed.add(error.getProviderType());
                }
            }

            for (SocialProvider provider : completed) {
                activity.selectedSnsTargets.remove(provider);
            }

            List<SocialProvider> reasons = ShareErrorMessages.getShareFailureReasons(shareInfo);
            for (SocialProvider provider : reasons) {
                activity.selectedSnsTargets.remove(provider);
                ShareResult result = ShareResult.of(provider);
                result.invalidate();
            }

            // The open dialog is dismissed before the info dialog with the combined message
            // appears.
            activity.dismissDialog();
            DialogUtils.showInfoDialog(activity, errorMessage, null);
        }
    }

    @Override
    public void onSucceeded() {
        ErrorDisplay.showMessage(R.string.done);
        activity.finish();
    }

}
