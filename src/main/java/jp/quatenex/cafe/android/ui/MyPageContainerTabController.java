/*
 * Tab controller used when the activity sits inside a MyPageContainerActivity; trackTab passes the
 * chosen tab to that parent's selectTab.
 */
package jp.quatenex.cafe.android.ui;

import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.mypage.MyPageContainerActivity;

final class MyPageContainerTabController extends MyPageTabController {

    MyPageContainerTabController() {}

    @Override
    public final void trackTab(MainTab selectedTab) {
        // When the parent is not a MyPageContainerActivity, nothing happens.
        if (getActivity().getParent() instanceof MyPageContainerActivity) {
            ((MyPageContainerActivity)getActivity().getParent()).selectTab(selectedTab);
        }
    }
}
