package jp.quatenex.cafe.android.activity.post;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * フォーカス中のビューにソフトキーボードを表示する。
 */
final class ShowKeyboardRunnable implements Runnable {

    final AbstractWriteActivity activity;

    ShowKeyboardRunnable(AbstractWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final View view = activity.getCurrentFocus();
        // With no focused view there is nothing to attach the keyboard to, so the request is
        // skipped.
        if (view != null) {
            final InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
