/*
 * Closes the calling activity with RESULT_OK once the invite-complete dialog is dismissed. It
 * reaches the activity through InviteTask's package-private activity field, so that field must
 * stay set until the dialog goes away.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * カフェ招待ダイアログダイアログリスナ
 */
final class InviteDismissListener implements DialogInterface.OnDismissListener {
    /**
     * 招待タスクへの参照
     */
    final InviteTask task;

    /**
     * 招待ダイアログ
     * @param task 招待タスクへの参照
     */
    InviteDismissListener(final InviteTask task) {
        this.task = task;
    }

    /**
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
     */
    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // The result is set before finish so the caller receives RESULT_OK.
        task.activity.setResult(Activity.RESULT_OK);
        task.activity.finish();
    }
}
