/*
 * Hides the search field's keyboard when a touch begins on the watched view.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.MotionEvent;
import android.view.View;

final class BaseCafeSearchTouchListener implements View.OnTouchListener {
    final BaseCafeSearchActivity activity;

    BaseCafeSearchTouchListener(BaseCafeSearchActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        // Masking keeps the action type; ACTION_DOWN hides the keyboard.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	activity.hideSearchEditKeyboard();
                break;
        }
        // Always false, so the touch stays unconsumed and the view and its other handlers still
        // get the full gesture.
        return handled;
    }
}
