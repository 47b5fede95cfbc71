/*
 * Applies a deleted or an edited post to an already loaded, cafe-grouped post list in place. Both
 * methods scan each cafe group's items for a matching post id, mutate the list, and call
 * markEndReached on it when a match is found. The boolean result says whether anything changed.
 */
package jp.quatenex.cafe.android.helper;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.model.CafeWithPostsModel;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;

public final class PostListEditor {

    /**
     * 지운 게시물이 현재 CafeWithPost 모델안에 있으면 삭제해 준다.
     */
    public static boolean removePost(PostItemModel dPost, CafeWithPostsList list) {
        if (list.isPostsEmpty()) {
            return false;
        }

        // Both indexes stay -1 until a match is found; the outer loop stops once a cafe index is
        // set, and break ends the inner loop.
        int iFoundClubIdx = -1;
        int iFoundPostIdx = -1;
        for (int i = 0; i < list.getPosts().size() && iFoundClubIdx < 0; i++) {
            CafeWithPostsModel iClub = list.getPosts().get(i);
            PostListModel iPosts = iClub.getPosts();
            for (int j = 0 ; j < iPosts.getItems().size(); j++) {
                PostItemModel iPost = iPosts.getItems().get(j);
                if (dPost.getPostId() == iPost.getPostId()) {
                    iFoundPostIdx = j;
                    iFoundClubIdx = i;
                    break;
                }
            }
        }

        if (iFoundClubIdx >= 0 && iFoundPostIdx >= 0) {
            list.markEndReached();
            PostListModel iPosts = list.getPosts().get(iFoundClubIdx).getPosts();
            // Removing the last post in a group also removes the group, so no empty cafe section
            // remains; for example, a group with one post loses both the post and the group.
            iPosts.getItems().remove(iFoundPostIdx);
            if (iPosts.getItems().isEmpty()) {
                list.getPosts().remove(iFoundClubIdx);
            }
            return true;
        }
        return false;
    }

    /**
     * 수정된 게시글을 반영한다.
     */
    public static boolean updatePost(PostItemModel post, CafeWithPostsList list) {
        // list must not be null; a null post or an empty list changes nothing.
        if (list.isPostsEmpty() || post == null) {
            return false;
        }

        for (int i = 0; i < list.getPosts().size(); i++) {
            CafeWithPostsModel iCP = list.getPosts().get(i);
            PostListModel postsInList = iCP.getPosts();
            for (int j = 0 ; j < postsInList.getItems().size(); j++) {
                PostItemModel iPost = postsInList.getItems().get(j);
                if (post.getPostId() == iPost.getPostId()) {
                    // The edited post takes the cafe object from the listed copy, which requires
                    // post.getBoard() to be non-null.
                    post.getBoard().setCafe(iPost.getBoard().getCafe());
                    list.markEndReached();

                    // UGLY CODE!
                    // 댓글이 하나면 그대로, 둘 이상이면 마지막 댓글 2개만 남긴다.
                    List<CommentItemModel> comments = new ArrayList<CommentItemModel>();
                    // Example: comments [a, b, c] keep [b, c], [a] keeps [a], and no comments keep
                    // an empty list.
                    if (post.getComments().size() == 1) {
                        comments.add(post.getComments().get(0));
                    } else if (post.getComments().size() > 1) {
                        int c = post.getComments().size() - 1;
                        comments.add(post.getComments().get(c - 1));
                        comments.add(post.getComments().get(c));
                    }

                    for (CommentItemModel comment: comments) {
                        // Example: replies [r1, r2, r3, r4] lose two from the front and keep [r3,
                        // r4], while one or zero replies are untouched; this mutates the reply
                        // lists of the post passed in.
                        if (comment.getReplies().size() > 1) {
                            // 답글이 여러개 있을 때. 총 개수 - 2 개 는 지운다.
                            int removeRepliesCount = comment.getReplies().size() - 2;
                            for (int k = 0; k < removeRepliesCount; k++) {
                                comment.getReplies().remove(0); // 첫번째를 지운다.
                            }
                        }
                    }

                    post.setComments(comments);
                    // The edited post replaces the listed one at the same position, so list order
                    // is kept.
                    iCP.getPosts().getItems().set(j, post);
                    return true;
                }
            }
        }
        return false;
    }

}
