/*
 * Inflates and rebinds one comment or reply row in a post's detail list. drawContent branches on
 * the respond's status. A NORMAL respond gets its portrait, name with nickname, time, linkified
 * HTML text and a background chosen from its position and from which item types the adapter holds.
 * Any other status hides the writer line, shows a blank portrait and a grey status message. In
 * both branches the position, comment count and view type decide the top and bottom padding views.
 * setAppropriateBackground runs last in the normal branch, so its background for checked or
 * message-thread rows wins.
 */
package jp.quatenex.cafe.android.view.listitem.postdetail;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.RespondModel;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.util.TextFormatUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.util.UserNameFormatter;
import jp.quatenex.cafe.android.view.adapter.PostDetailAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class CommentAndReplyViewHolder {

    /**
     * POSITION_TOP shows the top padding view and can change the background. POSITION_BOTTOM, or a
     * count of one comment, shows the extra bottom padding. POSITION_NORMAL does neither.
     */
    public static final int POSITION_NORMAL = 0;
    public static final int POSITION_TOP = 1;
    public static final int POSITION_BOTTOM = 2;

    private final Activity activityContext;
    private final BeanContainer container;
    private final PostDetailAdapter adapter;
    private final LinearLayout baseView;

    final LinearLayout commentBGLayout;
    final ImageView replyArrowImageView;
    private final ImageView commenterPortraitImageView;
    final LinearLayout commentItemWriterWrapLayout;
    final TextView commentItemWriterNameTextView;
    final TextView commentItemTimeTextView;
    final TextView commentItemCommentTextView;
    final LinearLayout firstItemExtraBottomPaddingLayout;
    final LinearLayout lastItemExtraPaddingLayout;
    final RelativeLayout imageLoadingProgressLayout;
    final ImageView lookBlindComentImageView;
    final View postDetailCommentTopPaddingView;

    /**
     * Fixed at construction. setAppropriateBackground reads it to pick the message-thread
     * background for rows that are not checked.
     */
    boolean isMessageThreadMode = false;

    public CommentAndReplyViewHolder(Activity activityContext, boolean isMessageThreadMode_, PostDetailAdapter adapter) {
        this.activityContext = activityContext;
        this.isMessageThreadMode = isMessageThreadMode_;
        this.container = BeanContainerImpl.getInstance();
        this.adapter = adapter;

        LayoutInflater li = activityContext.getLayoutInflater();
        // It is inflated with no parent, so the row only gets real layout parameters once the
        // adapter's list attaches it.
        baseView = (LinearLayout) li.inflate(R.layout.list_item_post_detail_comment, null);

        commentBGLayout = (LinearLayout) baseView.findViewById(R.id.commentBGLayout);
        replyArrowImageView = (ImageView) baseView.findViewById(R.id.replyArrowImageView);
        commenterPortraitImageView = (ImageView) baseView.findViewById(R.id.commenterPortraitImageView);

        commentItemWriterWrapLayout = (LinearLayout) baseView.findViewById(R.id.commentItemWriterWrapLayout);
        commentItemWriterNameTextView = (TextView) baseView.findViewById(R.id.commentItemWriterNameTextView);
        LongClickCopier.installCopyOnLongClick(activityContext, commentItemWriterNameTextView);
        commentItemTimeTextView = (TextView) baseView.findViewById(R.id.commentItemTimeTextView);
        commentItemCommentTextView = (TextView) baseView.findViewById(R.id.commentItemCommentTextView);
        this.firstItemExtraBottomPaddingLayout = (LinearLayout) baseView.findViewById(R.id.firstItemExtraBottomPaddingLayout);
        this.lastItemExtraPaddingLayout = (LinearLayout) baseView.findViewById(R.id.lastItemExtraPaddingLayout);
        this.imageLoadingProgressLayout = (RelativeLayout) baseView.findViewById(R.id.image_loading_progress);
        lookBlindComentImageView = (ImageView) baseView.findViewById(R.id.blindCommentMoreImageView);
        postDetailCommentTopPaddingView = baseView.findViewById(R.id.postDetailCommentTopPaddingView);
    }

    public void drawContent(RespondModel respondModel,
                            int position,
                            CommentViewType commentViewType,
                            int commentSize,
                            boolean isNextShow) {
        // LOAD BITMAP
        final ImageLoader imageLoader = container.getBean(ImageLoader.class);
        // Hidden at the start of every bind, because only a BLIND respond with isNextShow shows it
        // again. Without this step a reused row would keep the icon.
        lookBlindComentImageView.setVisibility(View.GONE);

        if (position==POSITION_TOP) {
            postDetailCommentTopPaddingView.setVisibility(View.VISIBLE);
        } else {
            postDetailCommentTopPaddingView.setVisibility(View.GONE);
        }
        // NORMAL is the only status whose author and text are shown; every other status goes to
        // the else branch.
        if (respondModel.getStatus().equals(ContentStatus.NORMAL)) {
            commenterPortraitImageView.setClickable(true);
            commentItemWriterWrapLayout.setVisibility(View.VISIBLE);
            commentItemCommentTextView.setTextColor(0xFF434343);
            commentItemCommentTextView.setTextSize(14);
            imageLoadingProgressLayout.setVisibility(View.VISIBLE);
            final String imageUrl = ImageUrls.sizedUrl(ThumbnailSize._73x73, respondModel.getOwner());
            // The model is set as the tag before the load starts, so the portrait already
            // identifies its respond while the image is loading.
            commenterPortraitImageView.setTag(respondModel);
            imageLoader.load(imageUrl, commenterPortraitImageView);
            // Unlike the blind holder, the name line combines the user id with the nickname.
            commentItemWriterNameTextView.setText(UserNameFormatter.formatNameWithId(respondModel.getOwner().getUserId(), respondModel.getNickname()));
            commentItemTimeTextView.setText(TimeFormatter.formatRelativeTime(respondModel.getCreated()));
            firstItemExtraBottomPaddingLayout.setVisibility(View.VISIBLE);
            // A CommentItemModel is drawn without the reply arrow. Any other RespondModel subclass
            // is drawn as a reply with the arrow.
            if (respondModel instanceof CommentItemModel) {
                replyArrowImageView.setVisibility(View.GONE);
            } else {
                replyArrowImageView.setVisibility(View.VISIBLE);
            }
            String contentString = TextFormatUtils.linkifyText(respondModel.getText(), respondModel.getLinkableUsers());
            // The second space of each double ASCII or ideographic space becomes &nbsp;, so that
            // Html.fromHtml does not collapse the pair into one space.
            contentString = contentString.replaceAll("　　", "　&nbsp;")
                    .replaceAll("  ", " &nbsp;")
                    .replaceAll("　 ", "　&nbsp;")
                    .replaceAll(" 　", " &nbsp;");
            commentItemCommentTextView.setText(Html.fromHtml(contentString));

            // findItemTypeFirstIndex gives -1 when the adapter has no item of that type. A top row
            // with neither a like-portraits row nor a see-more row gets the feed-like selector.
            // Every other row gets the end-comment selector.
            if ( (POSITION_TOP == position) &&
                 ( (adapter.findItemTypeFirstIndex(CommentViewType.LIKE_USER_PORTRAITS) == -1) &&
                   (adapter.findItemTypeFirstIndex(CommentViewType.SEE_MORE_COMMENT) == -1))) {
                commentBGLayout.setBackgroundResource(R.drawable.selector_post_list_item_feed_like);
            } else if ((POSITION_TOP == position) && (adapter.findItemTypeFirstIndex(CommentViewType.LIKE_USER_PORTRAITS) != -1)){
                //Like-Person
                adapter.findItemTypeFirstIndex(CommentViewType.SEE_MORE_COMMENT);
                commentBGLayout.setBackgroundResource(R.drawable.selector_post_end_comment_bg);
            } else {
                commentBGLayout.setBackgroundResource(R.drawable.selector_post_end_comment_bg);
            }

            // Padding is set again after the background, because setting a drawable background can
            // replace the view's padding with the drawable's own padding.
            resetCommentPadding();

            // The extra bottom padding goes on the last row, or on the only row when commentSize
            // is 1, except in the MESSAGE_THREAD view type.
            if ( (POSITION_BOTTOM == position) || (1 == commentSize) ) {
                if (CommentViewType.MESSAGE_THREAD.equals(commentViewType)) {
                    lastItemExtraPaddingLayout.setVisibility(View.GONE);
                } else {
                    lastItemExtraPaddingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                lastItemExtraPaddingLayout.setVisibility(View.GONE);
            }
            // Called last, so a checked respond or message-thread mode overrides the background
            // chosen above.
            setAppropriateBackground(respondModel);
        } else {
            if (respondModel instanceof CommentItemModel) {
                replyArrowImageView.setVisibility(View.GONE);
            } else {
                replyArrowImageView.setVisibility(View.VISIBLE);
            }

            commentItemWriterWrapLayout.setVisibility(View.GONE);
            // No image load starts for a non-normal respond. The blank drawable replaces any
            // portrait left over from earlier use of the row, and the progress view is hidden.
            commenterPortraitImageView.setImageDrawable(
                    activityContext.getResources().getDrawable(R.drawable.list_profile_blank_img_01) );
            imageLoadingProgressLayout.setVisibility(View.GONE);

            // Only BLIND shows its own status message and, when isNextShow is true, the more icon.
            // Every other non-NORMAL status shows the DELETED message.
            if (respondModel.getStatus().equals(ContentStatus.BLIND)){
                commenterPortraitImageView.setClickable(false);
                commentItemCommentTextView.setText(respondModel.getStatus().getDisplayMessageResId());
                if(isNextShow){
                    lookBlindComentImageView.setVisibility(View.VISIBLE);
                }
            } else {
                commenterPortraitImageView.setClickable(false);
                commentItemCommentTextView.setText(ContentStatus.DELETED.getDisplayMessageResId());
            }

            // Grey 12sp text marks status messages; the normal branch sets 0xFF434343 at 14sp
            // again.
            commentItemCommentTextView.setTextColor(0xFF999999);
            commentItemCommentTextView.setTextSize(12);
            if ((POSITION_BOTTOM == position) || (1 == commentSize)) {
                if (CommentViewType.MESSAGE_THREAD.equals(commentViewType)) {
                    lastItemExtraPaddingLayout.setVisibility(View.GONE);
                } else {
                    lastItemExtraPaddingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                lastItemExtraPaddingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dp values are converted to pixels, so the padding keeps the same physical size on any
     * screen density.
     */
    private void resetCommentPadding() {
        commentBGLayout.setPadding(GraphicUtils.dpToPx(11.33f),
                GraphicUtils.dpToPx(3.33f),
                GraphicUtils.dpToPx(10.67f),
                GraphicUtils.dpToPx(3.33f));
    }

    /**
     * A checked respond gets the new-comment background. Failing that, message-thread mode gets
     * its own background. Otherwise the background set earlier is kept. Each branch that changes
     * the background resets the padding straight after.
     */
    public void setAppropriateBackground(RespondModel respondModel) {
        boolean isHasNewComments = respondModel.isChecked();
        if( isHasNewComments ) {
            //Message-Threadの他のjudgeは先に。
            commentBGLayout.setBackgroundResource(R.drawable.selector_post_end_comment_bg_new);
            resetCommentPadding();
        } else if (isMessageThreadMode == true) {
            //Message-Thread
            commentBGLayout.setBackgroundResource(R.drawable.selector_post_end_message_thread_bg);
            resetCommentPadding();
        }
    }

    public LinearLayout getBaseView() {
        return baseView;
    }

    public ImageView getCommenterPortraitImageView() {
        return commenterPortraitImageView;
    }

}
