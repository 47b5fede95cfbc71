/*
 * Loads one post with its neighbour cursors and comments, then rebuilds the post detail screen and
 * scrolls to a requested target. executeExceptionSafely picks the API call from the activity's
 * slide type and stores the post, previous/next cursors, owner flag and like users in fields.
 * onResult copies those fields into the activity, refills the adapter's comments, and scrolls by a
 * fixed priority: exact comment id, reply target, focused comment, the "moreComment" extra, then a
 * saved position and offset. Membership, privilege or missing-content errors show the unavailable
 * view; other failures show the error and the fail view.
 */
package jp.quatenex.cafe.android.activity.post;

import java.util.LinkedList;
import java.util.List;

import android.view.View;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.CommentListModel;
import jp.quatenex.cafe.android.api.model.post.NavigablePostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.ReplyItemModel;
import jp.quatenex.cafe.android.api.model.post.RespondModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.PhotoSize;
import jp.quatenex.common.android.login.LoginManager;

/**
    * 選択されたPostを読みこむ
    *
    */
   final class PostDocumentLoader implements ResultCallback {
     final PostDetailActivity activity;
     LinkedList<UserModel> users;
     long postId;
     /**
      * Used only by the NOTIFICATION slide type, which calls getNavigablePost.
      */
     char tabType;
     long categoryId;
     PostItemModel post;
     /**
      * Exact id of a comment or reply to scroll to. It takes priority over
      * replyTargetCommentId/targetReplyId.
      */
     long targetCommentId;
     /**
      * Used together with replyTargetCommentId: the scroll lands on the first reply of that
      * comment whose id is larger than this one.
      */
     long targetReplyId;
     long replyTargetCommentId;
     /**
      * Vertical pixel offset passed to setSelectionFromTop when scrolling to a reply target.
      */
     int topOffset;
     /**
      * When true, targets are searched in the post's recent comments and located with
      * indexOfRespond; otherwise the comment list and lastIndexOfRespond are used.
      */
     private boolean useMessageList;
     /**
      * Neighbour cursors copied into the activity on success and reset to 0 on failure.
      */
     long prevPostId;
     long nextPostId;
     /**
      * Passed to flagNewComments when the comment list is built with flags.
      */
     private long parentCommentId;
     boolean isOwnPost;
     NavigablePostItemModel postItem;
     boolean fullLoad;
     /**
      * A saved list position and offset. The plain-scroll branch and the unflagged comment path
      * both depend on whether either of them is 0.
      */
     int targetPosition = 0;
     int targetOffset = 0;

     /**
      * Passing 0, 0 means there is no saved scroll position to restore.
      */
     public PostDocumentLoader(PostDetailActivity activity, long postId,
         LinkedList users, char tabType, long categoryId, long parentCommentId) {
       this(activity, postId, users, tabType, categoryId, parentCommentId,
           0, 0);
     }

     public PostDocumentLoader(PostDetailActivity activity, long postId,
         LinkedList users, char tabType, long categoryId, long parentCommentId,
         int targetPosition, int targetOffset) {
       this.activity = activity;
       this.postId = postId;
       this.users = users;
       this.tabType = tabType;
       this.categoryId = categoryId;
       this.parentCommentId = parentCommentId;
       // Cursors and the owner flag start cleared and are filled only when a post is fetched.
       this.prevPostId = 0;
       this.nextPostId = 0;
       this.isOwnPost = false;
       this.targetPosition = targetPosition;
       this.targetOffset = targetOffset;
     }

     /**
      * Sets an exact comment or reply id to scroll to, which onResult checks before any other
      * target.
      */
     public void setCommentTarget(long id, boolean forceMessageList) {
       this.targetCommentId = id;
       this.useMessageList = forceMessageList;
     }

     /**
      * Sets a reply target: the scroll goes to the reply after replyId in comment commentId,
      * offset from the top by offset pixels.
      */
     public void setReplyTarget(int offset, boolean forceMessageList,
         long commentId, long replyId) {
       this.topOffset = offset;
       this.useMessageList = forceMessageList;
       this.replyTargetCommentId = commentId;
       this.targetReplyId = replyId;
     }

     @Override
     public boolean executeExceptionSafely() {
       PostApi api = new PostApiClient();

       // A post id of 0 fails at once without any API call.
       if (0 == postId) {
         return false;
       }

       // Each group of slide types uses its own endpoint. When the activity already holds a post,
       // that post's board's cafe id is used instead of activity.cafeId.
       switch (activity.slideType) {
       case HIROBA_HOT:
       case HIROBA_NEW:
       case MINNANO_HOT:
       case MINNANO_NEW:
       case BOARD_HOT:
       case BOARD:
       case SUBETE_HOT:
       case SUBETE:
       case SUBETE_COMMENT_NEW:
         if (activity.postItem == null) {
           postItem = api.getNavigablePostByType(activity.cafeId, postId,
               activity.slideType, categoryId);
         } else {
           postItem = api.getNavigablePostByType(activity.postItem.getBoard()
               .getCafe().getId(), postId, activity.slideType, categoryId);
         }
         break;
       case NOTIFICATION:
         if (activity.postItem == null) {
           postItem = api.getNavigablePost(activity.cafeId, postId, tabType,
               categoryId);
         } else {
           postItem = api.getNavigablePost(activity.postItem.getBoard().getCafe()
               .getId(), postId, tabType, categoryId);
         }
         break;
       case POSTED_POST:
       case COMMENTED_POST:
       case LIKED_POST:
         if (activity.postItem == null) {
           postItem = api.getNavigablePostBySort(activity.cafeId, postId,
               activity.userHash, categoryId, activity.slideType);
         } else {
           postItem = api.getNavigablePostBySort(activity.postItem.getBoard()
               .getCafe().getId(), postId, activity.userHash, categoryId,
               activity.slideType);
         }
         break;
       // Search results are fetched as a plain detail and wrapped, reusing a wrapper this loader
       // kept from an earlier run.
       case SEARCH_RESULT:
         PostItemModel searchedPost = api.getPostDetail(postId, activity.cafeId);
         if (postItem == null) {
           postItem = new NavigablePostItemModel();
         }
         postItem.setItem(searchedPost);
         break;
       // Any other slide type is loaded with SUBETE navigation.
       default:
         if (activity.postItem == null) {
           postItem = api.getNavigablePostByType(activity.cafeId, postId,
               FeedTabType.SUBETE, categoryId);
         } else {
           postItem = api.getNavigablePostByType(activity.postItem.getBoard()
               .getCafe().getId(), postId, FeedTabType.SUBETE, categoryId);
         }
         break;
       }

       CafeLog.debug("Fetching document for slide type "
           + activity.slideType);
       if (postItem != null) {
         prevPostId = postItem.getPreviousCursor();
         nextPostId = postItem.getNextCursor();
         post = postItem.getItem();
         // The post counts as the user's own when the owner hash equals the login token.
         isOwnPost = post.getOwner().getUserHash()
             .equals(LoginManager.getToken()) ? true : false;
         users = post.getLikeUsers();
         if (post != null && users != null)
           post.setLikeUsers(users);
       }
       // Success needs a non-null post that is not isEmpty2. If the API returned no postItem, post
       // keeps its earlier value.
       return (post != null && !post.isEmpty2());
     }

     @Override
     public void onResult(boolean success, Exception exception) {
       // When the activity is finishing, nothing is touched, not even the loading flags reset at
       // the end.
       if (activity.isFinishing()) {
         return;
       }

       if (activity.progressBar != null && activity.progressBar.isShown())
         activity.progressBar.setVisibility(View.GONE);
       activity.adapter.hideEndlessFooterView();
       activity.adapter.notifyDataSetChanged();
       // If dismissing the loading dialog throws, onResult returns at once and leaves the list and
       // flags as they are.
       if (activity.loadingDialog!=null && activity.loadingDialog.isShowing()) {
         try {
           activity.loadingDialog.dismiss();
         } catch (Exception e) {
           return;
         }
       }
       activity.dismissDialog();

       activity.handleFailedUsers(activity.getIntent());
       activity.restoreViewState();

       /* draw current post's UI */
       if (success) {
         // The fetched fields go to the activity first, because showPostContent, updateLikeView
         // and the adapter code below read them from there.
         activity.navigablePost = postItem;
         activity.postItem = post;
         activity.previousCursor = prevPostId;
         activity.nextCursor = nextPostId;
         activity.isOwner = isOwnPost;

         // update UI components
         activity.adapter.isMessageMoreShow();
         activity.adapter.removeComments();

         if (activity.refreshing) {
           activity.pauseImageCache();
         }

         activity.showPostContent();
         activity.updateLikeView();

         // Deleted, no-auth and administrator-deleted posts show the unavailable view. The adapter
         // is cleared only when this is not a pull-to-refresh.
         if (isUnavailable()) {
           if (isUnavailable() && !activity.refreshing)
             activity.adapter.clear();
           activity.showUnavailableView();
         } else {
           CommentListModel comments = new CommentListModel();
           // The comments go in unflagged only when not loading, without a full saved position,
           // and not fullLoad. For example, position 5 with offset 0 takes the plain path, while 5
           // with offset 10 goes through flagNewComments.
           if (!activity.isLoading && (targetPosition == 0 || targetOffset == 0) && !fullLoad) {
             comments.getComments().addAll(
                 activity.postItem.getComments());
           } else {
             comments.getComments().addAll(
                 PostDetailActivity.flagNewComments(parentCommentId, activity.postItem
                     .getComments()));
           }

           // The more-comments control is on when the server count exceeds the loaded comments,
           // for example 30 against 20.
           if (activity.postItem.getCommentCount() > activity.postItem
               .getComments().size()) {
             activity.adapter.setMoreCommentEnabled(true);
           } else {
             activity.adapter.setMoreCommentEnabled(false);
           }
           activity.adapter.setComments(comments);
           activity.adapter.notifyDataSetChanged();

           // Message 指定
           if (0 != targetCommentId) {
             List<CommentItemModel> comment = activity.postItem
                 .getRecentComments(); // messages

             // Recent comments are searched only when useMessageList is set and that list is
             // non-empty; otherwise the comment list is searched.
             if (!useMessageList || comment == null // messages
                 || 0 >= comment.size())
               comment = comments.getComments(); // comments

             RespondModel rspndModel = null; // CommentItemModel or
                                             // ReplyItemModel

             // Message Scroll
             loop: for (CommentItemModel commentItem : comment) {
               if (commentItem.getId() == targetCommentId) {
                 rspndModel = commentItem;
                 break;
               }
               for (ReplyItemModel replyItem : commentItem.getReplies()) {
                 if (replyItem.getId() == targetCommentId) {
                   rspndModel = replyItem;
                   break loop;
                 }
               }
             }
             if (rspndModel != null) {
               // The index lookup matches the list that was searched: first occurrence for
               // messages, last occurrence for comments.
               int index = (useMessageList) ? activity.adapter
                   .indexOfRespond(rspndModel) : activity.adapter
                   .lastIndexOfRespond(rspndModel);
               int listPosition = activity.menuIntent(
                                                                    index
                   + activity.listView.getHeaderViewsCount());
               activity.scrollToPosition(listPosition);
             }
           } else if (0 != replyTargetCommentId || 0 != targetReplyId) {
             List<CommentItemModel> comment = activity.postItem
                 .getRecentComments(); // messages

             if (!useMessageList || comment == null // messages
                 || 0 >= comment.size())
               comment = comments.getComments(); // comments

             RespondModel rspndModel = null; // CommentItemModel or
                                             // ReplyItemModel
             // true when no reply newer than targetReplyId exists: scroll below the last reply
             boolean pastLastReply = false;

             // Message Scroll
             for (CommentItemModel commentItem : comment) {
               rspndModel = commentItem;
               if (commentItem.getId() == replyTargetCommentId) {
                 // Inside the matched comment, the first reply with an id larger than
                 // targetReplyId is chosen. With replies 5, 7, 9 and target 7 it picks 9. With
                 // target 9 none is larger, so the last reply is kept and pastLastReply moves the
                 // scroll one row below it.
                 if (0 != targetReplyId) {
                   pastLastReply = true;
                   for (ReplyItemModel replyItem : commentItem.getReplies()) {
                     rspndModel = replyItem;
                     if (targetReplyId < replyItem.getId()) {
                       pastLastReply = false;
                       break;
                     }
                   }
                 }
                 break;
               } else if (replyTargetCommentId < commentItem.getId()) {
                 break;
               }
             }

             if (rspndModel != null) {
               int index = (useMessageList) ? activity.adapter
                   .indexOfRespond(rspndModel) : activity.adapter
                   .lastIndexOfRespond(rspndModel);
               index += activity.listView.getHeaderViewsCount();
               if (pastLastReply) {
                 index++;
               }

               // setSelectionFromTop keeps the requested pixel offset rather than snapping the row
               // to the top.
               int listPosition = activity.menuIntent( index);
               activity.listView
                   .setSelectionFromTop(listPosition, topOffset);
             }
           } else if (null != activity.focusedComment) {
             int listPosition = activity.menuIntent( activity.adapter
                 .indexOfRespond(activity.focusedComment)
                 + activity.listView.getHeaderViewsCount());
             activity.scrollToPosition(listPosition);
           } else if (activity.getIntent().getBooleanExtra(
               "moreComment", false)) {
             // The scroll lands one row above the first possible comment row. The extra is removed
             // so that a later reload of this intent does not repeat the jump.
             int topIndex = activity.menuIntent( activity.adapter.getPossibleCommentTopIndex()
                 + activity.listView.getHeaderViewsCount());
             activity.scrollToPosition(topIndex - 1);
             activity.getIntent().removeExtra("moreComment");
           } else if (0 != targetPosition && 0 != targetOffset) {
             activity.listView.setSelectionFromTop(targetPosition,
                 targetOffset);
           }

           // The cafe is taken from the post's board when none is set or the cafe loader has not
           // finished.
           if (activity.cafeItem == null || !activity.loaded) {
             activity.cafeItem = activity.postItem.getBoard().getCafe();
           }

           activity.statusHolder = activity.modelCache.getBean(DownloadScheduler.class);
           
           // Each media item's image URL at the 568x960 size, with the video variant for videos,
           // is reserved on the download scheduler taken from the model cache.
           for (MediaModel m : activity.postItem.getMedias()) {
             String url = ImageUrls.sizedUrl(
                 CafeMediaType.VIDEO == m.getType() ? PhotoSize._568x960_v
                                               : PhotoSize._568x960
                               , m);
             activity.statusHolder.reserveAt(url, 2);
           }

           activity.commentButtonLayout.setClickable(true);
           // The page cursor follows the latest comment's id, and is kept unchanged when there is
           // no latest comment.
           if (activity.postItem.getLatestComment() != null) {
             activity.pageCursor = activity.postItem.getLatestComment()
                 .getId();
           }
           // With an undefined slide type, the title and title-bar colour come from the cafe.
           if (activity.slideType == FeedTabType.UNDEFINED) {
             activity.titleTextView.setText(activity.cafeItem.getName());
             activity.titleLayout.setBackgroundResource(GraphicUtils
                 .getCafeTitleBarId(activity.cafeItem
                     .getAppColorSetType()));
           }
         }
       } else {
         prevPostId = 0;
         nextPostId = 0;
         HttpStatusException hse = null;
         // not a member, no read privileges, or the post / notification no longer exists
         if (exception instanceof HttpStatusException
             && (hse = (HttpStatusException) exception) != null
             && (ErrorCode.MEMBERSHIP_NOT_A_MEMBER_90104.getCode() == hse.statusCode
                 || ErrorCode.AUTHORISATION_NO_READ_PRIVILEGES.getCode() == hse.statusCode
                 || ErrorCode.POST_NOT_EXIST.getCode() == hse.statusCode
                 || ErrorCode.NOTIFICATION_NOT_EXIST.getCode() == hse.statusCode)) {
           activity.adapter.clear();
           activity.showUnavailableView();
           // Only the unavailable branch refreshes the navigation buttons.
           activity.updateNavButtons();
         } else {
           activity.adapter.clear();
           ErrorDisplay.showException(activity, exception);
           activity.showFailView();
         }
       }
       if (activity.isLoading) {
         activity.isLoading = false;
       }
       activity.refreshing = false;
       activity.refreshListView.onRefreshCompleteEnd();
     }

     /**
      * Returns true for the three statuses that hide the post body: deleted, no auth, and deleted
      * by the cafe administrator.
      */
     private boolean isUnavailable() {
       return ContentStatus.DELETED.equals(activity.postItem.getStatus())
           || ContentStatus.NO_AUTH.equals(activity.postItem.getStatus())
           || ContentStatus.DELETED_BY_CAFE_ADMINISTRATOR
               .equals(activity.postItem.getStatus());
     }
   }
