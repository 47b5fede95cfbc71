/*
 * Forwards touches to its DragController. While the controller is dragging, onInterceptTouchEvent
 * takes events away from the child views and onTouchEvent passes them to the controller; otherwise
 * FrameLayout handles them.
 */
package jp.quatenex.cafe.android.view.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The writing screen's top layout. While its controller drags a cell, it takes the touch events
 * and hands them to the controller.
 */
public class DragLayer extends FrameLayout implements DragController.DragListener {

    private DragController dragController;

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setDragController(DragController controller) {
        dragController = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no controller set, nothing is intercepted.
        return dragController != null && dragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.isDragging()) {
            return dragController.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        // Lets this layout intercept again in case a child had asked it not to, so the rest of the
        // gesture reaches the controller.
        requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onDragEnd() {
        // Redraws the layout after the drop.
        invalidate();
    }
}
