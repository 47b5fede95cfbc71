/*
 * WebView client that tracks whether a page is loading and takes over every URL load. While a page
 * is loading, the URL is sent to the activity's webView. Once the page has finished, the URL is
 * handed to another app through an ACTION_VIEW intent.
 */
package jp.quatenex.common.android.popupnotice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NoticeWebViewClient extends WebViewClient {
    final PopupNoticeShowingActivity activity;

    /**
     * 페이지 로딩이 완료되었는가
     */
    private boolean pageFinished = true;

    NoticeWebViewClient(PopupNoticeShowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 로딩 상태 처리.
        pageFinished = false;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageFinished = true;
    }

    /**
     * Always returns true, so the WebView never navigates on its own; every load goes through the
     * branches below.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        if (pageFinished == false) {
            // 로딩 중에는 Activity의 WebView에서 해당 url로 이동함.
            activity.webView.loadUrl(url);
        } else {
            // Null URLs and URLs of three characters or fewer are ignored. If no app can handle
            // the intent, the ActivityNotFoundException is swallowed.
            if (url == null || url.length() <= 3) {
                // do nothing
            } else {
                // Activity 바깥 브라우저로 연다.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    view.getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // 처리할 앱이 없으면 무시한다.
                }
            }
        }
        return true;
    }

}
