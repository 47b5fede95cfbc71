/*
 * Forwards a tap on the completion button to NetworkTestDialog.showResultDialog, which moves on
 * only when NetworkTestUi.checkAllItems accepts the result.
 */
package jp.quatenex.common.android.safefilter;

import android.view.View;

/**
 * ネットワーク疎通テスト画面の完了ボタンタップ
 * 
 */
final class CompleteClickListener implements View.OnClickListener {

    final NetworkTestDialog dialog;
    
    CompleteClickListener(NetworkTestDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        dialog.showResultDialog();
    }
}
