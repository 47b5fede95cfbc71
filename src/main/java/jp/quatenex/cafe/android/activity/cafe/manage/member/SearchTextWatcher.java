/*
 * Shows the base's search icon while the search box holds non-blank text and hides it otherwise.
 * The check runs on every text change, and the other two watcher callbacks do nothing.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import jp.quatenex.cafe.android.util.CafeTextUtils;

final class SearchTextWatcher implements TextWatcher {
	
	final CafeMemberListBase base;
	
	SearchTextWatcher(CafeMemberListBase base) {
		this.base = base;
	}

	/**
	 * This constructor behaves the same as the one-argument form; marker is not stored.
	 */
	SearchTextWatcher(CafeMemberListBase base, byte marker) {
		this(base);
	}
	
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
        // 텍스트 값이 변경될 때, 아이콘 표시 처리
        boolean isEmpty = CafeTextUtils.isEmpty(base.searchEdit.getText().toString().trim());
        if (!isEmpty) { // 값이 있을 때는 보인다
        	base.searchIcon.setVisibility(View.VISIBLE);
        } else { // 값이 없을 때는 숨긴다
        	base.searchIcon.setVisibility(View.GONE);
        }
	}
	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
	@Override
	public void afterTextChanged(Editable editable) { }
}
