/*
 * Callback that receives the first visible list position whenever a post list scrolls.
 */
package jp.quatenex.cafe.android.api.listloader;

public interface ScrollPositionListener {
    void onPositionChanged(int position);
}
