/*
 * Turns the search field's Enter key-down or IME Done action into a call to the activity's
 * search-button handler and returns true; any other action returns false and is left unhandled.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class BaseCafeSearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final BaseCafeSearchActivity activity;

    BaseCafeSearchEditorActionListener(BaseCafeSearchActivity baseCafeSearchActivity) {
        activity = baseCafeSearchActivity;
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        // Searches on Enter key-down or the IME Done action; only then is the event
        // consumed.
        if ((event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != android.view.KeyEvent.KEYCODE_ENTER) && actionId != EditorInfo.IME_ACTION_DONE) {
            handled = false;
        } else {
            handled = true;
            // A null event still triggers the search when actionId is IME_ACTION_DONE, and
            // onClickSearchButton receives a null view here.
            activity.onClickSearchButton(null);
        }
        return handled;
    }
}
