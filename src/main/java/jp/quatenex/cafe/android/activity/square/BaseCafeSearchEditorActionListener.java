package jp.quatenex.cafe.android.activity.square;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class BaseCafeSearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final BaseCafeSearchActivity activity;

    BaseCafeSearchEditorActionListener(BaseCafeSearchActivity baseCafeSearchActivity) {
        activity = baseCafeSearchActivity;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        boolean flag = false;
        // Searches on Enter key-down (action 0) or the IME Done action; only then is the event
        // consumed.
        if ((keyevent == null || keyevent.getAction() != 0 || keyevent.getKeyCode() != android.view.KeyEvent.KEYCODE_ENTER) && i != EditorInfo.IME_ACTION_DONE) {
            flag = false;
        } else {
            flag = true;
            activity.onClickSearchButton(null);
        }
        return flag;
    }
}
