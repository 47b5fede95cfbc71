/*
 * Draws its children rotated by a multiple of a quarter turn and keeps touch input and measuring
 * consistent with that rotation. The static transformation adds rotation and translation to each
 * child's matrix and stores its inverse, touch dispatch maps points through that inverse, and
 * measuring swaps width and height for 90 and 270 degrees. The inverse matrix is shared state
 * written while drawing and read while handling touches, so touches before the first draw go
 * through an identity matrix.
 */
package jp.quatenex.common.android.popupnotice.dialog;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import java.util.HashMap;

public final class RotatedLayout extends FrameLayout {

    private Matrix inverseMatrix = new Matrix(); // touch event 처리를 위한 inverse matrix
    private float[] touchPoint = new float[2]; // touch point
    private int rotation = Surface.ROTATION_270;

    private HashMap<Matrix, Matrix> matrixCache = new HashMap<Matrix, Matrix>();

    public RotatedLayout(final Context context, final int rotation) {
        super(context);
        // Without this the framework never calls getChildStaticTransformation and children would
        // be drawn unrotated.
        this.setStaticTransformationsEnabled(true); // transform 적용
        this.rotation = rotation;
    }

    @Override
    protected boolean getChildStaticTransformation(final View child, final Transformation t) {
        final Matrix matrix = t.getMatrix();
        // The matrix is recomputed only when it is not in the cache or differs from the copy
        // stored for it; otherwise the earlier transform stands. A separate copy is stored so a
        // later change to the live matrix shows up as a mismatch.
        if (!matrixCache.containsKey(matrix) || !matrix.equals(matrixCache.get(matrix))) {
            switch (this.rotation) {
                case Surface.ROTATION_0:
                    break;
                case Surface.ROTATION_90:
                    // Rotating 90 degrees maps a child point (x, y) to (-y, x); translating by the
                    // width brings it back on screen, so the child's origin lands at the top-right
                    // corner (width, 0).
                    matrix.postRotate(90F);
                    matrix.postTranslate(this.getWidth(), 0);
                    break;
                case Surface.ROTATION_180:
                    matrix.postRotate(180F);
                    matrix.postTranslate(this.getWidth(), this.getHeight());
                    break;
                case Surface.ROTATION_270:
                    // Rotating 270 degrees maps (x, y) to (y, -x); translating by the height gives
                    // (y, height - x), so the child's origin lands at the bottom-left corner.
                    matrix.postRotate(270F);
                    matrix.postTranslate(0, this.getHeight());
                    break;
                default:
                    break;
            }
            
            // The inverse is kept for dispatchTouchEvent; ROTATION_0 and unknown values also reach
            // here and leave the matrix unrotated.
            matrix.invert(inverseMatrix);
            t.setTransformationType(Transformation.TYPE_MATRIX);

            matrixCache.put(matrix, new Matrix(matrix));
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        touchPoint[0] = event.getX();
        touchPoint[1] = event.getY();
        // Screen coordinates are mapped back into the child's unrotated space, so hit testing
        // finds the button drawn under the finger.
        inverseMatrix.mapPoints(touchPoint);
        event.setLocation(touchPoint[0], touchPoint[1]);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
        // The dirty rectangle is replaced by the whole drawing area, since a child's dirty region
        // is in unrotated coordinates and would not match where the child is drawn.
        super.getDrawingRect(dirty);
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 90, 270도 회전시 가로/세로 spec 을 바꿔서 측정
        if (this.rotation == Surface.ROTATION_90 || this.rotation == Surface.ROTATION_270) {
            // For 90 and 270 degrees the child lies sideways, so it is measured with the height
            // spec as its width and vice versa.
            measureChildren(heightMeasureSpec, widthMeasureSpec);
        } else {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
        // 사이즈를 측정하려면 별도로 처리해야함.
        final int count = getChildCount();
        View child;
        int maxWidth = 0;
        int maxHeight = 0;
        int width;
        int height;

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);

            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            if (maxWidth < width) {
                maxWidth = width;
            }
            if (maxHeight < height) {
                maxHeight = height;
            }
        }

        {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            switch (widthMode) {
                case MeasureSpec.UNSPECIFIED:
                    // UNSPECIFIED has a zero mode field, so the raw spec equals its size.
                    width = widthMeasureSpec;
                    break;
                case MeasureSpec.EXACTLY:
                    width = MeasureSpec.getSize(widthMeasureSpec);
                    break;
                default:
                    // AT_MOST lands here: with rotation 270, a child measured 600 wide and 300
                    // high gives this layout a width of 300 and a height of 600.
                    if (this.rotation == Surface.ROTATION_90 || this.rotation == Surface.ROTATION_270) {
                        width = maxHeight;
                    } else {
                        width = maxWidth;
                    }
                    break;
            }
        }
        {
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            switch (heightMode) {
                case MeasureSpec.UNSPECIFIED:
                    height = heightMeasureSpec;
                    break;
                case MeasureSpec.EXACTLY:
                    height = MeasureSpec.getSize(heightMeasureSpec);
                    break;
                default:
                    if (this.rotation == Surface.ROTATION_90 || this.rotation == Surface.ROTATION_270) {
                        height = maxWidth;
                    } else {
                        height = maxHeight;
                    }
                    break;
            }
        }
        setMeasuredDimension(width, height);

    }

}
