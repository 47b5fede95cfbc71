/*
 * Binds search-result posts into list rows. getView reuses a recycled row through its
 * SearchPostViewWrapper tag, or inflates one of two layouts chosen by from, then fills the row in
 * a fixed order: cafe band (hiroba only), user, board, title and body, location, media, likes and
 * comments. The position field is written by getView and read by processLocation, so it is only
 * meaningful during a bind. Image views that receive downloads collect in two sets that
 * releaseBitmap frees and clears. releaseBitmap also detaches the download listeners from the
 * context, and restoreBitmap reattaches them and calls notifyDataSetChanged so visible rows rebind
 * and reload.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.SearchPostItemModel;
import jp.quatenex.cafe.android.enums.ItemLayoutType;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.ImageSizeUtils;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.util.SpanUtils;
import jp.quatenex.cafe.android.util.TextFormatUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.listitem.SearchPostViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.PhotoSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class SearchPostListAdapter extends ArrayAdapter<SearchPostItemModel> {

    private static float MAX_HEIGHT_DIP = 126.0f;
    private static float MIN_WITDH_DIP = 35.33f;
    private static float MAX_VIDEO_WIDTH_DIP = 288;
    /**
     * ARGB color used as the background of highlight spans in titles and bodies.
     */
    public static final int BODY_HIGHLIGHT = 0xfff7fe0c;

    Context context;

    LayoutInflater inflater;

    private ImageLoader imageDownloader;
    private ImageDownloadListener imagePhotoDownloaderListenerImpl;
    private ImageDownloadListener imageVideoDownloaderListenerImpl;
    /**
     * Holds the position of the row currently being bound, so processLocation can tag the location
     * view with it.
     */
    private int position;
    public static final int FROM_HIROBA = 1;
    /**
     * Stays 0 unless the three-argument constructor sets it, so only FROM_HIROBA changes the
     * layout and adds the cafe band.
     */
    private int from;

    BeanContainer container = BeanContainerImpl.getInstance();

    /**
     * Collects user picture views; releaseBitmap frees and clears both this set and imageViewSet.
     */
    public HashSet<ImageView> thumbnailImageViewSet = new HashSet<ImageView>();

    public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

    public SearchPostListAdapter(final Context context, final List<SearchPostItemModel> postList) {
        super(context, R.layout.list_item_cafe_post_in_search, postList);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageDownloader = container.getBean(ImageLoader.class);
        // Photos pass 0 as the listener's drawable id while videos pass the no-setting video
        // drawable.
        imagePhotoDownloaderListenerImpl = new ImageDownloadListener(0, context);
        imageVideoDownloaderListenerImpl = new ImageDownloadListener(R.drawable.nosetting_video_01, context);
    }

    public SearchPostListAdapter(final Context context, final List<SearchPostItemModel> postList, int from) {
        this(context, postList);
        this.from = from;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Stored before any process step runs, because processLocation reads this field rather
        // than a parameter.
        this.position = position;
        SearchPostItemModel item = this.getItem(position);

        SearchPostViewWrapper layout = null;
        final View view;

        // A view without a wrapper tag cannot be reused, so it falls through to a fresh inflate.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            layout = (SearchPostViewWrapper) view.getTag();
            this.processReleaseBitmapInImageView(layout);
        } else {
            // The layout depends only on from, which is fixed per adapter, so every recycled view
            // has the same layout as a new one.
            if (from == FROM_HIROBA)
                view = inflater.inflate(R.layout.list_item_post_in_search, null);
            else
                view = inflater.inflate(R.layout.list_item_cafe_post_in_search, null);

            layout = new SearchPostViewWrapper(view);
            view.setTag(layout);
        }

        if (from == FROM_HIROBA)
            processCafeBand(layout, item);

        processUserInfo(layout, item);

        processBoardName(layout, item);

        processTitleAndContent(layout, item);

        processLocation(layout, item);

        processMediaInfoAndCount(layout, item);

        processLike(layout, item);

        processComment(layout, item);

        return view;
    }

    /**
     * Frees the bitmaps the recycled row still holds before its views are loaded for the new item.
     */
    private void processReleaseBitmapInImageView(SearchPostViewWrapper layout) {
        ImageUtils.releaseBitmap(layout.getUserPicture());
        ImageUtils.releaseBitmap(layout.getMediaImage());
        ImageUtils.releaseBitmap(layout.getMediaVideo());
    }

    private void processLike(SearchPostViewWrapper layout, SearchPostItemModel item) {
        // Like
        layout.getLikeCount().setText(TextFormatUtils.formatCount(item.getLikeCount(), ItemLayoutType.TYPE_A));
    }

    private void processComment(SearchPostViewWrapper layout, SearchPostItemModel item) {
        // Comment Count
        layout.getCommentCount().setText(TextFormatUtils.formatCount(item.getCommentCount(), ItemLayoutType.TYPE_A));
    }

    private void processMediaInfoAndCount(SearchPostViewWrapper layout, SearchPostItemModel item) {
        MediaModel media = item.getThumbnailMedia();

        // The media area appears only when a thumbnail media exists and at least one of its two
        // URLs is non-empty.
        if (media != null
                && (!CafeTextUtils.isEmpty(media.getThumbnailProxyUrl()) || !CafeTextUtils.isEmpty(media.getMigUrl()))) {
            layout.getMediaLayout().setVisibility(View.VISIBLE);

            DisplayMetrics deviceMetrics = context.getResources().getDisplayMetrics();
            // Available width is the screen width minus a 29.04 dip margin; on a 720 px screen at
            // density 2.0 that is 720 - 58 = 662 px.
            int widthWithMargin = deviceMetrics.widthPixels - (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 29.04f, deviceMetrics);
            // At density 2.0 these become 252 px max height, 70 px min side and 576 px max video
            // width.
            int maxHeightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_HEIGHT_DIP,
                    deviceMetrics);
            int maxMinWidthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_WITDH_DIP,
                    deviceMetrics);
            int maxVideoWidthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    MAX_VIDEO_WIDTH_DIP, deviceMetrics);

            int[] preferedSize;
            // Images are sized from their own width and height against the max height; any other
            // type gets a fixed box of max video width by max height, 576 x 252 px at density 2.0.
            if (media.getType() == CafeMediaType.IMAGE) {
                preferedSize = ImageSizeUtils.calculateSizeByHeight(media.getWidth(), media.getHeight(),
                        maxHeightInPixels);
            } else {
                preferedSize = new int[] { maxVideoWidthInPixels, maxHeightInPixels };
            }

            // A too-wide non-video box is resized by width, but only if the available width
            // exceeds the max height. For example, 900 x 252 on a 662 px width is resized to fit
            // 662.
            if (preferedSize[0] > widthWithMargin && widthWithMargin > maxHeightInPixels
                    && media.getType() != CafeMediaType.VIDEO) {
                preferedSize = ImageSizeUtils.calculateSizeByWidth(preferedSize[0], preferedSize[1], widthWithMargin);
            }

            if (media.getType() == CafeMediaType.IMAGE) {
                layout.getMediaImageLayout().setVisibility(View.VISIBLE);
                layout.getMediaVideoLayout().setVisibility(View.GONE);
                ImageView backgroundImage = (ImageView) layout.getMediaImageLayout().findViewById(
                        R.id.download_backgroundImage);
                // When the smaller side is below the min side, 70 px at density 2.0, the
                // background image becomes a square of that smaller side.
                if (Math.min(preferedSize[0], preferedSize[1]) < maxMinWidthInPixels) {
                    ImageSizeUtils.setViewSize(backgroundImage, Math.min(preferedSize[0], preferedSize[1]),
                            Math.min(preferedSize[0], preferedSize[1]));
                }

                layout.getMediaImageLayout().setLayoutParams(
                        new RelativeLayout.LayoutParams(preferedSize[0], preferedSize[1]));
                layout.getMediaImage().setLayoutParams(
                        new RelativeLayout.LayoutParams(preferedSize[0], preferedSize[1]));

                // download photo
                imageDownloader.loadWithListener(ImageUrls.sizedUrl(PhotoSize._568x252, media),
                        layout.getMediaImage(), imagePhotoDownloaderListenerImpl);
                // Tracked so releaseBitmap can free this view's bitmap later.
                imageViewSet.add(layout.getMediaImage());
            } else if (media.getType() == CafeMediaType.VIDEO) {
                layout.getMediaImageLayout().setVisibility(View.GONE);
                layout.getMediaVideoLayout().setVisibility(View.VISIBLE);
                // download video
                imageDownloader.loadWithListener(ImageUrls.sizedUrl(PhotoSize._568x252, media),
                        layout.getMediaVideo(), imageVideoDownloaderListenerImpl);
                imageViewSet.add(layout.getMediaVideo());
            }

            // The count badge appears only for more than one media; MessageFormat puts the count
            // into the media_count string.
            if (item.getMediaCount() > 1) {
                String mediaCountString = MessageFormat.format(context.getString(R.string.media_count),
                        item.getMediaCount());
                layout.getMediaCount().setText(mediaCountString);
                layout.getMediaCountLayout().setVisibility(View.VISIBLE);
            } else {
                layout.getMediaCountLayout().setVisibility(View.GONE);
            }
        } else {
            // Both the count badge and the media area are hidden so a recycled row shows no old
            // media.
            layout.getMediaCountLayout().setVisibility(View.GONE);
            layout.getMediaLayout().setVisibility(View.GONE);
        }
    }

    private void processTitleAndContent(SearchPostViewWrapper layout, SearchPostItemModel item) {
        // The title shows only when the board's configuration allows it, and the highlighted title
        // takes precedence over the plain title.
        if (item.getBoard().getConfiguration().isTitleUsable()) {
            layout.getTitle().setText("");

            if (!CafeTextUtils.isEmpty(item.getHighlightTitle())) {
                layout.getTitle().setVisibility(View.VISIBLE);

                Spannable spannable = SpanUtils.applyBackgroundSpans(item.getHighlightTags(),
                        item.getHighlightTitle(), BODY_HIGHLIGHT);
                layout.getTitle().setText(spannable);
            } else if (!CafeTextUtils.isEmpty(item.getTitle())) {
                layout.getTitle().setVisibility(View.VISIBLE);
                layout.getTitle().setText(item.getTitle());
            } else {
                layout.getTitle().setVisibility(View.GONE);
            }
        } else {
            layout.getTitle().setVisibility(View.GONE);
        }

        // The check uses getText, but outside ECLAIR_MR1 the shown text is the passage text with
        // highlight spans.
        if (!CafeTextUtils.isEmpty(item.getText())) {
            layout.getContent().setText("");
            try {
                // On ECLAIR_MR1 the raw text is appended with no highlight; the content was
                // cleared just before.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
                    final SpannableStringBuilder body = new SpannableStringBuilder(item.getText());
                    layout.getContent().append(body);
                } else {
                    Spannable spannable = SpanUtils.applyBackgroundSpans(item.getHighlightTags(),
                            item.getPassageText(), BODY_HIGHLIGHT);
                    layout.getContent().setText(spannable);
                }
            } catch (ArrayStoreException e) {
                // content that cannot be spanned is left empty
            }
            // Shown even when spanning threw, in which case the content stays at the empty text
            // set above.
            layout.getContent().setVisibility(View.VISIBLE);
        } else {
            layout.getContent().setVisibility(View.GONE);
        }

        // The body wrapper is hidden only when both title and content are hidden.
        if (layout.getContent().getVisibility() == View.GONE && layout.getTitle().getVisibility() == View.GONE) {
            layout.getBodyLayout().setVisibility(View.GONE);
        } else {
            layout.getBodyLayout().setVisibility(View.VISIBLE);
        }

    }

    private void processCafeBand(SearchPostViewWrapper layout, SearchPostItemModel item) {
        layout.getCafeName().setText(item.getBoard().getCafe().getName());
        layout.getCafeNameLayout().setBackgroundResource(
                GraphicUtils.getCafenameBgId(item.getBoard().getCafe().getAppColorSetType()));
        // The cafe model is kept as the band's tag so code that reads this tag can get the cafe
        // for this row.
        layout.getCafeNameLayout().setTag(item.getBoard().getCafe());
    }

    private void processUserInfo(SearchPostViewWrapper layout, SearchPostItemModel item) {
        this.imageDownloader.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, item.getOwner()), layout.getUserPicture());
        // The owner's user id tags both the picture and the name, and the cafe id is boxed as a
        // Long on the picture layout.
        layout.getUserPicture().setTag(item.getOwner().getUserId());
        layout.getUserPictureLayout().setTag(Long.valueOf(item.getBoard().getCafe().getId()));
        layout.getUsername().setText(item.getOwner().getDisplayName());
        layout.getUsername().setTag(item.getOwner().getUserId());
        layout.getSubmissionTime().setText(TimeFormatter.formatRelativeTime(item.getCreated()));
        // Installed on every bind, so recycled rows keep copy-on-long-click for the current name.
        LongClickCopier.installCopyOnLongClick(context, layout.getUsername());
        // Tracked so releaseBitmap can free the user picture later.
        thumbnailImageViewSet.add(layout.getUserPicture());
    }

    private void processBoardName(SearchPostViewWrapper layout, SearchPostItemModel item) {
        // The board name shows only when it is non-empty and the cafe has more than one public
        // board.
        if (!CafeTextUtils.isEmpty(item.getBoard().getName()) && item.getBoard().getCafe().getPublicBoardCount() > 1) {
            layout.getBoardNameLayout().setVisibility(View.VISIBLE);
            layout.getBoardName().setText(item.getBoard().getName());
            layout.getBoardNameLayout().setTag(item);
        } else {
            layout.getBoardNameLayout().setVisibility(View.GONE);
        }
    }

    private void processLocation(SearchPostViewWrapper layout, SearchPostItemModel item) {
        // The location name is preferred; the address is used only when the name is empty.
        if (item.getLocation() != null && !CafeTextUtils.isEmpty(item.getLocation().getName())) {
            layout.getLocationLayout().setVisibility(View.VISIBLE);
            layout.getLocation().setText(item.getLocation().getName());
            // Tags the view with the position field set by getView, the row being bound.
            layout.getLocation().setTag(Integer.valueOf(position));
        } else if (item.getLocation() != null && !CafeTextUtils.isEmpty(item.getLocation().getAddress())) {
            layout.getLocationLayout().setVisibility(View.VISIBLE);
            layout.getLocation().setText(item.getLocation().getAddress());
            layout.getLocation().setTag(Integer.valueOf(position));
        } else {
            layout.getLocationLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public SearchPostItemModel getItem(int position) {
        SearchPostItemModel model;
        try {
            // An out-of-range position returns a new empty SearchPostItemModel instead of
            // throwing.
            model = super.getItem(position);
        } catch (IndexOutOfBoundsException e) {
            model = new SearchPostItemModel();
        }
        return model;
    }

    public void restoreBitmap() {
        // Gives the listeners their context back, then rebinds visible rows so their images load
        // again.
        this.imagePhotoDownloaderListenerImpl.setContext(context);
        this.imageVideoDownloaderListenerImpl.setContext(context);
        notifyDataSetChanged();
    }

    public void releaseBitmap() {
        // Detaches the listeners from the context, frees every tracked bitmap and empties both
        // sets, which refill as rows are bound again.
        this.imagePhotoDownloaderListenerImpl.setContext(null);
        this.imageVideoDownloaderListenerImpl.setContext(null);
        ImageUtils.releaseBitmaps(thumbnailImageViewSet);
        ImageUtils.releaseBitmaps(imageViewSet);
        thumbnailImageViewSet.clear();
        imageViewSet.clear();
    }
}
