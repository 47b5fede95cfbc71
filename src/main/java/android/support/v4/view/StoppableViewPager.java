package android.support.v4.view;

import android.content.Context;
import android.support.v4.interfaces.IFragmentSwipable;
import android.support.v4.interfaces.IFragmentSwipableContainer;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that stops a swipe when the current page can still move that way itself, e.g. a
 * zoomed image that is not at its edge.
 */
public class StoppableViewPager extends ViewPager {

    private IFragmentSwipableContainer container;
    private float downX;

    public StoppableViewPager(Context context) {
        super(context);
    }

    public StoppableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainer(IFragmentSwipableContainer container) {
        this.container = container;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (isStopped(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN && isStopped(ev)) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A finger moving right pages to the left (the previous page), and the other way round; a page
     * that answers true for that side takes the drag itself.
     */
    private boolean isStopped(MotionEvent ev) {
        if (container == null) {
            return false;
        }
        IFragmentSwipable fragment = container.getCurrentFragment();
        if (fragment == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        return (dx > 0 && fragment.canSwipeLeft()) || (dx < 0 && fragment.canSwipeRight());
    }
}
