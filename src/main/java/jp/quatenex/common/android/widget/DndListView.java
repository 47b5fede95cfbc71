/*
 * ListView that tracks a drag from the row pressed to the row now under the finger. It reports
 * drag(from, to) on each move and drop(from, to) on release when the row changed. dragFrom being
 * valid is the only sign that a drag is in progress, and every path that ends a gesture resets it.
 * Touches that are not part of a drag pass to ListView, so taps and scrolling still work.
 */
package jp.quatenex.common.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * List whose rows are reordered by dragging: a press on a row starts a drag, each move reports
 * drag(from, to) with the row under the finger, and the release reports drop(from, to).
 */
public class DndListView extends ListView {

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    private DragListener dragListener;
    private DropListener dropListener;
    /**
     * INVALID_POSITION whenever no drag is in progress.
     */
    private int dragFrom = AdapterView.INVALID_POSITION;
    /**
     * Last valid row seen under the finger; it starts as the pressed row.
     */
    private int dragTo = AdapterView.INVALID_POSITION;
    /**
     * 0 allows a drag to start anywhere on the row.
     */
    private int dndViewId;

    public DndListView(Context context) {
        super(context);
    }

    public DndListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    /** Rows drag only when the press lands on the row's view with this id (0: anywhere on the row). */
    public void setDndView(int id) {
        this.dndViewId = id;
    }

    /**
     * Checks only the horizontal position; a press outside every row returns true, but then the
     * position is INVALID anyway.
     */
    private boolean isOnDndView(int position, int x, int y) {
        if (dndViewId == 0 || position == AdapterView.INVALID_POSITION) {
            return true;
        }
        // Child views index only the visible rows, hence the offset from the first visible
        // position.
        android.view.View row = getChildAt(position - getFirstVisiblePosition());
        android.view.View handle = row == null ? null : row.findViewById(dndViewId);
        if (handle == null) {
            return false;
        }
        int[] rowPos = new int[2];
        int[] handlePos = new int[2];
        row.getLocationInWindow(rowPos);
        handle.getLocationInWindow(handlePos);
        // Turns the handle's window x into list coordinates. Example: row at window x 100 with
        // getLeft 0, and handle at 340 with width 60, accepts x from 240 up to 299.
        int left = handlePos[0] - rowPos[0] + row.getLeft();
        return x >= left && x < left + handle.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            dragFrom = isOnDndView(position, (int) ev.getX(), (int) ev.getY()) ? position : AdapterView.INVALID_POSITION;
            // Starting at the pressed row makes a tap without movement end with dragTo ==
            // dragFrom, so no drop is reported.
            dragTo = position;
            break;
        case MotionEvent.ACTION_MOVE:
            // Returning true keeps ListView from scrolling during a drag. Moves over gaps where
            // there is no row keep the previous dragTo and fall through to super.
            if (dragFrom != AdapterView.INVALID_POSITION && position != AdapterView.INVALID_POSITION) {
                dragTo = position;
                if (dragListener != null) {
                    dragListener.drag(dragFrom, dragTo);
                }
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            // Example: pressing row 2 and releasing over row 5 calls drop(2, 5); releasing over
            // row 2 only resets.
            if (dragFrom != AdapterView.INVALID_POSITION && dragTo != dragFrom) {
                if (dropListener != null) {
                    dropListener.drop(dragFrom, dragTo);
                }
                dragFrom = AdapterView.INVALID_POSITION;
                return true;
            }
            dragFrom = AdapterView.INVALID_POSITION;
            break;
        case MotionEvent.ACTION_CANCEL:
            dragFrom = AdapterView.INVALID_POSITION;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }
}
