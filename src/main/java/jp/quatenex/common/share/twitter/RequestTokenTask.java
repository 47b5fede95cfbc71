/*
 * Performs the first OAuth step of the Twitter dialog. It shows progress, fetches a request token
 * in the background, and then either loads the authorization page in the WebView or reports an
 * error and closes both dialogs.
 */
package jp.quatenex.common.share.twitter;

import android.os.AsyncTask;

final class RequestTokenTask extends AsyncTask<Object, Object, Boolean> {
    final TwitterAuthDialog dialog;

    private RequestTokenTask(TwitterAuthDialog dialog) {
        this.dialog = dialog;
    }

    RequestTokenTask(TwitterAuthDialog twitterAuthDialog, byte b) {
        this(twitterAuthDialog);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return dialog.fetchRequestToken();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // From here on, TwitterWebViewClient drives the flow as the authorization pages load.
            dialog.webView.loadUrl(dialog.requestToken.getAuthorizationURL());
        } else {
            if(dialog.listener != null) {
                dialog.listener.onError();
            }
            // The listener hears about the failure before the dialogs are closed through the
            // handler.
            dialog.handler.post(new DismissProgressRunnable(this));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.handler.post(new ShowProgressRunnable(this));
    }
}
