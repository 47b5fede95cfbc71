/*
 * Fills link attachment rows for an OrderableHorizontalScrollView by overriding createItemView and
 * updateItemView of AttachmentAdapter. A row whose link is dismissed shows only a progress
 * indicator. Otherwise the text views are filled, and visibility, padding, gravity, text size and
 * line limits are chosen from which of domain, title and summary are present. A thumbnail is
 * requested from the domain when there is one, and its ImageView is added to the inherited
 * imageViews collection.
 */
package jp.quatenex.cafe.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.LinkModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.view.OrderableHorizontalScrollView;
import jp.quatenex.common.android.image.url.ImageUrls;

public final class LinkAttachmentAdapter extends AttachmentAdapter {

    public LinkAttachmentAdapter(Context context, OrderableHorizontalScrollView scrollView) {
        super(context, scrollView);
    }

    /**
     * The LinkViewHolder is kept as the row's tag so updateItemView can get it back and reuse the
     * views it has already looked up.
     */
    @Override
    protected View createItemView() {
        View layout = View.inflate(context, R.layout.list_item_link_write_post, null);
        LinkViewHolder holder = new LinkViewHolder(layout);
        layout.setTag(holder);
        return layout;
    }

    @Override
    protected void updateItemView(final int position, final int count, final MediaAttachmentModel media, View view) {
        final LinkViewHolder holder = (LinkViewHolder) view.getTag();
        bindViewHolder(position, holder);

        LinkModel link = media.getLink();

        // A dismissed link hides both the thumbnail and the content, leaving only the progress
        // indicator.
        if (link.isDismissed()) {
            //Show loading progress
            holder.getLoadingProgress().setVisibility(View.VISIBLE);
            holder.getThumbnailLayout().setVisibility(View.GONE);
            holder.getContentLayout().setVisibility(View.GONE);
        } else {
            // Whether a thumbnail shows depends on the link having a domain, not on the media
            // having a bitmap.
            final boolean HAS_THUMBNAIL = !TextUtils.isEmpty(link.getDomain());
            final boolean HAS_TITLE = !TextUtils.isEmpty(link.getTitle());
            final boolean HAS_SUMMARY = !TextUtils.isEmpty(link.getSummary());
            final boolean URL_ONLY = !HAS_TITLE && !HAS_SUMMARY;

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            holder.getUrlView().setText(link.getBestUrl());
            holder.getTitleView().setText(link.getTitle());
            holder.getSummaryView().setText(link.getSummary());
            // The stored bitmap is shown first; when a domain exists, the loader below is also
            // pointed at the same ImageView.
            holder.getThumbnailImage().setImageBitmap(media.getBitmap());
            holder.getThumbnailLayout().setTag(media);

            //Show views
            holder.getLoadingProgress().setVisibility(View.GONE);
            holder.getContentLayout().setVisibility(View.VISIBLE);
            holder.getThumbnailLayout().setVisibility(HAS_THUMBNAIL ? View.VISIBLE : View.GONE);
            holder.getTitleView().setVisibility(HAS_TITLE ? View.VISIBLE : View.GONE);
            holder.getUrlView().setVisibility(View.VISIBLE);
            holder.getSummaryView().setVisibility(HAS_SUMMARY ? View.VISIBLE : View.GONE);

            //Center content if Title and Summary available
            if (HAS_TITLE && HAS_SUMMARY) {
                // With both title and summary, the content is centred with no vertical padding;
                // otherwise it sits top-left with 15dp above and below, e.g. 30px at a density of
                // 2.0.
                holder.getContentLayout().setGravity(Gravity.CENTER_VERTICAL);
                holder.getContentLayout().setPadding(
                        holder.getContentLayout().getPaddingLeft(), 0,
                        holder.getContentLayout().getPaddingRight(), 0);
            } else {
                int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 15f, metrics);
                holder.getContentLayout().setGravity(Gravity.TOP|Gravity.LEFT);
                holder.getContentLayout().setPadding(
                        holder.getContentLayout().getPaddingLeft(), padding,
                        holder.getContentLayout().getPaddingRight(), padding);
            }

            // A bare URL gets 15sp text with 1.33dp extra line spacing; any title or summary drops
            // it to 11sp with no extra spacing.
            if (URL_ONLY) {
                holder.getUrlView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.33f, metrics);
                holder.getUrlView().setLineSpacing(value, 1f);
            } else {
                holder.getUrlView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
                holder.getUrlView().setLineSpacing(0, 1f);
            }

            //Set single line and max lines
            if (!HAS_TITLE && !HAS_SUMMARY) {
                // Line limits by case: URL alone wraps to 3 lines, URL with summary wraps to 2, a
                // title without summary wraps to 2 with a one-line URL, and with everything
                // present title and URL are one line each.
                holder.getUrlView().setSingleLine(false);
                holder.getUrlView().setMaxLines(3);
            } else if (!HAS_TITLE && HAS_SUMMARY) {
                holder.getUrlView().setSingleLine(false);
                holder.getUrlView().setMaxLines(2);
            } else if (HAS_TITLE && !HAS_SUMMARY) {
                holder.getTitleView().setSingleLine(false);
                holder.getTitleView().setMaxLines(2);
                holder.getUrlView().setSingleLine(true);
            } else if (HAS_TITLE && HAS_SUMMARY) {
                holder.getTitleView().setSingleLine(true);
                holder.getUrlView().setSingleLine(true);
            }

            //Load thumbnail
            if (HAS_THUMBNAIL) {
                // The thumbnail URL is built from the domain; the ImageView is recorded in
                // imageViews alongside the load.
                imageDownloader.loadWithListener(
                        ImageUrls.thumbnailUrl(link.getDomain()),
                        holder.getThumbnailImage(), downloaderListener);
                imageViews.add(holder.getThumbnailImage());
            }

            // With a single item the extra padding is left as it is; with count 3, position 0
            // shows left padding, position 2 shows right padding and position 1 shows neither.
            if (count > 1) {
                //Add extra padding in correct places
                holder.getExtraPaddingLeft().setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                holder.getExtraPaddingRight().setVisibility(position == count-1 ? View.VISIBLE : View.GONE);
            }
        }
    }

}
