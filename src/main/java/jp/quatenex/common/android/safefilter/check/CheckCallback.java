/*
 * Outcomes UrlCheckRequest reports: network data error, HTML error page, or completion.
 */
package jp.quatenex.common.android.safefilter.check;

public interface CheckCallback {
    void onDataError();
    void onHtmlError(String body);
    void onComplete();
}
