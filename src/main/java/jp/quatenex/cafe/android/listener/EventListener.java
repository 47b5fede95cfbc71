/*
 * Callback set for a counted task: progress, messages, stop, reset and finish.
 */
package jp.quatenex.cafe.android.listener;

public interface EventListener {
    public int getCount();

    public void onProgress(int i);

    public void onStop();

    public void onMessage(String message);

    public void onReset();

    public void onFinish();
}
