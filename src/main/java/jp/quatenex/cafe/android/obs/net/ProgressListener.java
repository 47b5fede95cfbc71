/*
 * Receives the bytes counted so far and the file's total during an upload; the total may be -1.
 */
package jp.quatenex.cafe.android.obs.net;

public interface ProgressListener {
    public void onProgress(long progress, long contentLength);
}
