/*
 * Process-wide singleton that forwards tab requests to the registered MainContainerActivity; while
 * no container is set the requests are dropped. selectTab switches at once, while notifyTab goes
 * through the container's postSelectTab.
 */
package jp.quatenex.cafe.android.helper;

import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;

public final class MainTabRouter {
    private static final MainTabRouter INSTANCE = new MainTabRouter();

    public static MainTabRouter getInstance() {
        return INSTANCE;
    }

    private MainContainerActivity container;

    private MainTabRouter() {
    }

    public final void setContainer(MainContainerActivity container) {
        this.container = container;
    }

    /**
     * 탭을 선택한다.
     */
    public final void selectTab(MainTab tab) {
        if (container != null) {
            container.selectTab(tab);
        }
    }

    /**
     * 탭을 이동요청을 합니다.
     */
    public final void notifyTab(MainTab tab) {
        if (container != null) {
            container.postSelectTab(tab);
        }
    }

}
