/*
 * Adapts a list of cafe items to two kinds of row: "see more" rows, and cafe rows that show a
 * profile picture, a name, user, post and comment counts, and the time of the last post. An item
 * flagged selected is drawn as a blank placeholder view instead. The rows come from cafeItems,
 * which recalculatePostItemList clears before it walks the model. Pictures load through an
 * ImageLoader taken from the bean container, with a listener that falls back to a default
 * drawable. Every picture view that is bound is recorded, so releaseBitmap can free all of their
 * bitmaps and drop the listener's context. restoreBitmap puts the context back and redraws the
 * rows.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CategoryListWithCafesModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeMoreType;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.listitem.CategoryCafeViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

import junit.framework.Assert;

public class CategoryListWithCafesAdapter extends SectionLinkableAdapter {

    public static final int VIEW_TYPE_COUNT = 2;
    public static final int GENERAL_VIEW_TYPE = 0;
    public static final int SEE_MORE_VIEW_TYPE = 1;

    /**
     * Shared bean container from which the image loader is fetched in the constructor.
     */
    BeanContainer container = BeanContainerImpl.getInstance();

    LayoutInflater inflater;

    private final Context context;

    private CategoryListWithCafesModel model;

    private List<CafeItemModel> cafeItems;

    private ImageDownloadListener imagePhotoDownloaderListenerImpl;
    private ImageLoader imageDownloader;

    /**
     * Collects each picture view that getView binds; because it is a set, a recycled view bound
     * many times is held only once.
     */
    public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

    private int position;

    public CategoryListWithCafesAdapter(Context context,
            CategoryListWithCafesModel model) {

        // JUnit's assertTrue throws AssertionFailedError when the model is invalid, so
        // construction fails outright.
        Assert.assertTrue(model.isValid());
        this.model = model;

        this.context = context;

        // Starts empty; getCount, getItem and getView read only this list and never the model
        // directly.
        this.cafeItems = new ArrayList<CafeItemModel>();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageDownloader = container.getBean(ImageLoader.class);
        // The listener keeps the context and the default drawable used for failed or pending
        // picture loads.
        imagePhotoDownloaderListenerImpl = new ImageDownloadListener(R.drawable.cafeprofile_default3, context);

    }

    @Override
    public void recalculatePostItemList() {
        // Removes the old rows before the model's items are walked again.
        cafeItems.clear();
        for (int i = 0; i < model.getItems().size(); i++) {

        }
    }

    @Override
    public int getCount() {
        return cafeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return cafeItems.get(position);
    }

    /**
     * Flips the item's selected flag, so calling it twice on the same position restores the row;
     * selected items render as a blank view in getView.
     */
    public void setItemInvisibleInCategorySection(int position) {
        boolean isVisible = cafeItems.get(position).isSelected();
        cafeItems.get(position).setSelected(!isVisible);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to return values from 0 to this count minus 1, which
        // GENERAL_VIEW_TYPE and SEE_MORE_VIEW_TYPE satisfy.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        int itemType = getItemViewType(position);
        CafeItemModel item = (CafeItemModel) getItem(position);

        if (item.isSelected()) {
            // A fresh untagged view is made on every call and any recycled view is dropped; the
            // tag checks below then refuse to reuse this blank view for a real row.
            convertView = new View(context);
        } else {
            // add category see more cell
            if (itemType == SEE_MORE_VIEW_TYPE) {
                // A recycled view with no tag may be a blank placeholder of the same view type, so
                // it is replaced by a newly inflated see-more row.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = inflater.inflate(R.layout.list_item_category_see_more, null);
                    convertView.setTag(item);
                }
            } else {
                CategoryCafeViewWrapper holder = null;

                if ((convertView != null) && (convertView.getTag() != null)) {
                    holder = (CategoryCafeViewWrapper) convertView.getTag();
                    // Release bitmap explicitly.
                    processReleaseBitmapInImageView(holder);
                } else {
                    convertView = inflater.inflate(R.layout.list_item_category_cafe_item, null);
                    holder = new CategoryCafeViewWrapper(convertView);
                    convertView.setTag(holder);
                }

                // Blind items get the default drawable straight away and no download is started
                // for them.
                if (DisplayUtils.isNotBlindItem(item)) {
                    imageDownloader.loadWithListener(ImageUrls.sizedUrl(
                        ProfileSize._123x123, item), holder.getCafePicture(), imagePhotoDownloaderListenerImpl);
                }
                else {
                    holder.getCafePicture().setImageResource(R.drawable.cafeprofile_default3);
                }
                imageViewSet.add(holder.getCafePicture());

                holder.getCafeName().setText(item.getName());
                holder.getUserCount().setText(String.valueOf(item.getCafeStatistics().getUserCount()));
                holder.getPostCount().setText(String.valueOf(item.getCafeStatistics().getPostCount()));
                holder.getCommentCount().setText(String.valueOf(item.getCafeStatistics().getCommentCount()));
                long lastPosted = item.getLastPosted();
                // A last-posted value of 0 leaves the time blank rather than formatting a relative
                // time from the epoch.
                if (lastPosted == 0) {
                    holder.getModifiedTime().setText("");
                }
                else {
                    holder.getModifiedTime().setText(TimeFormatter.formatRelativeTime(item.getLastPosted()));
                }
            }
        }

        return convertView;
    }


    /**
     * Release bitmap explicitly.
     */
    private void processReleaseBitmapInImageView(CategoryCafeViewWrapper holder) {
        ImageUtils.releaseBitmap(holder.getCafePicture());
    }

    /**
     * Only CafeMoreType.SEE_MORE maps to type 1; every other value, including null, maps to the
     * general type 0.
     */
    @Override
    public int getItemViewType(int position) {
        CafeItemModel item = (CafeItemModel) getItem(position);
        CafeMoreType type = item.getItemType();

        return type == CafeMoreType.SEE_MORE ? SEE_MORE_VIEW_TYPE : GENERAL_VIEW_TYPE;
    }

    @Override
    public void restoreBitmap() {
        // Gives back the context that releaseBitmap removed, then notifies so every visible row is
        // rebound and its picture loaded again.
        imagePhotoDownloaderListenerImpl.setContext(context);
        notifyDataSetChanged();
    }

    @Override
    public void releaseBitmap() {
        // Drop the context reference held by the listener.
        imagePhotoDownloaderListenerImpl.setContext(null);
        // Frees the bitmaps of every recorded picture view, then empties the set so only views
        // bound after this point are tracked.
        ImageUtils.releaseBitmaps(imageViewSet);
        imageViewSet.clear();
    }

    public void clear() {

    }

    @Override
    public boolean hasStableIds() {
        // Ids are row positions, which shift whenever cafeItems changes, so they cannot be
        // reported as stable.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Logs the calling thread's name before delegating, which shows which thread is triggering
        // the refresh.
        CafeLog.debug("[CategoryListWithPostsAdapter.notifyDataSetChanged()] Thread Name = " + Thread.currentThread().getName());
        super.notifyDataSetChanged();
    }

}
