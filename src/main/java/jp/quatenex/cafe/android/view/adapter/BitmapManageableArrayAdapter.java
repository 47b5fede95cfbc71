/*
 * Base ArrayAdapter that gives subclasses a shared bean container and a set of thumbnail image
 * views whose bitmaps are freed together. Subclasses add each ImageView they load into
 * thumbnailImageViewSet from getView. releaseBitmap frees and forgets all of them. restoreBitmap
 * points the download listener at this adapter's context and redraws, so getView loads and
 * registers the images again. Every constructor sets the same two fields after calling the
 * matching ArrayAdapter constructor.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;

public class BitmapManageableArrayAdapter<T> extends ArrayAdapter<T> {
    protected BeanContainer container;
    // image views whose bitmaps are released in releaseBitmap()
    protected HashSet<ImageView> thumbnailImageViewSet;

    public BitmapManageableArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        this.thumbnailImageViewSet = new HashSet();
        this.container = BeanContainerImpl.getInstance();
    }

    public BitmapManageableArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.thumbnailImageViewSet = new HashSet();
        this.container = BeanContainerImpl.getInstance();
    }

    public BitmapManageableArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        this.thumbnailImageViewSet = new HashSet();
        this.container = BeanContainerImpl.getInstance();
    }

    public BitmapManageableArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.thumbnailImageViewSet = new HashSet();
        this.container = BeanContainerImpl.getInstance();
    }

    public BitmapManageableArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
        this.thumbnailImageViewSet = new HashSet();
        this.container = BeanContainerImpl.getInstance();
    }

    public BitmapManageableArrayAdapter(Context context, int resource) {
        super(context, resource);
        this.thumbnailImageViewSet = new HashSet();
        this.container = BeanContainerImpl.getInstance();
    }

    /**
     * Images come back through the redraw that notifyDataSetChanged causes, because the set is
     * empty after releaseBitmap and is refilled only by getView.
     */
    public void restoreBitmap() {
        this.container.getBean(ImageDownloadListener.class).setContext(getContext());
        notifyDataSetChanged();
    }

    /**
     * Clearing after the release stops the set from keeping views whose bitmaps are already freed;
     * they are added again on their next bind.
     */
    public void releaseBitmap() {
        ImageUtils.releaseBitmaps(this.thumbnailImageViewSet);
        this.thumbnailImageViewSet.clear();
    }

    /**
     * Adds the items one at a time through add. An empty list adds nothing, and a null list throws
     * NullPointerException when the loop starts.
     */
    public void addAll(List<T> list) {
        for (T l : list) {
            add(l);
        }
    }
}
