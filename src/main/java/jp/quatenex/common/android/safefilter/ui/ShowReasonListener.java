/*
 * Listener for the detail button that reports an "err_nwk" / "detail" event and starts an
 * asynchronous check of the SafeFilter test URL.
 */
package jp.quatenex.common.android.safefilter.ui;

import android.app.Activity;
import android.view.View;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.common.android.safefilter.check.UrlCheckRequest;

/** 「詳細」ボタン押下時の通信テスト実行 */
final class ShowReasonListener implements View.OnClickListener {

    final Activity activity;

    ShowReasonListener(final Activity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        NstatTracker.trackEvent("err_nwk", "detail");

        String url = AppConfig.baseUrl + "/safefilter/test";
        // ResultChecker decides whether the reply counts as a success, and TestCallback, bound to
        // the same activity, is handed the outcome.
        UrlCheckRequest req = new UrlCheckRequest(url, new TestCallback(activity), new ResultChecker());
        AsyncJob job = new AsyncJob(this.activity, req, false);
        job.execute();
    }
}
