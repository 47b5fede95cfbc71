/*
 * By the time updateWriteButtonState runs, the title already holds its new text, because only
 * afterTextChanged acts. The two other callbacks stay empty, as TextWatcher requires them.
 */
package jp.quatenex.cafe.android.activity.post;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * タイトルが変わったら投稿ボタンの状態を更新する。
 */
final class TitleTextWatcher implements TextWatcher {
    final WritePostActivity activity;

    TitleTextWatcher(WritePostActivity activity) {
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
        activity.updateWriteButtonState();
    }
}
