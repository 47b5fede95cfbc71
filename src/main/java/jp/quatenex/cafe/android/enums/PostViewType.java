/*
 * Chooses a post list item's layout from its like users, comments and media. Each constant holds a
 * type id and up to three background drawables. For any part with no background the drawable value
 * is 0.
 */
package jp.quatenex.cafe.android.enums;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;

public enum PostViewType {

    // 本文だけで終わり
    TYPE_ONLY_TOP_BODY(1, R.drawable.selector_common_contents_bg, 0, 0),

    // 本文の下に「いいね!した人」のみ
    TYPE_BODY_LIKE_USERS(
            2, R.drawable.selector_post_list_item_top,
            R.drawable.selector_post_list_item_feed_like_only,
            0),

    // 本文の下に「コメント」
    TYPE_BODY_COMMENTS(
            3, R.drawable.selector_post_list_item_top, 0,
            R.drawable.end_feed_bot_bg),

    // 本文の下に「いいね!した人」と「コメント」
    TYPE_BODY_LIKES_COMMENTS(4,
            R.drawable.selector_post_list_item_top,
            R.drawable.selector_post_list_item_feed_like,
            R.drawable.end_feed_bot_bg2),

    // 最後のみ
    // 本文だけで終わり
    TYPE_END_ONLY_TOP_BODY(5,
            R.drawable.common_contents_bg, 0, 0),

    // 本文、メディア
    TYPE_END_TOP_BODY_WITH_MEDIA(6, R.drawable.end_contents_top_bg, 0, 0),

    // 本文の下に「いいね!した人」のみ
    TYPE_END_BODY_LIKE_USERS(
            7, R.drawable.end_contents_top_bg,
            R.drawable.selector_post_list_item_feed_like_only,
            0),

    // 本文の下に「コメント」
    TYPE_END_BODY_COMMENTS(
            8, R.drawable.end_contents_top_bg, 0,
            R.drawable.end_feed_bot_bg),

    // 本文の下に「いいね!した人」と「コメント」
    TYPE_END_BODY_LIKES_COMMENTS(9,
            R.drawable.end_contents_top_bg,
            R.drawable.selector_post_list_item_feed_like,
            R.drawable.end_feed_bot_bg2)

    ;

    /**
     * Numeric type id from 1 to 9, matching the declaration order.
     */
    private final int typeId;

    private final int topBackgroundRes;

    /**
     * 0 when the layout has no like-users section.
     */
    private final int likeBackgroundRes;

    /**
     * 0 when the layout has no comment section.
     */
    private final int bottomBackgroundRes;

    PostViewType(int typeId, int topBackgroundRes, int likeBackgroundRes,
            int bottomBackgroundRes) {
        this.typeId = typeId;
        this.topBackgroundRes = topBackgroundRes;
        this.likeBackgroundRes = likeBackgroundRes;
        this.bottomBackgroundRes = bottomBackgroundRes;
    }

    public final int getTopBackgroundRes() {
        return topBackgroundRes;
    }

    public final int getLikeBackgroundRes() {
        return likeBackgroundRes;
    }

    public final int getBottomBackgroundRes() {
        return bottomBackgroundRes;
    }

    /**
     * Picks the layout for an item that is not the last one. Each list getter must return
     * non-null, since size is called on it. For example, 3 like users and 0 comments give
     * TYPE_BODY_LIKE_USERS; 0 like users and 2 comments give TYPE_BODY_COMMENTS.
     */
    public static PostViewType fromPostItem(PostItemModel model) {

        final boolean hasLikeInfo = model.getLikeUsers().size() > 0;
        final boolean hasCommentInfo = model.getComments().size() > 0;

        if (!hasLikeInfo && !hasCommentInfo) {
            return TYPE_ONLY_TOP_BODY;
        } else if (!hasLikeInfo) {
            return TYPE_BODY_COMMENTS;
        } else if (!hasCommentInfo) {
            return TYPE_BODY_LIKE_USERS;
        } else {
            return TYPE_BODY_LIKES_COMMENTS;
        }
    }

    /**
     * Variant for the last item in a list. Media or links change the result only when the item has
     * neither likes nor comments: one link and nothing else gives TYPE_END_TOP_BODY_WITH_MEDIA.
     * Once likes or comments exist, the choice follows the same rules as fromPostItem but uses the
     * END constants.
     */
    public static PostViewType fromPostItemEnd(PostItemModel model) {

        final boolean hasMedia = (model.getMedias().size() > 0)
                || (model.getLinks().size() > 0);

        final boolean hasLikeInfo = model.getLikeUsers().size() > 0;
        final boolean hasCommentInfo = model.getComments().size() > 0;

        if (!hasLikeInfo && !hasCommentInfo) {
            return hasMedia ? TYPE_END_TOP_BODY_WITH_MEDIA
                    : TYPE_END_ONLY_TOP_BODY;
        } else if (!hasLikeInfo && hasCommentInfo) {
            return TYPE_END_BODY_COMMENTS;
        } else if (hasLikeInfo && !hasCommentInfo) {
            return TYPE_END_BODY_LIKE_USERS;
        } else {
            return TYPE_END_BODY_LIKES_COMMENTS;
        }
    }
}
