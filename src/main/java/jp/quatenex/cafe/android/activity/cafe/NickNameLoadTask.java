/*
 * Fetches the user's cafe list into activity.favoriteCafeList and, with the login token, the
 * nickname for activity.cafeId, then stores the nickname and rebuilds the slide menu.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.api.model.user.NickNameModel;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.user.NickNameApiImpl;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.common.android.login.LoginManager;

final class NickNameLoadTask extends AbstractTask {
    final CafePostListActivity activity;
    NickNameModel nickName = new NickNameModel();

    NickNameLoadTask(CafePostListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean executeExceptionSafely() {
        CafeApi cafeApi = new CafeApiClient();
        LoginManager.getToken();
        activity.favoriteCafeList = cafeApi.getCafeList();
        nickName = (new NickNameApiImpl()).fetchNickName(activity.cafeId, LoginManager.getToken());
        // True only when both the cafe list and the nickname model are non-empty; either one empty
        // makes the task fail.
        return !activity.favoriteCafeList.isEmpty() && !nickName.isEmpty();
    }

    @Override
    public final void onSucceeded() {
        if(nickName != null)
            activity.nickName = nickName.getNickname();
        CafePostListActivity.buildSlideMenu(activity);
    }

    /**
     * Failure is ignored: the menu and nickname stay as they were.
     */
    @Override
    public final void onFailed() {
    }
}
