/*
 * Base for background checks that fetch one URL and report whether it answered with HTTP 200. The
 * constructor fixes redirect handling and the user agent in HttpParams. onPreExecute shows a
 * progress dialog, doInBackground calls fetch, which stores the ErrorInfo in fetchResult, and
 * onPostExecute dismisses the dialog and hands the boolean to the subclass's onCheckResult. The
 * getters read fetchResult, so they throw NullPointerException if called before fetch has run.
 */
package jp.quatenex.common.android.safefilter.check;

import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.cafe.android.dialog.CafeProgressDialog;
import jp.quatenex.common.android.safefilter.ui.ErrorInfo;
import jp.quatenex.common.android.safefilter.ui.HttpFetcher;

import org.apache.http.HttpStatus;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP処理のチェックタスク基底クラス
 *
 */
public abstract class HttpCheckTask extends AsyncTask {

    String url;
    ErrorInfo fetchResult;
    HttpParams params;
    Context context;
    CafeProgressDialog progress;
    
    /**
     * コンストラクタ
     * @param context Android Context
     * @param url HTTPアクセス先のURL
     * @param checkFinalUrl trueの場合 リダイレクトを許可するが最終結果を返し、falseの場合は1次結果を返す
     */
    public HttpCheckTask(Context context, String url, boolean checkFinalUrl) {
        this.context = context;
        this.url = url;
        
        params = new BasicHttpParams();
        // With true the client follows redirects and the final status is judged; with false a
        // redirect response itself is the status, so fetch returns false.
        HttpClientParams.setRedirecting(params, checkFinalUrl);
        HttpProtocolParams.setUserAgent(params, SimpleHttpClient.userAgent);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
        progress = new CafeProgressDialog(context, false);
        progress.setOnCancelListener(new TaskCancelListener(this));
        try {
            progress.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            cancel(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCancelled() {
        // Dismiss can throw IllegalArgumentException when the dialog's window is already detached,
        // so that case is caught.
        if (progress != null && progress.isShowing()) {
            try {
                progress.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        super.onCancelled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object doInBackground(Object[] args) {
        return fetch();
    }

    /**
     * HTTPアクセスを行い、ステータスが200ならtrueを返す
     */
    protected Boolean fetch(Void... params) {
        // fetchResult is replaced on each call; "UTF-8" and 2000 go to HttpFetcher unchanged. Only
        // status 200 succeeds, so a 204 or an unfollowed 302 both give false.
        fetchResult = HttpFetcher.fetch(url, "UTF-8", this.params, 2000);
        if (HttpStatus.SC_OK == fetchResult.statusCode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(Object oResult) {
        // A null result from doInBackground counts as failure.
        boolean result = oResult == null ? false : ((Boolean)oResult).booleanValue();
        if (progress != null && progress.isShowing()) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
        
        // Runs whether or not dismissing the progress dialog failed, because any dismiss exception
        // is swallowed above.
        onCheckResult(result);
    }
    
    /**
     * チェック結果が出た場合呼ばれる
     * @param result 結果 成功の場合はtrue、ネットワークエラー等の場合はfalse
     */
    protected abstract void onCheckResult(boolean result);

    /**
     * Returns fetchResult.code; NetworkCheckTask stores this value as the item's header.
     */
    protected final String getBody() {
        return fetchResult.code;
    }
    
    protected final long getLength() {
        return fetchResult.timestampMs;
    }
    
    /**
     * Returns fetchResult.summary, the same field UrlCheckRequest reads as the response text.
     */
    protected final String getFinalUrl() {
        return fetchResult.summary;
    }
    
    protected final String getCharset() {
        return fetchResult.detail;
    }
    
    protected final String getErrorMessage() {
        return fetchResult.message;
    }
}
