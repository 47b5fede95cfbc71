/*
 * Triggers search validation from the keyboard. A hardware Enter key-down or the IME Done action
 * calls base.validateSearchInput() and consumes the event, while other actions return false so the
 * editor's default handling runs.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorListener implements TextView.OnEditorActionListener {
	final CafeMemberListBase base;
	
	SearchEditorListener(CafeMemberListBase base) {
		this.base = base;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // 엔터키 또는 완료 버튼을 눌렀을 때 처리
        if (event != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // 검색을 시작한다
            	base.validateSearchInput();
                return true;
            }
        }
        // This is also reached when event is non-null but is not an Enter key-down.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
        	base.validateSearchInput();
            return true;
        }
		
		return false;
	}
}
