/*
 * attachModeActive is cleared together with hiding the pane, keeping the flag and the pane's
 * visibility in step. onBackPressed runs only when the pane is already hidden.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;

/**
 * タイトル・本文の編集中に戻るキーを押したとき: 添付パネルが開いていれば閉じ、開いていなければ画面の戻る処理をする。
 */
final class BackKeyRunnable implements Runnable {
    final WritePostActivity activity;

    BackKeyRunnable(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.attachmentsPane.getVisibility() == View.VISIBLE) {
            activity.attachModeActive = false;
            activity.attachmentsPane.setVisibility(View.GONE);
        } else {
            activity.onBackPressed();
        }
    }
}
