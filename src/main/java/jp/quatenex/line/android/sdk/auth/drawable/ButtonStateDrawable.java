/*
 * Builds a two-state button background whose pressed and normal images are loaded from classpath
 * paths through DrawableLoader.
 */
package jp.quatenex.line.android.sdk.auth.drawable;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import jp.quatenex.line.android.sdk.auth.resource.DrawableLoader;

/**
 * @hide
 *
 */
@SuppressWarnings("deprecation")
public final class ButtonStateDrawable extends StateListDrawable {
	public ButtonStateDrawable( Context context, String normal, String pressed ) {
		// The pressed entry is added first because the state list uses the first entry that
		// matches, and the empty state set below matches any state.
		addState( new int[] { android.R.attr.state_pressed } , DrawableLoader.loadDrawable( context , pressed ) );
		addState( new int[] {} , DrawableLoader.loadDrawable( context , normal ) );
	}
}
