/*
 * Reacts to a cancel, such as the back key, not to a plain dismiss, and stops the activity's tasks
 * through cancelRunningTasks.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

/**
 * 読み込み中ダイアログをキャンセルしたら、実行中のタスクを止める。
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PostDetailActivity activity;

    DialogCancelListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelRunningTasks();
    }
}
