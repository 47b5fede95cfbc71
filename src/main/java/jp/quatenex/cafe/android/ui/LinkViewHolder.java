/*
 * Gives cached access to the child views of a link attachment row. Each getter looks its view up
 * with the inherited findView on first use and keeps it in a field for later calls.
 * getThumbnailLayout overrides the base getter to resolve this layout's thumbnail id.
 * LinkAttachmentAdapter creates one holder per row and reaches every child view through these
 * getters.
 */
package jp.quatenex.cafe.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public final class LinkViewHolder extends AttachmentViewHolder {

    private View thumbnailLayout2;
    private ImageView thumbnailImage;
    private LinearLayout contentLayout;
    private TextView titleText;
    private TextView urlText;
    private TextView summaryText;
    private View loadingProgress;
    private View extraPaddingLeft;
    private View extraPaddingRight;

    public LinkViewHolder(View layout) {
        super(layout);
    }

    /**
     * If findView returns null the field stays null, so the lookup repeats on every call; the same
     * holds for each getter below.
     */
    @Override
    public View getThumbnailLayout() {
        if (thumbnailLayout2 == null) {
            thumbnailLayout2 = findView(R.id.thumbnailLayout);
        }
        return thumbnailLayout2;
    }

    /**
     * The casts in these getters expect the ids to name views of these types; a different type
     * throws ClassCastException on first access.
     */
    public ImageView getThumbnailImage() {
        if (thumbnailImage == null) {
            thumbnailImage = (ImageView) findView(R.id.thumbnailImage);
        }
        return thumbnailImage;
    }

    public LinearLayout getContentLayout() {
        if (contentLayout == null) {
            contentLayout = (LinearLayout) findView(R.id.contentLayout);
        }
        return contentLayout;
    }

    public TextView getTitleView() {
        if (titleText == null) {
            titleText = (TextView) findView(R.id.linkTitle);
        }
        return titleText;
    }

    public TextView getUrlView() {
        if (urlText == null) {
            urlText = (TextView) findView(R.id.linkUrl);
        }
        return urlText;
    }

    public TextView getSummaryView() {
        if (summaryText == null) {
            summaryText = (TextView) findView(R.id.linkSummary);
        }
        return summaryText;
    }

    public View getLoadingProgress() {
        if (loadingProgress == null) {
            loadingProgress = findView(R.id.linkLoadingProgress);
        }
        return loadingProgress;
    }

    public View getExtraPaddingLeft() {
        if (extraPaddingLeft == null) {
            extraPaddingLeft = findView(R.id.extraPaddingLeft);
        }
        return extraPaddingLeft;
    }

    public View getExtraPaddingRight() {
        if (extraPaddingRight == null) {
            extraPaddingRight = findView(R.id.extraPaddingRight);
        }
        return extraPaddingRight;
    }
}
