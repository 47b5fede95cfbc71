/*
 * A TaskListener that fetches one URL with redirects followed, decoded as Shift_JIS, checks the
 * text with an optional ContentValidator, and reports through a CheckCallback.
 * executeExceptionSafely stores the text in body, which onFailed later inspects, so it must run
 * before the outcome methods. NetworkException ends in onDataError. Other exceptions and failures
 * end in onHtmlError when the text looks like a whole HTML page, otherwise in onComplete, which is
 * also what success calls.
 */
package jp.quatenex.common.android.safefilter.check;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.common.android.safefilter.ui.ErrorInfo;
import jp.quatenex.common.android.safefilter.ui.HttpFetcher;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * URLチェック処理のリクエスト
 *
 */
public final class UrlCheckRequest implements TaskListener {

    private String url;
    private CheckCallback listener;
    private ContentValidator validator;
    private HttpParams params;
    private String body;
    private String cachedBody = null;

    public UrlCheckRequest(String url, CheckCallback listener, ContentValidator validator) {
        this.url = url;
        this.listener = listener;
        this.validator = validator;

        params = new BasicHttpParams();
        // Redirects are followed so the validator sees the final page rather than the redirect
        // response.
        HttpClientParams.setRedirecting(params, true);
    }

    @Override
    public boolean executeExceptionSafely() {
        boolean result = false;
        // With a non-empty cachedBody no fetch happens, the stored text becomes body, and result
        // stays false.
        if (!TextUtils.isEmpty(cachedBody)) {
            body = cachedBody;
        } else {
            ErrorInfo fetchResult = HttpFetcher.fetch(url, "Shift_JIS", params, 0);
            body = fetchResult.summary;
            // A NetworkException is rethrown as is, any other IOException is wrapped in
            // ApiException, and a cause of any other type is dropped, so the fetched text still
            // goes to the validator.
            if (fetchResult.cause != null) {
                if (fetchResult.cause instanceof NetworkException) {
                    throw (NetworkException) fetchResult.cause;
                } else if (fetchResult.cause instanceof IOException) {
                    throw new ApiException(fetchResult.cause);
                }
            }

            // A null validator accepts every body, including a null one.
            result = validator != null ? validator.isValid(body) : true;
        }

        return result;
    }

    @Override
    public void onException(Exception e, String serviceTag) {
        // Only NetworkException leads to onDataError; ApiException and everything else go through
        // onFailed's HTML check.
        if (e instanceof NetworkException) {
            if (listener != null) {
                listener.onDataError();
            }
        } else {
            onFailed();
        }
    }

    @Override
    public void onFailed() {
        boolean htmlReceived = false;

        // Lower-casing with a fixed locale makes the match case-insensitive regardless of device
        // locale. Both tags are needed: "<HTML><body>Error</body></HTML>" leads to onHtmlError,
        // while an empty body or a page cut off before "</html>" leads to onComplete.
        if (!TextUtils.isEmpty(body)
                && body.toLowerCase(Locale.ENGLISH).contains("<html")
                && body.toLowerCase(Locale.ENGLISH).contains("</html>")) {
            htmlReceived = true;
        }

        if (htmlReceived) {
            if (listener != null) {
                listener.onHtmlError(body);
            }
        } else {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    public void onSucceeded() {
        // A null listener means success is silently ignored, as in the other outcome methods.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
