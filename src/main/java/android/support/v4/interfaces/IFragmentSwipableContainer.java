package android.support.v4.interfaces;

/**
 * Holds the swipable page fragments of a pager by position and hands each page its content.
 */
public interface IFragmentSwipableContainer {

    void registerFragment(int position, IFragmentSwipable fragment);

    IFragmentSwipable getCurrentFragment();

    Object getContent(int position);

    void toggleMode();
}
