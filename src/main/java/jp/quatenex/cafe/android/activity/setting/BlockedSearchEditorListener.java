/*
 * Calls blockUser on the blocked-list screen when the search field's Enter key or IME Done action
 * fires.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class BlockedSearchEditorListener implements TextView.OnEditorActionListener {
    final SettingsBlockedListActivity activity;

    BlockedSearchEditorListener(SettingsBlockedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the key-down half of Enter counts, so one press fires once. A null event still
        // matches through IME_ACTION_DONE.
        if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            this.activity.blockUser();
            // Returning true consumes the action. Every other action returns false and falls
            // through to default handling.
            return true;
        }
        return false;
    }
}
