/*
 * Message handler for the search activity: a message with what equal to 1 shows the soft keyboard
 * for the search field, and any other code does nothing beyond the base Handler processing.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

final class BaseCafeSearchHandler extends Handler {
    final BaseCafeSearchActivity activity;

    BaseCafeSearchHandler(BaseCafeSearchActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                // Uses the activity's context and searchEdit, so both must be set before a message
                // with code 1 arrives.
                InputMethodManager imm = (InputMethodManager) activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.searchEdit, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
    }
}
