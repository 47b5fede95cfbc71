/*
 * Confirmation handler for blocking a manager. On the positive button it starts
 * BlockedMemberCallback through AsyncJob, using the activity held by the BlockClickListener that
 * showed the dialog.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.helper.AsyncJob;

final class BlockConfirmListener implements DialogInterface.OnClickListener {

    final BlockClickListener parent;

    BlockConfirmListener(BlockClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) { // 블록
            new AsyncJob(parent.activity, new BlockedMemberCallback(parent.activity), false).execute();
        }
    }
}
