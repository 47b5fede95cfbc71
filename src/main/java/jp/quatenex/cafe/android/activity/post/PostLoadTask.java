/*
 * Looks up a cafe with getCafeByName using the stored string and, on success, copies its id, color
 * set, name and manager flags into the activity, then applies the color set. Whatever the outcome,
 * it closes the progress dialog unless the activity is finishing, marks the activity loaded and
 * rebuilds the views. This order means initViews runs after the cafe fields are set.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.login.LoginManager;

final class PostLoadTask implements ResultCallback {
    final PostDetailActivity activity;
    String postId;
    private CafeApi api;
    CafeItemModel cafeItem;

    PostLoadTask(final PostDetailActivity activity, final String postId) {
        this.activity = activity;
        this.postId = postId;
    }

    @Override
    public final boolean executeExceptionSafely() {
        api = new CafeApiClient();

        cafeItem = api.getCafeByName(postId);

        // A null cafe counts as failure.
        return (cafeItem != null) ? true : false;
    }

    @Override
    public final void onResult(final boolean successed, final Exception ex) {
        if (!activity.isFinishing()) {
            activity.dismissDialog();
        }

        if (successed) {
            activity.cafeItem = cafeItem;
            activity.cafeId = cafeItem.getId();
            activity.cafeColor = cafeItem.getAppColorSetType();
            activity.cafeName = cafeItem.getName();

            activity.applyAppColorSet();

            // isBoardManager is true only when the owner's user hash equals the login token
            // string.
            activity.isBoardManager = activity.cafeItem.getOwner().getUserHash().equals(LoginManager.getToken());
            activity.isCafeManager = activity.cafeItem.isContentManager();

            // A more-menu request made before loading finished is served now that the cafe and
            // manager flags are known.
            if (activity.moreMenuRequested) {
                activity.showMoreMenu();
            }

        } else {
            ErrorDisplay.showTemporaryError();
        }

        activity.loaded = true;

        activity.initViews();
    }
}
