package jp.quatenex.cafe.android.activity.user;

import jp.quatenex.cafe.android.api.listloader.ScrollPositionListener;

// shows the cafe band once the list is scrolled past its first items
final class PostCountListener implements ScrollPositionListener {
    private final UserPostActivity activity;

    PostCountListener(UserPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositionChanged(int first) {
        // first is the index of the first visible row. Rows 0 and 1 hide the band, and 2 or more
        // show it.
        if (first < 2) {
            activity.setCafeBandVisible(false);
        } else {
            activity.setCafeBandVisible(true);
        }
    }
}
