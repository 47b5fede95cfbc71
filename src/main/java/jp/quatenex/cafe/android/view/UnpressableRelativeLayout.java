/*
 * A RelativeLayout whose child views never receive its pressed state.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 
 * Must not be pressed.
 */
public class UnpressableRelativeLayout extends RelativeLayout {

    public UnpressableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UnpressableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnpressableRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Skipping the super call stops setPressed from being passed down to child views.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // never pressed.
        return;
    }

}
