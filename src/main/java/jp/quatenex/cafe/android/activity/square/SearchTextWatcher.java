/*
 * Shows the activity's cancel icon while the search field holds non-blank text and hides it
 * otherwise. Only onTextChanged acts; the other two callbacks are empty.
 */
package jp.quatenex.cafe.android.activity.square;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import jp.quatenex.cafe.android.text.TextUtil;

final class SearchTextWatcher implements TextWatcher {
    final BaseCafeSearchActivity activity;

    SearchTextWatcher(BaseCafeSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this builds the same watcher as the one-argument constructor.
     */
    SearchTextWatcher(BaseCafeSearchActivity activity, byte accessTag) {
        this(activity);
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads and trims the field itself rather than s, so text of only spaces counts as empty
        // and hides the icon.
        if (!TextUtil.isEmpty(activity.searchEdit.getText().toString().trim())) {
            activity.cancelIcon.setVisibility(View.VISIBLE);
        } else {
            // 没入力場合、キャンセル・ボタンを非表示
            activity.cancelIcon.setVisibility(View.GONE);
        }
    }

}
