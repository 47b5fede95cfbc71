/*
 * Callbacks CafeHorizontalList uses to report clicks, load or open requests and selection changes.
 */
package jp.quatenex.cafe.android.ui;

public interface HorizontalListListener {
    boolean onItemClicked(int index);
    void loadItem(int index);
    void openItem(int index);
    void onSelectionChanged();
}
