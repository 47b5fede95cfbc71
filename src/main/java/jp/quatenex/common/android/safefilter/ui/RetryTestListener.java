/*
 * Dialog button handler that reports an "err_nwk" / "testnetwork" event, then opens a
 * NetworkTestDialog on the activity held by the TestCallback that created it.
 */
package jp.quatenex.common.android.safefilter.ui;

import android.content.DialogInterface;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.common.android.safefilter.NetworkTestDialog;

/** 「通信テストを行う」ボタン押下時のダイアログ表示 */
final class RetryTestListener implements DialogInterface.OnClickListener {
    final TestCallback callback;

    RetryTestListener(final TestCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NstatTracker.trackEvent("err_nwk", "testnetwork");
        new NetworkTestDialog(callback.activity).show();
    }
}
