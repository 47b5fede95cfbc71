/*
 * Does on click what EditTouchListener does on touch-down: the flag is cleared with the pane
 * hidden, so both stay in step.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;

/**
 * タイトル・本文をタップしたら添付パネルを閉じる。
 */
final class EditClickListener implements View.OnClickListener {
    final WritePostActivity activity;

    EditClickListener(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.attachModeActive = false;
        activity.attachmentsPane.setVisibility(View.GONE);
    }
}
