package jp.quatenex.common.android.safefilter;

import android.content.Context;

import jp.quatenex.common.android.safefilter.check.HttpCheckTask;
import jp.quatenex.common.android.safefilter.model.LinkState;
import jp.quatenex.common.android.safefilter.model.ProbeResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ネットワークチェックタスク
 * 基本的にはHTTP 200が返ってきたら接続OK
 * JSONのみレスポンス結果をJSON変換して検証する
 * 
 */
final class NetworkCheckTask extends HttpCheckTask {

    final NetworkTestDialog dialog;
    boolean jsonCheck = false;
    ProbeResult item;
    
    /**
     * コンストラクタ
     * @param dialog テスト画面のダイアログ
     * @param context Android Context
     * @param checkFinalUrl trueの場合 リダイレクトを許可するが最終結果を返し、falseの場合は1次結果を返す
     * @param item データ格納先
     */
    public NetworkCheckTask(NetworkTestDialog dialog, Context context, boolean checkFinalUrl, ProbeResult item) {
		super(context, item.target.getUrl(), checkFinalUrl);
		this.dialog = dialog;
		this.item = item;
	}
    
    /**
     * コンストラクタ
     * @param dialog テスト画面のダイアログ
     * @param context Android Context
     * @param item データ格納先
     */
	public NetworkCheckTask(NetworkTestDialog dialog, Context context, ProbeResult item) {
        // Defaults to following redirects.
        this(dialog, context, true, item);
    }
    
	/**
	 * JSON形式のチェックを行う
	 * @return 自分自身
	 */
    public final NetworkCheckTask enableJsonCheck() {
        this.jsonCheck = true;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Boolean fetch(Void... params) {
        // A JSON probe passes only if the base check saw HTTP 200 and the text from getFinalUrl
        // parses as a JSON object; a parse failure counts as NG.
        boolean result = super.fetch(params);
        if (result) {
            if (!jsonCheck) {
                return true;
            } else {
                try {
                    new JSONObject(getFinalUrl());
                    return true;
                } catch (JSONException e) {
                    // ignore
                }
            }
        }
        
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onCheckResult(boolean result) {
        // Writes into the shared ProbeResult, then redraws from dialog.result; item must belong to
        // that result for the change to appear. getBody gives the response headers and getFinalUrl
        // the body (HttpFetcher's code and summary).
        item.state = result ? LinkState.OK : LinkState.NG;
        item.elapsedMs = getLength();
        item.header = getBody();
        item.body = getFinalUrl();
        item.exceptionText = getErrorMessage();
        dialog.showResult(dialog.result);
    }
}
