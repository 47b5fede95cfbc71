package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal scroller whose only child is a LinearLayout built in code; callers add items through
 * getLayout(). It tells its listener which items of that layout are on screen whenever the
 * visible range changes, so the screens load images only for items that scroll into view.
 */
public class VisibleChildDetectableHorizontalScrollView extends HorizontalScrollView {

    public interface OnVisibleItemChangedListener {
        void onVisibleItemChanged(VisibleChildDetectableHorizontalScrollView scrollView, int minChildIndex, int maxChildIndex);
    }

    private LinearLayout layout;

    private OnVisibleItemChangedListener listener;

    private int firstVisible = -1;

    private int lastVisible = -1;

    public VisibleChildDetectableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VisibleChildDetectableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisibleChildDetectableHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        layout = new LinearLayout(getContext());
        addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public void setOnVisibleItemChangedListener(OnVisibleItemChangedListener listener) {
        this.listener = listener;
        firstVisible = -1;
        lastVisible = -1;
    }

    /**
     * Items of one width and margin: each one then takes itemWidth + itemMargin of the screen.
     */
    public void enableFixedWidthMode(int itemWidth, int itemMargin, int screenWidth) {
        layout.setMinimumWidth(screenWidth);
    }

    public void resetScroll() {
        scrollTo(0, 0);
        firstVisible = -1;
        lastVisible = -1;
    }

    public void removeGrandChildAt(int index) {
        if (index >= 0 && index < layout.getChildCount()) {
            layout.removeViewAt(index);
        }
    }

    /**
     * Reports the visible items again, after the layout's items changed.
     */
    public void updateViewsInLayout() {
        firstVisible = -1;
        lastVisible = -1;
        requestLayout();
        detectVisibleChildren();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        detectVisibleChildren();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        detectVisibleChildren();
    }

    /**
     * The first and last items that overlap the shown part; an unmeasured scroller counts its
     * whole layout as shown.
     */
    private void detectVisibleChildren() {
        if (listener == null || layout.getChildCount() == 0) {
            return;
        }
        int left = getScrollX();
        int right = getWidth() > 0 ? left + getWidth() : Integer.MAX_VALUE;
        int first = -1;
        int last = -1;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getRight() >= left && child.getLeft() <= right) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        if (first < 0) {
            return;
        }
        if (first != firstVisible || last != lastVisible) {
            firstVisible = first;
            lastVisible = last;
            listener.onVisibleItemChanged(this, first, last);
        }
    }

    /**
     * Scrolls so that the item at the index starts at the left edge.
     */
    public void setSelection(int index) {
        if (index >= 0 && index < layout.getChildCount()) {
            smoothScrollTo(layout.getChildAt(index).getLeft(), 0);
        }
    }
}
