/*
 * Handles taps on comment rows of the post detail list by opening the reply writer for the tapped
 * item's thread. The tapped position is shifted by the header count and checked by the activity,
 * then the row's view type decides whether anything happens. Only comment/reply and message-thread
 * rows act: the tap is tracked, a logged-out user gets dialog 1011, and blinded, deleted or
 * no-auth items are skipped. Otherwise an Intent carrying the cafe, author name, parent comment id
 * and an insert position is started with request code 4 for message threads or 2 for comment rows.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.RespondModel;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.cafe.android.helper.JoinRequiredDialog;
import jp.quatenex.cafe.android.util.UserNameFormatter;
import jp.quatenex.common.android.login.LoginManager;

final class CommentItemClickListener implements AdapterView.OnItemClickListener {
     final PostDetailActivity activity;

     CommentItemClickListener(PostDetailActivity activity) {
       this.activity = activity;
     }

     /**
      * The byte argument is ignored; this overload only delegates to the one-argument constructor.
      */
     CommentItemClickListener(PostDetailActivity activity, byte ignored) {
       this(activity);
     }

     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position,
         long id) {
       // ListView positions count header views, so subtracting the header count gives the adapter
       // index; for example, tap position 3 with 1 header is adapter item 2.
       int listPosition = position - activity.listView.getHeaderViewsCount();
       if (!activity.isValidPosition(listPosition)) {
         return;
       }
       
       CommentViewType viewType;
       // If the adapter changed since the tap, the index can be out of range, so the click is
       // dropped after the stack trace is printed.
       try {
         viewType = CommentViewType.fromViewType(activity.adapter.getItemViewType(listPosition));
       } catch (IndexOutOfBoundsException e) {
         e.printStackTrace();
         return;
       }

       if (CommentViewType.COMMENT_OR_REPLY.equals(viewType)
           || CommentViewType.MESSAGE_THREAD.equals(viewType)) {
         NstatTracker.trackEvent("pst_hdm", "commentitem");

         if (!LoginManager.isLoggedIn()) {
           activity.showDialog(1011);
         } else if (!PostDetailActivity.isBlinded((RespondModel) activity.adapter
             .getItem(listPosition))
             && !PostDetailActivity.isDeletedOrNoAuth((RespondModel) activity.adapter
                 .getItem(listPosition))) {
           // The reply belongs to the thread's root comment, so the "id" extra below comes from
           // this parent and not from the tapped row, which may itself be a reply.
           CommentItemModel parentComment = activity.adapter
               .findParentComment(listPosition);

           if (!parentComment.isEmpty2()) {
             // The reply screen opens only when this join check returns false.
             if (!JoinRequiredDialog.showJoinDialogIfNeeded(activity, activity.postItem)) {
               // Reply view
               Intent intent = new Intent(activity,
                   WriteReplyActivity.class);
               intent.putExtra("cafe", (Parcelable) activity.cafeItem);
               String userId = ((RespondModel) activity.adapter.getItem(listPosition))
                   .getOwner().getUserId();
               String nickname = ((RespondModel) activity.adapter
                   .getItem(listPosition)).getNickname();
               // "name" is the formatter's combination of user id and nickname, while "nickname"
               // carries the raw nickname.
               intent.putExtra("name",
                   UserNameFormatter.formatNameWithId(userId, nickname));
               intent.putExtra("nickname", nickname);
               intent.putExtra("id", parentComment.getId());
               intent.putExtra("postId", activity.postItem.getPostId());
               intent.putExtra("boardId", activity.postItem.getBoard()
                   .getId());

               // The insert position is the parent's adapter index plus its reply count, which is
               // the slot after the thread's last reply. For example, a parent at 5 with 3 replies
               // gives 8. Message threads look the parent up with indexOfRespond and comment rows
               // with lastIndexOfRespond.
               if (CommentViewType.MESSAGE_THREAD.equals(viewType)) {
                 intent.putExtra("position", activity.adapter
                     .indexOfRespond(parentComment)
                     + activity.adapter.getReplyCount(activity.adapter
                         .indexOfRespond(parentComment)));
                 activity.startActivityForResult(intent, 4);
               } else {
                 intent.putExtra("position", activity.adapter
                     .lastIndexOfRespond(parentComment)
                     + activity.adapter.getReplyCount(activity.adapter
                         .lastIndexOfRespond(parentComment)));
                 activity.startActivityForResult(intent, 2);
               }
             }
           }
         }
       }
     }
   }
