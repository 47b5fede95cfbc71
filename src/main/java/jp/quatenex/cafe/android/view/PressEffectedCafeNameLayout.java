/*
 * Mirrors this layout's pressed state onto an overlay with id cafename_pressed_layout, which is
 * found through the parent and resized to this layout's size on every change. dispatchTouchEvent
 * sets pressed on down and clears it on cancel or outside touches. dispatchSetPressed forwards
 * each change to the overlay.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.quatenex.cafe.R;

public class PressEffectedCafeNameLayout extends LinearLayout {
    public PressEffectedCafeNameLayout(Context context) {
        super(context);
    }

    public PressEffectedCafeNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);

        // The search covers the parent's subtree, so the overlay must live under the same parent;
        // if it is absent, only this layout's own children see the change.
        View onLinkLayout = ((View) getParent()).findViewById(R.id.cafename_pressed_layout);
        if (onLinkLayout != null) {
            // The overlay's LayoutParams take on this layout's current pixel size.
            ViewGroup.LayoutParams layoutParams = onLinkLayout.getLayoutParams();
            layoutParams.height = getHeight();
            layoutParams.width = getWidth();
            onLinkLayout.setLayoutParams(layoutParams);

            onLinkLayout.setPressed(pressed);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Pressed is set before the event is dispatched, so the overlay reacts even if no
                // child consumes the down event.
                setPressed(true);
                return super.dispatchTouchEvent(event);

            case MotionEvent.ACTION_CANCEL: {
                setPressed(false);
                return super.dispatchTouchEvent(event);
            }

            case MotionEvent.ACTION_OUTSIDE: {
                setPressed(false);
                return super.dispatchTouchEvent(event);
            }

            default: {
                return super.dispatchTouchEvent(event);
            }
        }
    }
}
