/*
 * Lists the member management tabs. Each tab pairs the activity class shown for it with the ids of
 * its tab button and badge views.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.FirstTabDummyActivity;

public enum MemberTab {

    /**
     * Declaration order fixes ordinal() and the order of values(): DUMMY is 0, MEMBER is 1, and so
     * on through BLOCKED at 4.
     */
    DUMMY(FirstTabDummyActivity.class, R.id.btn_dummy, R.id.badge_dummy),
    MEMBER(CafeMemberListActivity.class, R.id.btn_tab_all, R.id.badge_all),
    WAITING(CafeMemberWaitingForApprovalListActivity.class, R.id.btn_tab_waiting, R.id.badge_waiting),
    REJECTED(CafeMemberRejectedListActivity.class, R.id.btn_tab_rejected, R.id.badge_rejected),
    BLOCKED(CafeMemberBlockedListActivity.class, R.id.btn_tab_blocked, R.id.badge_blocked);

    Class<?> activityClass;
    int buttonId;
    int badgeId;

    MemberTab(Class<?> activityClass, int buttonId, int badgeId) {
        this.activityClass = activityClass;
        this.buttonId = buttonId;
        this.badgeId = badgeId;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public int getButtonId() {
        return buttonId;
    }

    public int getBadgeId() {
        return badgeId;
    }
}
