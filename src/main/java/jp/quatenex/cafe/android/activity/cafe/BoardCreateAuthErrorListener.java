/*
 * Handles dismissal of the no-privilege dialog from board creation: any button returns
 * RESULT_CANCELED with resultMessage AUTHERROR to the caller and closes the board screen.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class BoardCreateAuthErrorListener implements DialogInterface.OnClickListener {
    
    final BoardCreateTask parent;
    
    BoardCreateAuthErrorListener(BoardCreateTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("resultMessage", "AUTHERROR");
        parent.activity.setResult(Activity.RESULT_CANCELED, resultIntent);
        parent.activity.finish();
    }
}
