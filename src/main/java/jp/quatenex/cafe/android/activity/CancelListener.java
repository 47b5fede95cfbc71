/*
 * Dialog cancel handler that runs the owning activity's onPauseCleanup and then logs a debug
 * message saying execution was cancelled.
 */
package jp.quatenex.cafe.android.activity;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.util.CafeLog;

final class CancelListener implements DialogInterface.OnCancelListener {
    final BaseActivity activity;

    CancelListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.onPauseCleanup();
        CafeLog.debug("execution cancelled");
    }
}
