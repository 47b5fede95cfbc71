/*
 * Robolectric shadow of LocalActivityManager that keeps the embedded activities itself: an
 * insertion-ordered map from tab id to ActivityController, and the id of the tab shown.
 * startActivity builds and fully resumes an activity the first time an id is seen and reuses its
 * controller afterwards; getCurrentActivity, getCurrentId and getActivity answer from these two
 * fields, and destroyActivity drops the entry and runs the rest of the lifecycle.
 */
package jp.quatenex.cafe.android.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test set-up: Robolectric cannot start an embedded activity through ActivityThread, so the
 * activities of a TabActivity's tabs are built with Robolectric's ActivityController instead, with
 * the TabActivity as their parent, as the framework's LocalActivityManager does on a device.
 */
@Implements(LocalActivityManager.class)
public class RealLocalActivityManagerShadow {
    /**
     * The framework's own manager, read by reflection only for its mParent.
     */
    @RealObject
    private LocalActivityManager real;
    private final Map<String, ActivityController<? extends Activity>> started =
            new LinkedHashMap<String, ActivityController<? extends Activity>>();
    private String currentId;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        // For an id already started the intent is not used again; the stored activity simply
        // shows.
        ActivityController<? extends Activity> controller = started.get(id);
        // the tab that is left is paused, the one that shows again resumed, as the framework does
        if (currentId != null && !currentId.equals(id)) {
            started.get(currentId).pause();
            if (controller != null) {
                controller.resume();
            }
        }
        if (controller == null) {
            try {
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            // The parent is set before create, so the embedded activity sees the TabActivity as
            // parent through its whole start.
            ReflectionHelpers.setField(Activity.class, controller.get(), "mParent",
                    ReflectionHelpers.getField(real, "mParent"));
            // Robolectric's getParent() answers from the shadow
            Shadows.shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
            // postCreate(null): the activity starts with no saved state.
            controller.create().start().postCreate(null).resume();
            started.put(id, controller);
        }
        currentId = id;
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        // null before any tab starts and after the current tab is destroyed.
        return currentId == null ? null : started.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = started.get(id);
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        // An unknown id returns null and leaves the current id as it is.
        ActivityController<? extends Activity> controller = started.remove(id);
        if (controller == null) {
            return null;
        }
        // Destroying the tab shown clears the current id, so getCurrentActivity answers null
        // instead of a destroyed activity.
        if (id.equals(currentId)) {
            currentId = null;
        }
        controller.pause().stop().destroy();
        return controller.get().getWindow();
    }
}
