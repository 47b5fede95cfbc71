/*
 * Closes the helper's dialog, if any, on the UI thread and clears the shared field under the
 * helper's lock, so a repeated dismiss does nothing.
 */
package jp.quatenex.line.android.sdk.auth.model;

final class DismissDialogRunnable implements Runnable {

    final DialogHelper helper;

    DismissDialogRunnable(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        boolean loading;
        synchronized (helper) {
            loading = helper.dialog != null;
        }
        if (loading) {
            synchronized (helper) {
                if (helper.dialog != null) {
                    helper.dialog.dismiss();
                }
                helper.dialog = null;
            }
        }
    }

}
