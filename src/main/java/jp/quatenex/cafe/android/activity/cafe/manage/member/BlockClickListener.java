/*
 * Handles the block button on the user detail screen. A loaded member whose membership type is
 * ADMINISTRATOR gets a dialog first. When isModifiableManagerAuth is true it is a confirmation
 * that leads to BlockConfirmListener, otherwise an info dialog with no follow-up action. Any other
 * member, or no loaded detail, starts BlockedMemberCallback at once through AsyncJob.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.view.View;

import java.text.MessageFormat;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.MemberStatus;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class BlockClickListener implements View.OnClickListener {

    final UserDetailActivity activity;

    BlockClickListener(UserDetailActivity aActivity) {
        this.activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        // 운영자급 회원은 확인 대화상자를 먼저 띄운다
        if (activity.memberDetail != null && activity.memberDetail.getMembershipType().equals(MemberStatus.ADMINISTRATOR)) {
            if (activity.memberDetail.isModifiableManagerAuth()) {
                DialogUtils.showConfirmDialog(activity, MessageFormat.format(activity.getResources().getString(R.string.manager_block), activity.user.getUserId()),
                        new BlockConfirmListener(this));

            } else {
                DialogUtils.showInfoDialog(activity, MessageFormat.format(activity.getResources().getString(R.string.manager_senior_block), activity.user.getUserId()),
                        new BlockCancelListener(this));
            }
        } else {
            new AsyncJob(activity, new BlockedMemberCallback(activity), false).execute();
        }
    }
}
