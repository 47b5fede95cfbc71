/*
 * Binds post items into list rows, one per post, for a cafe-style feed. getView picks a row kind
 * from getItemViewType: collapsed placeholders are inflated fresh, while general posts reuse a
 * PostViewWrapper holder and pass through a fixed chain of process* methods (author, board, text,
 * location, media strip, link strip, like and comment counts, then like-user and comment
 * previews). Each bind first stores the row index in the shared position field, which the process*
 * methods write into view tags. Image views that receive downloads are collected in two sets so
 * releaseBitmap can free them later and restoreBitmap can rebind.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.LinkModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemViewType;
import jp.quatenex.cafe.android.api.model.post.ReplyItemModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.ContentTab;
import jp.quatenex.cafe.android.enums.ItemLayoutType;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.enums.PostViewType;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.ImageSizeUtils;
import jp.quatenex.cafe.android.util.LinkCardBinder;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.util.TextFormatUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.util.UserNameFormatter;
import jp.quatenex.cafe.android.view.VisibleChildDetectableHorizontalScrollView;
import jp.quatenex.cafe.android.view.VisibleChildDetectableHorizontalScrollView.OnVisibleItemChangedListener;
import jp.quatenex.cafe.android.view.listitem.PostViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.PhotoSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class PostListAdapter extends ArrayAdapter<PostItemModel> {

	/**
	 * Row kinds returned by getItemViewType; getView inflates a separate placeholder layout for
	 * the three non-general kinds instead of binding the post.
	 */
	public static final int GENERAL_VIEW_TYPE = 0;
	public static final int FOLDED_VIEW_TYPE = 1;
	public static final int FOLDED_LOADING_VIEW_TYPE = 2;
	public static final int NOT_DISPLAY_VIEW_TYPE = 3;

	/**
	 * Slot counts matching the fixed views in PostViewWrapper: seven like-user avatars, two
	 * comment rows, and two reply rows per comment (four in total).
	 */
	private static final int DEFAULT_LIKES_SIZE_LIMIT = 7;
	private static final int DEFAULT_COMMENTS_SIZE_LIMIT = 2;
	private static final int DEFAULT_REPLIES_SIZE_LIMIT = 2;

	/**
	 * Sizes in dip, converted to pixels against the display metrics when each row is bound.
	 */
	private static float MAX_HEIGHT_DIP = 126.0f;
	private static float MAX_VIDEO_WIDTH_DIP = 288.0f;
	private static float MIN_WITDH_DIP = 35.33f;
	private static float LINK_HEIGHT_DIP = 90.67f;

	/**
	 * Values for the from argument, naming the screen that hosts the list; isNeededCafeName throws
	 * for any other value.
	 */
	public static final int SQUARE = 1;
	public static final int INDIVIDUAL_CAFE = 2;
	public static final int INDIVIDUAL_CAFE_BOARD = 3;
	public static final int INDIVIDUAL_USER_POST = 4;
	public static final int CAFE_POST_MINNANO = 5;

	/**
	 * Screen code passed to the constructor; compared against SQUARE and the other from constants.
	 */
	int from;
	Context context;
	LayoutInflater inflater;
	/**
	 * Source of the shared ImageLoader fetched in the constructors.
	 */
	BeanContainer container = BeanContainerImpl.getInstance();
	ImageLoader imageDownloader;
	ImageDownloadListener imagePhotoDownloaderListenerImpl;
	ImageDownloadListener imageVideoDownloaderListenerImpl;
	/**
	 * Avatar views that received a thumbnail during binding, kept so releaseBitmap can free them
	 * all at once; the imageViewSet below does the same for media and link images loaded by the
	 * scroll listeners.
	 */
	public HashSet<ImageView> thumbnailImageViewSet = new HashSet<ImageView>(); // releaseBitmap을
																				// 위해서.
	public HashSet<ImageView> imageViewSet = new HashSet<ImageView>(); // releaseBitmap을
																		// 위해서.

	private int position;

	// resource 아이디를 넣는다.
	public PostListAdapter(Context context, List<PostItemModel> objects, int from) {
		// This constructor leaves postListType at CAFE, so like and comment previews are shown.
		// The photo listener gets 0 as its first argument while the video listener gets a video
		// drawable; both keep the context until releaseBitmap clears it.
		super(context, R.layout.list_item_post, objects);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.from = from;

		imageDownloader = container.getBean(ImageLoader.class);
		imagePhotoDownloaderListenerImpl = new ImageDownloadListener(0, context);
		imageVideoDownloaderListenerImpl = new ImageDownloadListener(
				R.drawable.nosetting_video_01, context);
	}

	/**
	 * Decides whether getView fills the like and comment preview blocks (CAFE) or hides them (any
	 * other tab).
	 */
	private ContentTab postListType = ContentTab.CAFE;

	/**
	 * Same setup as the first constructor, but the caller picks the tab; a value other than
	 * ContentTab.CAFE hides like and comment previews.
	 */
	public PostListAdapter(Context context, List<PostItemModel> objects,
			int from, ContentTab postListType) {
		super(context, R.layout.list_item_post, objects);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.from = from;
		this.postListType = postListType;

		imageDownloader = container.getBean(ImageLoader.class);
		imagePhotoDownloaderListenerImpl = new ImageDownloadListener(0, context);
		imageVideoDownloaderListenerImpl = new ImageDownloadListener(
				R.drawable.nosetting_video_01, context);
	}

	/**
	 * Maps the from screen to whether the cafe name area is needed; SQUARE, INDIVIDUAL_USER_POST
	 * and CAFE_POST_MINNANO give true, the two INDIVIDUAL_CAFE codes give false, anything else
	 * throws.
	 */
	private boolean isNeededCafeName() {
		boolean result = true;
		if (from == SQUARE)
			result = true;
		else if (from == INDIVIDUAL_CAFE)
			result = false;
		else if (from == INDIVIDUAL_CAFE_BOARD)
			result = false;
		else if (from == INDIVIDUAL_USER_POST)
			result = true;
		else if (from == CAFE_POST_MINNANO)
			result = true;
		else
			throw new RuntimeException("Unknow from...");
		return result;
	}

	/**
	 * Any exception thrown while binding is swallowed, so a failing post still returns the
	 * recycled or freshly inflated row, possibly half bound; a null result is replaced by an empty
	 * View.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stored before any process* call, since those methods read this field to tag clickable
		// views with the row index.
		this.position = position;
		PostViewWrapper postViewWrapper = null;
		View result = convertView;

		try {
			PostItemModel post = getItem(position);
			int listItemType = getItemViewType(position);
			// A recycled view without a tag did not come from this branch (for example, a folded
			// placeholder), so a new post layout and holder are created instead.
			if (convertView == null || convertView.getTag() == null) {
				result = inflater.inflate(R.layout.list_item_post, null);
				postViewWrapper = new PostViewWrapper(result);
				result.setTag(postViewWrapper);
			} else {
				postViewWrapper = (PostViewWrapper) convertView.getTag();
				// Before the holder is rebound, the images from its previous post are released;
				// this runs even when the row turns out to be a placeholder below.
				processReleaseBitmapInImageView(postViewWrapper);
				result = convertView;
			}
			// Placeholder rows are inflated every time and never hold a holder tag, so they are
			// never reused as post rows.
			if (listItemType == FOLDED_VIEW_TYPE) {
				View convertViewFolded = inflater.inflate(
						R.layout.list_item_common_folded_item,
						null);
				processEmptySpace(convertViewFolded);
				return convertViewFolded;
			} else if (listItemType == FOLDED_LOADING_VIEW_TYPE) {
				View convertViewFolded = inflater
						.inflate(
								R.layout.list_item_common_folded_item_loading,
								null);
				processEmptySpace(convertViewFolded);
				return convertViewFolded;
			} else if (listItemType == NOT_DISPLAY_VIEW_TYPE) {
				View convertViewFolded = inflater
						.inflate(
								R.layout.list_item_common_not_displayed,
								null);
				processEmptySpace(convertViewFolded);
				return convertViewFolded;
			}

			// The post's PostViewType supplies the background resources for the top block here and
			// for the like and comment blocks later, keeping them in one visual set.
			PostViewType postViewType = PostViewType.fromPostItem(post);
			postViewWrapper.getListTopLayout().setBackgroundResource(
					postViewType.getTopBackgroundRes());

			processUserInfo(postViewWrapper, post);
			processBoardName(postViewWrapper, post);
			processTitleAndContent(postViewWrapper, post);
			processLocation(postViewWrapper, post);
			processMediaInfoAndCount(postViewWrapper, post);
			processLinkInfo(postViewWrapper, post);
			processLike(postViewWrapper, post);
			processComment(postViewWrapper, post);

			// Like and comment counts are always bound above; only the preview blocks with avatars
			// and comment text depend on the tab.
			if (postListType.equals(ContentTab.CAFE)) {
				processLikeLayout(postViewWrapper, post, postViewType);
				processCommentLayout(postViewWrapper, post, postViewType);
			} else {
				processLikeCommentViewGone(postViewWrapper);
			}
		} catch (Exception e) {
			// Fail safe
		}
		// Guards against result being null after a swallowed exception, since an adapter must not
		// return null.
		if (result == null) {
			result = new View(parent.getContext());
		}
		return result;
	}

	/**
	 * Shows or hides the emptySpace view of a placeholder row by the same rule used for the cafe
	 * name; placeholder layouts without that view are left as they are.
	 */
	private void processEmptySpace(View convertView) {
		View viewEmptySpace = convertView.findViewById(R.id.emptySpace);
		if (viewEmptySpace != null) {
			boolean isNeededCafeName = isNeededCafeName();
			if (isNeededCafeName) {
				viewEmptySpace.setVisibility(View.VISIBLE);
			} else {
				viewEmptySpace.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Used for non-CAFE tabs, where like and comment previews are not shown at all.
	 */
	private void processLikeCommentViewGone(PostViewWrapper postViewWrapper) {
		postViewWrapper.getLikeUsersWrapLayout().setVisibility(View.GONE);
		postViewWrapper.getCommentWrapLayout().setVisibility(View.GONE);
	}

	/**
	 * Frees bitmaps in every avatar slot and in each media thumbnail still in the strip; link
	 * thumbnails are handled later by processLinkInfo through untrackImageViews.
	 */
	private void processReleaseBitmapInImageView(PostViewWrapper holder) {
		ImageUtils.releaseBitmap(holder.getUserPicture());
		VisibleChildDetectableHorizontalScrollView mediaListView = holder
				.getMediaListView();
		LinearLayout mediaLayout = mediaListView.getLayout();
		for (int i = 0; i < mediaLayout.getChildCount(); i++) {
			ImageView downloadImageView = (ImageView) mediaLayout
					.getChildAt(i).findViewById(R.id.download_imageview);
			ImageUtils.releaseBitmap(downloadImageView);
		}

		ImageUtils.releaseBitmap(holder.getLikeUser1());
		ImageUtils.releaseBitmap(holder.getLikeUser2());
		ImageUtils.releaseBitmap(holder.getLikeUser3());
		ImageUtils.releaseBitmap(holder.getLikeUser4());
		ImageUtils.releaseBitmap(holder.getLikeUser5());
		ImageUtils.releaseBitmap(holder.getLikeUser6());
		ImageUtils.releaseBitmap(holder.getLikeUser7());
		
		ImageUtils.releaseBitmap(holder.getCommentUser1());
		ImageUtils.releaseBitmap(holder.getCommentUser2());
		ImageUtils.releaseBitmap(holder.getReplyUser1());
		ImageUtils.releaseBitmap(holder.getReplyUser2());
		ImageUtils.releaseBitmap(holder.getReplyUser3());
		ImageUtils.releaseBitmap(holder.getReplyUser4());
	}

	/**
	 * The like button is tagged with the row index so its click handler can find the post; a
	 * positive count is shown at 13sp, while zero shows the do_like label at 11sp.
	 */
	private void processLike(PostViewWrapper holder, PostItemModel post) {
		holder.getLikeLayout().setClickable(true);
		holder.getLikeLayout().setTag(position);
		if (post.isLiked()) {
			holder.getLikeImage().setSelected(true);
		} else {
			holder.getLikeImage().setSelected(false);
		}
		if (post.getLikeCount() > 0) {
			holder.getLikeCount().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			holder.getLikeCount().setText(
					TextFormatUtils.formatCount(post.getLikeCount(),
							ItemLayoutType.TYPE_A));
		} else {
			holder.getLikeCount().setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			holder.getLikeCount().setText(R.string.do_like);
		}
	}

	/**
	 * Fills up to seven avatar slots from the like users in list order and hides the rest. With 3
	 * like users, slots 0 to 2 load 73x73 thumbnails and slots 3 to 6 are GONE; with none, the
	 * whole block is hidden.
	 */
	private void processLikeLayout(PostViewWrapper holder, PostItemModel post,
			PostViewType postViewType) {
		if (post.getLikeUsers() != null && post.getLikeUsers().size() > 0) {

			// Every slot, used or hidden, is added to thumbnailImageViewSet; the set ignores
			// duplicates across rebinds.
			for (int i = 0; i < DEFAULT_LIKES_SIZE_LIMIT; i++) {
				final RelativeLayout likeUserLayout = getLikeUserLayout(holder,
						i);
				final ImageView likeUser = getLikeUser(holder, i);

				if (post.getLikeUsers().size() > i) {
					UserModel user = post.getLikeUsers().get(i);
					String url = ImageUrls.sizedUrl(ThumbnailSize._73x73, user);
					likeUser.setTag(user.getUserHash());
					// Each avatar carries the user hash and its parent layout the cafe id, for use
					// by their click handlers.
					likeUserLayout.setTag(post.getBoard().getCafe().getId());
					likeUserLayout.setVisibility(View.VISIBLE);
					imageDownloader.load(url, likeUser);
				} else {
					likeUserLayout.setVisibility(View.GONE);
				}
				thumbnailImageViewSet.add(likeUser);
			}

			// The count label shows the post's like total, which can exceed the seven avatars
			// drawn.
			holder.getPostDetailLikeUsersCountTextView().setText(
					Integer.toString(post.getLikeCount()));

			holder.getLikeUsersWrapLayout().setTag(position);
			holder.getLikeUsersWrapLayout().setVisibility(View.VISIBLE);
			holder.getLikeUsersWrapLayout().setBackgroundResource(
					postViewType.getLikeBackgroundRes());
		} else {
			holder.getLikeUsersWrapLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * Maps slot index 0 to 6 to the holder's avatar views; any index of 6 or more falls to the
	 * seventh.
	 */
	private ImageView getLikeUser(PostViewWrapper holder, int i) {
		switch (i) {
		case 0:
			return holder.getLikeUser1();
		case 1:
			return holder.getLikeUser2();
		case 2:
			return holder.getLikeUser3();
		case 3:
			return holder.getLikeUser4();
		case 4:
			return holder.getLikeUser5();
		case 5:
			return holder.getLikeUser6();
		default:
			return holder.getLikeUser7();
		}
	}

	/**
	 * Parallel to getLikeUser, returning the layout that wraps each avatar so the whole slot can
	 * be hidden.
	 */
	private RelativeLayout getLikeUserLayout(PostViewWrapper holder, int i) {
		switch (i) {
		case 0:
			return holder.getLikeUserLayout1();
		case 1:
			return holder.getLikeUserLayout2();
		case 2:
			return holder.getLikeUserLayout3();
		case 3:
			return holder.getLikeUserLayout4();
		case 4:
			return holder.getLikeUserLayout5();
		case 5:
			return holder.getLikeUserLayout6();
		default:
			return holder.getLikeUserLayout7();
		}
	}

	/**
	 * Inflates a new thumbnail cell for one media item: VIDEO gets the 212x140 layout, every other
	 * type the 140x140 one; the holder and index arguments do not affect the result.
	 */
	private RelativeLayout newMediaThumbnailItemLayout(PostViewWrapper holder,
			int i, CafeMediaType type) {
		RelativeLayout layout = null;
		switch (type) {
		case VIDEO:
			layout = (RelativeLayout) View.inflate(context,
					R.layout.download_imageview212x140, null);
			break;
		default:
			layout = (RelativeLayout) View.inflate(context,
					R.layout.download_imageview140x140, null);
			break;
		}
		return layout;
	}

	/**
	 * Same pattern as processLike, using the combined comment and reply total: a positive total is
	 * formatted at 13sp, zero shows do_comment at 11sp.
	 */
	private void processComment(PostViewWrapper holder, PostItemModel post) {
		holder.getCommentLayout().setTag(position);
		if (post.getCommentReplyTotalCount() > 0) {
			holder.getCommentCount().setTextSize(TypedValue.COMPLEX_UNIT_SP,
					13);
			holder.getCommentCount().setText(
					TextFormatUtils.formatCount(
							post.getCommentReplyTotalCount(),
							ItemLayoutType.TYPE_A));
		} else {
			holder.getCommentCount().setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			holder.getCommentCount().setText(R.string.do_comment);
		}
	}

	/**
	 * All comment and reply rows are hidden first so rows left over from a recycled post never
	 * stay visible.
	 */
	private void processCommentLayout(PostViewWrapper holder,
			PostItemModel post, PostViewType postViewType) {
		initCommentLayout(holder);

		if (post.getComments().size() > 0) {
			List<CommentItemModel> comments = post.getComments();
			// 댓글이 여러개 있는 경우 2개 까지만 관리
			if (comments.size() > DEFAULT_COMMENTS_SIZE_LIMIT) {
				// The post model itself is trimmed to its last two comments, so later binds and
				// any other reader of this post see only those two. With 5 comments, indices 3 and
				// 4 are kept in that order.
				List<CommentItemModel> commentItems = new ArrayList<CommentItemModel>();
				commentItems
						.add(comments.get(comments.size() - DEFAULT_COMMENTS_SIZE_LIMIT));
				commentItems.add(comments.get(comments.size() - 1));
				post.setComments(commentItems);
			}

			// After the trim above the list has at most two entries, so commentsSize is simply
			// that size, 1 or 2.
			int commentsSize = DEFAULT_COMMENTS_SIZE_LIMIT;
			if (post.getComments().size() <= DEFAULT_COMMENTS_SIZE_LIMIT) {
				commentsSize = post.getComments().size();
			}
			for (int i = 0; i < commentsSize; i++) {
				setCommentLayout(holder, post, i);
			}

			// count of comment and reply
			int moreCommentCount = getMoreCommentCount(commentsSize, post);
			// The label shows the full comment and reply total, not moreCommentCount; the latter
			// only decides whether the label appears.
			if (moreCommentCount > 0) {
				String string = String.format(
						context.getString(R.string.view_more_comment),
						post.getCommentReplyTotalCount());
				holder.getMoreCommentLayout().setVisibility(View.VISIBLE);
				holder.getMoreCommentTextView().setText(string);
				holder.getMoreCommentLayout().setTag(position);
			} else {
				holder.getMoreCommentLayout().setVisibility(View.GONE);
			}

			holder.getCommentWrapLayout().setVisibility(View.VISIBLE);
			holder.getCommentWrapLayout().setBackgroundResource(
					postViewType.getBottomBackgroundRes());
		} else {
			holder.getCommentWrapLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * Counts the entries hidden from the preview: the total minus the shown comments and up to two
	 * replies each. Total 10 with two shown comments having 3 and 1 replies gives 10 - (2 + 2 + 1)
	 * = 5.
	 */
	private static int getMoreCommentCount(int pPostListSize, PostItemModel post) {
		List<CommentItemModel> postItemModelList = post.getComments();
		int replyCount = 0;
		for (int j = 0; j < pPostListSize; j++) {
			// reply count
			if (postItemModelList.get(j).getReplies().size() > DEFAULT_REPLIES_SIZE_LIMIT) {
				replyCount += DEFAULT_REPLIES_SIZE_LIMIT;
			} else {
				replyCount += postItemModelList.get(j).getReplies().size();
			}
		}
		// A result of zero or less means everything is already visible and the more-comments label
		// is hidden.
		return post.getCommentReplyTotalCount()
				- (pPostListSize + replyCount);
	}

	/**
	 * Resets the two comment rows and four reply rows to GONE; setCommentLayout and setReplyLayout
	 * make visible only those they fill.
	 */
	private void initCommentLayout(PostViewWrapper holder) {
		holder.getComment1().setVisibility(View.GONE);
		holder.getComment2().setVisibility(View.GONE);

		holder.getReply1().setVisibility(View.GONE);
		holder.getReply2().setVisibility(View.GONE);
		holder.getReply3().setVisibility(View.GONE);
		holder.getReply4().setVisibility(View.GONE);
	}

	/**
	 * Binds comment i into comment row i (0 or 1) and then its replies into that comment's two
	 * reply slots.
	 */
	private void setCommentLayout(PostViewWrapper holder, PostItemModel post,
			int i) {
		CommentItemModel commentItemModel = post.getComments().get(i);
		LinearLayout comment = getCommentLayout(holder, i);
		ImageView userImage = getCommentUser(holder, i);
		LinearLayout commentItemWriterWrapLinearLayout = (LinearLayout) comment
				.findViewById(R.id.commentItemWriterWrapLayout);
		LinearLayout commentItemTextWrapLinearLayout = (LinearLayout) comment
				.findViewById(R.id.commentItemTextWrapLayout);
		LinearLayout hiddenLayout = (LinearLayout) comment
				.findViewById(R.id.hiddenLayout);
		TextView commentItemWriterTextView = (TextView) comment
				.findViewById(R.id.commentItemWriterNameTextView);
		TextView commentItemTimeTextView = (TextView) comment
				.findViewById(R.id.commentItemTimeTextView);
		TextView commentItemCommentTextView = (TextView) comment
				.findViewById(R.id.commentItemCommentTextView);

		// Only NORMAL comments show author, time and text; any other status shows the hidden
		// layout with a blank avatar and a status message instead.
		boolean isCommentActive = commentItemModel.getStatus().equals(
				ContentStatus.NORMAL);
		if (isCommentActive) {
			commentItemWriterWrapLinearLayout.setVisibility(View.VISIBLE);
			hiddenLayout.setVisibility(View.GONE);

			commentItemTextWrapLinearLayout.setClickable(true);
			commentItemTextWrapLinearLayout.setTag(post);
			commentItemWriterWrapLinearLayout.setTag(commentItemModel);

			String url = ImageUrls.sizedUrl(ThumbnailSize._73x73,
					commentItemModel.getOwner());
			imageDownloader.load(url, userImage);
			userImage.setTag(commentItemModel.getOwner().getUserHash());
			((View) userImage.getParent()).setTag(post.getBoard().getCafe().getId());

			commentItemWriterTextView.setText(UserNameFormatter
					.formatNameWithId(commentItemModel.getOwner().getUserId(),
							commentItemModel.getNickname()));
			LongClickCopier.installCopyOnLongClick(context, commentItemWriterTextView);

			commentItemTimeTextView.setText(TimeFormatter
					.formatRelativeTime(commentItemModel.getCreated()));
			commentItemCommentTextView.setText(commentItemModel.getText());

			commentItemCommentTextView.setTextColor(-0xbcbcbd);
			commentItemCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					14);
			commentItemCommentTextView
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			// Null tags on the avatar and its parent leave nothing for profile click handlers to
			// act on for hidden comments.
			commentItemTextWrapLinearLayout.setClickable(false);
			hiddenLayout.setVisibility(View.VISIBLE);
			commentItemWriterWrapLinearLayout.setVisibility(View.GONE);

			userImage.setImageResource(R.drawable.list_profile_blank_img_01);
			userImage.setVisibility(View.VISIBLE);
			userImage.setTag(null);
			((View) userImage.getParent()).setTag(null);

			// BLIND uses its own message, and every other non-normal status shows the DELETED
			// message.
			if (commentItemModel.getStatus().equals(ContentStatus.BLIND)) {
				int stringId = commentItemModel.getStatus()
						.getDisplayMessageResId();
				commentItemCommentTextView.setText(context.getResources()
						.getText(stringId));
			} else {
				int stringId = ContentStatus.DELETED.getDisplayMessageResId();
				commentItemCommentTextView.setText(context.getResources()
						.getText(stringId));
			}
			commentItemCommentTextView.setTextColor(0xff999999);
			commentItemCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					12);
		}
		// Added in both branches, so the avatar is released later whether it holds a downloaded
		// thumbnail or the blank resource.
		thumbnailImageViewSet.add(userImage);

		comment.setVisibility(View.VISIBLE);
		List<ReplyItemModel> replyItemModels = commentItemModel.getReplies();

		// Replies are bound only when the comment has some; otherwise its reply slots stay hidden
		// from initCommentLayout.
		if (replyItemModels != null && replyItemModels.size() > 0)
			setReplyLayout(holder, replyItemModels, post, i);
	}

	private void setReplyLayout(PostViewWrapper holder,
			List<ReplyItemModel> replyItemModels, PostItemModel post, int i) {
		// 리플이 여러개 있는 경우 마지막 2개 까지만 관리
		if (replyItemModels.size() > DEFAULT_REPLIES_SIZE_LIMIT) {
			// Unlike comments, the trimmed reply list is a local copy, and the comment model keeps
			// all its replies. With 4 replies, indices 2 and 3 are bound.
			replyItemModels = new ArrayList<ReplyItemModel>();
			replyItemModels
					.add(post.getComments().get(i).getReplies()
							.get(post.getComments().get(i).getReplies().size() - DEFAULT_REPLIES_SIZE_LIMIT));
			replyItemModels.add(post
					.getComments()
					.get(i)
					.getReplies()
					.get(post.getComments().get(i).getReplies().size() - 1));
		}
		// Finish process one replyset (limit 2)

		for (int j = 0; j < replyItemModels.size(); j++) {
			// Replies of comment 0 fill Reply1 and Reply2, those of comment 1 fill Reply3 and
			// Reply4, following the mapping in getReplyLayout and getReplyUser.
			ReplyItemModel replyItemModel = replyItemModels.get(j);
			LinearLayout reply = getReplyLayout(holder, i, j);
			ImageView userImage = getReplyUser(holder, i, j);
			LinearLayout commentItemWriterWrapLinearLayout = (LinearLayout) reply
					.findViewById(R.id.commentItemWriterWrapLayout);
			LinearLayout commentItemTextWrapLinearLayout = (LinearLayout) reply
					.findViewById(R.id.commentItemTextWrapLayout);
			LinearLayout hiddenLayout = (LinearLayout) reply
					.findViewById(R.id.hiddenLayout);
			TextView commentItemWriterTextView = (TextView) reply
					.findViewById(R.id.commentItemWriterNameTextView);
			TextView commentItemTimeTextView = (TextView) reply
					.findViewById(R.id.commentItemTimeTextView);
			TextView commentItemCommentTextView = (TextView) reply
					.findViewById(R.id.commentItemCommentTextView);

			boolean isReplyActive = replyItemModel.getStatus().equals(
					ContentStatus.NORMAL);
			if (isReplyActive) {
				commentItemWriterWrapLinearLayout.setVisibility(View.VISIBLE);
				hiddenLayout.setVisibility(View.GONE);
				commentItemTextWrapLinearLayout.setClickable(true);
				commentItemTextWrapLinearLayout.setTag(post);
				commentItemWriterWrapLinearLayout.setTag(replyItemModel);

				String url = ImageUrls.sizedUrl(ThumbnailSize._73x73,
						replyItemModel.getOwner());
				imageDownloader.load(url, userImage);
				userImage.setTag(replyItemModel.getOwner().getUserHash());
				((View) userImage.getParent()).setTag(post.getBoard().getCafe().getId());

				commentItemWriterTextView.setText(UserNameFormatter
						.formatNameWithId(replyItemModel.getOwner().getUserId(),
								replyItemModel.getNickname()));
				LongClickCopier.installCopyOnLongClick(context, commentItemWriterTextView);

				commentItemTimeTextView.setText(TimeFormatter
						.formatRelativeTime(replyItemModel.getCreated()));
				commentItemCommentTextView.setText(replyItemModel.getText());

				// Set size of text
				commentItemCommentTextView.setTextColor(-0xbcbcbd);
				commentItemCommentTextView.setTextSize(
						TypedValue.COMPLEX_UNIT_SP, 14);
				commentItemCommentTextView
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				commentItemWriterWrapLinearLayout.setVisibility(View.GONE);
				hiddenLayout.setVisibility(View.VISIBLE);
				commentItemTextWrapLinearLayout.setClickable(false);
				userImage.setImageResource(R.drawable.list_profile_blank_img_01);
				userImage.setVisibility(View.VISIBLE);
				userImage.setTag(null);
				((View) userImage.getParent()).setTag(null);

				if (replyItemModel.getStatus().equals(ContentStatus.BLIND)) {
					int stringId = replyItemModel.getStatus()
							.getDisplayMessageResId();
					// Uses the resource id overload of setText, which shows the same message the
					// comment branch loads through getResources().getText.
					commentItemCommentTextView.setText(stringId);
				} else {
					int stringId = ContentStatus.DELETED
							.getDisplayMessageResId();
					commentItemCommentTextView.setText(stringId);
				}

				commentItemCommentTextView.setTextColor(0xff999999);
				commentItemCommentTextView.setTextSize(
						TypedValue.COMPLEX_UNIT_SP, 12);
			}
			thumbnailImageViewSet.add(userImage);
			reply.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Index 0 gives the first comment row; any other index gives the second.
	 */
	private LinearLayout getCommentLayout(PostViewWrapper holder, int i) {
		switch (i) {
		case 0:
			return holder.getComment1();
		default:
			return holder.getComment2();
		}
	}

	private void initMediaLayout(PostViewWrapper holder2) {
	}

	/**
	 * Picks a reply row by comment index i and reply index j; any i or j other than 0 falls to the
	 * second choice, so the four views cover the two-by-two grid.
	 */
	private LinearLayout getReplyLayout(PostViewWrapper holder, int i, int j) {
		switch (i) {
		case 0:
			switch (j) {
			case 0:
				return holder.getReply1();
			default:
				return holder.getReply2();
			}
		default:
			switch (j) {
			case 0:
				return holder.getReply3();
			default:
				return holder.getReply4();
			}
		}
	}

	private ImageView getCommentUser(PostViewWrapper holder, int i) {
		switch (i) {
		case 0:
			return holder.getCommentUser1();
		default:
			return holder.getCommentUser2();
		}
	}

	/**
	 * Same two-by-two mapping as getReplyLayout, for the reply avatars.
	 */
	private ImageView getReplyUser(PostViewWrapper holder, int i, int j) {
		switch (i) {
		case 0:
			switch (j) {
			case 0:
				return holder.getReplyUser1();
			default:
				return holder.getReplyUser2();
			}
		default:
			switch (j) {
			case 0:
				return holder.getReplyUser3();
			default:
				return holder.getReplyUser4();
			}
		}
	}

	/**
	 * Rebuilds the horizontal media strip from scratch on each bind: a leading spacer, one cell
	 * per IMAGE or VIDEO item, then a trailing spacer. Images load only when the scroll view
	 * reports their cells visible.
	 */
	private void processMediaInfoAndCount(final PostViewWrapper holder,
			PostItemModel model) {

		final VisibleChildDetectableHorizontalScrollView mediaListView = holder
				.getMediaListView();
		LinearLayout LinearLayout = mediaListView.getLayout();
		// Views about to be removed are dropped from imageViewSet before removeAllViews, so
		// releaseBitmap does not act on cells no longer shown.
		ImageUtils.untrackImageViews(imageViewSet, LinearLayout, R.id.download_imageview);
		LinearLayout.removeAllViews();

		if (model.getMedias() != null && !model.getMedias().isEmpty()) {
			RelativeLayout mediaThumbnailItemLayout = null;

			int listSize = model.getMedias().size();
			final ArrayList<MediaModel> TEMP_MODEL = model.getMedias();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// maxWidth is the screen width less a 14.66dp margin; it is only compared against the
			// summed cell widths to decide whether the media count label appears.
			int maxWidth = dm.widthPixels
					- (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 14.66f, dm);
			int maxHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, MAX_HEIGHT_DIP, dm);
			int minWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, MIN_WITDH_DIP, dm);
			int videoWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, MAX_VIDEO_WIDTH_DIP, dm);

			// Starts at 18.67dp rather than zero so the sum covers space outside the cells as well
			// as their widths.
			int seekbarIncrement = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 18.67f, dm);

			// add blank space to ll for fix layout
			final LinearLayout blank = new LinearLayout(context);
			// Leading spacer at child index 0; the scroll listener skips index 0 and the last
			// child because of these two spacers.
			int itemWidth = GraphicUtils.dpToPx(10.0f);
			blank.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, GraphicUtils
					.dpToPx(1.0f)));
			LinearLayout.addView(blank);

			for (int index = 0; index < listSize; index++) {
				int[] size = new int[2];
				MediaModel mediaObject = TEMP_MODEL.get(index);
				// Images get a size from ImageSizeUtils based on their own dimensions and
				// maxHeight; videos get a fixed 288dp by 126dp slot; other types produce no cell.
				if (mediaObject.getType() == CafeMediaType.IMAGE) {
					size = ImageSizeUtils.getScaledSize(mediaObject.getWidth(),
							mediaObject.getHeight(), maxHeight);
				} else if (mediaObject.getType() == CafeMediaType.VIDEO) {
					size = new int[] { videoWidth, maxHeight };
				} else {
					continue;
				}

				final int width = size[0];
				final int height = size[1];
				// Accumulates cell widths for the overflow check. At density 2 on a 720px screen,
				// maxWidth is 720 - 29 = 691, and two videos give 37 + 576 + 576 = 1189, so the
				// count is shown.
				seekbarIncrement += width;
				mediaThumbnailItemLayout = newMediaThumbnailItemLayout(holder,
						index, mediaObject.getType());

				mediaThumbnailItemLayout.setVisibility(View.VISIBLE);

				mediaThumbnailItemLayout.setTag(position);
				final ImageView imageView = (ImageView) mediaThumbnailItemLayout
						.findViewById(R.id.download_imageview);

				imageView.setTag(index);
				// The tag holds the index into the media list, which can differ from the child
				// index when unsupported items are skipped; the scroll listener uses this tag to
				// find the model.
				if (mediaObject.getType() == CafeMediaType.IMAGE) {

					ImageView backgroundImageView = (ImageView) mediaThumbnailItemLayout
							.findViewById(R.id.download_backgroundImage);
					// When the shorter side is below MIN_WITDH_DIP, the background view becomes a
					// square of that side. For a 300x20px image with minWidth 70px, it is set to
					// 20x20.
					if (Math.min(width, height) < minWidth) {
						ImageSizeUtils.setViewSize(backgroundImageView,
								Math.min(width, height),
								Math.min(width, height));
					}

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							width, height);
					mediaThumbnailItemLayout.setLayoutParams(lp);
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(
							width, height));
				} else if (mediaObject.getType() == CafeMediaType.VIDEO) {
				} else {
					continue;
				}
				// Video cells keep the size from their own layout XML, since only image cells get
				// explicit layout params.
				LinearLayout.addView(mediaThumbnailItemLayout);
			}

			// Trailing spacer, which is always the last child; the listener treats it like the
			// leading one.
			final LinearLayout blank2 = new LinearLayout(context);
			int itemWidth2 = GraphicUtils.dpToPx(8.67f);
			blank2.setLayoutParams(new LinearLayout.LayoutParams(itemWidth2, GraphicUtils
					.dpToPx(1.0f)));
			LinearLayout.addView(blank2);

			mediaListView.setVisibility(View.VISIBLE);
			// The listener captures this bind's TEMP_MODEL, so it is replaced on every bind, and
			// set to null when a post has no media.
			mediaListView
					.setOnVisibleItemChangedListener(new OnVisibleItemChangedListener() {
						@Override
						public void onVisibleItemChanged(
								VisibleChildDetectableHorizontalScrollView scrollView,
								int firstVisibleItem, int lastVisibleItem) {
							int childrenCount = scrollView.getLayout()
									.getChildCount();

							if (childrenCount > 2) {
								// 1
								// because
								// layout
								// has
								// blank
								// 1
								// children
								for (int i = firstVisibleItem; i <= lastVisibleItem
										&& i < childrenCount; i++) {
									// skip blank item
									if (i == 0 || i == childrenCount - 1) {
										// Indices 0 and childrenCount - 1 are the spacers, which
										// hold no download_imageview.
										continue;
									}

									View itemView = scrollView
											.getLayout().getChildAt(i);// add
																		// blankcount

									ImageView imageView = (ImageView) itemView
											.findViewById(R.id.download_imageview);
									// Looks up the model through the image view's tag, the media
									// index set at bind time, not through the child position.
									MediaModel media = TEMP_MODEL
											.get((Integer) imageView.getTag());
									if (media.getType() == CafeMediaType.IMAGE) {
										imageDownloader
												.loadWithListener(
														ImageUrls
																.sizedUrl(
																		PhotoSize._568x252,
																		media),
														imageView,
														imagePhotoDownloaderListenerImpl);
									} else {
										imageDownloader
												.loadWithListener(
														ImageUrls
																.sizedUrl(
																		PhotoSize._568x252,
																		media),
														imageView,
														imageVideoDownloaderListenerImpl);
									}
									// Recorded only once a load has started, so releaseBitmap
									// frees only images that were actually requested.
									imageViewSet.add(imageView);
								}
							}
						}
					});
			// 강제로 index를 0으로 초기화 한다.
			mediaListView.resetScroll();

			// The count label shows model.getMediaCount(), formatted through MessageFormat with
			// the media_count string, not the number of cells drawn.
			boolean isMoreMediaThanLayout = seekbarIncrement > maxWidth;
			if (isMoreMediaThanLayout) {
				String txt = context.getString(R.string.media_count);
				String mediaCountText = MessageFormat.format(txt,
						model.getMediaCount());
				holder.getMediaCount().setText(mediaCountText);
				holder.getMediaCountLayout().setVisibility(View.VISIBLE);
			} else {
				holder.getMediaCountLayout().setVisibility(View.GONE);
			}
		} else {
			mediaListView.setVisibility(View.GONE);
			mediaListView.setOnVisibleItemChangedListener(null);
			holder.getMediaCountLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the link strip like the media strip: spacer, one card per link from LinkCardBinder,
	 * spacer, with thumbnails loaded lazily by the scroll listener from each link's domain.
	 */
	private void processLinkInfo(final PostViewWrapper holder, PostItemModel model) {

		final VisibleChildDetectableHorizontalScrollView linkListView = holder
				.getLinkListView();

		final LinearLayout LinearLayout = linkListView.getLayout();
		// Link thumbnails are untracked from imageViewSet before their views are removed.
		ImageUtils.untrackImageViews(imageViewSet, LinearLayout, R.id.thumbnailImage);
		LinearLayout.removeAllViews();

		if (model.getLinks() != null && !model.getLinks().isEmpty()) {
			int listSize = model.getLinks().size();

			final ArrayList<LinkModel> TEMP_MODEL = (ArrayList<LinkModel>) model
					.getLinks();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Here the full screen width is used, with no margin, as the overflow threshold.
			int maxWidth = dm.widthPixels;

			int itemHeght = (int) (TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, LINK_HEIGHT_DIP, dm));
			// Each item is the screen width less 28.67dp and one pixel, narrowed by a further
			// 11.33dp when there is more than one link. At density 2 on 720px: 720 - 58 = 662, or
			// 662 - 22 = 640 with several links.
			int itemWidth = maxWidth
					- (int) (TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 28.67f, dm) + 1);
			if (listSize > 1) {
				itemWidth -= (int) (TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 11.33f, dm));
			}

			// card is drawn narrower than its item to leave a gap
			int cardWidth = itemWidth
					- (int) (TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 6f, dm));

			// Only item widths are summed here, so one link never overflows (662 < 720 above),
			// while two at 640 each give 1280 > 720 and show the count.
			int seekbarIncrement = 0;

			// add blank space to ll for fix layout - apply seekbar margin
			final LinearLayout blank = new LinearLayout(context);
			int itemWidthForImageView = GraphicUtils.dpToPx(10.0f);
			blank.setLayoutParams(new LinearLayout.LayoutParams(itemWidthForImageView,
					GraphicUtils.dpToPx(1.0f)));
			LinearLayout.addView(blank);

			for (int index = 0; index < listSize; index++) {
				LinkModel linkObject = TEMP_MODEL.get(index);

				int width = itemWidth;
				int height = itemHeght;
				// Every link item has the same width, so the sum is simply the link count times
				// itemWidth.
				seekbarIncrement += width;

				LinearLayout linkItemLayout = (LinearLayout) inflater.inflate(
						R.layout.list_item_link_end, null);
				// LinkCardBinder fills the card content; this method then sets only the sizes of
				// the card and of the item around it.
				LinkCardBinder.bindLinkCard(context, linkObject, linkItemLayout);

				LinearLayout cardItem = (LinearLayout) linkItemLayout
						.findViewById(R.id.cardItem);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						cardWidth, height);
				cardItem.setLayoutParams(lp);

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						itemWidth, height);
				linkItemLayout.setLayoutParams(lp2);
				LinearLayout.addView(linkItemLayout);
			}

			// add blank space to ll for fix layout - apply seekbar margin
			final LinearLayout blank2 = new LinearLayout(context);
			int itemWidth2 = GraphicUtils.dpToPx(4.0f);
			blank2.setLayoutParams(new LinearLayout.LayoutParams(itemWidth2, GraphicUtils
					.dpToPx(1.0f)));
			LinearLayout.addView(blank2);

			linkListView.setVisibility(View.VISIBLE);
			linkListView
					.setOnVisibleItemChangedListener(new OnVisibleItemChangedListener() {

						@Override
						public void onVisibleItemChanged(
								VisibleChildDetectableHorizontalScrollView scrollView,
								int firstVisibleItem, int lastVisibleItem) {
							int childrenCount = scrollView.getLayout()
									.getChildCount();

							if (childrenCount > 2) {
								// 1
								// because
								// layout
								// has
								// blank
								// 1
								// children
								for (int i = firstVisibleItem; i <= lastVisibleItem
										&& i < childrenCount; i++) {
									// skip blank item
									if (i == 0 || i == childrenCount - 1) {
										continue;
									}

									// Links are never skipped when building the strip, so child i
									// maps directly to link i - 1 after the leading spacer.
									LinkModel link = TEMP_MODEL.get(i - 1);// add
																			// blankcount

									View itemView = scrollView
											.getLayout().getChildAt(i);// add
																		// blankcount

									ImageView imageView = (ImageView) itemView
											.findViewById(R.id.thumbnailImage);
									// The null check allows link layouts that carry no
									// thumbnailImage view.
									if (imageView != null) {
										imageDownloader
												.loadWithListener(
														ImageUrls.thumbnailUrl(link
																.getDomain()),
														imageView,
														imagePhotoDownloaderListenerImpl);
										imageViewSet.add(imageView);
									}
								}
							}
						}
					});
			// 강제로 index를 0으로 초기화 한다.
			linkListView.resetScroll();

			// The label uses the media_count string with the number of links.
			boolean isMoreMediaThanLayout = seekbarIncrement > maxWidth;
			if (isMoreMediaThanLayout) {
				String txt = context.getString(R.string.media_count);
				String mediaCountText = MessageFormat.format(txt, model
						.getLinks().size());
				holder.getLinkCount().setText(mediaCountText);
				holder.getLinkCountLayout().setVisibility(View.VISIBLE);
			} else {
				holder.getLinkCountLayout().setVisibility(View.GONE);
			}
		} else {
			// With no links the listener is cleared, so scroll events never reach a stale model
			// from the previous post.
			linkListView.setVisibility(View.GONE);
			linkListView.setOnVisibleItemChangedListener(null);
			holder.getLinkCountLayout().setVisibility(View.GONE);
		}
	}

	private int getAppColorSetType(int idx) {
		return GraphicUtils.getCafenameBgId(idx);
	}

	/**
	 * The title shows only when the board allows titles and the title is not empty. The body block
	 * is hidden only when both title and text are hidden.
	 */
	private void processTitleAndContent(PostViewWrapper holder,
			PostItemModel model) {

		if (model.getBoard().getConfiguration().isTitleUsable()) {
			if (!CafeTextUtils.isEmpty(model.getTitle())) {
				holder.getTitle().setVisibility(View.VISIBLE);
				holder.getTitle().setText(

				model.getTitle());
			} else {
				holder.getTitle().setVisibility(View.GONE);
			}
		} else {
			holder.getTitle().setVisibility(View.GONE);
		}

		if (!CafeTextUtils.isEmpty(model.getText())) {
			holder.getContent().setText("");

			try {
				// On API level 7 the text is appended through a SpannableStringBuilder after
				// clearing; an ArrayStoreException from either path is ignored, leaving the
				// content view visible but possibly empty.
				if (Build.VERSION.SDK_INT == 7) {
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
							model.getText());
					holder.getContent().append(stringBuilder);
				} else {
					holder.getContent().setText(model.getText());
				}
			} catch (ArrayStoreException e) {
			}

			holder.getContent().setVisibility(View.VISIBLE);
		} else {
			holder.getContent().setVisibility(View.GONE);
		}
		// Reads the visibility set just above, so this check must stay after both title and
		// content are handled.
		if (holder.getContent().getVisibility() == View.GONE
				&& holder.getTitle().getVisibility() == View.GONE) {
			holder.getBodyLayout().setVisibility(View.GONE);
		} else {
			holder.getBodyLayout().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the 73x73 author thumbnail and tags the avatar and name with the user hash and the
	 * avatar layout with the cafe id, for the click handlers.
	 */
	private void processUserInfo(PostViewWrapper holder, PostItemModel model) {

		String url = ImageUrls.sizedUrl(ThumbnailSize._73x73,
				model.getOwner());
		imageDownloader.load(url, holder.getUserPicture());
		holder.getUserPicture().setTag(model.getOwner().getUserHash());
		holder.getUserPictureLayout().setTag(model.getBoard().getCafe().getId());

		holder.getUsername().setText(
				UserNameFormatter.formatNameWithId(model.getOwner()
						.getUserId(), model.getNickname()));

		holder.getUsername().setTag(model.getOwner().getUserHash());

		// Set time
		holder.getSubmissionTime().setText(
				TimeFormatter.formatRelativeTime(model.getCreated()));

		// Lets a long press on the author name copy it through LongClickCopier, the same as for
		// comment and reply authors.
		LongClickCopier.installCopyOnLongClick(context, holder.getUsername());

		// The author avatar is tracked so releaseBitmap can free it.
		thumbnailImageViewSet.add(holder.getUserPicture());
	}

	/**
	 * The board name shows only when it is non-empty and the cafe has more than one public board.
	 * With a single public board the label is hidden. The layout is tagged with the whole post
	 * model.
	 */
	private void processBoardName(PostViewWrapper holder, PostItemModel model) {

		if (!CafeTextUtils.isEmpty(model.getBoard().getName())
				&& model.getBoard().getCafe().getPublicBoardCount() > 1) {
			holder.getBoardNameLayout().setVisibility(View.VISIBLE);
			holder.getBoardName().setText(model.getBoard().getName());
			holder.getBoardNameLayout().setTag(model);
		} else {
			holder.getBoardNameLayout().setVisibility(View.GONE);
		}

	}

	/**
	 * The place name is preferred; the address is used only when the name is empty, and the row is
	 * hidden when both are empty or there is no location.
	 */
	private void processLocation(PostViewWrapper holder, PostItemModel model) {

		if (model.getLocation() != null
				&& !CafeTextUtils.isEmpty(model.getLocation().getName())) {
			holder.getLocationLayout().setVisibility(View.VISIBLE);
			holder.getLocation().setText(model.getLocation().getName());
			holder.getLocation().setTag(position);
		} else if (model.getLocation() != null
				&& !CafeTextUtils.isEmpty(model.getLocation().getAddress())) {
			holder.getLocationLayout().setVisibility(View.VISIBLE);
			holder.getLocation().setText(model.getLocation().getAddress());
			holder.getLocation().setTag(position);
		} else {
			holder.getLocationLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * A GENERAL post that is not NORMAL becomes NOT_DISPLAY, except that TOP_BLIND posts stay
	 * general outside SQUARE. A TOP_BLIND post is thus hidden on SQUARE but bound normally with
	 * INDIVIDUAL_CAFE; any unmatched type counts as general.
	 */
	@Override
	public int getItemViewType(int position) {
		if (getItem(position).getType() == PostItemViewType.GENERAL) {
			if (getItem(position).getStatus() != ContentStatus.NORMAL
					&& (from == SQUARE || getItem(position).getStatus() != ContentStatus.TOP_BLIND)
			) {
				return NOT_DISPLAY_VIEW_TYPE;
			} else {
				return GENERAL_VIEW_TYPE;
			}
		} else if (getItem(position).getType() == PostItemViewType.FOLDED) {
			return FOLDED_VIEW_TYPE;
		} else if (getItem(position).getType() == PostItemViewType.FOLDED_LOADING) {
			return FOLDED_LOADING_VIEW_TYPE;
		}
		return GENERAL_VIEW_TYPE;
	}

	/**
	 * An out-of-range position yields a new empty PostItemModel instead of throwing, so
	 * getItemViewType and getView always receive an object.
	 */
	@Override
	public PostItemModel getItem(int position) {
		PostItemModel return_value;
		try {
			return_value = super.getItem(position);
		} catch (IndexOutOfBoundsException e) {
			return_value = new PostItemModel();
		}

		return return_value;

	}

	/**
	 * Reverses releaseBitmap: gives the listeners their context back, then notifyDataSetChanged
	 * makes visible rows rebind and reload their images.
	 */
	public void restoreBitmap() {
		imagePhotoDownloaderListenerImpl.setContext(context);
		imageVideoDownloaderListenerImpl.setContext(context);
		notifyDataSetChanged();

	}

	/**
	 * Clears the listeners' context first, then frees every tracked bitmap and empties both sets;
	 * restoreBitmap must be called before the list is shown again.
	 */
	public void releaseBitmap() {

		imagePhotoDownloaderListenerImpl.setContext(null);
		imageVideoDownloaderListenerImpl.setContext(null);

		ImageUtils.releaseBitmaps(thumbnailImageViewSet);
		ImageUtils.releaseBitmaps(imageViewSet);

		thumbnailImageViewSet.clear();
		imageViewSet.clear();
	}
}
