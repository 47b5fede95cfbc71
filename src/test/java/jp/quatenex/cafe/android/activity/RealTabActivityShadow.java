package jp.quatenex.cafe.android.activity;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Test set-up: replaces Robolectric's ShadowTabActivity, whose getTabHost makes a detached TabHost,
 * so the TabActivity's own getTabHost finds the TabHost of the layout.
 */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivityGroup {
}
