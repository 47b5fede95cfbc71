/*
 * Keeps a bounded history of top-level activities so that the oldest one is finished once more
 * than five are listed. Activities are held by weak reference and appended in push order, and pop
 * removes entries from the tail back to the given activity. Pushing an activity whose root is
 * MainContainerActivity empties the history instead of recording anything.
 */
package jp.quatenex.cafe.android.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.util.CafeLog;

public class ActivityStack {

    /**
     * Oldest first. Weak references let finished activities be collected while they are still
     * listed.
     */
    LinkedList<WeakReference<Activity>> activities = new LinkedList<WeakReference<Activity>>();

    public final void push(Activity activity) {
        Activity root = ActivityHelper.getRootActivity(activity);
        // Any activity hosted under MainContainerActivity resets the history and is not itself
        // recorded.
        if (root instanceof MainContainerActivity) {
            activities.clear();
            return;
        }

        // Only activities whose getParent() is null are recorded; activities with a parent are
        // skipped.
        boolean isRootActivity = activity.getParent() != null;
        if (!isRootActivity) {
            activities.addLast(new WeakReference<Activity>(activity));
            CafeLog.info(String.format("(+) pushed into stack (%s, %d)", activity.getClass().getSimpleName(), activities.size()));

            // Example: the sixth push makes the size 6, so the head is polled, bringing the size
            // back to 5, and finished if it has not been collected.
            if (activities.size() > 5) {
                Activity removeTarget = activities.poll().get();
                if (removeTarget != null) {
                    removeTarget.finish();
                    CafeLog.info(String.format("(removed) since activity stack depth excceeded (%s)", removeTarget.getClass().getSimpleName()));
                }
            }
        }
    }

    public final void pop(Activity activity) {
        // The search first confirms that the activity is listed, so popping an unlisted activity
        // leaves the history untouched.
        Iterator<WeakReference<Activity>> iter = activities.iterator();
        boolean found = false;
        while (iter.hasNext()) {
            WeakReference<Activity> ref = iter.next();
            if (activity == ref.get()) {
                found = true;
                break;
            }
        }

        // Removes from the tail until the given activity itself comes off, so everything pushed
        // after it goes too. For example, history A, B, C and pop(B) leaves A. Removed activities
        // are not finished here.
        if (found) {
            Activity removed;
            do {
                CafeLog.info(String.format("(-) poped from stack (%s, %d)", activity.getClass().getSimpleName(), activities.size()));
                removed = activities.removeLast().get();
            } while (removed != activity);
        }
    }
}
