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
    private int dragFrom = AdapterView.INVALID_POSITION;
    private int dragTo = AdapterView.INVALID_POSITION;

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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            dragFrom = position;
            dragTo = position;
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragFrom != AdapterView.INVALID_POSITION && position != AdapterView.INVALID_POSITION) {
                dragTo = position;
                if (dragListener != null) {
                    dragListener.drag(dragFrom, dragTo);
                }
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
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
