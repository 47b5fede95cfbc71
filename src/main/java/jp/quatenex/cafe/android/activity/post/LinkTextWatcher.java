/*
 * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left empty.
 */
package jp.quatenex.cafe.android.activity.post;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 本文が変わるたびに本文中のURLを読み直し、リンクの添付に反映する。
 */
final class LinkTextWatcher implements TextWatcher {
    final WritePostActivity activity;

    LinkTextWatcher(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit and passes the full Editable, not just the changed range, with false
        // as the second argument.
        activity.parseTextLinks(s, false);
    }
}
