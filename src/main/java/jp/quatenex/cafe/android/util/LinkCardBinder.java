/*
 * Fills a link preview card from a LinkModel. It finds the card's views in itemView and sets the
 * URL, title and summary text. It then shows or hides, pads, sizes and line-limits those views
 * according to which of domain, title and summary are non-empty.
 */
package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.LinkModel;

public final class LinkCardBinder {

    public static void bindLinkCard(Context context, final LinkModel link, View itemView) {

        // Retrieving View
        final LinearLayout cardItem = (LinearLayout) itemView.findViewById(R.id.cardItem);
        final RelativeLayout thumbnailLayout = (RelativeLayout) itemView.findViewById(R.id.thumbnailLayout);
        final LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.contentLayout);
        final TextView title = (TextView) itemView.findViewById(R.id.linkTitle);
        final TextView url = (TextView) itemView.findViewById(R.id.linkUrl);
        final TextView summary = (TextView) itemView.findViewById(R.id.linkSummary);

        // Determine which texts should be presented to the user.
        boolean showThumbnail = !TextUtils.isEmpty(link.getDomain());
        boolean showTitle = !TextUtils.isEmpty(link.getTitle());
        boolean showSummary = !TextUtils.isEmpty(link.getSummary());
        // When the URL stands alone it is drawn at 15sp with extra line spacing instead of 11sp.
        boolean shortenUrl = !showTitle && !showSummary;

        // View information
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Bind data to the views
        url.setText(link.getBestUrl());
        title.setText(link.getTitle());
        summary.setText(link.getSummary());

        // view object to hide or display
        contentLayout.setVisibility(View.VISIBLE);
        // The thumbnail area depends only on the domain being non-empty, not on any image field.
        thumbnailLayout.setVisibility(showThumbnail ? View.VISIBLE : View.GONE);
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        url.setVisibility(View.VISIBLE);
        summary.setVisibility(showSummary ? View.VISIBLE : View.GONE);

        // Specify the layout
        if (showTitle && showSummary) {
            contentLayout.setGravity(Gravity.CENTER_VERTICAL);
            // With both title and summary present, text is centred vertically with no top or
            // bottom padding; horizontal padding is kept.
            contentLayout.setPadding(contentLayout.getPaddingLeft(), 0, contentLayout.getPaddingRight(), 0);
        } else {
            // 12dp is converted to pixels and truncated by the cast, e.g. 18 px at density 1.5.
            int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
            contentLayout.setGravity(Gravity.TOP | Gravity.LEFT);
            contentLayout.setPadding(contentLayout.getPaddingLeft(), verticalPadding, contentLayout.getPaddingRight(), verticalPadding);
        }

        if (shortenUrl) {
            url.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            url.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.33f, dm), 1);
        } else {
            url.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            url.setLineSpacing(0, 1);
        }

        // Line limits by case: URL alone gets up to 3 lines, and URL with summary gets 2. Title
        // without summary gets up to 2 title lines and a single-line URL. Title with summary makes
        // both title and URL single-line. The summary's line count is not set here.
        if (!showTitle && !showSummary) {
            url.setSingleLine(false);
            url.setMaxLines(3);
        } else if (!showTitle && showSummary) {
            url.setSingleLine(false);
            url.setMaxLines(2);
        } else if (showTitle && !showSummary) {
            title.setSingleLine(false);
            title.setMaxLines(2);
            url.setSingleLine(true);
        } else if (showTitle && showSummary) {
            title.setSingleLine(true);
            url.setSingleLine(true);
        }

        // The tag carries getUrl(), not the displayed getBestUrl() text.
        cardItem.setTag(link.getUrl());
    }
}
