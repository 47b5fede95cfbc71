/*
 * Refreshes the write-post activity's attachment views each time the dialog this listener is
 * registered on is dismissed, including by cancel.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

/**
 * リンク追加ダイアログが閉じたら添付の表示を更新する。
 */
final class WritePostDismissListener implements DialogInterface.OnDismissListener {
    final WritePostActivity activity;

    WritePostDismissListener(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.refreshAttachmentViews();
    }
}
