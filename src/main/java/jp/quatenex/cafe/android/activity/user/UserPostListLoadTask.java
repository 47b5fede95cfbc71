/*
 * Carries out the second step of UserPostActivity loading: it fetches the activity cafes for
 * owner.userHash and treats a null or empty list as a failure. On success it installs the items,
 * rebuilds the cafe list, applies the selection and tab, and then starts loading posts. Failure
 * and exception show the load-failure view after the base handling, and onComplete only dismisses
 * the dialog.
 */
package jp.quatenex.cafe.android.activity.user;

import android.content.Context;

import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeListModel;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;

/**
 * loads the cafes the user is active in
 *
 */
final class UserPostListLoadTask extends AbstractTask {
    private final UserPostActivity owner;

    ActivityCafeListModel listModel;

    UserPostListLoadTask(UserPostActivity activity) {
        super();
        this.owner = activity;
    }

    @Override
    public final boolean executeExceptionSafely() {
        UserApiClient userApiClient = new UserApiClient();
        listModel = userApiClient.getActivityCafes(owner.userHash);
        return (listModel != null && !listModel.isEmpty2());
    }

    @Override
    public final void onSucceeded() {
        // The items are set before rebuildCafeList and findSelectedIndex run. The post load comes
        // last, after the selection, band and tab have been applied.
        owner.activityCafeList.setItems(listModel.getItems());
        owner.rebuildCafeList();
        // set views
        owner.menuIntent(owner.findSelectedIndex());

        // reset cafe band
        owner.updateCafeBand();

        // show the selected tab
        owner.updateActivityTabType();
        owner.applyTabSelection();

        // load post list
        owner.loadMorePosts();
    }

    @Override
    public final void onException(Context context, Exception ex, String message) {
        super.onException(context, ex, message);
        owner.showLoadFailure();
    }

    @Override
    public final void onFailed() {
        super.onFailed();
        owner.showLoadFailure();
    }

    @Override
    public final void onComplete() {
        // dismiss dialog
        owner.dismissDialog();
    }
}
