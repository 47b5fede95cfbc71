/*
 * Shows WebView load progress in a ProgressBar and hides the bar once progress reaches its
 * maximum.
 */
package jp.quatenex.android.common.login;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class WebViewProgressClient extends WebChromeClient {

    WebViewProgressClient(WebViewActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        final int max = progressBar.getMax();
        // The check compares against getMax() rather than a fixed number. For example, with a max
        // of 100, progress 40 shows the bar at 40 and progress 100 hides it.
        if (newProgress >= max) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    final WebViewActivity activity;

    final ProgressBar progressBar;
}
