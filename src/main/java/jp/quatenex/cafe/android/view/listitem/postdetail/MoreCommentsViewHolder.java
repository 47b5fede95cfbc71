/*
 * Draws the "see more" row under comments or message threads in post detail. drawContent picks the
 * row's background from the comment view type and from whether the adapter holds a like-user
 * portraits row. It then stores a tag map on the row layout with the next cursor, the parent
 * comment, the list position and the view type value. The activity supplies resources and the
 * inflater, and the adapter is consulted on each draw.
 */
package jp.quatenex.cafe.android.view.listitem.postdetail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.MapUtil;
import jp.quatenex.cafe.android.view.adapter.PostDetailAdapter;

public class MoreCommentsViewHolder {
    private final Activity activityContext;

    private final PostDetailAdapter adapter;

    private final LinearLayout baseView;

    private final ImageView seeMoreArrowImageView;

    private final LinearLayout commentItemSeeMoreLayout;

    public MoreCommentsViewHolder(Activity context, PostDetailAdapter adapter) {
        this.activityContext = context;
        this.adapter = adapter;
        baseView = (LinearLayout) context.getLayoutInflater().inflate(
                R.layout.list_item_post_detail_comment_see_more2, null);

        seeMoreArrowImageView = (ImageView) baseView
                .findViewById(R.id.seeMoreArrowImageView);

        commentItemSeeMoreLayout = (LinearLayout) baseView
                .findViewById(R.id.commentItemSeeMoreLayout);
    }

    /**
     * Message types are SEE_MORE_MESSAGE_REPLY and SEE_MORE_MESSAGE; leaf types are
     * SEE_MORE_COMMENT and SEE_MORE_MESSAGE, so SEE_MORE_MESSAGE counts as both.
     */
    public void drawContent(CommentViewType viewtype, int position,
            Map<String, Object> nextCursorMap) {
        boolean isMessageThread = CommentViewType.SEE_MORE_MESSAGE_REPLY.equals(viewtype)
                ||
                CommentViewType.SEE_MORE_MESSAGE.equals(viewtype);
        boolean isLeafComment = CommentViewType.SEE_MORE_COMMENT.equals(viewtype)
                ||
                CommentViewType.SEE_MORE_MESSAGE.equals(viewtype);

        try {
            Drawable img = null;
            // Message types get the thread background. SEE_MORE_COMMENT gets the feed-like
            // background when findItemTypeFirstIndex returns -1 for LIKE_USER_PORTRAITS. Every
            // other case gets the comment background.
            if (isMessageThread) {
                img = Drawable
                        .createFromXml(
                                activityContext.getResources(),
                                activityContext
                                        .getResources()
                                        .getXml(R.drawable.selector_post_end_message_thread_bg));
            } else if (adapter.findItemTypeFirstIndex(CommentViewType.LIKE_USER_PORTRAITS) == -1
                    && CommentViewType.SEE_MORE_COMMENT.equals(viewtype)) {
                img = Drawable
                        .createFromXml(
                                activityContext.getResources(),
                                activityContext
                                        .getResources()
                                        .getXml(R.drawable.selector_post_list_item_feed_like));
            } else {
                img = Drawable
                        .createFromXml(
                                activityContext.getResources(),
                                activityContext.getResources().getXml(
                                        R.drawable.selector_post_end_comment_bg));
            }

            // Padding is set after the background because setting a background drawable can
            // replace the view's padding with the drawable's own.
            commentItemSeeMoreLayout.setBackgroundDrawable(img);

            commentItemSeeMoreLayout.setPadding(
                    GraphicUtils.dpToPx(11.33f),
                    GraphicUtils.dpToPx(9.9f),
                    GraphicUtils.dpToPx(9.69f),
                    GraphicUtils.dpToPx(9.08f));

        } catch (Exception e) {
            // A failure to load the drawable is printed, and the tag is still built below.
            e.printStackTrace();
        }

        Map<String, Object> tag = new HashMap<String, Object>();

        // Missing keys fall back to 0L, so a cursor map without "id" or "parentComment" yields 0
        // for that entry.
        tag.put("nextCursor",
                MapUtil.getLongOrDefault(nextCursorMap, "id", Long.valueOf(0L)));
        tag.put("parentComment",
                MapUtil.getLongOrDefault(nextCursorMap, "parentComment", Long.valueOf(0L)));
        tag.put("position", position);
        int visibility = View.VISIBLE;
        int itemValue = viewtype.getValue();

        // The arrow is hidden for leaf types such as SEE_MORE_COMMENT, and shown for
        // SEE_MORE_MESSAGE_REPLY and any other type.
        if (isLeafComment) {
            visibility = View.GONE;
        }

        tag.put("item", itemValue);

        seeMoreArrowImageView.setVisibility(visibility);
        // The tag replaces any earlier one, so a reused row carries the values from its latest
        // draw.
        commentItemSeeMoreLayout.setTag(tag);
    }

    public LinearLayout getBaseView() {
        return baseView;
    }
}
