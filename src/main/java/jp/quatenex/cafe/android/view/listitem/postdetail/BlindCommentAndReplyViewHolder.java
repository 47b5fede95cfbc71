/*
 * Binds one RespondModel into a comment row that the caller has already inflated, without
 * inflating anything itself. The constructor looks up the row's child views once, so they can be
 * reused. drawContent then fills in the portrait thumbnail, the raw user id, the relative time and
 * the comment text rendered as HTML. Each call restores the normal comment styling, and no status
 * is checked.
 */
package jp.quatenex.cafe.android.view.listitem.postdetail;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.RespondModel;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.util.TextFormatUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class BlindCommentAndReplyViewHolder {

    private final Activity activityContext;
    private final BeanContainer container;
    private final LinearLayout baseView;

    private final ImageView commenterPortraitImageView;
    final LinearLayout commentItemWriterWrapLayout;
    final TextView commentItemWriterNameTextView;
    final TextView commentItemTimeTextView;
    final TextView commentItemCommentTextView;

    final RelativeLayout imageLoadingProgressLayout;

    boolean isMessageThreadMode = false;

    /**
     * baseView must already contain every id looked up here. The found views are held in final
     * fields, so later rebinds of the same row skip the search.
     */
    public BlindCommentAndReplyViewHolder(Activity activityContext, LinearLayout baseView) {
        this.activityContext = activityContext;
        this.baseView = baseView;
        this.container = BeanContainerImpl.getInstance();
        commenterPortraitImageView = (ImageView) baseView.findViewById(R.id.commenterPortraitImageView);

        commentItemWriterWrapLayout = (LinearLayout) baseView.findViewById(R.id.commentItemWriterWrapLayout);
        commentItemWriterNameTextView = (TextView) baseView.findViewById(R.id.commentItemWriterNameTextView);
        // The long-click copy behaviour is installed once per holder, not once per bind.
        LongClickCopier.installCopyOnLongClick(activityContext, commentItemWriterNameTextView);
        commentItemTimeTextView = (TextView) baseView.findViewById(R.id.commentItemTimeTextView);
        commentItemCommentTextView = (TextView) baseView.findViewById(R.id.commentItemCommentTextView);


        this.imageLoadingProgressLayout = (RelativeLayout) baseView.findViewById(R.id.image_loading_progress);
    }

    public void drawContent(RespondModel respondModel) {
        // LOAD BITMAP
        final ImageLoader imageLoader = container.getBean(ImageLoader.class);
        // Clickability, visibility, colour and size are set again on every call, so a reused row
        // always shows the normal comment look.
        commenterPortraitImageView.setClickable(true);
        commentItemWriterWrapLayout.setVisibility(View.VISIBLE);
        commentItemCommentTextView.setTextColor(0xFF434343);
        commentItemCommentTextView.setTextSize(14);
        imageLoadingProgressLayout.setVisibility(View.VISIBLE);
        // The portrait URL asks for the 73x73 thumbnail of the owner.
        final String imageUrl = ImageUrls.sizedUrl(ThumbnailSize._73x73, respondModel.getOwner());
        imageLoader.load(imageUrl, commenterPortraitImageView);
        // The model is stored as the portrait's tag, so code that gets the view through
        // getCommenterPortraitImageView can read which respond it belongs to.
        commenterPortraitImageView.setTag(respondModel);
        // Only the bare user id is shown here, with no nickname.
        commentItemWriterNameTextView.setText(respondModel.getOwner().getUserId());
        commentItemTimeTextView.setText(TimeFormatter.formatRelativeTime(respondModel.getCreated()));
        String contentString = TextFormatUtils.linkifyText(respondModel.getText(),
                respondModel.getLinkableUsers());
        // HTML collapses runs of white space, so the second of each pair of ASCII or ideographic
        // spaces becomes &nbsp;. For example "a  b" becomes "a &nbsp;b" and still shows two
        // spaces.
        contentString = contentString
                .replaceAll("　　", "　&nbsp;")
                .replaceAll("  ", " &nbsp;")
                .replaceAll("　 ", "　&nbsp;")
                .replaceAll(" 　", " &nbsp;");
        // The string is parsed as HTML, so link markup and the &nbsp; entities are rendered rather
        // than shown as text.
        commentItemCommentTextView.setText(Html.fromHtml(contentString));
    }

    public LinearLayout getBaseView() {
        return baseView;
    }

    /**
     * The returned view carries the RespondModel set as its tag in drawContent.
     */
    public ImageView getCommenterPortraitImageView() {
        return commenterPortraitImageView;
    }

}
