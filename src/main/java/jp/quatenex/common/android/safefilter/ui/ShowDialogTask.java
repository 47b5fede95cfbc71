/*
 * Runnable that shows a dialog and discards any exception thrown by show(); TestCallback posts it
 * to the UI thread.
 */
package jp.quatenex.common.android.safefilter.ui;

import android.app.Dialog;

final class ShowDialogTask implements Runnable {
    final Dialog dialog;

    ShowDialogTask(final Dialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public final void run() {
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }
}
