/*
 * Builds a horizontal strip of cafe thumbnails inside a VisibleChildDetectableHorizontalScrollView
 * and keeps each row's look in step with its CafeItemSummary. populateLayout inflates one unfilled
 * row per item. The rows are filled only in onVisibleItemChanged, which receives the range of
 * child indexes on screen, so images are requested lazily. onClick reads the row index stored on
 * the view holder and asks the HorizontalListListener to load or open that item. Selection lives
 * on the items themselves, and release and refresh detach and reattach the context of the shared
 * image listener.
 */
package jp.quatenex.cafe.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.api.model.cafe.LoadState;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.helper.AppContextHolder;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.view.VisibleChildDetectableHorizontalScrollView;
import jp.quatenex.cafe.android.view.VisibleChildDetectableHorizontalScrollView.OnVisibleItemChangedListener;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

public final class CafeHorizontalList implements OnClickListener, OnVisibleItemChangedListener {

    /**
     * Built through the private constructor only, so it holds the three dimensions but no scroll
     * view, items, listener or context.
     */
    public static CafeHorizontalList instance = new CafeHorizontalList();
    /**
     * Fetched from the bean container once per instance, when the field initializer runs.
     */
    private ImageLoader imageLoader = BeanContainerImpl.getInstance().getBean(ImageLoader.class);
    private VisibleChildDetectableHorizontalScrollView scrollView;
    private List<CafeItemSummary> items;
    private ImageDownloadListener displayOptions;
    private Context context;
    private HorizontalListListener listener;
    /**
     * Every thumbnail handed to imageLoader is recorded here so release can free its bitmap; being
     * a set, a row that becomes visible again is recorded once.
     */
    private HashSet<ImageView> loadedImages = new HashSet<ImageView>();

    private final int itemWidth;
    private final int itemMargin;
    private final int screenWidth;

    /**
     * Reads the item width, the margin and the screen width in pixels through the context held by
     * AppContextHolder; the public constructor chains here so these final fields are set first.
     */
    private CafeHorizontalList() {
        Context c = AppContextHolder.getInstance().getContext();
        Resources r = c.getResources();
        itemWidth = r.getDimensionPixelOffset(R.dimen.horizontal_cafe_list_item_width);
        itemMargin = r.getDimensionPixelOffset(R.dimen.horizontal_cafe_list_margin);
        screenWidth = r.getDisplayMetrics().widthPixels;
    }

    /**
     * The list is stored but no rows are made here; populateLayout or setCafes must run before
     * anything shows.
     */
    public CafeHorizontalList(Context context, HorizontalListListener listener, VisibleChildDetectableHorizontalScrollView scrollView, List<CafeItemSummary> items) {
        this();
        this.listener = listener;
        this.scrollView = scrollView;
        this.items = items;
        this.context = context;
        // This one listener, with its default drawable, is passed to every thumbnail load.
        displayOptions = new ImageDownloadListener(R.drawable.cafeprofile_default1, context);

        scrollView.enableFixedWidthMode(itemWidth, itemMargin, screenWidth);
        scrollView.setOnVisibleItemChangedListener(this);
    }

    /**
     * Rows are appended to whatever children the layout already has, so callers clear first, as
     * setCafes does; the row count follows the argument, not the items field.
     */
    public final void populateLayout(List<CafeItemSummary> items) {
        LinearLayout layout = scrollView.getLayout();

        for (int i = 0; i < items.size(); i++) {
            CafeItemViewHolder viewHolder = new CafeItemViewHolder();
            View selector = View.inflate(context, R.layout.newposted_cafe_list_item, null);

            viewHolder.leftPadding = selector.findViewById(R.id.paddingLeft);
            viewHolder.rightPadding = selector.findViewById(R.id.paddingRight);
            viewHolder.thumbnail = (ImageView)selector.findViewById(R.id.cafe_thumbnail);
            viewHolder.lockIcon = (ImageView)selector.findViewById(R.id.cafe_lock);
            viewHolder.loadingProgress = (ProgressBar)selector.findViewById(R.id.image_loading_progress);
            viewHolder.loadingProgressBg = selector.findViewById(R.id.image_loading_progress_bg);
            viewHolder.overlay = selector.findViewById(R.id.over);
            viewHolder.selector = selector.findViewById(R.id.selector);
            // Both the row root and its inner selector carry the holder: onVisibleItemChanged
            // reads the root's tag, while onClick receives the selector view and reads its tag.
            selector.setTag(viewHolder);
            viewHolder.selector.setTag(viewHolder);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(selector, params);
        }

        scrollView.resetScroll();
    }

    /**
     * Pairs with refresh, which gives the listener its context back; bitmaps freed here are loaded
     * again when rows next become visible.
     */
    public final void release() {
        displayOptions.setContext(null);
        ImageUtils.releaseBitmaps(loadedImages);
        loadedImages.clear();
    }

    public final void refresh() {
        displayOptions.setContext(context);
        scrollView.resetScroll();
    }

    public final void clearViews() {
        LinearLayout layout = scrollView.getLayout();
        layout.removeAllViews();
    }

    /**
     * Unlike selectItem, this asks the scroll view to update its rows and does not notify the
     * listener.
     */
    public final void deselectAll() {
        for (CafeItemSummary item : items) {
            item.setSelected(false);
        }
        scrollView.updateViewsInLayout();
    }

    /**
     * Exactly the item at index becomes selected; an index outside the list, such as -1, leaves
     * none selected, and the listener is notified either way.
     */
    public final void selectItem(int index) {
        for (int i = 0; i < items.size(); i++) {
            CafeItemSummary item = items.get(i);
            item.setSelected(i == index);
        }
        listener.onSelectionChanged();
    }

    /**
     * The click listener is attached only while binding in onVisibleItemChanged, which also stores
     * the position, so the index taken from the tag belongs to the clicked row.
     */
    @Override
    public final void onClick(View view) {
        CafeItemViewHolder viewHolder = (CafeItemViewHolder) view.getTag();
        int index = viewHolder.position;
        CafeItemSummary item = items.get(index);
        // A click on an item that is still loading is dropped without telling the listener.
        if (LoadState.LOADING == item.getLoadState()) {
            return;
        }
        // The returned boolean is ignored; this runs for every state except LOADING.
        listener.onItemClicked(index);

        switch (item.getLoadState()) {
        case LOADED:
            // Delegate the select process to caller...
            listener.openItem(index);
            return;
        case NOT_LOADED:
            listener.loadItem(index);
            return;
        // For any other state the listener only gets onItemClicked.
        default:
            break;
        }
    }

    /**
     * Called with the visible child range; each row in it is rebound from its item every time,
     * including image loading, lock and overlay visibility and padding.
     */
    @Override
    public final void onVisibleItemChanged(VisibleChildDetectableHorizontalScrollView scrollView, int minChildIndex, int maxChildIndex) {
        // lazy load image icon
        LinearLayout layout = scrollView.getLayout();
        int maxIndex = Math.min(layout.getChildCount(), items.size());
        // Clipped to the real child count and to the items (a refresh refills them on the loader's
        // thread before the rows are rebuilt), so a reported range past the last row is ignored.
        for (int position = minChildIndex; position <= maxChildIndex && position < maxIndex; position++) {
            CafeItemSummary item = items.get(position);
            View selector = scrollView.getLayout().getChildAt(position);

            // Used for the right padding: with 5 rows, only position 4 shows it.
            int visibleChildCount = scrollView.getLayout().getChildCount();

            CafeItemViewHolder viewHolder = (CafeItemViewHolder) selector.getTag();

            // Stored so onClick can map the clicked view back to its item.
            viewHolder.position = position;
            // Requests the 160x160 profile image for the item; this runs on every visibility
            // change, not only the first.
            imageLoader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._160x160, item), viewHolder.thumbnail, displayOptions);
            loadedImages.add(viewHolder.thumbnail);

            viewHolder.lockIcon.setVisibility(item.getCafeType() == CafeOpenType.PRIVATE ? View.VISIBLE : View.GONE);
            viewHolder.overlay.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

            // Only the first row gets left padding.
            viewHolder.leftPadding.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            viewHolder.rightPadding.setVisibility(position == visibleChildCount - 1 ? View.VISIBLE : View.GONE);
            if (item.getLoadState() == LoadState.LOADING) {
                viewHolder.loadingProgressBg.setVisibility(View.VISIBLE);
                viewHolder.loadingProgress.setVisibility(View.VISIBLE);
            } else {
                viewHolder.loadingProgressBg.setVisibility(View.GONE);
                viewHolder.loadingProgress.setVisibility(View.GONE);
            }
            viewHolder.selector.setOnClickListener(this);
        }
    }

    /**
     * Shows these cafes instead of the current ones.
     */
    public final void setCafes(List<CafeItemSummary> cafes) {
        // The field is replaced before the rebuild, so later binding and clicks index the new
        // list.
        items = cafes;
        clearViews();
        populateLayout(cafes);
    }

    /**
     * Removes the rows but keeps the items list.
     */
    public final void clear() {
        clearViews();
    }

    /**
     * Redraws the rows so the selected cafe shows as selected.
     */
    public final void highlightSelected() {
        scrollView.updateViewsInLayout();
    }
}
