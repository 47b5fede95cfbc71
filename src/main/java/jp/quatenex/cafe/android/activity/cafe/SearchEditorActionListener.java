/*
 * Editor action listener for the search box that starts a post search from the trimmed text.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener
    implements TextView.OnEditorActionListener {

    final CafePostListActivity activity;

    SearchEditorActionListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String trimmedKeyword = v.getText().toString().trim();
        // A search needs non-blank text and either an Enter key-down event or the IME Done action;
        // Enter key-up or a blank box returns false, leaving the event to the editor.
        if ((!(TextUtils.isEmpty(trimmedKeyword)))
            && ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)) {
            // The keyword is read again from activity.searchEditText rather than from v.
            activity.searchKeyword = activity.searchEditText.getText().toString().trim();
            activity.searchPosts();
            return true;
        }
        return false;
    }

}
