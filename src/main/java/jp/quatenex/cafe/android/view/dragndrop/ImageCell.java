package jp.quatenex.cafe.android.view.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One attachment cell of the writing screen's strips: the thumbnail image and the cell's place in
 * the strip, which a drag moves.
 */
public class ImageCell extends RelativeLayout implements DragSource {

    private final ImageView imageView;
    private int cellNumber = -1;
    private DragController dragController;
    private int originalSize;
    private int enteringSize;

    public ImageCell(Context context) {
        this(context, null);
    }

    public ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public final ImageView getImageView() {
        return imageView;
    }

    public final int getCellNumber() {
        return cellNumber;
    }

    public final void setCellNumber(int cellNumber) {
        this.cellNumber = cellNumber;
    }

    public final void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public final DragController getDragController() {
        return dragController;
    }

    /** The cell width when nothing is dragged over it. */
    public final void setOriginalSize(int originalSize) {
        this.originalSize = originalSize;
    }

    /** The cell width while a dragged cell enters it. */
    public final void setEnteringSize(int enteringSize) {
        this.enteringSize = enteringSize;
    }

    @Override
    public void onDropCompleted(boolean success) {
        setAlpha(1.0F);
    }
}
