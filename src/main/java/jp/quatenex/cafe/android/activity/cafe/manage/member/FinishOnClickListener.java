/*
 * Dialog button handler that finishes the activity held by its ApprovalListCallback, whichever
 * button is pressed.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final ApprovalListCallback host;

    FinishOnClickListener(ApprovalListCallback aHost) {
        host = aHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.activity.finish();
    }
}
