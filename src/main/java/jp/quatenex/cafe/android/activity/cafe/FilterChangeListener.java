/*
 * Scroll listener that selects the search tab once the list position reaches 2 and deselects it at
 * positions 0 and 1.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.api.listloader.ScrollPositionListener;

final class FilterChangeListener
    implements ScrollPositionListener {

    final CafePostListActivity activity;

    FilterChangeListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void onPositionChanged(int position) {
        // Every position change sets the state again, so scrolling back above position 2 deselects
        // the tab.
        if (position < 2) {
            activity.setSearchTabSelected(false);
        } else {
            activity.setSearchTabSelected(true);
        }
    }

}
