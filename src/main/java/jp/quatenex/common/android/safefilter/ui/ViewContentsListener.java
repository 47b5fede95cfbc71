/*
 * Dialog button handler that reports an "err_nwk" / "viewthecontents" event and opens
 * HtmlViewerActivity with the HTML returned by the check.
 */
package jp.quatenex.common.android.safefilter.ui;

import android.content.DialogInterface;
import android.content.Intent;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.safefilter.activity.HtmlViewerActivity;

/** 「判定結果データを見る」ボタン押下時の動作：HTML表示 */
final class ViewContentsListener implements DialogInterface.OnClickListener {
    final TestCallback callback;
    final String htmlText;

    ViewContentsListener(final TestCallback callback, String htmlText) {
        this.callback = callback;
        this.htmlText = htmlText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NstatTracker.trackEvent("err_nwk", "viewthecontents");
        Intent intent = new Intent(callback.activity, HtmlViewerActivity.class);
        // These extra keys must match the ones HtmlViewerActivity reads. The title reuses the
        // button's own label text, so the viewer shows a title bar whenever that string is
        // non-empty.
        intent.putExtra("htmlText", htmlText);
        intent.putExtra("titleText", callback.activity.getText(R.string.alert_network_error_safefilter_check_data).toString());
        callback.activity.startActivity(intent);
    }
}
