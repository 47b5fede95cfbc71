/*
 * Reports an error to the Twitter dialog's listener, if one is set, and closes the dialog; it is
 * posted when no network is available.
 */
package jp.quatenex.common.share.twitter;

final class CancelRunnable implements Runnable {
    final TwitterAuthDialog dialog;

    CancelRunnable(TwitterAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.listener != null) {
            dialog.listener.onError();
        }
        dialog.dismiss();
    }
}
