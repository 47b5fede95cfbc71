/*
 * Drives the notice and message tab bar of the my page screens on top of TabBarController.
 * forActivity picks one of two shared instances by checking whether the activity's parent is a
 * MyPageContainerActivity. setup must then run to bind buttons and badges, select the tab and
 * restore badges. Each tab selection sends a tracking event named from currentTab and the chosen
 * tab.
 */
package jp.quatenex.cafe.android.ui;

import android.app.Activity;
import android.view.ViewGroup;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.activity.mypage.MyPageContainerActivity;

public class MyPageTabController extends TabBarController {

    /**
     * Both instances are shared, and setup overwrites activity, so the activity from the most
     * recent setup is the one getActivity returns.
     */
    private static final MyPageTabController defaultInstance = new MyPageTabController();
    private static final MyPageContainerTabController myPageInstance = new MyPageContainerTabController();
    private Activity activity;

    MyPageTabController() {}

    public static final MyPageTabController forActivity(Activity activity) {
        return (activity.getParent() instanceof MyPageContainerActivity) ? myPageInstance : defaultInstance;
    }

    public final void setup(Activity activity, ViewGroup container, MainTab selectedTab) {
        super.init(container, selectedTab);

        this.activity = activity;
        // Runs before the bindings because the shared instance may be set up more than once.
        clearTabs();
        bindTabButton(R.id.notification, MainTab.MYPAGE_NOTICE);
        bindTabButton(R.id.note, MainTab.MYPAGE_MESSAGE);
        bindBadgeView(R.id.notification_badge_text, MainTab.MYPAGE_NOTICE);
        bindBadgeView(R.id.note_badge_text, MainTab.MYPAGE_MESSAGE);

        setSelectedTab(selectedTab);
        restoreBadges();
    }

    @Override
    protected final void onTabSelected(MainTab selectedTab) {
        // A tab other than the two listed leaves the prefix, and below the postfix, as an empty
        // string.
        String trackPrefix = "";
        switch (currentTab) {
        case MYPAGE_MESSAGE:
            trackPrefix = "miv_ttb";
            break;
        case MYPAGE_NOTICE:
            trackPrefix = "mnw_ttb";
            break;
        }

        String trackPostfix = "";
        switch (selectedTab) {
        case MYPAGE_MESSAGE:
            trackPostfix = "messages";
            break;
        case MYPAGE_NOTICE:
            trackPostfix = "notices";
            break;
        }

        NstatTracker.trackEvent(trackPrefix, trackPostfix);
    }

    protected final Activity getActivity() {
        return activity;
    }
}
