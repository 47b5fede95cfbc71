package android.support.v4.interfaces;

/**
 * A page fragment that a StoppableViewPager asks before it lets a swipe go on: a zoomed image
 * answers true while it can still move that way, until its edge is reached.
 */
public interface IFragmentSwipable {

    int getPosition();

    boolean canSwipeLeft();

    boolean canSwipeRight();

    /**
     * Called when the page has left the screen.
     */
    void onHidden();
}
