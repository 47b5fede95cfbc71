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
        // Masking keeps the action type; 0 is ACTION_DOWN, which hides the keyboard.
        switch (event.getAction() & 0xff) {
            case 0:
            	activity.hideSearchEditKeyboard();
                break;
        }
        // Returns false so the view still handles the touch.
        return handled;
    }
}
