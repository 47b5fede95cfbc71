/*
 * Closes the progress dialog and then the Twitter dialog; it is posted when fetching a request
 * token fails.
 */
package jp.quatenex.common.share.twitter;

final class DismissProgressRunnable implements Runnable {
    final RequestTokenTask task;

    DismissProgressRunnable(RequestTokenTask requestTokenTask) {
        task = requestTokenTask;
    }

    @Override
    public void run() {
        task.dialog.progressDialog.dismiss();
        task.dialog.dismiss();
    }
}
