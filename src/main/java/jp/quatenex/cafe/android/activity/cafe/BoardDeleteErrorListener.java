/*
 * Closes the board management screen when the no-delete-privilege error dialog is dismissed with
 * any button.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class BoardDeleteErrorListener implements DialogInterface.OnClickListener {
    
    final BoardDeleteTask parent;
    
    BoardDeleteErrorListener(BoardDeleteTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.finish();
    }
}
