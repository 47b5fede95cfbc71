/*
 * Adds list-rebuild, bitmap release and restore, and clear operations that BaseAdapter subclasses
 * for sectioned lists must implement.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.widget.BaseAdapter;

public abstract class SectionLinkableAdapter extends BaseAdapter {

    public abstract void recalculatePostItemList();

    public abstract void restoreBitmap();

    public abstract void releaseBitmap();

    public abstract void clear();

}
