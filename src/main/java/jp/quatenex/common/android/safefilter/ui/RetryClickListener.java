/*
 * Click listener for the retry button that only reports an "err_nwk" / "retry" event.
 */
package jp.quatenex.common.android.safefilter.ui;

import android.view.View;

import jp.quatenex.android.nstat.event.NstatTracker;

/** 「リトライ」ボタン押下時のイベント送信 */
final class RetryClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        NstatTracker.trackEvent("err_nwk", "retry");
    }
}
