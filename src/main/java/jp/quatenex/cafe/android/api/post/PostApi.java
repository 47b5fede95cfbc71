/*
 * Declares the post-related operations. They cover reading single posts, post lists and navigable
 * posts for a cafe, along with per-post boolean checks, comments, replies, likes, image loading,
 * and turning write models into item models. Methods return parsed model objects or primitives.
 * setHeaders is the only method that returns nothing, and how the map it receives affects later
 * calls is decided by the implementing class.
 */
package jp.quatenex.cafe.android.api.post;

import android.graphics.Bitmap;

import java.util.HashMap;

import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.CommentListModel;
import jp.quatenex.cafe.android.api.model.post.CommentWriteModel;
import jp.quatenex.cafe.android.api.model.post.LikeListModel;
import jp.quatenex.cafe.android.api.model.post.NavigablePostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.model.post.PostWriteModel;
import jp.quatenex.cafe.android.api.model.post.ReplyItemModel;
import jp.quatenex.cafe.android.api.model.post.ReplyListModel;
import jp.quatenex.cafe.android.api.model.post.ReplyWriteModel;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.enums.PostFilterType;

public interface PostApi
{

    public abstract PostItemModel getPostDetail(long cafeId, long postId);

    public abstract PostListModel getPostListByType(long cafeId, long cursor, PostFilterType filterType, String sort);

    public abstract NavigablePostItemModel getNavigablePostByType(long cafeId, long postId, FeedTabType tabType, long cursor);

    public abstract PostListModel getUserPosts(long cafeId, long postId);

    /**
     * These six checks share the (cafeId, postId) key and each returns a single boolean, so a
     * caller needing several flags makes one call per flag.
     */
    public abstract boolean hasLiked(long cafeId, long postId);

    public abstract boolean hasRead(long cafeId, long postId);

    public abstract boolean isNotice(long cafeId, long postId);

    public abstract boolean isBlocked(long cafeId, long postId);

    public abstract boolean canEdit(long cafeId, long postId);

    public abstract boolean canDelete(long cafeId, long postId);

    public abstract void setHeaders(HashMap<String, String> headers);

    public abstract PostListModel getPostListByFilter(long cafeId, PostFilterType filterType, String sort);

    /**
     * The direction here is a single char, whereas getNavigablePostByType takes a FeedTabType and
     * getNavigablePostBySort takes a sort string plus a FeedTabType.
     */
    public abstract NavigablePostItemModel getNavigablePost(long cafeId, long postId, char direction, long cursor);

    public abstract NavigablePostItemModel getNavigablePostBySort(long cafeId, long postId, String sort, long cursor, FeedTabType tabType);

    public abstract PostListModel getPostList(long cafeId, long postId, long cursor, PostFilterType filterType, String sort);

    public abstract PostListModel getPostListPage(long cafeId, long cursor, PostFilterType filterType, String sort);

    public abstract CommentListModel getCommentList(long cafeId, long postId, long cursor);

    /**
     * Unlike most methods here, these two key on postId alone with a query string; getCommentsPage
     * adds a cursor and a boolean flag.
     */
    public abstract CommentListModel getComments(long postId, String query);

    public abstract CommentListModel getCommentsPage(long postId, String query, long cursor, boolean forward);

    public abstract CommentItemModel getCommentDetail(long cafeId, long commentId);

    /**
     * Takes a write model instead of ids, as getReply, getPostFromModel and getPostAt do;
     * getPostAt also takes a separate cafe id.
     */
    public abstract CommentItemModel getComment(CommentWriteModel model);

    public abstract ReplyListModel getReplies(long cafeId, long postId, long commentId);

    public abstract ReplyItemModel getReply(ReplyWriteModel model);

    public abstract LikeListModel getLikes(long cafeId, long postId, long cursor, int fetchSize);

    /**
     * The only method here returning an android.graphics.Bitmap, which it loads from a URL string.
     */
    public abstract Bitmap loadImage(String url);

    public abstract PostItemModel getPost(long cafeId, long postId);

    public abstract PostItemModel getPostFromModel(PostWriteModel model);

    public abstract PostItemModel getPostAt(PostWriteModel model, long cafeId);
}
