package jp.quatenex.cafe.android.view.dragndrop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import jp.quatenex.cafe.android.ui.AttachmentAdapter;

/**
 * Moves an attachment inside its strip: a long press starts the drag on a cell, and releasing the
 * finger over another cell moves the attachment to that cell's place.
 */
public class DragController {

    /** Told when a drag starts and ends, so the drag layer takes the touch events meanwhile. */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private final Context context;
    private final AttachmentAdapter adapter;
    private DragListener listener;
    private boolean dragging;
    private View dragView;
    private DragSource dragSource;
    private int sourceIndex;

    public DragController(Context context, AttachmentAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public final void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    public final boolean isDragging() {
        return dragging;
    }

    /**
     * dragInfo is the cell number (Integer) of the view that is dragged.
     */
    public final void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        dragging = true;
        dragView = v;
        dragSource = source;
        sourceIndex = ((Integer) dragInfo).intValue();
        v.setAlpha(0.5F);
        if (listener != null) {
            listener.onDragStart(source, dragInfo, dragAction);
        }
    }

    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging;
    }

    /**
     * x is the raw screen x of the finger. Ends the drag on release or cancel.
     */
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP) {
            endDrag(findIndexAt(ev.getRawX()));
        } else if (action == MotionEvent.ACTION_CANCEL) {
            endDrag(-1);
        }
        return true;
    }

    /**
     * The index of the strip's cell under the screen x, or -1.
     */
    final int findIndexAt(float rawX) {
        LinearLayout layout = adapter.getScrollView().getLayout();
        int[] location = new int[2];
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.getLocationOnScreen(location);
            if (rawX >= location[0] && rawX < location[0] + child.getWidth()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the dragged attachment to the target index (when it is another cell) and shows the new
     * order.
     */
    final void endDrag(int targetIndex) {
        boolean moved = targetIndex >= 0 && targetIndex != sourceIndex && targetIndex < adapter.size();
        if (moved) {
            adapter.move(sourceIndex, targetIndex);
            adapter.refreshViews();
        }
        dragging = false;
        if (dragView != null) {
            dragView.setAlpha(1.0F);
        }
        if (dragSource != null) {
            dragSource.onDropCompleted(moved);
        }
        dragView = null;
        dragSource = null;
        if (listener != null) {
            listener.onDragEnd();
        }
    }
}
