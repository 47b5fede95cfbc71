/*
 * Dialog click listener that closes the held write activity. It ignores the dialog and the button
 * that was pressed, so every button wired to it closes the activity.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

/**
 * 単なる{@link AbstractWriteActivity#closeActivity()} の呼び出し。
 */
final class CloseActivityClickListener implements DialogInterface.OnClickListener {

    final AbstractWriteActivity activity;

    CloseActivityClickListener(AbstractWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.closeActivity();
    }
}
