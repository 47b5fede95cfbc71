/*
 * Shows the Twitter dialog's progress dialog; it is posted to the dialog's handler before the
 * request-token fetch.
 */
package jp.quatenex.common.share.twitter;

final class ShowProgressRunnable implements Runnable {
    final RequestTokenTask task;

    ShowProgressRunnable(RequestTokenTask requestTokenTask) {
        task = requestTokenTask;
    }

    @Override
    public void run() {
        task.dialog.progressDialog.show();
    }
}
