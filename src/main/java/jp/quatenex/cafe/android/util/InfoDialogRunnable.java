package jp.quatenex.cafe.android.util;

import android.app.Activity;

import jp.quatenex.cafe.android.dialog.DialogUtils;

/**
 * Run on the UI thread by InfoDialogPoster. It shows the message through DialogUtils.showInfoDialog.
 */
final class InfoDialogRunnable implements Runnable {
    final Activity activity;
    final String message;

    InfoDialogRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        DialogUtils.showInfoDialog(activity, message, null);
    }
}
