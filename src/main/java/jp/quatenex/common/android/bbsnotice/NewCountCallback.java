package jp.quatenex.common.android.bbsnotice;

/**
 * Receives a new-count. fetchNewCount may call it twice: first with the cached value, then with
 * the server value. It receives 0 on errors.
 */
public interface NewCountCallback {
    public void onCountLoaded(int newCount);
}
