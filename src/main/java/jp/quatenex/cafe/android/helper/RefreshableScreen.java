/*
 * Contract for screens that can reload their content on demand through refresh.
 */
package jp.quatenex.cafe.android.helper;

public interface RefreshableScreen {
    void refresh();
}
