/*
 * Dialog button handler that finishes the language selection activity, whichever button value is
 * passed in which.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.DialogInterface;

final class SquareLanguageFinishClickListener implements android.content.DialogInterface.OnClickListener {
    final SquareLanguageSelectActivity activity;

    SquareLanguageFinishClickListener(SquareLanguageSelectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
