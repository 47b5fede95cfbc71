/*
 * Shows an image in an ImageView drawn through a Matrix, so the user can pan with one finger,
 * pinch with two, and double-tap to animate between a minimum and a maximum scale. Each image
 * setter and the first layout call init. It enlarges small images on displays above 240 dpi,
 * clamps, fits and centers the drawable, and then, in a posted Runnable, records the resulting
 * scale as minScale and twice it as maxScale. Touch moves, animation steps and zoomOut all change
 * the shared matrix field and pass it through matrixTurning, which clamps scale and translation
 * against the view and drawable sizes before setImageMatrix applies it. Thumbnail mode turns off
 * touch zoom and caps the image by the caller-supplied original size and rotation. Clamping also
 * computes left and right scroll-end flags, which are exposed through isScrollLeftEnd and
 * isScrollRightEnd.
 */
package jp.quatenex.gallery.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class ZoomImageView extends ImageView implements View.OnTouchListener {

    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;

    /**
     * Upper bound on the enlargement of a small image when the display falls in the XHDPI bucket
     * (241 to 320 dpi); displays above 320 dpi use MAX_SCALE_XXHDPI instead, in both
     * enLargeImageForHighDensity and getOriginImageSize.
     */
    private static final float MAX_SCALE_XHDPI = 1.3f;
    private static final float MAX_SCALE_XXHDPI = 2.0f;
    /** number of steps of the double-tap scale animation **/
    private static final int SCALE_ANIMATION_LEVEL = 5;

    /** Display Density**/
    private static DisplayDensity currentDisplayDensityType;
    /**
     * Lowest scale that clamping allows on high-density displays for images that fit the view.
     * initMetrixTurningForXhdpi sets it to the scale it leaves in the matrix, so a small enlarged
     * image cannot be pinched below its enlarged size.
     */
    private float highDensityMinScale = 1.0f;

    /**
     * When true, isEnableZoom reports false, so touch gestures never move the matrix, and
     * matrixTurning fits and caps the image instead of clamping pans; it also selects
     * savedMatrixForThumbnail as the saved state.
     */
    private boolean isThumbnail = false;

    /**
     * Touch state: DRAG after the first finger goes down, ZOOM after a second finger lands more
     * than 10 px away, and NONE after any finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    public int sampleSize;
    private GestureDetector gestureDetector;
    OnSingleTapConfirmedListener onSingleTapConfirmedListener;

    /**
     * Current image transform; every path ends by handing it to setImageMatrix. The image setters
     * replace it with a new identity Matrix, so a reference to the old instance no longer affects
     * the view.
     */
    Matrix matrix = new Matrix();
    /**
     * Snapshot taken at ACTION_DOWN and ACTION_POINTER_DOWN. Each move restarts from it, so
     * translation and scale are measured from the start of the gesture and do not pile up from
     * event to event.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Last matrix accepted by matrixTurning in full view; matrixTurningInternal rolls back to its
     * values when the scale passes 10.
     */
    private Matrix savedMatrixForFullView = new Matrix();
    /**
     * Last matrix accepted by matrixTurning in thumbnail mode; it is kept separate so switching
     * modes does not mix the two states.
     */
    private Matrix savedMatrixForThumbnail = new Matrix();

    private int mode = NONE;

    /**
     * Position of the first finger at ACTION_DOWN. It is the origin for drag offsets, and
     * AnimationRunnable reads it live as the pivot of the double-tap animation.
     */
    PointF start = new PointF();
    /**
     * Midpoint between the two fingers when the pinch started; it stays the fixed pivot for the
     * whole pinch.
     */
    private PointF mid = new PointF();
    /**
     * Finger distance when the pinch started; the pinch factor is the current distance divided by
     * this value.
     */
    private float oldDist = 1f;

    /**
     * Set by every move and cleared at each pointer down. If no move came before a finger lifts,
     * onTouch returns early and skips re-clamping.
     */
    private boolean isDrag = false;
    /**
     * Lets onLayout run init once per image; the image setters clear it so the next layout refits
     * with the final view size.
     */
    private boolean isInit = false;
    private boolean isEnableZoom = true;
    /**
     * Written only by matrixTurningForNotImageOut from the horizontal translation, and read
     * through isScrollLeftEnd and isScrollRightEnd.
     */
    private boolean isLeftEnd, isRightEnd;

    /**
     * Source image dimensions supplied by the caller, which may differ from the drawable's
     * intrinsic size. They stay 0 until set, and every check that compares them against the view
     * then passes as fitting.
     */
    private int originalWidth = 0;
    private int originalHeight = 0;
    /**
     * Rotation from setRotationDegrees. In thumbnail mode a value whose remainder modulo 180 is
     * positive, such as 90 or 270, swaps the original width and height.
     */
    private float originalDgree = 0.0f;

    /**
     * In full view, matrixTurning takes this from the scale before clamping;
     * initMetrixTurningForXhdpi takes it from the enlarged scale. zoomOut halves from it.
     */
    private float currentScaleX, currentScaleY;

    /**
     * Double-tap targets, filled by the Runnable posted from init; both stay 0 until it first
     * runs.
     */
    float maxScale = 0;
    float minScale = 0;

    /**
     * Display Density.
     * 
     */
    public enum DisplayDensity {
        /** normal display density **/
        NORMAL,
        /** high display density : extra high density **/
        XHDPI,
        /** extra-extra high density **/
        XXHDPI,

    }

    /**
     * single tap listener
     * 
     */
    public interface OnSingleTapConfirmedListener {
        /**
         * on single tap.
         */
        void onSingleTapConfirmed();
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Routes touches to this view's own onTouch and forces the MATRIX scale type, which is what
     * makes setImageMatrix take effect.
     */
    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        setScaleType(ScaleType.MATRIX);
        initGestureDetector();
    }

    /**
     * onTouch feeds every event to this detector first. A confirmed single tap goes to the
     * listener, a double tap starts the scale animation, and both report the event as consumed, so
     * onTouch does no matrix work for it.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapConfirmedListener != null) {
                    onSingleTapConfirmedListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                launchAutoScaleAnimation();
                return true;
            }

        });
    }

    /**
     * Animates from the current scale toward whichever of minScale or maxScale is farther away.
     * Example: with minScale 1 and maxScale 2, a current scale of 1.2 is 0.2 from min and 0.8 from
     * max, so the target is 2.
     */
    final void launchAutoScaleAnimation() {
        float curScale = getExistScale();
        float curFarMinMaxScale = getFarMinMaxScale(curScale);
        AnimationRunnable ar = new AnimationRunnable(this, curScale, curFarMinMaxScale, start, SCALE_ANIMATION_LEVEL);
        ar.execute();
    }

    /**
     * Returns only the horizontal scale entry of the matrix; the vertical entry is not read.
     */
    final float getExistScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Ties go to minScale: at a scale exactly halfway between the two, the animation shrinks.
     */
    private float getFarMinMaxScale(float curScale) {
        return Math.abs(minScale - curScale) < Math.abs(maxScale - curScale) ? maxScale : minScale;
    }

    /**
     * The first layout gives the view its size so init can measure it. Later layouts that change
     * bounds only re-run density enlargement and clamping; they do not call setImagePit or
     * recompute minScale and maxScale.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isInit) {
            init();
            isInit = true;
        } else {
            if (changed) {
                initMetrixTurningForXhdpi(matrix, this);
                matrixTurning(matrix, this);
                setImageMatrix(matrix);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Clearing isInit makes the next onLayout call init again, because this immediate init may
        // run before the view has been measured. The same pattern follows in the other two
        // setters.
        isInit = false;
        matrix = new Matrix();
        init();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        isInit = false;
        matrix = new Matrix();
        init();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        isInit = false;
        matrix = new Matrix();
        init();
    }

    /**
     * Order matters: density enlargement first, then clamping, then setImagePit refits from the
     * drawable and original sizes. The posted Runnable reads the scale on a later message-loop
     * turn, after this pass; until then minScale and maxScale keep their previous values.
     */
    protected void init() {
        initMetrixTurningForXhdpi(matrix, this);
        matrixTurning(matrix, this);
        setImageMatrix(matrix);
        setImagePit();

        new Handler().post(new Runnable() {

            @Override
            public void run() {
                minScale = getExistScale();
                // Example: a fitted scale of 0.5 gives a double-tap range from 0.5 to 1.0.
                maxScale = minScale * 2;
            }
        });
    }

    /**
     * Fits the drawable to the view and centers it. It scales up only when the caller's original
     * size exceeds the view while the drawable is smaller, and scales down whenever the drawable
     * exceeds the view. If neither applies, the scale already in the matrix is kept.
     */
    public void setImagePit() {
        float[] values = new float[9];
        matrix.getValues(values);

        int imageViewWidth = getWidth();
        int imageViewHeight = getHeight();
        Drawable d = getDrawable();
        if (d != null) {
            int imageWidth = d.getIntrinsicWidth();
            int imageHeight = d.getIntrinsicHeight();
            // This check uses originalWidth and originalHeight, so while they are 0 no enlargement
            // happens here.
            if (originalWidth > imageViewWidth || originalHeight > imageViewHeight) {
                boolean isVerticalImage = imageWidth < imageHeight;
                // A landscape or square drawable is stretched to the view width, then shrunk again
                // if that makes it too tall. Example: a 400x300 drawable in a 1080x1920 view gets
                // 2.7; the height becomes 810, which fits, so the scale stays 2.7.
                if (!isVerticalImage && imageWidth < imageViewWidth) {
                    float ratioScaleX = (float)imageViewWidth / imageWidth;
                    int newImageHeight = (int)(imageHeight * ratioScaleX);
                    if (newImageHeight > imageViewHeight) {
                        float ratioScaleY = (float)imageViewHeight / newImageHeight;
                        values[Matrix.MSCALE_Y] = ratioScaleX * ratioScaleY;
                        values[Matrix.MSCALE_X] = ratioScaleX * ratioScaleY;
                    } else {
                        values[Matrix.MSCALE_Y] = ratioScaleX;
                        values[Matrix.MSCALE_X] = ratioScaleX;
                    }
                }

                // A portrait drawable is stretched to the view height the same way, then shrunk by
                // the width overflow ratio if it becomes too wide.
                if (isVerticalImage && imageHeight < imageViewHeight) {
                    float ratioScaleY = (float)imageViewHeight / imageHeight;
                    int newImageWidth = (int)(imageWidth * ratioScaleY);
                    if (newImageWidth > imageViewWidth) {
                        float ratioScaleX = (float)imageViewWidth / newImageWidth;
                        values[Matrix.MSCALE_Y] = ratioScaleX * ratioScaleY;
                        values[Matrix.MSCALE_X] = ratioScaleX * ratioScaleY;
                    } else {
                        values[Matrix.MSCALE_Y] = ratioScaleY;
                        values[Matrix.MSCALE_X] = ratioScaleY;
                    }
                }
            }

            // Translation is reset before centering, so on an axis where the scaled image fills or
            // exceeds the view it stays aligned to the left or top edge.
            values[Matrix.MTRANS_X] = 0;
            values[Matrix.MTRANS_Y] = 0;
            // Shrinks by the width for landscape or square images and by the height for portrait
            // ones, then checks both axes again. Example: a 2000x1000 drawable in 1080x1920 gets
            // 0.54, or 1080x540, so no further change is needed.
            if (imageWidth > imageViewWidth || imageHeight > imageViewHeight) {
                boolean isVerticalImage = imageWidth < imageHeight;
                if (!isVerticalImage) {
                    values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float)imageViewWidth / imageWidth;
                }
                if (isVerticalImage) {
                    values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float)imageViewHeight / imageHeight;
                }

                int newImageWidth = (int)(imageWidth * values[Matrix.MSCALE_X]);
                int newImageHeight = (int)(imageHeight * values[Matrix.MSCALE_Y]);
                if (newImageWidth > imageViewWidth) {
                    values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float)imageViewWidth / imageWidth;
                }
                if (newImageHeight > imageViewHeight) {
                    values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float)imageViewHeight / imageHeight;
                }
            }

            // Scaled sizes are truncated to int, so the centered offset may differ from the exact
            // float center by up to half a pixel.
            int newImageWidth = (int)(imageWidth * values[Matrix.MSCALE_X]);
            int newImageHeight = (int)(imageHeight * values[Matrix.MSCALE_Y]);

            if (newImageWidth < imageViewWidth) {
                values[Matrix.MTRANS_X] = imageViewWidth / 2f - newImageWidth / 2f;
            }
            if (newImageHeight < imageViewHeight) {
                values[Matrix.MTRANS_Y] = imageViewHeight / 2f - newImageHeight / 2f;
            }

            matrix.setValues(values);
            setImageMatrix(matrix);
        }
    }

    /**
     * When the detector consumes an event (a confirmed single tap or a double tap), this returns
     * false at once. Otherwise the base ImageView sees the event first. Its result is returned
     * only on the early exits; a fully processed event returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return false;
        }

        boolean handled = super.onTouchEvent(event);

        // Thumbnails and disabled zoom skip every matrix change below.
        if (!isEnableZoom()) {
            return handled;
        }

        final ImageView view = (ImageView)v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        // 단일 터치
            case MotionEvent.ACTION_DOWN:
                // The snapshot and start point let each ACTION_MOVE rebuild the matrix from the
                // gesture origin.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                isDrag = false;
                break;

            // 터치 종료
            case MotionEvent.ACTION_UP:
            // Lifting any finger sets mode to NONE, so later moves of the remaining finger do not
            // translate the image until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                // A tap without movement returns here, before matrixTurning and setImageMatrix, so
                // the matrix is left exactly as it was.
                if (!isDrag) {
                    return handled;
                }
                break;

            // 단일 터치 이동
            case MotionEvent.ACTION_MOVE:
                isDrag = true;
                if (mode == DRAG) {
                    // Restoring the snapshot first makes the offset absolute from the touch-down
                    // point. Example: a finger moving from (100,100) to (160,80) shifts the image
                    // by (60,-20).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // Frames where the fingers are 10 px or closer are skipped. Example: fingers
                    // that start 200 px apart and are now 300 px apart scale the snapshot by 1.5
                    // about the starting midpoint.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;

            // 멀티 터치 시작
            case MotionEvent.ACTION_POINTER_DOWN:
                // If the second finger lands within 10 px of the first, mode stays DRAG, and the
                // next moves keep panning from the original snapshot.
                isDrag = false;
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
        }
        // Every event that reaches here, a press included, passes through matrixTurning, so the
        // limits apply on each frame of a gesture, not only when it ends.
        matrixTurning(matrix, view);
        view.setImageMatrix(matrix);

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any RuntimeException from the base drawing is caught and dropped, so it does not leave
        // onDraw.
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {

        }
    }

    /**
     * Returns 0 for a single pointer, which is below the 10 px threshold, so one finger never
     * starts a pinch. Example: pointers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float space = 0;
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            space = FloatMath.sqrt(x * x + y * y);
        }
        return space;
    }

    /**
     * With one pointer the midpoint falls back to that pointer's position.
     */
    private void midPoint(PointF point, MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        } else {
            point.set(event.getX(0), event.getY(0));
        }
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setIsThumbnail(boolean isThumbnail) {
        this.isThumbnail = isThumbnail;
    }

    /**
     * Reads values from setMatrix but always writes the result into the matrix field, then records
     * it as the saved matrix for the current mode. If the view has no drawable, nothing is
     * written. A null view falls back to this view.
     */
    public void matrixTurning(Matrix setMatrix, ImageView v) {
        if (v == null) {
            v = this;
        }
        // setMatrix를 통해 설정될 값 - SCALE(X,Y)
        float[] values = new float[9];
        setMatrix.getValues(values);

        /**
         * 이전 메트릭스 값
         * 
         * <pre>
         *          - savedMatrixForThumbnail : 썸네일일 때
         *          - savedMatrixForFullView : 그 외
         * </pre>
         */
        float[] savedValues = new float[9];
        // The saved values feed only the rollback in matrixTurningInternal; the thumbnail branch
        // reads none of them.
        if (isThumbnail) {
            savedMatrixForThumbnail.getValues(savedValues);
        } else {
            if (savedMatrixForFullView == null) {
                savedMatrixForFullView = new Matrix();
            }
            savedMatrixForFullView.getValues(savedValues);
        }

        float deviceX = v.getWidth();
        float deviceY = v.getHeight();
        float imageX, imageY;

        Drawable d = v.getDrawable();
        if (d != null) {
            imageX = d.getIntrinsicWidth();
            imageY = d.getIntrinsicHeight();
            int originWidth = getOriginalWidth();
            int originHeight = getOriginalHeight();

            if (isThumbnail) {
                // The density bucket is re-read on every thumbnail pass, so getOriginImageSize
                // always gets the current display.
                currentDisplayDensityType = checkDensityDpiType();
                if (originalDgree % 180 > 0) { // 90도/270도로 회전시 처리
                    originWidth = getOriginalHeight();
                    originHeight = getOriginalWidth();
                }
                Map<String, Integer> originImageSize = getOriginImageSize(
                        (int)deviceX,
                        (int)deviceY,
                        originWidth,
                        originHeight,
                        currentDisplayDensityType);
                // In thumbnail mode only drawables smaller than the view on both axes are enlarged
                // here; larger ones keep their current scale before the cap below.
                if (deviceX > imageX && deviceY > imageY) {
                    boolean isVerticalImage = imageX < imageY;
                    if (isVerticalImage == false && imageX < deviceX) {
                        float ratioScaleX = deviceX / imageX;
                        int newImageHeight = (int)(imageY * ratioScaleX);
                        if (newImageHeight > deviceY) {
                            float ratioScaleY = deviceY / newImageHeight;
                            values[Matrix.MSCALE_Y] = ratioScaleX * ratioScaleY;
                            values[Matrix.MSCALE_X] = ratioScaleX * ratioScaleY;
                        } else {
                            values[Matrix.MSCALE_Y] = ratioScaleX;
                            values[Matrix.MSCALE_X] = ratioScaleX;
                        }
                    }
                    if (isVerticalImage && imageY < deviceY) {
                        float ratioScaleY = deviceY / imageY;
                        int newImageWidth = (int)(imageX * ratioScaleY);
                        if (newImageWidth > deviceX) {
                            float ratioScaleX = deviceX / newImageWidth;
                            values[Matrix.MSCALE_Y] = ratioScaleX * ratioScaleY;
                            values[Matrix.MSCALE_X] = ratioScaleX * ratioScaleY;
                        } else {
                            values[Matrix.MSCALE_Y] = ratioScaleY;
                            values[Matrix.MSCALE_X] = ratioScaleY;
                        }
                    }
                }

                // Image Turning - Center
                float newImageWidth = (imageX * values[Matrix.MSCALE_X]);
                float newImageHeight = (imageY * values[Matrix.MSCALE_Y]);
                // The map is empty on high-density displays when the original is not smaller than
                // the view on both axes; then no cap applies. Example on a normal display:
                // original 300x200, drawable 150x100, view 1080x1920 enlarges to 1080x720, is
                // capped to 300x200 (scale 2), and is centered at (390, 860).
                if (!originImageSize.isEmpty()) {
                    if (newImageWidth > originImageSize.get("oriWidth")) {
                        newImageWidth = originImageSize.get("oriWidth");
                        // The caps are applied per axis, so after them the X and Y scale can
                        // differ.
                        values[Matrix.MSCALE_X] = newImageWidth / imageX;
                    }
                    if (newImageHeight > originImageSize.get("oriHeight")) {
                        newImageHeight = originImageSize.get("oriHeight");
                        values[Matrix.MSCALE_Y] = newImageHeight / imageY;
                    }
                }
                // Centering uses <=, so an image exactly as wide as the view is placed at offset
                // 0.
                if (newImageWidth <= deviceX) {
                    values[Matrix.MTRANS_X] = deviceX / 2f - newImageWidth / 2f;
                }
                if (newImageHeight <= deviceY) {
                    values[Matrix.MTRANS_Y] = deviceY / 2f - newImageHeight / 2f;
                }
            } else {
                // Full view: sizes are truncated to int before clamping, and currentScale records
                // the scale as it was before any limit is applied.
                int newImageWidth = (int)(imageX * values[Matrix.MSCALE_X]);
                int newImageHeight = (int)(imageY * values[Matrix.MSCALE_Y]);

                // scale 값을 갱신한다.
                currentScaleX = values[Matrix.MSCALE_X];
                currentScaleY = values[Matrix.MSCALE_Y];

                values = matrixTurningInternal(
                        values,
                        savedValues,
                        (int)deviceX,
                        (int)deviceY,
                        (int)imageX,
                        (int)imageY,
                        newImageWidth,
                        newImageHeight);
            }
            // then save your new setMatrix
            matrix.setValues(values);
            if (isThumbnail) {
                savedMatrixForThumbnail.set(matrix);
            } else {
                savedMatrixForFullView.set(matrix);
            }
        }
    }

    /**
     * Four steps run in order: keep the pan inside the bounds, roll back a scale above 10, enforce
     * the minimum scale or refit, and center any axis that fits. Centering runs last, so it
     * overrides the bound clamp on axes where the image is narrower than the view.
     */
    private float[] matrixTurningInternal(
            float[] values,
            float[] savedValues,
            final int deviceX,
            final int deviceY,
            final int imageX,
            final int imageY,
            int newImageWidth,
            int newImageHeight) {

        // Image Turning - Not to get out
        matrixTurningForNotImageOut(values, deviceX, deviceY, newImageWidth, newImageHeight);

        // Image Turning - To Zoom-in
        if (values[Matrix.MSCALE_X] > 10 || values[Matrix.MSCALE_Y] > 10) {
            // Restoring the last accepted full-view values makes a pinch past 10x hold at the
            // previous frame, with its translation, instead of snapping to a limit.
            values[Matrix.MSCALE_X] = savedValues[Matrix.MSCALE_X];
            values[Matrix.MSCALE_Y] = savedValues[Matrix.MSCALE_Y];
            values[Matrix.MTRANS_X] = savedValues[Matrix.MTRANS_X];
            values[Matrix.MTRANS_Y] = savedValues[Matrix.MTRANS_Y];
        }

        // Image Turning - To Zoom-out
        if (imageX <= deviceX && imageY <= deviceY && originalWidth <= deviceX && originalHeight <= deviceY) {
            // zoom-out to normal image size
            if (currentDisplayDensityType == null) {
                currentDisplayDensityType = checkDensityDpiType();
            }
            // Images whose drawable and original both fit the view cannot shrink below 1.0 on
            // normal displays or below highDensityMinScale on denser ones. Example: with
            // highDensityMinScale 1.3, a pinch down to 0.8 is set back to 1.3.
            switch (currentDisplayDensityType) {
                case NORMAL:
                    if (values[Matrix.MSCALE_X] < 1.0f) {
                        values[Matrix.MSCALE_X] = 1.0f;
                    }
                    if (values[Matrix.MSCALE_Y] < 1.0f) {
                        values[Matrix.MSCALE_Y] = 1.0f;
                    }
                    break;
                case XHDPI:
                case XXHDPI:
                    // zoom-out to high density minimum scale
                    if (values[Matrix.MSCALE_X] < highDensityMinScale) {
                        values[Matrix.MSCALE_X] = highDensityMinScale;
                    }
                    if (values[Matrix.MSCALE_Y] < highDensityMinScale) {
                        values[Matrix.MSCALE_Y] = highDensityMinScale;
                    }
                    break;
                default:
                    if (values[Matrix.MSCALE_X] < 1.0f) {
                        values[Matrix.MSCALE_X] = 1.0f;
                    }
                    if (values[Matrix.MSCALE_Y] < 1.0f) {
                        values[Matrix.MSCALE_Y] = 1.0f;
                    }
                    break;
            }
        } else {
            // image backgorund fill
            if (newImageWidth < deviceX && newImageHeight < deviceY) {
                // Larger images shrunk until they are smaller than the view on both axes are refit
                // by width (landscape or square) or height (portrait), then checked on both axes.
                // Example: a 2000x1000 drawable shrunk to 500x250 in 1080x1920 is reset to 0.54.
                boolean isVerticalImage = imageX < imageY;
                if (isVerticalImage == false) {
                    values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X] = (float)deviceX / imageX;
                }
                if (isVerticalImage) {
                    values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float)deviceY / imageY;
                }

                newImageWidth = (int)(imageX * values[Matrix.MSCALE_X]);
                newImageHeight = (int)(imageY * values[Matrix.MSCALE_Y]);
                if (newImageWidth > deviceX) {
                    values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X] = (float)deviceX / imageX;
                }
                if (newImageHeight > deviceY) {
                    values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X] = (float)deviceY / imageY;
                }
            }
        }

        // Image Turning - Center
        newImageWidth = (int)(imageX * values[Matrix.MSCALE_X]);
        newImageHeight = (int)(imageY * values[Matrix.MSCALE_Y]);
        if (newImageWidth <= deviceX) {
            values[Matrix.MTRANS_X] = deviceX / 2f - newImageWidth / 2f;
        }
        if (newImageHeight <= deviceY) {
            values[Matrix.MTRANS_Y] = deviceY / 2f - newImageHeight / 2f;
        }

        // then return your new values
        return values;
    }

    /***
     * Keeps the image from being moved out of the view and updates the scroll end flags.
     * 
     */
    private void matrixTurningForNotImageOut(
            float[] values,
            final int deviceX, final int deviceY,
            final int newImageWidth, final int newImageHeight) {

        // Image Turning - Not to get out
        if (values[Matrix.MTRANS_Y] > 0) {
            // Vertical translation is kept between deviceY - newImageHeight and 0, so an image
            // taller than the view shows no gap at top or bottom. Example: a 2400 px tall image in
            // a 1920 px view may sit from -480 to 0.
            values[Matrix.MTRANS_Y] = 0;
        }
        if (values[Matrix.MTRANS_Y] < deviceY - newImageHeight) {
            values[Matrix.MTRANS_Y] = deviceY - newImageHeight;
        }
        if (values[Matrix.MTRANS_X] > 0) {
            // isLeftEnd is set false when a positive translation is pulled back to 0, and true
            // when the translation is negative; at exactly 0 it keeps its previous value.
            values[Matrix.MTRANS_X] = 0;
            isLeftEnd = false;
        } else if (values[Matrix.MTRANS_X] < 0) {
            isLeftEnd = true;
        }
        if (values[Matrix.MTRANS_X] < deviceX - newImageWidth) {
            // isRightEnd is set false when the translation is clamped at the right limit, and true
            // above that limit in full view, false in thumbnail mode; exactly at the limit it
            // keeps its previous value.
            values[Matrix.MTRANS_X] = deviceX - newImageWidth;
            isRightEnd = false;
        } else if (values[Matrix.MTRANS_X] > deviceX - newImageWidth) {
            if (isThumbnail) {
                isRightEnd = false;
            } else {
                isRightEnd = true;
            }
        }
    }

    /**
     * Disabling switches to FIT_CENTER, under which ImageView lays out the image itself and does
     * not use the image matrix. Enabling restores MATRIX without refitting, so the last matrix
     * shows again.
     */
    public void setEnableZoom(boolean isEnableZoom) {
        this.isEnableZoom = isEnableZoom;
        if (isEnableZoom) {
            this.setScaleType(ScaleType.MATRIX);
        } else {
            this.setScaleType(ScaleType.FIT_CENTER);
        }
    }

    /**
     * Thumbnail mode wins over the enabled flag.
     */
    public boolean isEnableZoom() {
        return isEnableZoom && !isThumbnail;
    }

    public void zoomIn() {
        if (currentScaleX > 10) {
            return;
        }
    }

    /**
     * The minimum check uses currentScaleX before halving. Example: on a normal display 1.5 passes
     * and becomes 0.75, which matrixTurning raises back to 1.0 only when the drawable and original
     * both fit the view.
     */
    public void zoomOut(){
        if (currentDisplayDensityType == null) {
            currentDisplayDensityType = checkDensityDpiType();
        }
        switch (currentDisplayDensityType) {
            case NORMAL:
                if(currentScaleX < 1.0f){
                    return;
                }
                break;
            case XHDPI:
            case XXHDPI:
                if(currentScaleX < highDensityMinScale){
                    return;
                }
                break;
            default:
                if(currentScaleX < 1.0f){
                    return;
                }
                break;
        }
        // setScale replaces the whole matrix, dropping the current pan; the pivot keeps the view
        // center in place while the scale halves.
        matrix.setScale(currentScaleX * 0.5f, currentScaleY * 0.5f, getWidth()/2, getHeight()/2);
        matrixTurning(matrix, this);
        setImageMatrix(matrix);

    }

    /**
     * Resets the zoom. Large drawables, large originals and thumbnails get the full init fit.
     * Smaller images return to 1:1 centered on normal displays, or to the density enlargement
     * otherwise.
     */
    public void zoomInit() {
        if (isImageBiggerThanView() || isOriginalImageBiggerThanView() || isThumbnail) {
            init();
        } else {
            if (currentDisplayDensityType == null) {
                currentDisplayDensityType = checkDensityDpiType();
            }
            if (currentDisplayDensityType == DisplayDensity.NORMAL) {
                setImageOriginalSize();
            } else {
                initMetrixTurningForXhdpi(matrix, this);
            }
        }
    }

    private boolean isOriginalImageBiggerThanView() {
        int imageViewWidth = getWidth();
        int imageViewHeight = getHeight();
        if (imageViewWidth < originalWidth || imageViewHeight < originalHeight) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when there is no drawable.
     */
    private boolean isImageBiggerThanView() {
        int imageViewWidth = getWidth();
        int imageViewHeight = getHeight();

        Drawable d = getDrawable();
        if (d != null) {
            int imageWidth = d.getIntrinsicWidth();
            int imageHeight = d.getIntrinsicHeight();
            if (imageViewWidth < imageWidth || imageViewHeight < imageHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets scale 1 and centers using the drawable size limited to the view size, so on an axis
     * where the drawable is larger the offset is 0. Example: a 400x300 drawable in a 1080x1920
     * view lands at (340, 810).
     */
    public void setImageOriginalSize() {
        float[] values = new float[9];
        matrix.getValues(values);

        int imageViewWidth = getWidth();
        int imageViewHeight = getHeight();
        Drawable d = getDrawable();
        if (d != null) {
            values[Matrix.MSCALE_X] = 1.0f;
            values[Matrix.MSCALE_Y] = 1.0f;

            // 이미지를 가운데에 정렬한다.
            int getImageWidth = d.getIntrinsicWidth();
            int getImageHeight = d.getIntrinsicHeight();
            int imageWidth = Math.min(imageViewWidth, getImageWidth);
            int imageHeight = Math.min(imageViewHeight, getImageHeight);
            values[Matrix.MTRANS_X] = 0;
            values[Matrix.MTRANS_Y] = 0;
            int newImageWidth = (int)(imageWidth * values[Matrix.MSCALE_X]);
            int newImageHeight = (int)(imageHeight * values[Matrix.MSCALE_Y]);
            values[Matrix.MTRANS_X] = imageViewWidth / 2f - newImageWidth / 2f;
            values[Matrix.MTRANS_Y] = imageViewHeight / 2f - newImageHeight / 2f;
            matrix.setValues(values);
            setImageMatrix(matrix);
        }
    }

    public boolean isScrollLeftEnd() {
        return isLeftEnd;
    }

    public boolean isScrollRightEnd() {
        return isRightEnd;
    }

    /**
     * The GestureDetector calls this only after it has ruled out the first half of a double tap.
     */
    public void setOnSingleTapUpListener(OnSingleTapConfirmedListener onSingleTapConfirmedListener) {
        this.onSingleTapConfirmedListener = onSingleTapConfirmedListener;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    /**
     * setImageBitmap, setImageDrawable and setImageResource refit immediately, so the original
     * size must be set before the image for the first fit to use it.
     */
    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    /**
     * Re-reads the density bucket on every call and does nothing on normal displays. Otherwise it
     * works on the matrix field: it enlarges a drawable smaller than the view up to the bucket's
     * cap, stores that scale, centers fitting axes and applies the matrix.
     */
    public void initMetrixTurningForXhdpi(Matrix setMatrix, ZoomImageView v) {
        currentDisplayDensityType = checkDensityDpiType();
        if (currentDisplayDensityType != DisplayDensity.NORMAL) {
            // setMatrix를 통해 설정될 값 - SCALE(X,Y)
            float[] values = new float[9];
            this.matrix.getValues(values);

            float deviceX = getWidth();
            float deviceY = getHeight();
            float imageX, imageY;

            Drawable d = getDrawable();
            if (d != null) {
                imageX = d.getIntrinsicWidth();
                imageY = d.getIntrinsicHeight();

                // Skip when the drawable has no intrinsic width
                if (imageX < 0) {
                    // Drawables without an intrinsic size report -1; returning here also leaves
                    // highDensityMinScale and currentScale unchanged.
                    return;
                }

                // 원본보기
                enLargeImageForHighDensity(
                        values,
                        (int)deviceX,
                        (int)deviceY,
                        (int)imageX,
                        (int)imageY,
                        currentDisplayDensityType);

                // scale 값을 갱신한다.
                currentScaleX = values[Matrix.MSCALE_X];
                currentScaleY = values[Matrix.MSCALE_Y];
                // This takes whatever scale the matrix holds, even when nothing was enlarged, such
                // as a large image's current fit or 1 from a freshly reset identity matrix.
                highDensityMinScale = currentScaleX;

                // 변경된 image width 및 image height
                int newImageWidth = (int)(imageX * values[Matrix.MSCALE_X]);
                int newImageHeight = (int)(imageY * values[Matrix.MSCALE_Y]);

                // Image Turning - Center
                if (newImageWidth <= deviceX) {
                    values[Matrix.MTRANS_X] = deviceX / 2f - newImageWidth / 2f;
                }
                if (newImageHeight <= deviceY) {
                    values[Matrix.MTRANS_Y] = deviceY / 2f - newImageHeight / 2f;
                }

                // then save your new setMatrix
                this.matrix.setValues(values);
                setImageMatrix(this.matrix);
            }
        }
    }

    /**
     * Same fit as the enlargement in setImagePit, but capped at 1.3 on XHDPI and 2.0 on XXHDPI,
     * and only when the drawable is smaller than the view on both axes. Example: a 400x300
     * drawable in a 1080x1920 XXHDPI view fits at 2.7 and is capped to 2.0.
     */
    private void enLargeImageForHighDensity(
            float[] values,
            final int deviceX, final int deviceY,
            final int imageX, final int imageY,
            DisplayDensity _currentDisplayDensityType) {

        float maxScaleLimit = MAX_SCALE_XHDPI;
        if (_currentDisplayDensityType == DisplayDensity.XXHDPI) {
            maxScaleLimit = MAX_SCALE_XXHDPI;
        }

        if (deviceX > imageX && deviceY > imageY) {
            boolean isVerticalImage = imageX < imageY;
            if (isVerticalImage == false && imageX < deviceX) {
                float ratioScaleX = (float)deviceX / imageX;
                int newImageHeight = (int)(imageY * ratioScaleX);
                if (newImageHeight > deviceY) {
                    float ratioScaleY = (float)deviceY / newImageHeight;
                    ratioScaleX = ratioScaleX * ratioScaleY;
                }
                if (ratioScaleX > maxScaleLimit) {
                    ratioScaleX = maxScaleLimit;
                }
                values[Matrix.MSCALE_Y] = ratioScaleX;
                values[Matrix.MSCALE_X] = ratioScaleX;
            }

            if (isVerticalImage && imageY < deviceY) {
                float ratioScaleY = (float)deviceY / imageY;
                int newImageWidth = (int)(imageX * ratioScaleY);
                if (newImageWidth > deviceX) {
                    float ratioScaleX = (float)deviceX / newImageWidth;
                    ratioScaleY = ratioScaleY * ratioScaleX;
                }
                if (ratioScaleY > maxScaleLimit) {
                    ratioScaleY = maxScaleLimit;
                }
                values[Matrix.MSCALE_Y] = ratioScaleY;
                values[Matrix.MSCALE_X] = ratioScaleY;
            }
        }
    }

    /**
     * Checks display density.
     *
     * <pre>
     *     Density Buckets
     *     
     *         Bucket Name :
     *         ldpi
     *         Density (dpi) :
     *         120
     *         --------------------------
     *         Bucket Name :
     *         mdpi
     *         Density (dpi) :
     *         160
     *         --------------------------
     *         Bucket Name :
     *         tvdpi
     *         Density (dpi) :
     *         213
     *         --------------------------
     *         Bucket Name :
     *         hdpi
     *         Density (dpi) :
     *         240
     *         --------------------------
     *         Bucket Name :
     *         xhdpi
     *         Density (dpi) :
     *         320
     * </pre>
     */
    private DisplayDensity checkDensityDpiType() {
        // Above 320 dpi is XXHDPI, 241 to 320 is XHDPI, and everything else is NORMAL, so the 240
        // dpi hdpi bucket counts as normal.
        DisplayDensity displayDensityType = DisplayDensity.NORMAL;
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if (metrics.densityDpi > 320) {
            displayDensityType = DisplayDensity.XXHDPI;
        } else if (metrics.densityDpi > 240) {
            displayDensityType = DisplayDensity.XHDPI;
        }

        return displayDensityType;
    }

    /**
     * Target on-screen size for a thumbnail. On normal displays it is the original size unchanged.
     * On denser ones it is the original fitted to the view and capped by the bucket limit, but
     * only if the original is smaller than the view on both axes; otherwise the map is empty.
     * Example: a 400x300 original, 1080x1920 view and XHDPI give 2.7, capped to 1.3, so 520x390.
     */
    private Map<String, Integer> getOriginImageSize(
            final int deviceX, final int deviceY,
            final int imageX, final int imageY,
            DisplayDensity _currentDisplayDensityType) {

        float ratioScaleY = 0;
        float ratioScaleX = 0;
        float maxScaleLimit = MAX_SCALE_XHDPI;
        Map<String, Integer> originImageSize = new HashMap<String, Integer>();
        if (_currentDisplayDensityType == DisplayDensity.NORMAL) {
            ratioScaleY = 1.0f;
            ratioScaleX = 1.0f;
            originImageSize.put("oriWidth", (int)(imageX * ratioScaleY));
            originImageSize.put("oriHeight", (int)(imageY * ratioScaleX));
        } else {
            if (_currentDisplayDensityType == DisplayDensity.XXHDPI) {
                maxScaleLimit = MAX_SCALE_XXHDPI;
            }

            if (deviceX > imageX && deviceY > imageY) {
                boolean isVerticalImage = imageX < imageY;
                if (isVerticalImage == false) {
                    if (imageX < deviceX) {
                        ratioScaleY = ratioScaleX = (float)deviceX / imageX;
                        int newImageHeight = (int)(imageY * ratioScaleX);
                        if (newImageHeight > deviceY) {
                            float ratio = (float)deviceY / newImageHeight;
                            ratioScaleX = ratioScaleY * ratio;
                            ratioScaleY = ratioScaleY * ratio;
                        }
                        if (ratioScaleX > maxScaleLimit) {
                            ratioScaleY = ratioScaleX = maxScaleLimit;
                        }
                    }
                }

                if (isVerticalImage && imageY < deviceY) {
                    ratioScaleX = ratioScaleY = (float)deviceY / imageY;
                    int newImageWidth = (int)(imageX * ratioScaleY);
                    if (newImageWidth > deviceX) {
                        float ratio = (float)deviceX / newImageWidth;
                        ratioScaleY = ratioScaleX * ratio;
                        ratioScaleX = ratioScaleX * ratio;
                    }
                    if (ratioScaleY > maxScaleLimit) {
                        ratioScaleX = ratioScaleY = maxScaleLimit;
                    }
                }
                originImageSize.put("oriWidth", (int)(imageX * ratioScaleX));
                originImageSize.put("oriHeight", (int)(imageY * ratioScaleY));
            }
        }
        return originImageSize;
    }

    /**
     * Only thumbnail fitting in matrixTurning reads this value.
     */
    public void setRotationDegrees(float originalDgree) {
        this.originalDgree = originalDgree;
    }

    /**
     * Steps the scale from its current value to the target over animationLevel posted runs. Each
     * run computes a relative factor against the live matrix, so the absolute scale follows evenly
     * spaced values even when clamping changed the scale between steps.
     */
    public class AnimationRunnable implements Runnable {

        private View view = null;
        private float fromScale = 1, toScale = 1;
        private float previousScale = 1f;
        private float scaleUnit = 1f;
        final private int animationLevel;
        private int animationLevelPos = 1;
        private boolean zoom = false;

        public AnimationRunnable(View view, float curScale, float curFarMinMaxScale, PointF start, int animationLevel) {
            this.view = view;
            this.fromScale = 1;
            // Scales are relative to the start: fromScale is 1 and toScale is target divided by
            // current. Example: from 1.0 to 2.0 over 5 steps gives scaleUnit 0.2, so the absolute
            // scale goes 1.2, 1.4, 1.6, 1.8, 2.0.
            this.toScale = curFarMinMaxScale / curScale;
            this.animationLevel = animationLevel;
            this.scaleUnit = Math.abs(this.fromScale - this.toScale) / animationLevel;
            if (curScale < curFarMinMaxScale) {
                this.zoom = true;
            } else {
                this.zoom = false;
            }
            previousScale = getExistScale();
        }

        public void execute() {
            view.post(this); // void execute() 함수를 호출하면 view.post() 에서 자동으로 run() 함수 호출
        }

        @Override
        public void run() {
            // Target absolute scale divided by the present one. Example: at step 3 of the case
            // above the target is 1.6; if clamping left the matrix at 1.4, the factor is about
            // 1.14.
            float scale = (true == this.zoom ? this.fromScale + (this.scaleUnit * this.animationLevelPos) : this.fromScale - (this.scaleUnit * this.animationLevelPos)) * previousScale
                    / getExistScale();

            // The pivot is the enclosing view's start field, read on every step, so a new
            // ACTION_DOWN during the animation moves the pivot for the remaining steps.
            matrix.postScale(scale, scale, start.x, start.y);
            matrixTurning(matrix, ZoomImageView.this);
            setImageMatrix(matrix);
            // Reposts until animationLevelPos reaches animationLevel, so the runnable runs exactly
            // animationLevel times in total.
            if (this.animationLevelPos < this.animationLevel) {
                this.animationLevelPos++;
                view.post(this); // 이 부분에서 다시 run() 함수 호출.
            }

        }
    }

}
