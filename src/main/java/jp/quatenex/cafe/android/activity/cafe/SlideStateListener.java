/*
 * Slide listener that enables the search box while the sliding menu is open. On close it hides the
 * keyboard, disables the box and moves focus back to the post list.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.view.SlidingFrameLayout;

final class SlideStateListener
    implements SlidingFrameLayout.SlideListener {

    final CafePostListActivity activity;

    SlideStateListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void onOpen() {
        activity.searchEditText.setEnabled(true);
    }

    public final void onClose() {
        CafePostListActivity.hideKeyboard(activity);
        activity.searchEditText.setEnabled(false);
        activity.postRefreshableView.requestFocus();
    }

}
