/*
 * Answers each outcome of the SafeFilter URL check with a dialog on the activity it holds. The
 * outcomes are a plain notice when there is no data connection, an offer to run the full network
 * test, or an offer to view the returned HTML. In both offer dialogs the negative button carries
 * the action and the positive button only closes. Those two dialogs are built on the calling
 * thread and shown through a ShowDialogTask posted to the UI thread, while onDataError shows its
 * dialog directly.
 */
package jp.quatenex.common.android.safefilter.ui;

import android.app.Activity;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialog;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.common.android.safefilter.check.CheckCallback;

/** 通信テストのコールバック */
final class TestCallback implements CheckCallback {
    final Activity activity;

    TestCallback(final Activity act) {
        this.activity = act;
    }

    /**
     * Data通信エラーレスポンス.
     */
    @Override
    public final void onDataError() {
        DialogUtils.showInfoDialog(activity, R.string.alert_network_error_not_connected, null);
    }

    /**
     * 通信テスト失敗
     * テスト再実行を促すダイアログ表示
     */
    @Override
    public final void onComplete() {
        MessageDialog dialog = new MessageDialogBuilder(this.activity).setTitle(R.string.alert_dialog_title_confirm)
                .setPositiveButton(R.string.close, null)
                .setNegativeButton(R.string.alert_network_error_network_test, new RetryTestListener(this))
                .setMessage(R.string.alert_network_error_unknown).create();
        this.activity.runOnUiThread(new ShowDialogTask(dialog));
    }

    /**
     * SafeFilter設定エラー
     * 判定結果のHTMLを表示するボタン付きのダイアログ表示
     *
     * @param htmlText SafeFilterの判定結果
     */
    @Override
    public final void onHtmlError(String htmlText) {
        MessageDialog dialog = new MessageDialogBuilder(this.activity).setTitle(R.string.alert_dialog_title_confirm)
                .setPositiveButton(R.string.close, null)
                .setNegativeButton(R.string.alert_network_error_safefilter_check_data, new ViewContentsListener(this, htmlText))
                .setMessage(R.string.alert_network_error_safefilter).create();
        this.activity.runOnUiThread(new ShowDialogTask(dialog));
    }
}
