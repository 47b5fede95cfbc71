/*
 * Backs the post detail list with one flat list of rows, each pairing a payload with a
 * CommentViewType. setContent builds the post block first: the top row, one row per media and
 * link, and a border row. Like users, see-more markers, comments, replies and message threads are
 * then placed around that block. Every mutator finds its place by searching for marker rows with
 * findItemTypeFirstIndex, so the order of those markers is what keeps inserts correct. getView
 * dispatches on the row type to builders that reuse a recycled view when its tag holds the
 * matching holder, and collects ImageViews so releaseBitmap can free them together. Most mutators
 * do not call notifyDataSetChanged, so callers must.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.CommentListModel;
import jp.quatenex.cafe.android.api.model.post.LinkModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.ReplyItemModel;
import jp.quatenex.cafe.android.api.model.post.ReplyListModel;
import jp.quatenex.cafe.android.api.model.post.RespondModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.cafe.android.enums.PostViewType;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.ContentTab;
import jp.quatenex.cafe.android.enums.DetailLevel;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.view.listitem.postdetail.CommentAndReplyViewHolder;
import jp.quatenex.cafe.android.view.listitem.postdetail.ContentBottomBorderViewHolder;
import jp.quatenex.cafe.android.view.listitem.postdetail.ContentLinkViewHolder;
import jp.quatenex.cafe.android.view.listitem.postdetail.ContentMiddleMediaViewHolder;
import jp.quatenex.cafe.android.view.listitem.postdetail.ContentTopViewHolder;
import jp.quatenex.cafe.android.view.listitem.postdetail.LikeUsersPortraitViewHolder;
import jp.quatenex.cafe.android.view.listitem.postdetail.MessageReloadViewHolder;
import jp.quatenex.cafe.android.view.listitem.postdetail.MessageThreadStatusViewHolder;
import jp.quatenex.cafe.android.view.listitem.postdetail.MoreCommentsViewHolder;
import jp.quatenex.common.android.login.LoginManager;

public class PostDetailAdapter extends BaseAdapter {

    /**
     * A comment whose reply count exceeds this gets a see-more-reply row before its loaded
     * replies, unless the detail level is SIMPLE.
     */
    private static final int COMMENT_COUNT_LIMIT = 20;
    private final Activity activityContext;
    /**
     * Flat row list. A row's index here is its ListView position, and every lookup below is a
     * linear scan over it.
     */
    private final List<ViewModel> items;
    private final FeedTabType slideType;
    private PostItemModel content;
    /**
     * Holds every ImageView handed out by a newly built holder, so releaseBitmap can free them
     * all. Being a set, a view registered twice is stored once.
     */
    private final Set<ImageView> imageViews;
    /**
     * Inflated with no parent in the constructor and returned for every LOADING_FOOTER row.
     * setFooterView can replace it.
     */
    private View endlessListFooterView;
    private ContentTab postListType;
    /**
     * The login token, or an empty string when there is none, so the equals calls in the edit
     * checks never run on null.
     */
    private String currentUserHash;
    /**
     * Inflated only for the MESSAGE tab and null otherwise. setContent adds the matching loading
     * row only for that tab as well.
     */
    private View messageThreadLoadingView;
    /**
     * Package-private. It is set only through setMessageThreadStatus and read only when drawing
     * the thread status row. It is separate from the parameters of the same name below.
     */
    DetailLevel messageBoardType;

    /**
     * Leaves content null until setContent is called.
     */
    public PostDetailAdapter(final Activity activity, final FeedTabType slideType, ContentTab postListType) {
        this(activity, null, slideType, postListType);
    }

    public PostDetailAdapter(final Activity activityContext, final PostItemModel content, final FeedTabType slideType, ContentTab postListType) {
        this.activityContext = activityContext;
        this.items = new ArrayList<ViewModel>();
        this.slideType = slideType;
        this.content = content;
        this.imageViews = new HashSet<ImageView>();
        endlessListFooterView = this.activityContext.getLayoutInflater().inflate(R.layout.list_item_endless_list_footer, null);
        this.postListType = postListType;
        // getToken is called twice. When it returns null, the user hash becomes an empty string.
        currentUserHash = LoginManager.getToken() != null ? LoginManager.getToken() : "";
        if (ContentTab.MESSAGE.equals(postListType)) {
            messageThreadLoadingView = activityContext.getLayoutInflater().inflate(R.layout.list_item_post_detail_message_loading, null);
        }
    }

    public void showEndlessFooterView() {
        // Appends at the very end without notifying. The plain Object is only a payload
        // placeholder, and repeated calls add one footer row each.
        items.add(ViewModel.newInstance(new Object(), CommentViewType.LOADING_FOOTER));
    }

    public void hideEndlessFooterView() {
        // Scans from the end and removes only the last footer row.
        for (int i = items.size() - 1; i >= 0; i--) {
            ViewModel model = items.get(i);
            if (CommentViewType.LOADING_FOOTER.equals(model.type)) {
                items.remove(i);
                break;
            }
        }
        // Notifies even when no footer row was found.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's payload, not the ViewModel wrapper.
        return items.get(position).obj;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever a row is inserted or removed above.
        return position;
    }

    /**
     * Counts the rows that belong to a thread head, meaning a RespondModel whose isHidden() is
     * true. Scanning stops at the next such head or at the reload row, and see-more-reply rows
     * count too. For rows [head, seeMore, reply, reply, head] and position 0 the result is 3. It
     * returns 0 when the row is not such a head.
     */
    public int getReplyCount(final int position) {
        final ViewModel model = items.get(position);
        int count = 0;
        if (model.obj instanceof RespondModel && ((RespondModel) model.obj).isHidden()) {
            final int N = items.size();
            for (int i = position + 1; i < N; i++) {
                if (CommentViewType.COMMENT_OR_REPLY.equals(items.get(i).type) || CommentViewType.MESSAGE_THREAD.equals(items.get(i).type)) {
                    // Assumes COMMENT_OR_REPLY and MESSAGE_THREAD rows always carry a
                    // RespondModel.
                    if (((RespondModel) items.get(i).obj).isHidden()) {
                        break;
                    }
                    count++;
                } else if (CommentViewType.MESSAGE_THREAD_RELOAD.equals(items.get(i).type)) {
                    break;
                } else if (CommentViewType.SEE_MORE_REPLY.equals(items.get(i).type)) {
                    count++;
                } else {
                    // Any other row type, such as a loading footer or the border, is only logged,
                    // and the scan goes on.
                    CafeLog.warn("WARN: Unexpected item type at " + i);
                }
            }
        }
        return count;
    }

    /**
     * Collects only COMMENT_OR_REPLY rows, in list order. Message thread rows are left out.
     */
    public List<RespondModel> getResponds() {
        final List<RespondModel> responds = new ArrayList<RespondModel>();

        for (final ViewModel item : items) {
            if (CommentViewType.COMMENT_OR_REPLY.equals(item.type)) {
                responds.add((RespondModel) item.obj);
            }
        }

        return responds;
    }

    /**
     * Returns the first row whose RespondModel has the same getId, or -1 when there is none.
     */
    public int indexOfRespond(final RespondModel respond) {
        int result = -1;

        for (int i = 0, size = items.size(); i < size; i++) {
            if (items.get(i).obj instanceof RespondModel && ((RespondModel) items.get(i).obj).getId() == respond.getId()) {
                result = i;
                break;
            }
        }

        return result;
    }

    public int lastIndexOfRespond(final RespondModel respond) {
        int result = -1;

        // Scans from the end for the last matching row. The loop stops before index 0, so row 0,
        // which setContent fills with the post, is never checked.
        for (int i = items.size() - 1; i > 0; i--) {
            if (items.get(i).obj instanceof RespondModel && ((RespondModel) items.get(i).obj).getId() == respond.getId()) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Covers three statuses. content must be non-null here.
     */
    private boolean isDeleted() {
        return ContentStatus.DELETED.equals(content.getStatus()) || ContentStatus.NO_AUTH.equals(content.getStatus())
                || ContentStatus.DELETED_BY_CAFE_ADMINISTRATOR.equals(content.getStatus());
    }

    /**
     * When the post's status counts as deleted, every row is dropped and nothing is rebuilt.
     * Otherwise, if a top row and a border row both exist, the rows between them are rebuilt in
     * place. If either is missing, a fresh post block is appended at the end.
     */
    public void setContent(final PostItemModel content) {
        this.content = content;
        if (isDeleted()) {
            items.clear();
            return;
        }

        int contentTopIndex = -1, contentBottomIndex = -1;
        for (int i = 0, size = items.size(); i < size; i++) {
            final CommentViewType type = items.get(i).type;

            if (CommentViewType.CONTENT_TOP_CONTENT.equals(type)) {
                contentTopIndex = i;
            }

            // The break happens at the first border, so a top row that appears only after it is
            // never recorded.
            if (CommentViewType.CONTENT_BOTTOM_BORDER.equals(type)) {
                contentBottomIndex = i;
                break;
            }
        }

        // A fresh block is top, medias, links, the optional thread loading row and the border, in
        // that order.
        if (-1 == contentBottomIndex || -1 == contentTopIndex) {
            final ViewModel model = ViewModel.newInstance(content, CommentViewType.CONTENT_TOP_CONTENT);
            items.add(model);
            for (MediaModel mediaModel : content.getMedias()) {
                items.add(ViewModel.newInstance(mediaModel, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT));
            }
            for (LinkModel linkModel : content.getLinks()) {
                items.add(ViewModel.newInstance(linkModel, CommentViewType.CONTENT_LINK));
            }
            // The loading row goes before the border, where setWriterCommentThreads later looks
            // for it and removes it.
            if (ContentTab.MESSAGE.equals(postListType)) {
                items.add(ViewModel.newInstance(new Object(), CommentViewType.MESSAGE_THREAD_LOADING));
            }
            items.add(ViewModel.newInstance(new Object(), CommentViewType.CONTENT_BOTTOM_BORDER));
        } else {
            // Removes every row strictly between top and border, each time at the same index. With
            // top 0 and border 4, three removals at index 1 clear rows 1 to 3. This also drops any
            // thread status, thread and reload rows that were placed before the border.
            for (int i = contentTopIndex + 1; i < contentBottomIndex; i++) {
                items.remove(contentTopIndex + 1);
            }

            // Writes the new post into row 0, not into contentTopIndex, so this relies on the top
            // row being first.
            final ViewModel model = items.get(0);
            model.obj = content;
            items.set(0, model);
            // Media rows go directly after the top row, followed by link rows, which keeps the
            // fresh-build order.
            int index = contentTopIndex + 1;
            for (MediaModel media : content.getMedias()) {
                items.add(index++, ViewModel.newInstance(media, CommentViewType.CONTENT_MIDDLE_MEDIA_CONTENT));
            }
            for (LinkModel link : content.getLinks()) {
                items.add(index++, ViewModel.newInstance(link, CommentViewType.CONTENT_LINK));
            }
        }
    }

    /**
     * A null list changes nothing. Otherwise the like-users row is added just below the border
     * when missing and the list is non-empty. An existing row is replaced, or removed when the
     * list is empty.
     */
    public void setLikeUsers(final List<UserModel> topRelatedUsers) {

        if (null != topRelatedUsers) {
            final int likeUserPortraitsIndex = findItemTypeFirstIndex(CommentViewType.LIKE_USER_PORTRAITS);

            if (-1 == likeUserPortraitsIndex) {
                if (topRelatedUsers.size() > 0) {
                    final int contentBottomBorderIndex = findItemTypeFirstIndex(CommentViewType.CONTENT_BOTTOM_BORDER);
                    // If no border exists, -1 + 1 puts the row at index 0.
                    items.add(contentBottomBorderIndex + 1, ViewModel.newInstance(topRelatedUsers, CommentViewType.LIKE_USER_PORTRAITS));
                }
            } else {
                if (topRelatedUsers.size() == 0) {
                    items.remove(likeUserPortraitsIndex);
                } else {
                    items.set(likeUserPortraitsIndex, ViewModel.newInstance(topRelatedUsers, CommentViewType.LIKE_USER_PORTRAITS));
                }
            }
        }
    }

    /**
     * Replaces the message threads. On the first call it inserts a status row holding
     * comments.size() at the border's index, pushing the border down. The threads follow the
     * status row, and a reload row goes just before the border. Later calls update the count and
     * delete the rows from after the status row, and after a see-more-message row if one follows
     * it, up to the reload row. The new threads then go in that gap.
     */
    public void setWriterCommentThreads(List<CommentItemModel> comments, DetailLevel messageBoardType) {
        int messageThreadLoadingIndex = findItemTypeFirstIndex(CommentViewType.MESSAGE_THREAD_LOADING);
        if (-1 != messageThreadLoadingIndex) {
            items.remove(messageThreadLoadingIndex);
        }
        int messageThreadStatusIndex = findItemTypeFirstIndex(CommentViewType.MESSAGE_THREAD_STATUS);
        if (messageThreadStatusIndex == -1) {
            int contentBottomBorderIndex = findItemTypeFirstIndex(CommentViewType.CONTENT_BOTTOM_BORDER);
            // The count is boxed as an Integer because the status holder reads the payload as one.
            items.add(contentBottomBorderIndex, ViewModel.newInstance(new Integer(comments.size()), CommentViewType.MESSAGE_THREAD_STATUS));
            insertCommentThreads(contentBottomBorderIndex + 1, comments, CommentViewType.MESSAGE_THREAD, CommentViewType.SEE_MORE_MESSAGE_REPLY, messageBoardType);
            // Looked up again because the inserted threads moved the border down.
            contentBottomBorderIndex = findItemTypeFirstIndex(CommentViewType.CONTENT_BOTTOM_BORDER);
            items.add(contentBottomBorderIndex, ViewModel.newInstance(new Object(), CommentViewType.MESSAGE_THREAD_RELOAD));
        } else {
            items.get(messageThreadStatusIndex).obj = new Integer(comments.size());
            messageThreadStatusIndex++;
            // A see-more-message row right after the status row is kept and skipped, so threads go
            // below it.
            if (messageThreadStatusIndex < items.size() && items.get(messageThreadStatusIndex).type == CommentViewType.SEE_MORE_MESSAGE) {
                messageThreadStatusIndex++;
            }
            int messageReloadIndex = findItemTypeFirstIndex(CommentViewType.MESSAGE_THREAD_RELOAD);
            // Removes (reload index - start) rows at the start index. If there is no reload row
            // the index is -1, nothing is removed, and the new threads end up above the old ones.
            for (int i = messageThreadStatusIndex; i < messageReloadIndex; i++) {
                items.remove(messageThreadStatusIndex);
            }
            insertCommentThreads(messageThreadStatusIndex, comments, CommentViewType.MESSAGE_THREAD, CommentViewType.SEE_MORE_MESSAGE_REPLY, messageBoardType);
        }
    }

    /**
     * Its first-time branch matches setWriterCommentThreads. When a status row already exists, it
     * sets the count to messageTotalCount rather than the list size. It then inserts the new
     * threads right after the status and optional see-more row, so they land above threads loaded
     * before and nothing is removed.
     */
    public void addWriterCommentThreads(final int messageTotalCount, final List<CommentItemModel> comments, DetailLevel messageBoardType) {
        int messageThreadLoadingIndex = findItemTypeFirstIndex(CommentViewType.MESSAGE_THREAD_LOADING);
        if (-1 != messageThreadLoadingIndex) {
            items.remove(messageThreadLoadingIndex);
        }
        int messageThreadStatusIndex = findItemTypeFirstIndex(CommentViewType.MESSAGE_THREAD_STATUS);
        if (messageThreadStatusIndex == -1) {
            int contentBottomBorderIndex = findItemTypeFirstIndex(CommentViewType.CONTENT_BOTTOM_BORDER);
            items.add(contentBottomBorderIndex, ViewModel.newInstance(new Integer(comments.size()), CommentViewType.MESSAGE_THREAD_STATUS));
            insertCommentThreads(contentBottomBorderIndex + 1, comments, CommentViewType.MESSAGE_THREAD, CommentViewType.SEE_MORE_MESSAGE_REPLY, messageBoardType);
            contentBottomBorderIndex = findItemTypeFirstIndex(CommentViewType.CONTENT_BOTTOM_BORDER);
            items.add(contentBottomBorderIndex, ViewModel.newInstance(new Object(), CommentViewType.MESSAGE_THREAD_RELOAD));
        } else {
            items.get(messageThreadStatusIndex).obj = new Integer(messageTotalCount);
            messageThreadStatusIndex++;
            if (messageThreadStatusIndex < items.size() && items.get(messageThreadStatusIndex).type == CommentViewType.SEE_MORE_MESSAGE) {
                messageThreadStatusIndex++;
            }
            insertCommentThreads(messageThreadStatusIndex, comments, CommentViewType.MESSAGE_THREAD, CommentViewType.SEE_MORE_MESSAGE_REPLY, messageBoardType);
        }
    }

    /**
     * Inserts the comments at getPossibleCommentTopIndex, above any comments already present. FULL
     * detail lets see-more-reply rows appear.
     */
    public void setComments(final CommentListModel comments) {
        final int insertAt = getPossibleCommentTopIndex();
        int baseIndex = insertAt;

        insertCommentThreads(baseIndex, comments.getComments(), CommentViewType.COMMENT_OR_REPLY, CommentViewType.SEE_MORE_REPLY, DetailLevel.FULL);
    }

    /**
     * Inserts each comment, then an optional see-more row, then the comment's loaded replies, all
     * using commentsType. baseIndex advances after each insert so input order is kept. For a
     * comment with replyCount 25 and 3 loaded replies at base 10, the comment goes at 10, see-more
     * at 11 and the replies at 12 to 14, so the next comment starts at 15.
     */
    private void insertCommentThreads(int baseIndex, List<CommentItemModel> comments, CommentViewType commentsType, CommentViewType replyType, DetailLevel messageBoardType) {
        // An empty list leaves the rows unchanged.
        if (comments.size() > 0) {
            for (CommentItemModel commentItem : comments) {
                items.add(baseIndex, ViewModel.newInstance(commentItem, commentsType));
                baseIndex++;
                if (!DetailLevel.SIMPLE.equals(messageBoardType) && commentItem.getReplyCount() > COMMENT_COUNT_LIMIT) {
                    // Needs at least one loaded reply, or get(0) throws.
                    final ReplyItemModel firstReply = commentItem.getReplies().get(0);
                    // The see-more row's payload holds the parent comment id and the id of the
                    // first loaded reply. addReplies later replaces "id" with the paging cursor.
                    final Map<String, Object> options = new HashMap<String, Object>();
                    options.put("parentComment", commentItem.getId());
                    options.put("id", firstReply.getId());
                    items.add(baseIndex, ViewModel.newInstance(options, replyType));
                    baseIndex++;
                }
                for (ReplyItemModel reply : commentItem.getReplies()) {
                    items.add(baseIndex, ViewModel.newInstance(reply, commentsType));
                    baseIndex++;
                }
            }
        }
    }

    /**
     * Appends at the very end, so the comment lands below any footer or reload row already there.
     * It does not notify.
     */
    public void appendComment(final CommentItemModel newCommentItem) {
        items.add(ViewModel.newInstance(newCommentItem, CommentViewType.COMMENT_OR_REPLY));
    }

    /**
     * The caller supplies the exact index. The row is a COMMENT_OR_REPLY row and the list is not
     * notified.
     */
    public void insertReply(final int insertAt, final ReplyItemModel newReplyItem) {
        items.add(insertAt, ViewModel.newInstance(newReplyItem, CommentViewType.COMMENT_OR_REPLY));
    }

    /**
     * Same as insertReply, but the row is drawn as a message thread row.
     */
    public void insertMessageReply(final int insertAt, final ReplyItemModel newReplyItem) {
        items.add(insertAt, ViewModel.newInstance(newReplyItem, CommentViewType.MESSAGE_THREAD));
    }

    /**
     * The row at insertAt must be a see-more-reply row whose payload is its options map. Replies
     * are inserted directly below it in the order given. If getPreviousCursor is non-zero it
     * becomes the row's new "id"; otherwise the see-more row is removed. For see-more at 11 and
     * two replies with cursor 0, the replies end at rows 11 and 12. Any exception is swallowed and
     * the list is then not notified.
     */
    public void addReplies(final int insertAt, final ReplyListModel replies, CommentViewType type) {
        try {
            final Map<String, Object> options = (Map<String, Object>) items.get(insertAt).obj;
            int baseIndex = insertAt + 1;

            for (ReplyItemModel reply : replies.getItems()) {
                items.add(baseIndex, ViewModel.newInstance(reply, type));
                baseIndex++;
            }

            if (replies.getPreviousCursor() != 0) {
                options.put("id", replies.getPreviousCursor());
            } else {
                items.remove(insertAt);
            }

            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public PostItemModel getContent() {
        // Reads row 0's payload, not the content field. On an empty list, as after a deleted post
        // clears the rows, get(0) throws.
        return (PostItemModel) items.get(0).obj;
    }

    /**
     * Linear scan for the first row of the type, returning -1 when none matches. type must be
     * non-null.
     */
    public int findItemTypeFirstIndex(CommentViewType type) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (type.equals(items.get(i).type)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Walks upward from replyBelowIndex, the starting row included, to the nearest RespondModel
     * with isHidden() true, and casts it to CommentItemModel. When the starting row is not a
     * RespondModel, or any step throws, the error is printed. The method never returns null: with
     * no match it returns a new empty CommentItemModel.
     */
    public CommentItemModel findParentComment(int replyBelowIndex) {
        CommentItemModel parentComment = null;
        try {
            Object obj = null;
            if (!(items.get(replyBelowIndex).obj instanceof RespondModel)) {
                throw new IllegalArgumentException("Item index at " + replyBelowIndex + " does not have a type of " + RespondModel.class.getCanonicalName());
            }

            for (int i = replyBelowIndex; i >= 0; i--) {
                obj = items.get(i).obj;
                if (obj instanceof RespondModel && ((RespondModel) obj).isHidden()) {
                    parentComment = (CommentItemModel) obj;
                    break;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        if (null == parentComment) {
            parentComment = new CommentItemModel();
        }

        return parentComment;
    }

    /**
     * Returns the row just after the first see-more-comment marker, or else after the like-users
     * row, or else after the border. With the border at 4, likes at 5 and see-more at 6 it returns
     * 7. When no marker exists, -1 + 1 gives 0.
     */
    public int getPossibleCommentTopIndex() {
        int index = findItemTypeFirstIndex(CommentViewType.SEE_MORE_COMMENT);
        if (-1 == index) {
            index = findItemTypeFirstIndex(CommentViewType.LIKE_USER_PORTRAITS);
            if (-1 == index) {
                index = findItemTypeFirstIndex(CommentViewType.CONTENT_BOTTOM_BORDER);
            }
        }
        index++;
        return index;
    }

    /**
     * ListView recycles views per getItemViewType, but each builder still checks the tag's holder
     * class before reusing a view. The default case returns convertView as it is. Any exception
     * yields the recycled view, or a blank View when there is none, rather than crashing the list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;

        try {
            final CommentViewType type = items.get(position).type;
            switch (type) {
            case CONTENT_TOP_CONTENT:
                resultView = getContentTopView(convertView, position);
                break;
            case CONTENT_MIDDLE_MEDIA_CONTENT:
                resultView = getContentMediaView(convertView, position);
                break;
            case CONTENT_LINK:
                resultView = getContentLink(convertView, position);
                break;
            case CONTENT_BOTTOM_BORDER:
                resultView = getContentBottomView(convertView, position);
                break;
            case LIKE_USER_PORTRAITS:
                resultView = getLikeUsersView(convertView, position);
                break;
            case SEE_MORE_COMMENT:
            case SEE_MORE_MESSAGE:
                resultView = getSeeMoreCommentsView(convertView, position, type);
                break;
            case SEE_MORE_REPLY:
            case SEE_MORE_MESSAGE_REPLY:
                resultView = getSeeMoreReplyView(convertView, position, type);
                break;
            case MESSAGE_THREAD:
                resultView = getMessageThreadView(convertView, position);
                break;
            case MESSAGE_THREAD_RELOAD:
                resultView = getMessageThreadReloadView(convertView, position);
                break;
            case MESSAGE_THREAD_STATUS:
                resultView = getMessageThreadStatusView(convertView, position);
                break;
            case COMMENT_OR_REPLY:
                resultView = getCommentOrReplyView(convertView, position);
                break;
            case MESSAGE_THREAD_LOADING:
                resultView = getMessageThreadLoadingView(convertView, position);
                break;
            case LOADING_FOOTER:
                resultView = getLoadingFooterView(convertView, position);
                break;
            default:
                break;
            }
        } catch (final Exception e) {
            if (convertView == null) {
                resultView = new View(parent.getContext());
            } else {
                resultView = convertView;
            }
        }
        return resultView;
    }

    /**
     * Always draws the content field, whatever the row's payload is. A reused holder's portrait
     * bitmap is released before redrawing, and only newly built holders register their portrait
     * view.
     */
    private View getContentTopView(View convertView, int position) {
        ContentTopViewHolder holder;
        View resultView;
        if (convertView != null && convertView.getTag() instanceof ContentTopViewHolder) {
            holder = (ContentTopViewHolder) convertView.getTag();
            ImageUtils.releaseBitmap(holder.getWriterPortraitImageView());
            resultView = convertView;
        } else {
            holder = new ContentTopViewHolder(activityContext, this.slideType);
            resultView = holder.getBaseView();
            resultView.setTag(holder);
            imageViews.add(holder.getWriterPortraitImageView());
        }

        holder.drawContent(content);
        return resultView;

    }

    /**
     * The local content here is the row's MediaModel, which shadows the field.
     */
    private View getContentMediaView(View convertView, int position) {
        View resultView;
        MediaModel content = (MediaModel) items.get(position).obj;

        if (convertView != null && convertView.getTag() instanceof ContentMiddleMediaViewHolder) {
            ContentMiddleMediaViewHolder holder = (ContentMiddleMediaViewHolder) convertView.getTag();
            ImageUtils.releaseBitmap(holder.getAttachImageView());
            ImageUtils.releaseBitmap(holder.getAttachVideoView());
            resultView = convertView;
            // position - 1 gives the media's index when the top row is at 0, so media rows 1, 2
            // and 3 draw as 0, 1 and 2.
            holder.drawContent(content, position - 1);
        } else {
            ContentMiddleMediaViewHolder holder = new ContentMiddleMediaViewHolder(activityContext);
            resultView = holder.getBaseView();
            holder.drawContent(content, position - 1);
            // Both the image and the video view are registered, so releaseBitmap frees either.
            imageViews.add(holder.getAttachImageView());
            imageViews.add(holder.getAttachVideoView());
            resultView.setTag(holder);
        }

        return resultView;
    }

    /**
     * Same reuse pattern as the media rows. The thumbnail bitmap is released on reuse and
     * registered only when the holder is new.
     */
    private View getContentLink(View convertView, int position) {
        View resultView;
        LinkModel content = (LinkModel) items.get(position).obj;

        if (convertView != null && convertView.getTag() instanceof ContentLinkViewHolder) {
            ContentLinkViewHolder holder = (ContentLinkViewHolder) convertView.getTag();
            ImageUtils.releaseBitmap(holder.getThumbnailImageView());
            resultView = convertView;
            holder.drawContent(content);
        } else {
            ContentLinkViewHolder holder = new ContentLinkViewHolder(activityContext);
            resultView = holder.getBaseView();
            holder.drawContent(content);
            imageViews.add(holder.getThumbnailImageView());
            resultView.setTag(holder);
        }

        return resultView;
    }

    /**
     * Holds no per-row data. The style comes from PostViewType.fromPostItemEnd applied to the
     * current post.
     */
    private View getContentBottomView(View convertView, int position) {
        ContentBottomBorderViewHolder holder;
        View resultView;

        // contentBottomBorder
        if (convertView != null && convertView.getTag() instanceof ContentBottomBorderViewHolder) {
            holder = (ContentBottomBorderViewHolder) convertView.getTag();
            resultView = convertView;
        } else {
            holder = new ContentBottomBorderViewHolder(activityContext, postListType);
            resultView = holder.getBaseView();
            resultView.setTag(holder);
        }

        holder.drawContent(PostViewType.fromPostItemEnd(content));
        return resultView;
    }

    /**
     * The cafe id is passed only when the holder is built, so a reused holder keeps the id it was
     * built with. Every portrait ImageView is registered on first build.
     */
    private View getLikeUsersView(View convertView, int position) {
        LikeUsersPortraitViewHolder holder;
        final View resultView;

        // likeUserPortraits
        final List<UserModel> users = (List<UserModel>) items.get(position).obj;
        if (convertView != null && convertView.getTag() instanceof LikeUsersPortraitViewHolder) {
            holder = (LikeUsersPortraitViewHolder) convertView.getTag();
            resultView = convertView;
            holder.drawContent(users, content.getLikeCount(), PostViewType.fromPostItemEnd(content));
        } else {
            holder = new LikeUsersPortraitViewHolder(activityContext, content.getBoard().getCafe().getId());
            resultView = holder.getBaseView();
            resultView.setTag(holder);
            holder.drawContent(users, content.getLikeCount(), PostViewType.fromPostItemEnd(content));
            imageViews.addAll(holder.getAllImageViews());
        }

        return resultView;
    }

    /**
     * Serves both the comment and message variants. The holder also receives this adapter and gets
     * no options map.
     */
    private View getSeeMoreCommentsView(View convertView, int position, CommentViewType type) {
        MoreCommentsViewHolder holder;
        View resultView;

        // seeMoreComments
        if (convertView != null && convertView.getTag() instanceof MoreCommentsViewHolder) {
            holder = (MoreCommentsViewHolder)convertView.getTag();
            resultView = convertView;
        } else {
            holder = new MoreCommentsViewHolder(activityContext, this);
            resultView = holder.getBaseView();
            resultView.setTag(holder);
        }

        holder.drawContent(type, position, null);

        return resultView;
    }

    /**
     * Passes the row's options map, holding the parent comment id and reply id or cursor, to the
     * holder along with the position.
     */
    private View getSeeMoreReplyView(View convertView, int position, CommentViewType type) {
        MoreCommentsViewHolder holder;
        View resultView;
        // seeMoreReply
        final Map<String, Object> seeMoreReplyOptions = (Map<String, Object>) items.get(position).obj;
        if (convertView != null && convertView.getTag() instanceof MoreCommentsViewHolder) {
            holder = (MoreCommentsViewHolder) convertView.getTag();
            resultView = convertView;
        } else {
            holder = new MoreCommentsViewHolder(activityContext, this);
            resultView = holder.getBaseView();
            resultView.setTag(holder);
        }

        holder.drawContent(type, position, seeMoreReplyOptions);

        return resultView;
    }

    /**
     * canEdit holds when the current user owns this row, owns the cafe, or the cafe's isJoined()
     * is true. The item position is always 0 for thread rows.
     */
    private View getMessageThreadView(View convertView, int position) {
        CommentAndReplyViewHolder holder;
        View resultView;
        // commentAndReplyComment
        final RespondModel commentOrReply = (RespondModel) items.get(position).obj;
        if (convertView != null && convertView.getTag() instanceof CommentAndReplyViewHolder) {
            holder = (CommentAndReplyViewHolder)convertView.getTag();
            resultView = convertView;
            ImageUtils.releaseBitmap(holder.getCommenterPortraitImageView());
        } else {
            holder = new CommentAndReplyViewHolder(activityContext, true, this);
            resultView = holder.getBaseView();
            resultView.setTag(holder);
            imageViews.add(holder.getCommenterPortraitImageView());
        }
        boolean isManager = currentUserHash.equals(this.content.getBoard().getCafe().getOwner().getUserHash());
        boolean isJoined = this.content.getBoard().getCafe().isJoined();
        boolean canEdit = currentUserHash.equals(commentOrReply.getOwner().getUserHash()) || isManager || isJoined;

        holder.drawContent(commentOrReply, 0, CommentViewType.MESSAGE_THREAD, this.content.getCommentReplyTotalCount(), canEdit);
        return resultView;
    }

    /**
     * The reload row draws nothing per row; the holder is only built or reused.
     */
    private View getMessageThreadReloadView(View convertView, int position) {
        MessageReloadViewHolder holder;
        View resultView;
        if (convertView != null && convertView.getTag() instanceof MessageReloadViewHolder) {
            holder = (MessageReloadViewHolder) convertView.getTag();
            resultView = convertView;
        } else {
            holder = new MessageReloadViewHolder(activityContext);
            resultView = holder.getBaseView();
            resultView.setTag(holder);
        }

        return resultView;
    }

    /**
     * Draws the count stored in the status row together with the messageBoardType field.
     */
    private View getMessageThreadStatusView(View convertView, int position) {
        MessageThreadStatusViewHolder holder;
        View resultView;
        if (convertView != null && convertView.getTag() instanceof MessageThreadStatusViewHolder) {
            holder = (MessageThreadStatusViewHolder) convertView.getTag();
            resultView = convertView;
        } else {
            holder = new MessageThreadStatusViewHolder(activityContext);
            resultView = holder.getBaseView();
            resultView.setTag(holder);
        }

        holder.drawContent((Integer) items.get(position).obj, messageBoardType);
        return resultView;
    }

    /**
     * Draws a comment or reply, with the same canEdit rule as thread rows.
     */
    private View getCommentOrReplyView(View convertView, int position) {
        CommentAndReplyViewHolder holder;
        View resultView;
        // commentAndReplyComment
        final RespondModel commentOrReply = (RespondModel) items.get(position).obj;
        if (convertView != null && convertView.getTag() instanceof CommentAndReplyViewHolder) {
            holder = (CommentAndReplyViewHolder)convertView.getTag();
            resultView = convertView;
            ImageUtils.releaseBitmap(holder.getCommenterPortraitImageView());
        } else {
            holder = new CommentAndReplyViewHolder(activityContext, false, this);
            resultView = holder.getBaseView();
            resultView.setTag(holder);
            imageViews.add(holder.getCommenterPortraitImageView());
        }
        // For a BLIND row, the model is stored as the tag of the more image, so code reading that
        // view's tag can reach the row.
        if(commentOrReply.getStatus().equals(ContentStatus.BLIND)){
            ImageView moreView = (ImageView)resultView.findViewById(R.id.blindCommentMoreImageView);
            moreView.setTag(commentOrReply);
        }

        // The position becomes 1 for the first comment row and 2 for the last row of the whole
        // list, with the first check taking priority. With the comment top at 7 and 12 rows, row 7
        // gets 1, row 11 gets 2, and rows 8 to 10 get 0.
        int itemPosition = 0;
        final int commentTopIndex = getPossibleCommentTopIndex();
        if (position == commentTopIndex) {
            itemPosition = 1;
        } else if (position == items.size() - 1) {
            itemPosition = 2;
        }

        boolean isManager = currentUserHash.equals(this.content.getBoard().getCafe().getOwner().getUserHash());
        boolean isJoined = this.content.getBoard().getCafe().isJoined();
        boolean canEdit = false;
        if (currentUserHash.equals(commentOrReply.getOwner().getUserHash())||isManager || isJoined) {
            canEdit = true;
        }

        holder.drawContent(commentOrReply, itemPosition, CommentViewType.COMMENT_OR_REPLY, this.content.getCommentReplyTotalCount(), canEdit);

        return resultView;
    }

    /**
     * The one inflated loading view is returned for every loading row. Its tag is the view itself,
     * which is how a recycled view is recognised.
     */
    private View getMessageThreadLoadingView(View convertView, int position) {
        View resultView;
        if(convertView != null && convertView.getTag().equals(messageThreadLoadingView)) {
            resultView = (View) convertView.getTag();
        } else {
            resultView = messageThreadLoadingView;
            resultView.setTag(messageThreadLoadingView);
        }
        return resultView;
    }

    /**
     * Same single-instance pattern as the loading view, using the footer view.
     */
    private View getLoadingFooterView(View convertView, int position) {
        View resultView;
        if (convertView != null && convertView.getTag().equals(endlessListFooterView)) {
            resultView = (View) convertView.getTag();
        } else {
            resultView = endlessListFooterView;
            resultView.setTag(endlessListFooterView);
        }
        return resultView;
    }

    /**
     * After a swap, a recycled old footer no longer matches the tag check, so the new view is
     * returned.
     */
    public void setFooterView(View endlessListFooterView) {
        this.endlessListFooterView = endlessListFooterView;
    }

    @Override
    public int getItemViewType(int position) {
        // Android requires this id to fall in 0 to getViewTypeCount() - 1.
        return items.get(position).type.getTypeId();
    }

    @Override
    public int getViewTypeCount() {
        // Allows one recycling pool per enum constant.
        return CommentViewType.values().length;
    }

    /**
     * Adds the marker just below the border, one row lower when a like-users row exists, which
     * assumes that row sits right after the border as setLikeUsers places it. Disabling removes
     * the marker, and both cases notify.
     */
    public void setMoreCommentEnabled(boolean isEnable) {
        int moreCommentindex = findItemTypeFirstIndex(CommentViewType.SEE_MORE_COMMENT);
        if (isEnable) {
            if (-1 == moreCommentindex) {
                int insertAt = findItemTypeFirstIndex(CommentViewType.CONTENT_BOTTOM_BORDER);
                insertAt++;
                int seeLikeUser = findItemTypeFirstIndex(CommentViewType.LIKE_USER_PORTRAITS);
                if (-1 != seeLikeUser) {
                    insertAt++;
                }
                items.add(insertAt, ViewModel.newInstance(new Object(), CommentViewType.SEE_MORE_COMMENT));
            }
        } else {
            if (-1 != moreCommentindex) {
                items.remove(moreCommentindex);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Adds the marker only when a status row exists, directly after it, which is the spot
     * setWriterCommentThreads skips over. Both cases notify.
     */
    public void setMoreMessageEnabled(boolean isEnable) {
        int moreMessageIndex = findItemTypeFirstIndex(CommentViewType.SEE_MORE_MESSAGE);
        if (isEnable) {
            if (-1 == moreMessageIndex) {
                int insertAt = findItemTypeFirstIndex(CommentViewType.MESSAGE_THREAD_STATUS);
                if (insertAt != -1) {
                    insertAt++;
                    items.add(insertAt, ViewModel.newInstance(new Object(), CommentViewType.SEE_MORE_MESSAGE));
                }
            }
        } else {
            if (-1 != moreMessageIndex) {
                items.remove(moreMessageIndex);
            }
        }
        this.notifyDataSetChanged();
    }

    public boolean isMessageMoreShow(){
        return findItemTypeFirstIndex(CommentViewType.SEE_MORE_MESSAGE) != -1;
    }

    /**
     * Frees every ImageView registered so far. The set is never emptied here, so it grows over the
     * adapter's lifetime.
     */
    public void releaseBitmap() {
        for (final ImageView imageView : imageViews) {
            ImageUtils.releaseBitmap(imageView);
        }
    }

    /**
     * Notifying makes the list call getView again, which redraws the released images.
     */
    public void restoreBitmap() {
        notifyDataSetChanged();
    }

    /**
     * Drops every row without notifying.
     */
    public void clear() {
        this.items.clear();
    }

    public void removeItem(int position) {
        items.remove(position);
    }
    public void removeItem(CommentViewType type) {
        // The break right after remove ends the for-each loop before it can continue over the
        // changed list, and only the first match is removed.
        for (ViewModel model : items) {
            if (model.type.equals(type)) {
                items.remove(model);
                break;
            }
        }
    }

    /**
     * Removes every row from the comment top index to the end, footers and reload rows below
     * included. With 12 rows and index 7, five removals at index 7 leave 7 rows.
     */
    public void removeComments() {
        int itemIndex = getPossibleCommentTopIndex();
        int removeCount = items.size() - itemIndex;
        for (int i = 0; i < removeCount; i++) {
            items.remove(itemIndex);
        }
    }

    /**
     * Stores the level that later thread status rows are drawn with. It does not notify.
     */
    public void setMessageThreadStatus(DetailLevel messageBoardType) {
        this.messageBoardType = messageBoardType;
    }

    /**
     * Item in this class is displayed in the post detail view.
     */
    static class ViewModel {
        /**
         * The payload the row is drawn from: a model, a list, a count, an options map, or a
         * placeholder Object.
         */
        Object obj;
        /**
         * Picks both the builder in getView and the recycling pool in getItemViewType.
         */
        CommentViewType type;

        /**
         * Rows are made only through newInstance.
         */
        private ViewModel() {
        }

        /**
         * Wraps a payload and its type. Both fields stay package-visible so the adapter can swap a
         * payload in place.
         */
        static ViewModel newInstance(Object obj, CommentViewType type) {
            final ViewModel viewModel = new ViewModel();
            viewModel.obj = obj;
            viewModel.type = type;
            return viewModel;
        }

    }

}
