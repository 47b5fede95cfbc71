package jp.quatenex.cafe.android.view.dragndrop;

/**
 * A view that can be dragged to another place in its strip.
 */
public interface DragSource {

    /**
     * Told when the drag that started on this view ends; success is false when it was dropped
     * where it started or outside the strip.
     */
    void onDropCompleted(boolean success);
}
