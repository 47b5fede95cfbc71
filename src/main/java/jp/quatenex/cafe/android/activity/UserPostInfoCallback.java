/*
 * Background task listener that fetches the signed-in user's own profile with the current login
 * token and caches it in user preferences when one came back. It then continues into the
 * user-posts activity's requestLike. executeExceptionSafely fills loadedInfo, and the outcome
 * methods use that field together with the view and flag captured at construction.
 */
package jp.quatenex.cafe.android.activity;

import android.content.Context;
import android.view.View;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginManager;

final class UserPostInfoCallback implements TaskListener {
    MyInfoModel loadedInfo;
    final AbstractCafeListWithUserPostsActivity activity;
    Context context;
    View view;
    boolean forceRefresh;

    UserPostInfoCallback(AbstractCafeListWithUserPostsActivity activity, Context context, View view, boolean forceRefresh) {
        super();
        this.activity = activity;
        this.context = context;
        this.view = view;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final boolean executeExceptionSafely() {
        // Returns true unconditionally, so a null profile still reaches onSucceeded, where the
        // null check skips saving it rather than failing the task.
        this.loadedInfo = new UserApiClient().getMyInfo(LoginManager.getToken());
        return true;
    }

    @Override
    public final void onSucceeded() {
        if(this.loadedInfo != null) {
        	UserPreferences.saveMyInfo(this.context, this.loadedInfo);
        }

        // All three outcomes call requestLike with the same view and flag, so the caller always
        // continues.
        this.activity.requestLike(this.view, this.forceRefresh);
    }

    @Override
    public final void onFailed() {
        this.activity.requestLike(this.view, this.forceRefresh);
    }

    @Override
    public final void onException(Exception exception, String message) {
        this.activity.requestLike(this.view, this.forceRefresh);
    }
}
