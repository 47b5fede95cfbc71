package jp.quatenex.cafe.android.activity;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test set-up: replaces Robolectric's ShadowTabHost, which keeps tab specs in a list of its own and
 * never starts the tabs' activities, so the framework's own TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** Lets the framework's TabSpec keep its indicator and content as on a device. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
