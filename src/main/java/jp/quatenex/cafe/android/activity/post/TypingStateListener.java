package jp.quatenex.cafe.android.activity.post;

import android.os.Handler;

import jp.quatenex.cafe.android.listener.EventListener;

/**
 * 本文のメンション(@ユーザー名)入力の状態。getCount() は入力中の名前の開始位置で、入力中でなければ -1。
 * 名前が入力されるたびに候補の検索を少し遅らせて依頼し(1000)、入力の終了で候補を閉じる(1001, 1002)。
 */
final class TypingStateListener implements EventListener {
    final AbstractWriteActivity activity;
    private int count = -1;

    TypingStateListener(AbstractWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void onProgress(int i) {
        count = i;
        // needsTrailingSpace stays true while a name is being typed, and close clears it.
        activity.needsTrailingSpace = true;
    }

    @Override
    public void onMessage(String message) {
        Handler handler = activity.delayedHandler;
        // With no handler, nothing is sent, but count and the flag have already changed.
        if (handler != null) {
            // Removing the pending 1000 first debounces lookups. Typing a, ab and abc within 300
            // ms leaves one message, carrying abc.
            handler.removeMessages(1000);
            handler.sendMessageDelayed(handler.obtainMessage(1000, message), 300);
        }
    }

    @Override
    public void onStop() {
        close(1001);
    }

    @Override
    public void onReset() {
        close(1002);
    }

    @Override
    public void onFinish() {
        close(1002);
    }

    /**
     * The three end callbacks share this: onStop sends 1001, while onReset and onFinish send 1002.
     * Any queued 1000 is removed first, so no lookup fires after the end.
     */
    private void close(int what) {
        count = -1;
        activity.needsTrailingSpace = false;
        Handler handler = activity.delayedHandler;
        if (handler != null) {
            handler.removeMessages(1000);
            handler.sendEmptyMessage(what);
        }
    }
}
