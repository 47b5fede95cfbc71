/*
 * Starts the blocked-list search from the keyboard. A hardware Enter key-down or the IME Done
 * action calls activity.search() and consumes the event. Any other action returns false so the
 * default handling continues.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class BlockedSearchEditorListener implements TextView.OnEditorActionListener {
	final CafeMemberBlockedListActivity activity;

	BlockedSearchEditorListener(CafeMemberBlockedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // 엔터키 또는 완료 버튼을 눌렀을 때 처리
        if (event != null) {
            // Only the key-down is matched in this branch, so the Enter key-up does not trigger a
            // search through it.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // 검색을 시작한다
            	activity.search();
                return true;
            }
        }
        if (actionId == EditorInfo.IME_ACTION_DONE) {
        	activity.search();
            return true;
        }

		return false;
	}
}
