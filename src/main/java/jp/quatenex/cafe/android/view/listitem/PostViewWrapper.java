/*
 * Gives list-row code typed access to the child views of one inflated post row: the cafe and
 * author header, title and body, media and link strips, like and comment counters, liker
 * portraits, comment and reply rows, and spacers. Every getter follows the same lazy pattern. On
 * first call it finds its view by resource id, casts it where needed, stores it in a field, and
 * returns that field on later calls. Most getters search the base view kept by ViewWrapper. The
 * portrait getters for comments, replies and likers first fetch their parent row through its own
 * getter and search only inside it, so they depend on that parent lookup succeeding.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.view.VisibleChildDetectableHorizontalScrollView;

/**
 * Each field caches one child view and stays null until its getter runs. Because findViewById
 * returns null when the id is absent, a missing view is not remembered as missing; it is searched
 * for again on every call. The fields are package-private, so other classes in this package,
 * including SearchPostViewWrapper, can read or overwrite the cache directly.
 */
public class PostViewWrapper extends ViewWrapper {
    TextView cafeName;
    ImageView cafeNameLockIcon;
    LinearLayout cafeNameLayout;
    RelativeLayout userPictureLayout;
    LinearLayout moreCommentLayout;
    TextView moreCommentTextView;
    LinearLayout listTopBodyLayout;
    ImageView userPicture;
    TextView userName;
    TextView submissionTime;
    LinearLayout boardNameLayout;
    TextView boardName;
    LinearLayout bodyLayout;
    TextView title;
    TextView content;
    LinearLayout locationLayout;
    TextView location;
    VisibleChildDetectableHorizontalScrollView mediaListView;
    LinearLayout mediaCountLayout;
    TextView mediaCount;
    VisibleChildDetectableHorizontalScrollView linkListView;
    LinearLayout linkCountLayout;
    TextView linkCount;
    LinearLayout likeLayout;
    ImageView likeImage;
    TextView likeCount;
    LinearLayout commentLayout;
    ImageView commentImage;
    TextView commentCount;
    LinearLayout commentDivider;

    /**
     * Liker area: a wrapper layout, a portrait strip, a count label and seven fixed slots. Each
     * slot is a RelativeLayout whose own portrait ImageView is resolved inside it.
     */
    LinearLayout likeUsersWrapLayout;
    LinearLayout likeUsersPortraitListLayout;
    TextView postDetailLikeUsersCountTextView;
    RelativeLayout likeUserLayout1;
    RelativeLayout likeUserLayout2;
    RelativeLayout likeUserLayout3;
    RelativeLayout likeUserLayout4;
    RelativeLayout likeUserLayout5;
    RelativeLayout likeUserLayout6;
    RelativeLayout likeUserLayout7;
    ImageView likeUser1;
    ImageView likeUser2;
    ImageView likeUser3;
    ImageView likeUser4;
    ImageView likeUser5;
    ImageView likeUser6;
    ImageView likeUser7;

    /**
     * These single-comment views are looked up across the whole row, so where an id repeats they
     * resolve to the first match; see getCommenterPortraitImageView.
     */
    LinearLayout commentWrapLayout;
    ImageView commenterPortraitImageView;
    TextView commentItemWriterNameTextView;
    TextView commentItemTimeTextView;

    /**
     * Two comment rows and, below, four reply rows. Each row's portrait is found by searching
     * inside that row, because every row reuses the same portrait id.
     */
    LinearLayout comment1;
    ImageView commentUser1;
    LinearLayout comment2;
    ImageView commentUser2;

    //replies
    LinearLayout reply1;
    ImageView replyUser1;
    LinearLayout reply2;
    ImageView replyUser2;
    LinearLayout reply3;
    ImageView replyUser3;
    LinearLayout reply4;
    ImageView replyUser4;

    /**
     * Spacers are kept as plain View, so their getters need no cast.
     */
    View emptyTop;
    View emptyBottom;

    /**
     * No child is searched here. Each lookup waits for the first call of its getter.
     */
    public PostViewWrapper(View base) {
        super(base);
    }

    /**
     * First call searches the row for R.id.cafe_name and caches the TextView. Later calls return
     * the cached field without walking the view tree again. If the view with this id is not a
     * TextView, the cast throws ClassCastException.
     */
    public TextView getCafeName() {
        if(cafeName == null) {
            cafeName = (TextView)base.findViewById(R.id.cafe_name);
        }
        return cafeName;
    }

    public LinearLayout getCafeNameLayout() {
        if(cafeNameLayout == null) {
            cafeNameLayout = (LinearLayout)base.findViewById(R.id.cafe_name_layout);
        }
        return cafeNameLayout;
    }

    /**
     * Looks up the id list_body_layout and caches it in the field listTopBodyLayout.
     */
    public LinearLayout getListTopLayout() {
        if(listTopBodyLayout == null) {
            listTopBodyLayout = (LinearLayout)base.findViewById(R.id.list_body_layout);
        }
        return listTopBodyLayout;
    }

    public ImageView getUserPicture() {
        if(userPicture == null) {
            userPicture = (ImageView)base.findViewById(R.id.user_picture);
        }
        return userPicture;
    }

    public RelativeLayout getUserPictureLayout() {
        if(userPictureLayout == null) {
            userPictureLayout = (RelativeLayout)base.findViewById(R.id.user_picture_layout);
        }
        return userPictureLayout;
    }

    public TextView getUsername() {
        if(userName == null) {
            userName = (TextView)base.findViewById(R.id.user_name);
        }
        return userName;
    }

    public TextView getSubmissionTime() {
        if(submissionTime == null) {
            submissionTime = (TextView)base.findViewById(R.id.submission_time);
        }
        return submissionTime;
    }

    public LinearLayout getBoardNameLayout() {
        if(boardNameLayout == null) {
            boardNameLayout = (LinearLayout)base.findViewById(R.id.board_name_layout);
        }
        return boardNameLayout;
    }

    public TextView getBoardName() {
        if(boardName == null) {
            boardName = (TextView)base.findViewById(R.id.board_name);
        }
        return boardName;
    }

    public LinearLayout getBodyLayout() {
        if(bodyLayout == null) {
            bodyLayout = (LinearLayout)base.findViewById(R.id.body_layout);
        }
        return bodyLayout;
    }

    public TextView getTitle() {
        if(title == null) {
            title = (TextView)base.findViewById(R.id.title);
        }
        return title;
    }

    public TextView getContent() {
        if(content == null) {
            content = (TextView)base.findViewById(R.id.content);
        }
        return content;
    }
    public LinearLayout getLocationLayout() {
        if(locationLayout == null) {
            locationLayout = (LinearLayout)base.findViewById(R.id.location_layout);
        }
        return locationLayout;
    }

    public TextView getLocation() {
        if(location == null) {
            location = (TextView)base.findViewById(R.id.location);
        }
        return location;
    }

    /**
     * Casts to the app's VisibleChildDetectableHorizontalScrollView, so the view with id
     * media_horizontal_list must be an instance of that class. A plain HorizontalScrollView under
     * this id would fail the cast.
     */
    public VisibleChildDetectableHorizontalScrollView getMediaListView() {
        if(mediaListView == null) {
            mediaListView = (VisibleChildDetectableHorizontalScrollView)base.findViewById(R.id.media_horizontal_list);
        }
        return mediaListView;
    }

    public LinearLayout getMediaCountLayout() {
        if(mediaCountLayout == null) {
            mediaCountLayout = (LinearLayout)base.findViewById(R.id.media_count_layout);
        }
        return mediaCountLayout;
    }

    public TextView getMediaCount() {
        if(mediaCount == null) {
            mediaCount = (TextView)base.findViewById(R.id.media_count);
        }
        return mediaCount;
    }

    /**
     * Same custom scroll view type as the media strip, found under link_horizontal_list.
     */
    public VisibleChildDetectableHorizontalScrollView getLinkListView() {
        if(linkListView == null) {
            linkListView = (VisibleChildDetectableHorizontalScrollView)base.findViewById(R.id.link_horizontal_list);
        }
        return linkListView;
    }

    public LinearLayout getLinkCountLayout() {
        if(linkCountLayout == null) {
            linkCountLayout = (LinearLayout)base.findViewById(R.id.link_count_layout);
        }
        return linkCountLayout;
    }

    public TextView getLinkCount() {
        if(linkCount == null) {
            linkCount = (TextView)base.findViewById(R.id.link_count);
        }
        return linkCount;
    }

    /**
     * The like layout, icon and count are three separate lookups. A caller that touches all three
     * on first bind causes three tree searches, and none after that.
     */
    public LinearLayout getLikeLayout() {
        if(likeLayout == null) {
            likeLayout = (LinearLayout)base.findViewById(R.id.like_layout);
        }
        return likeLayout;
    }

    public ImageView getLikeImage() {
        if(likeImage == null) {
            likeImage = (ImageView)base.findViewById(R.id.like_image);
        }
        return likeImage;
    }

    public TextView getLikeCount() {
        if(likeCount == null) {
            likeCount = (TextView)base.findViewById(R.id.like_count);
        }
        return likeCount;
    }

    public LinearLayout getCommentLayout() {
        if(commentLayout == null) {
            commentLayout = (LinearLayout)base.findViewById(R.id.comment_layout);
        }
        return commentLayout;
    }

    public ImageView getCommentImage() {
        if(commentImage == null) {
            commentImage = (ImageView)base.findViewById(R.id.comment_image);
        }
        return commentImage;
    }

    public TextView getCommentCount() {
        if(commentCount == null) {
            commentCount = (TextView)base.findViewById(R.id.comment_count);
        }
        return commentCount;
    }

    //likes
    public LinearLayout getLikeUserPortraitListLayout() {
        if(likeUsersPortraitListLayout == null) {
            likeUsersPortraitListLayout = (LinearLayout)base.findViewById(R.id.likeUsersPortraitListLayout);
        }
        return likeUsersPortraitListLayout;
    }

    public LinearLayout getLikeUsersWrapLayout() {
        if(likeUsersWrapLayout == null) {
            likeUsersWrapLayout = (LinearLayout)base.findViewById(R.id.likeUsersWrapLayout);
        }
        return likeUsersWrapLayout;
    }

    public TextView getPostDetailLikeUsersCountTextView() {
        if(postDetailLikeUsersCountTextView == null) {
            postDetailLikeUsersCountTextView = (TextView)base.findViewById(R.id.postDetailLikeUsersCountTextView);
        }
        return postDetailLikeUsersCountTextView;
    }

    //comments
    public LinearLayout getCommentWrapLayout() {
        if(commentWrapLayout == null) {
            commentWrapLayout = (LinearLayout)base.findViewById(R.id.commentWrapLayout);
        }
        return commentWrapLayout;
    }
    /**
     * Searches the whole row for commenterPortraitImageView. Comment and reply rows each contain a
     * view with that id, so this returns the first match in findViewById's depth-first child
     * order, not the portrait of a chosen row. Use getCommentUser1, getCommentUser2 or
     * getReplyUser1 to getReplyUser4 to reach a specific row.
     */
    public ImageView getCommenterPortraitImageView() {
        if(commenterPortraitImageView == null) {
            commenterPortraitImageView = (ImageView)base.findViewById(R.id.commenterPortraitImageView);
        }
        return commenterPortraitImageView;
    }
    /**
     * Like the portrait lookup above, the name and time lookups span the whole row and yield the
     * first view carrying each id.
     */
    public TextView getCommentItemWriterNameTextView() {
        if(commentItemWriterNameTextView == null) {
            commentItemWriterNameTextView = (TextView)base.findViewById(R.id.commentItemWriterNameTextView);
        }
        return commentItemWriterNameTextView;
    }
    public TextView getCommentItemTimeTextView() {
        if(commentItemTimeTextView == null) {
            commentItemTimeTextView = (TextView)base.findViewById(R.id.commentItemTimeTextView);
        }
        return commentItemTimeTextView;
    }

    /**
     * Comment rows are cached apart from their portraits. Because getCommentUser1 calls this
     * getter, a row that is found is searched for only once.
     */
    public LinearLayout getComment1() {
        if(comment1 == null) {
            comment1 = (LinearLayout)base.findViewById(R.id.comment1);
        }
        return comment1;
    }

    public LinearLayout getComment2() {
        if(comment2 == null) {
            comment2 = (LinearLayout)base.findViewById(R.id.comment2);
        }
        return comment2;
    }

    /**
     * Reply rows follow the same pattern, with ids reply1 through reply4.
     */
    public LinearLayout getReply1() {
        if(reply1 == null) {
            reply1 = (LinearLayout)base.findViewById(R.id.reply1);
        }
        return reply1;
    }

    public LinearLayout getReply2() {
        if(reply2 == null) {
            reply2 = (LinearLayout)base.findViewById(R.id.reply2);
        }
        return reply2;
    }

    public LinearLayout getReply3() {
        if(reply3 == null) {
            reply3 = (LinearLayout)base.findViewById(R.id.reply3);
        }
        return reply3;
    }

    public LinearLayout getReply4() {
        if(reply4 == null) {
            reply4 = (LinearLayout)base.findViewById(R.id.reply4);
        }
        return reply4;
    }
    /**
     * Scoped lookup: fetches the comment1 row first, then searches only inside it. For example, if
     * comment1 and comment2 both hold commenterPortraitImageView, a whole-row search returns
     * whichever comes first, while this returns the one under comment1. If the layout has no
     * comment1, getComment1 returns null and this call throws NullPointerException.
     */
    public ImageView getCommentUser1() {
        if(commentUser1 == null) {
            commentUser1 = (ImageView)getComment1().findViewById(R.id.commenterPortraitImageView);
        }
        return commentUser1;
    }
    /**
     * Same as getCommentUser1 but scoped to comment2, so it reaches the second row's portrait even
     * though the id is shared.
     */
    public ImageView getCommentUser2() {
        if(commentUser2 == null) {
            commentUser2 = (ImageView)getComment2().findViewById(R.id.commenterPortraitImageView);
        }
        return commentUser2;
    }
    /**
     * Each reply portrait getter resolves its reply row through the matching getReply method and
     * searches only inside it. If that reply row is missing, the call throws NullPointerException.
     */
    public ImageView getReplyUser1() {
        if(replyUser1 == null) {
            replyUser1 = (ImageView)getReply1().findViewById(R.id.commenterPortraitImageView);
        }
        return replyUser1;
    }
    public ImageView getReplyUser2() {
        if(replyUser2 == null) {
            replyUser2 = (ImageView)getReply2().findViewById(R.id.commenterPortraitImageView);
        }
        return replyUser2;
    }
    public ImageView getReplyUser3() {
        if(replyUser3 == null) {
            replyUser3 = (ImageView)getReply3().findViewById(R.id.commenterPortraitImageView);
        }
        return replyUser3;
    }
    public ImageView getReplyUser4() {
        if(replyUser4 == null) {
            replyUser4 = (ImageView)getReply4().findViewById(R.id.commenterPortraitImageView);
        }
        return replyUser4;
    }

    /**
     * The ids likeUser1 to likeUser7 name the slot layouts, which are stored as likeUserLayout1 to
     * likeUserLayout7. The fields likeUser1 to likeUser7 instead hold the portraits found inside
     * those slots.
     */
    public RelativeLayout getLikeUserLayout1() {
        if(likeUserLayout1 == null) {
            likeUserLayout1 = (RelativeLayout)base.findViewById(R.id.likeUser1);
        }
        return likeUserLayout1;
    }
    public RelativeLayout getLikeUserLayout2() {
        if(likeUserLayout2 == null) {
            likeUserLayout2 = (RelativeLayout)base.findViewById(R.id.likeUser2);
        }
        return likeUserLayout2;
    }
    public RelativeLayout getLikeUserLayout3() {
        if(likeUserLayout3 == null) {
            likeUserLayout3 = (RelativeLayout)base.findViewById(R.id.likeUser3);
        }
        return likeUserLayout3;
    }
    public RelativeLayout getLikeUserLayout4() {
        if(likeUserLayout4 == null) {
            likeUserLayout4 = (RelativeLayout)base.findViewById(R.id.likeUser4);
        }
        return likeUserLayout4;
    }
    public RelativeLayout getLikeUserLayout5() {
        if(likeUserLayout5 == null) {
            likeUserLayout5 = (RelativeLayout)base.findViewById(R.id.likeUser5);
        }
        return likeUserLayout5;
    }
    public RelativeLayout getLikeUserLayout6() {
        if(likeUserLayout6 == null) {
            likeUserLayout6 = (RelativeLayout)base.findViewById(R.id.likeUser6);
        }
        return likeUserLayout6;
    }
    public RelativeLayout getLikeUserLayout7() {
        if(likeUserLayout7 == null) {
            likeUserLayout7 = (RelativeLayout)base.findViewById(R.id.likeUser7);
        }
        return likeUserLayout7;
    }
    /**
     * Every slot holds an ImageView with the shared id like_profile_imageview, so each portrait is
     * searched inside its own slot. For example, getLikeUser3 first resolves the layout with id
     * likeUser3, then returns the image under it.
     */
    public ImageView getLikeUser1() {
        if(likeUser1 == null) {
            likeUser1 = (ImageView)getLikeUserLayout1().findViewById(R.id.like_profile_imageview);
        }
        return likeUser1;
    }
    public ImageView getLikeUser2() {
        if(likeUser2 == null) {
            likeUser2 = (ImageView)getLikeUserLayout2().findViewById(R.id.like_profile_imageview);
        }
        return likeUser2;
    }
    public ImageView getLikeUser3() {
        if(likeUser3 == null) {
            likeUser3 = (ImageView)getLikeUserLayout3().findViewById(R.id.like_profile_imageview);
        }
        return likeUser3;
    }
    public ImageView getLikeUser4() {
        if(likeUser4 == null) {
            likeUser4 = (ImageView)getLikeUserLayout4().findViewById(R.id.like_profile_imageview);
        }
        return likeUser4;
    }
    public ImageView getLikeUser5() {
        if(likeUser5 == null) {
            likeUser5 = (ImageView)getLikeUserLayout5().findViewById(R.id.like_profile_imageview);
        }
        return likeUser5;
    }
    public ImageView getLikeUser6() {
        if(likeUser6 == null) {
            likeUser6 = (ImageView)getLikeUserLayout6().findViewById(R.id.like_profile_imageview);
        }
        return likeUser6;
    }
    public ImageView getLikeUser7() {
        if(likeUser7 == null) {
            likeUser7 = (ImageView)getLikeUserLayout7().findViewById(R.id.like_profile_imageview);
        }
        return likeUser7;
    }

    //more comment
    public LinearLayout getMoreCommentLayout() {
        // The more-comment group uses the ids comment_more_layout and comment_more_text.
        if(moreCommentLayout == null) {
            moreCommentLayout = (LinearLayout)base.findViewById(R.id.comment_more_layout);
        }
        return moreCommentLayout;
    }
    public TextView getMoreCommentTextView() {
        if(moreCommentTextView == null) {
            moreCommentTextView = (TextView)base.findViewById(R.id.comment_more_text);
        }
        return moreCommentTextView;
    }

    //spaces

    public View getEmptyTop() {
        // No cast here, so a view of any type with this id is accepted.
        if(emptyTop == null) {
            emptyTop = base.findViewById(R.id.emptySpaceTop);
        }
        return emptyTop;
    }
    public View getEmptyBottom() {
        if(emptyBottom == null) {
            emptyBottom = base.findViewById(R.id.emptySpaceBottom);
        }
        return emptyBottom;
    }
}
