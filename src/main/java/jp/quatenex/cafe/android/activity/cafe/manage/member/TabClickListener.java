/*
 * Handles a tab button click. It selects its MemberTab on the container activity, and when
 * ScreenSizeUtil reports a compact screen, it then asks the activity to destroy the other tabs.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.view.View;

import jp.quatenex.cafe.android.util.ScreenSizeUtil;

final class TabClickListener implements View.OnClickListener {

    final CafeMemberManagementContainerActivity activity;
    final MemberTab tab;

    TabClickListener(CafeMemberManagementContainerActivity activity, MemberTab memberTab) {

        this.activity = activity;
        tab = memberTab;
    }

    @Override public void onClick(View v) {

    	activity.selectTab(tab);

        boolean isCompactSize = ScreenSizeUtil.isCompactScreen();
        if (isCompactSize) {
        	activity.destroyOtherTabs(tab);
        }
    }
}
