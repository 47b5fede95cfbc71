/*
 * Handles long presses on the post detail comment list. It turns the list row into an adapter
 * position and keeps only comment/reply and message-thread rows whose status is not deleted,
 * deleted by the cafe administrator, blind or top blind. For such a row it gathers the text, the
 * URLs in it, the comment and reply ids, whether the user may delete it and the mentionable user
 * handles, then passes them all to the activity's showCommentMenu. Returning true consumes the
 * press; every rejected row returns false.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.RespondModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.common.android.login.LoginManager;

final class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
	final PostDetailActivity activity;

	CommentLongClickListener(PostDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int listPosition, long id) {
		// The list view's header rows come before the adapter's items, so their count is
		// subtracted; with one header, list position 3 becomes adapter position 2.
		int position = listPosition - this.activity.listView.getHeaderViewsCount();
		if (activity.isValidPosition(position)) {
			CommentViewType viewType;
			boolean isMessageThread;
			try {
				// Looking up the view type can throw IndexOutOfBoundsException; the press is then
				// left unconsumed.
				int type = this.activity.adapter.getItemViewType(position);
				viewType = CommentViewType.fromViewType(type);
				isMessageThread = CommentViewType.MESSAGE_THREAD.equals(viewType);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				return false;
			}
			if ((CommentViewType.COMMENT_OR_REPLY.equals(viewType)) || (CommentViewType.MESSAGE_THREAD.equals(viewType))) {
				RespondModel respond = (RespondModel) this.activity.adapter.getItem(position);

				if ((!ContentStatus.DELETED.equals(respond.getStatus()))
						&& (!ContentStatus.DELETED_BY_CAFE_ADMINISTRATOR.equals(respond.getStatus()))
						&& (!ContentStatus.BLIND.equals(respond.getStatus())) && (!ContentStatus.TOP_BLIND.equals(respond.getStatus()))) {
					String body = respond.getText();
					List<String> photos = CafeTextUtils.findAll("(?i)((?:(?:https?)://|www[.])[a-z0-9-]+(?:[.][a-z0-9-]+)+(?::[0-9]+)?)((?:/[^/?\\s\u3000]*)*)(?:[?]([^\\s\u3000]*))?", respond.getText());
					long commentId = 0L;
					long replyId = 0L;
					// A hidden respond supplies its own id as commentId and leaves replyId 0.
					// Otherwise its id becomes replyId, and commentId comes from the parent
					// comment the adapter finds, staying 0 when that parent is empty.
					if (respond.isHidden()) {
						commentId = respond.getId();
					} else {
						replyId = respond.getId();
						CommentItemModel parentComment = this.activity.adapter.findParentComment(position);
						if (!parentComment.isEmpty2()) {
							commentId = parentComment.getId();
						}
					}
					// Deletion is allowed for board managers, cafe managers, the owner flag, or
					// the author whose user hash equals the login token.
					boolean deletable = (this.activity.isBoardManager) || (this.activity.isCafeManager) || (this.activity.isOwner)
							|| (respond.getOwner().getUserHash().equals(LoginManager.getToken()));
					List<String> summonUsers = new ArrayList<String>();
					List<UserModel> userModelList = respond.getLinkableUsers();
					// Each linkable user becomes an "@"-prefixed handle: userId abc gives "@abc".
					for (UserModel user:userModelList) {
						summonUsers.add(new StringBuffer("@").append(user.getUserId()).toString());
					}
					 this.activity.showCommentMenu(deletable,
					 				commentId,
					 				replyId,
					 				body, photos,
					 				summonUsers,
					 				position, isMessageThread, view);
					return true;
				}

			}
		}
		return false;
	}

}
