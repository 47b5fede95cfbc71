/*
 * The which argument is never checked, so every click delivered here closes the write screen
 * through closeActivity.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

/**
 * 書きかけの内容を捨てる確認で「はい」を押したら画面を閉じる。
 */
final class DiscardConfirmListener implements DialogInterface.OnClickListener {
    final AbstractWriteActivity activity;

    DiscardConfirmListener(AbstractWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.closeActivity();
    }
}
