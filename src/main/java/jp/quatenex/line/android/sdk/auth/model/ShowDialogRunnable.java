/*
 * Runs on the UI thread to replace any dialog the helper holds with a new indeterminate,
 * cancelable progress dialog showing the linesdk_loading string. Under the helper's lock, each run
 * dismisses the previous dialog before creating a new one, so at most one stays open.
 */
package jp.quatenex.line.android.sdk.auth.model;

import android.app.Activity;
import android.app.ProgressDialog;

import jp.quatenex.line.android.sdk.auth.resource.StringResources;

final class ShowDialogRunnable implements Runnable {

    final DialogHelper helper;

    final Activity activity;

    ShowDialogRunnable(DialogHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void run() {
        synchronized (helper) {
            if (helper.dialog != null) {
                helper.dialog.dismiss();
            }
            helper.dialog = ProgressDialog.show(this.activity, null,
                    StringResources.getString("linesdk_loading"), true, true);
        }
    }

}
