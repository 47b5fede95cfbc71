/*
 * Turns an Enter key press or the keyboard's done action in the search field into a tap on the
 * owning activity's search button.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final UserSearchSelectListActivity searchActivity;

    SearchEditorActionListener(UserSearchSelectListActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // A hardware Enter key-down or the IME done action triggers the search. The event is null
        // for plain IME actions, which is why it is checked first. Returning true consumes the
        // action, while an Enter key-up returns false.
        if (((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || (actionId == EditorInfo.IME_ACTION_DONE)) {
            // キーボード表示している場合のイベント。
            this.searchActivity.onClickSearchButton(null);
            handled = true;
        }
        return handled;
    }
}
