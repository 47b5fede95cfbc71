/*
 * Acts only on ACTION_DOWN, so one gesture hides the pane once rather than on every move.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.MotionEvent;
import android.view.View;

/**
 * タイトル・本文に触れたら添付パネルを閉じ、キーボードに場所を譲る。タッチそのものは編集欄に渡す。
 */
final class EditTouchListener implements View.OnTouchListener {
    final WritePostActivity activity;

    EditTouchListener(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.attachModeActive = false;
            activity.attachmentsPane.setVisibility(View.GONE);
        }
        // Returning false leaves the event unconsumed, so the edit field still gets its focus,
        // cursor placement and keyboard.
        return false;
    }
}
