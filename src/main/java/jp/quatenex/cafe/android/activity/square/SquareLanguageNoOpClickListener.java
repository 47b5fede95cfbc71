/*
 * Dialog button handler whose onClick has an empty body; a button wired to it runs no action of
 * its own.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.DialogInterface;

final class SquareLanguageNoOpClickListener implements android.content.DialogInterface.OnClickListener {
    final SquareLanguageSelectActivity activity;

    SquareLanguageNoOpClickListener(SquareLanguageSelectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
