/*
 * Gesture listener that reacts to no gesture: each callback that returns a boolean returns false,
 * so every event is reported as not consumed, and the press callbacks do nothing.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PostListGestureListener
    implements GestureDetector.OnGestureListener {

    final CafePostListActivity activity;

    PostListGestureListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final boolean onDown(MotionEvent e) {
        return false;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public final void onLongPress(MotionEvent e) {
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public final void onShowPress(MotionEvent e) {
    }

    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
