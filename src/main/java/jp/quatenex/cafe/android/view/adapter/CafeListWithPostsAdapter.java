/*
 * Flattens a list of cafes, each with a page of posts, into one row list for a list view and binds
 * each row to a recycled post layout. recalculatePostItemList walks the cafes and builds
 * postItems. It adds real posts and synthetic rows for approval-needed cafes, gaps between cafes
 * and "see more" links. getItemViewType and getView then pick a layout per row and fill the post
 * layout through the process* helpers, which share the current row index held in position. Every
 * image view loaded along the way goes into one of two sets, so releaseBitmap can free those
 * bitmaps and restoreBitmap can bring them back by redrawing.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import jp.quatenex.cafe.android.api.model.ApprovalMode;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.CafeWithPostsModel;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.LinkModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemViewType;
import jp.quatenex.cafe.android.api.model.post.ReplyItemModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.ContentTab;
import jp.quatenex.cafe.android.enums.ItemLayoutType;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.enums.PostViewType;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.ImageSizeUtils;
import jp.quatenex.cafe.android.util.LinkCardBinder;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.util.GraphicUtils;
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

import junit.framework.Assert;

/**
 * Adapter whose rows are the PostItemModel entries in postItems, not the cafes in the source
 * model, so counts and positions refer to that flattened list.
 */
public class CafeListWithPostsAdapter extends SectionLinkableAdapter {
	/**
	 * Row kinds returned by getItemViewType; each value is below VIEW_TYPE_COUNT so the list can
	 * recycle views per kind.
	 */
	public static final int GENERAL_VIEW_TYPE = 0;
	public static final int FOLDED_VIEW_TYPE = 1;
	public static final int NOT_DISPLAY_VIEW_TYPE = 3;
	public static final int FOLDED_LOADING_VIEW_TYPE = 2;
	public static final int APPROVAL_VIEW_TYPE = 4;
	public static final int SEE_MORE_VIEW_TYPE = 5;
	public static final int VIEW_TYPE_COUNT = 6;

	/**
	 * Values for from, the screen the adapter serves; SQUARE turns off folded rows and changes how
	 * TOP_BLIND posts are shown, and INDIVIDUAL_USER_POST hides the poster's picture and name.
	 */
	public static final int SQUARE = 1;
	public static final int INDIVIDUAL_CAFE = 2;
	public static final int INDIVIDUAL_CAFE_BOARD = 3;
	public static final int INDIVIDUAL_USER_POST = 4;

	public static final int CAFE_POST_MINNANO = 5;
	public static final int PARTICIPATED_POSTS = 6;

	/**
	 * At most this many comments, and this many replies per comment, are drawn under a post,
	 * matching the two comment and four reply slots in PostViewWrapper.
	 */
	private static final int DEFAULT_COMMENTS_SIZE_LIMIT = 2;
	private static final int DEFAULT_REPLIES_SIZE_LIMIT = 2;
	/**
	 * Matches the seven like-user thumbnail slots read through getLikeUser and getLikeUserLayout.
	 */
	private static final int DEFAULT_LIKES_SIZE_LIMIT = 7;

	/**
	 * Sizes in dip, converted to pixels with the screen's display metrics when media and link rows
	 * are laid out.
	 */
	private static float MAX_HEIGHT_DIP = 126;
	private static float MAX_VIDEO_WIDTH_DIP = 288;
	private static float MIN_WITDH_DIP = 35.33f;
	private static float LINK_HEIGHT_DIP = 90.67f;

	/**
	 * Index of the row being bound, set at the start of getView and read by the process* helpers
	 * as a view tag, so those helpers are only correct when called from getView.
	 */
	private int position;

	/**
	 * Source model; its posts list must be empty at construction and is read again on each
	 * recalculatePostItemList call.
	 */
	private CafeWithPostsList cafeListWithPostsModel;
	/**
	 * Flattened rows that back getCount, getItem and getItemViewType, rebuilt from scratch by
	 * recalculatePostItemList.
	 */
	private List<PostItemModel> postItems;
	private final Context context;
	LayoutInflater inflater;
	int from;

	BeanContainer container;

	ImageLoader imageDownloader;

	/**
	 * The photo listener is built with 0 and the video listener with a video drawable, so images
	 * and videos loaded lazily in the media strip are handled by separate listeners.
	 */
	ImageDownloadListener imagePhotoDownloaderListenerImpl, imageVideoDownloaderListenerImpl;
	/**
	 * Every image view given a bitmap is added here so releaseBitmap can free them together;
	 * HashSet keeps recycled views from being counted twice.
	 */
	public HashSet<ImageView> thumbnailImageViewSet = new HashSet<ImageView>();
	public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

	/**
	 * Left at CAFE in this class; only CAFE makes getView draw the like-user and comment sections,
	 * and any other value hides both.
	 */
	private ContentTab postListType = ContentTab.CAFE;

	/**
	 * Takes the context for inflation and resources, the shared model and one of the from
	 * constants, and gets its ImageLoader from the bean container.
	 */
	public CafeListWithPostsAdapter(Context context, CafeWithPostsList cafeListWithPostsModel, int from) {
		container = BeanContainerImpl.getInstance();
		// The model must arrive without posts; rows appear only after data is added and
		// recalculatePostItemList runs.
		Assert.assertTrue(cafeListWithPostsModel.getPosts().isEmpty());

		this.context = context;
		this.cafeListWithPostsModel = cafeListWithPostsModel;

		postItems = new ArrayList<PostItemModel>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.from = from;

		imageDownloader = container.getBean(ImageLoader.class);
		imagePhotoDownloaderListenerImpl = new ImageDownloadListener(0, context);
		imageVideoDownloaderListenerImpl = new ImageDownloadListener(R.drawable.nosetting_video_01, context);

	}

	/**
	 * Rebuilds postItems from the model in cafe order. An approval-needed cafe gives one APPROVAL
	 * row. A cafe with posts gives an optional FOLDED row, its posts, and a SEE_MORE row when more
	 * pages exist. A cafe with no posts gives nothing.
	 */
	@Override
	public void recalculatePostItemList() {
		postItems.clear();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cafeListWithPostsModel.getPosts().size(); i++) {
			CafeWithPostsModel cafePosts = cafeListWithPostsModel.getPosts().get(i);

			// A null cafe entry is logged and skipped, so it adds no row and the next cafe is
			// checked against the entry before the null.
			if (cafePosts == null) {
				CafeLog.warn("invalid item received");
				continue;
			}

			if (cafePosts.getCafe() != null) {
				sb.append(cafePosts.getCafe().getId()).append(" : ").append(cafePosts.getCafe().getName()).append("\n");
			}

			// need approval
			if (cafePosts.getPostType() == ApprovalMode.NEED_APPROVAL) {
				// Approval rows get both markViewed and markHidden, so processEmptySpace shows the
				// top and bottom spacer around them.
				PostItemModel post = PostItemModel.createApproval(cafePosts.getCafe());

				post.markViewed();
				post.markHidden();
				postItems.add(post);
			} else {
				List<PostItemModel> list = cafePosts.getPosts().getItems();

				if (list != null && !list.isEmpty()) {
					// insert a folded item when the next cafe in the summary is not this one
					if (from != SQUARE && i > 0 && cafeListWithPostsModel.getPosts().get(i - 1) != null) {
						int prevId = cafeListWithPostsModel.indexOfCafe(cafeListWithPostsModel.getPosts()
								.get(i - 1).getCafe().getId())
								+ 1;

						CafeItemSummary item = cafeListWithPostsModel.getCafe(prevId);
						if (item != null && item.getCafeId() != cafePosts.getCafe().getId()) {
							postItems.add(PostItemModel.createFolded(prevId));
						}
					}

					boolean seeMore = cafePosts.getPosts().hasNextPage();

					PostItemModel firstPost = list.get(0);
					// The first post of a cafe is marked viewed, which shows its top spacer and so
					// separates cafe groups.
					firstPost.markViewed();

					// The last post gets the bottom spacer only when no SEE_MORE row follows it;
					// otherwise the see-more row closes the group.
					if (!seeMore) {
						PostItemModel lastPost = list.get(list.size() - 1);
						lastPost.markHidden();
					}

					postItems.addAll(list);

					if (seeMore) {
						CafeItemModel cafe = cafePosts.getCafe();

						postItems.add(PostItemModel.createSeeMore(cafe));
					}
				}
			}
		}
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return postItems.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int index) {
		return postItems.get(index);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int index) {
		// The id is just the row index, which is why hasStableIds returns false.
		return index;
	}

	/**
	 * Version for plain layouts (approval and not-displayed rows) that finds the spacers by id on
	 * every bind instead of through a wrapper.
	 */
	private void processEmptySpace(View root, PostItemModel item) {
		root.findViewById(R.id.emptySpaceTop).setVisibility(
				item.isViewed() ? View.VISIBLE : View.GONE);
		root.findViewById(R.id.emptySpaceBottom).setVisibility(
				item.isHidden() ? View.VISIBLE : View.GONE);

	}

	/**
	 * @see android.widget.Adapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * @see android.widget.Adapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Stored before any helper runs, because the helpers tag clickable views with this index.
		this.position = index;
		int viewType = getItemViewType(index);

		PostItemModel item = (PostItemModel) getItem(index);

		PostViewWrapper wrapper;
		View view = convertView;

		// Non-post layouts are inflated only when no view is offered for reuse; the list hands
		// back views of the same view type, so a reused view already has the right layout.
		if (viewType == FOLDED_VIEW_TYPE) {
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_common_folded_item, null);
			}
		} else if (viewType == FOLDED_LOADING_VIEW_TYPE) {
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_common_folded_item_loading, null);
			}
		} else if (viewType == APPROVAL_VIEW_TYPE) {
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_common_need_approval, null);
			}
			processEmptySpace(view, item);
		} else if (viewType == NOT_DISPLAY_VIEW_TYPE) {
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_common_not_displayed, null);
			}
			processEmptySpace(view, item);
		} else if (viewType == SEE_MORE_VIEW_TYPE) {
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_common_see_more, null);
			}
		} else {
			// A post layout is recognised by its PostViewWrapper tag; a view without one is
			// replaced by a freshly inflated post layout.
			if (view == null || view.getTag() == null) {
				view = inflater.inflate(R.layout.list_item_post, null);
				wrapper = new PostViewWrapper(view);
				view.setTag(wrapper);
			} else {
				wrapper = (PostViewWrapper) view.getTag();

				// Frees the bitmaps of the previous post shown in this recycled view before new
				// images are loaded into it.
				processReleaseBitmapInImageView(wrapper);
			}

			// The post's view type chooses the background resources used for the top block and,
			// below, for the like and comment sections.
			PostViewType type = PostViewType.fromPostItem(item);

			wrapper.getListTopLayout().setBackgroundResource(type.getTopBackgroundRes());

			processUserInfo(wrapper, item);
			processBoardName(wrapper, item);
			processTitleAndContent(wrapper, item);
			processLocation(wrapper, item);
			processMediaInfoAndCount(wrapper, item);
			processLinkInfo(wrapper, item);
			processLike(wrapper, item);
			processComment(wrapper, item);
			processEmptySpace(wrapper, item);

			// Like users and comment previews are drawn only for the CAFE tab; other tabs hide
			// both sections.
			if (postListType.equals(ContentTab.CAFE)) {
				processLikeLayout(wrapper, item, type);
				processCommentLayout(wrapper, item, type);
			} else {
				processLikeCommentViewGone(wrapper);
			}

		}
		return view;
	}

	private void processLikeCommentViewGone(PostViewWrapper wrapper) {
		wrapper.getLikeUsersWrapLayout().setVisibility(View.GONE);
		wrapper.getCommentWrapLayout().setVisibility(View.GONE);
	}

	/**
	 * Clears the poster picture, every media thumbnail in the strip and all like, comment and
	 * reply avatars of a recycled post view.
	 */
	private void processReleaseBitmapInImageView(PostViewWrapper wrapper) {
		ImageUtils.releaseBitmap(wrapper.getUserPicture());

		LinearLayout mediaList = wrapper.getMediaListView().getLayout();

		for (int i = 0; i < mediaList.getChildCount(); i++) {
			ImageView imageView = (ImageView) mediaList.getChildAt(i).findViewById(
					R.id.download_imageview);
			ImageUtils.releaseBitmap(imageView);
		}

		ImageUtils.releaseBitmap(wrapper.getLikeUser1());
		ImageUtils.releaseBitmap(wrapper.getLikeUser2());
		ImageUtils.releaseBitmap(wrapper.getLikeUser3());
		ImageUtils.releaseBitmap(wrapper.getLikeUser4());
		ImageUtils.releaseBitmap(wrapper.getLikeUser5());
		ImageUtils.releaseBitmap(wrapper.getLikeUser6());
		ImageUtils.releaseBitmap(wrapper.getLikeUser7());

		ImageUtils.releaseBitmap(wrapper.getCommentUser1());
		ImageUtils.releaseBitmap(wrapper.getCommentUser2());

		ImageUtils.releaseBitmap(wrapper.getReplyUser1());
		ImageUtils.releaseBitmap(wrapper.getReplyUser2());
		ImageUtils.releaseBitmap(wrapper.getReplyUser3());
		ImageUtils.releaseBitmap(wrapper.getReplyUser4());
	}

	/**
	 * Marks the like button with the row index for click handling. It shows the formatted count at
	 * 13sp when there are likes, or the like prompt string at 11sp when the count is zero or
	 * below.
	 */
	private void processLike(PostViewWrapper wrapper, PostItemModel item) {
		wrapper.getLikeLayout().setClickable(true);
		wrapper.getLikeLayout().setTag(position);

		if (item.isLiked()) {
			wrapper.getLikeImage().setSelected(true);
		} else {
			wrapper.getLikeImage().setSelected(false);
		}
		if (item.getLikeCount() > 0) {

			wrapper.getLikeCount().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			wrapper.getLikeCount().setText(
					TextFormatUtils.formatCount(item.getLikeCount(), ItemLayoutType.TYPE_A));
		} else {
			wrapper.getLikeCount().setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			wrapper.getLikeCount().setText(R.string.do_like);
		}
	}

	/**
	 * Fills the seven like-user slots in order. Slots past the number of like users are hidden, so
	 * a post with 3 likers shows slots 0 to 2 and hides 3 to 6. The whole section is hidden when
	 * the list is null or empty.
	 */
	private void processLikeLayout(PostViewWrapper wrapper, PostItemModel item, PostViewType type) {
		if (item.getLikeUsers() != null && item.getLikeUsers().size() > 0) {

			for (int i = 0; i < DEFAULT_LIKES_SIZE_LIMIT; i++) {
				RelativeLayout layout = getLikeUserLayout(wrapper, i);
				ImageView image = getLikeUser(wrapper, i);

				if (item.getLikeUsers().size() > i) {
					UserModel user = item.getLikeUsers().get(i);

					String imageUrl = ImageUrls.sizedUrl(ThumbnailSize._73x73, user);
					// The avatar is tagged with the user's hash so a click on it can find the
					// user.
					image.setTag(user.getUserHash());
					layout.setVisibility(View.VISIBLE);
					imageDownloader.load(imageUrl, image);
				} else {
					layout.setVisibility(View.GONE);
				}
				// Every slot is tracked for release, hidden ones too, since a recycled view may
				// still hold an earlier bitmap.
				thumbnailImageViewSet.add(image);
			}

			// Shows the post's total like count, which can be larger than the seven avatars drawn.
			wrapper.getPostDetailLikeUsersCountTextView().setText(
					Integer.toString(item.getLikeCount()));

			wrapper.getLikeUsersWrapLayout().setTag(position);
			wrapper.getLikeUsersWrapLayout().setVisibility(View.VISIBLE);
			wrapper.getLikeUsersWrapLayout().setBackgroundResource(type.getLikeBackgroundRes());
		} else {
			wrapper.getLikeUsersWrapLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * Maps slot 0 to 6 to the wrapper's like avatars; any index from 6 up falls to the seventh.
	 */
	private ImageView getLikeUser(PostViewWrapper wrapper, int i) {
		ImageView thumbnail;
		switch (i) {
		case 0:
			thumbnail = wrapper.getLikeUser1();
			break;
		case 1:
			thumbnail = wrapper.getLikeUser2();
			break;
		case 2:
			thumbnail = wrapper.getLikeUser3();
			break;
		case 3:
			thumbnail = wrapper.getLikeUser4();
			break;
		case 4:
			thumbnail = wrapper.getLikeUser5();
			break;
		case 5:
			thumbnail = wrapper.getLikeUser6();
			break;
		default:
			thumbnail = wrapper.getLikeUser7();
			break;
		}
		return thumbnail;
	}

	private RelativeLayout getLikeUserLayout(PostViewWrapper wrapper, int i) {
		RelativeLayout layout;
		switch (i) {
		case 0:
			layout = wrapper.getLikeUserLayout1();
			break;
		case 1:
			layout = wrapper.getLikeUserLayout2();
			break;
		case 2:
			layout = wrapper.getLikeUserLayout3();
			break;
		case 3:
			layout = wrapper.getLikeUserLayout4();
			break;
		case 4:
			layout = wrapper.getLikeUserLayout5();
			break;
		case 5:
			layout = wrapper.getLikeUserLayout6();
			break;
		default:
			layout = wrapper.getLikeUserLayout7();
			break;
		}
		return layout;
	}

	/**
	 * Video media gets the 212x140 layout and every other type the 140x140 one; the caller resizes
	 * image layouts afterwards.
	 */
	private RelativeLayout newMediaThumbnailItemLayout(PostViewWrapper wrapper, int i,
			CafeMediaType type) {
		RelativeLayout layout;
		switch (type) {
		case VIDEO:
			layout = (RelativeLayout) View.inflate(context, R.layout.download_imageview212x140,
					null);
			break;
		default:
			layout = (RelativeLayout) View.inflate(context, R.layout.download_imageview140x140,
					null);
			break;
		}
		return layout;
	}

	/**
	 * Same rule as processLike, using the combined comment and reply total.
	 */
	private void processComment(PostViewWrapper wrapper, PostItemModel item) {
		wrapper.getCommentLayout().setTag(position);
		if (item.getCommentReplyTotalCount() > 0) {

			wrapper.getCommentCount().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			wrapper.getCommentCount().setText(
					TextFormatUtils.formatCount(item.getCommentReplyTotalCount(),
							ItemLayoutType.TYPE_A));

		} else {
			wrapper.getCommentCount().setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			wrapper.getCommentCount().setText(R.string.do_comment);
		}
	}

	/**
	 * Hides all comment and reply slots first, then fills up to two comments with their replies.
	 * It shows a "view more" line when the total holds more than is drawn, and hides the whole
	 * section when there are no comments.
	 */
	private void processCommentLayout(PostViewWrapper wrapper, PostItemModel item, PostViewType type) {
		initCommentLayout(wrapper);

		if (item.getComments().size() > 0) {

			List<CommentItemModel> comments = item.getComments();

			// keep only the latest comments
			if (comments.size() > DEFAULT_COMMENTS_SIZE_LIMIT) {
				List<CommentItemModel> limited = new ArrayList<CommentItemModel>();
				limited.add(comments.get(comments.size() - 2));
				limited.add(comments.get(comments.size() - 1));
				item.setComments(limited);
			}

			// After trimming this is min(comment count, 2), so it matches the two comment slots.
			int size = item.getComments().size() <= DEFAULT_COMMENTS_SIZE_LIMIT ? item.getComments()
					.size() : DEFAULT_COMMENTS_SIZE_LIMIT;
			for (int i = 0; i < size; i++) {
				setCommentLayout(wrapper, item, i);
			}

			// The "view more" text is formatted with the full comment and reply total, not the
			// remaining count.
			if (getMoreCommentCount(size, item) > 0) {
				String moreComment = String.format(context.getString(R.string.view_more_comment),
						item.getCommentReplyTotalCount());
				wrapper.getMoreCommentLayout().setVisibility(View.VISIBLE);
				wrapper.getMoreCommentTextView().setText(moreComment);
				wrapper.getMoreCommentLayout().setTag(position);
			} else {
				wrapper.getMoreCommentLayout().setVisibility(View.GONE);
			}

			wrapper.getCommentWrapLayout().setVisibility(View.VISIBLE);
			wrapper.getCommentWrapLayout().setBackgroundResource(type.getBottomBackgroundRes());
		} else {
			wrapper.getCommentWrapLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * Counts items not drawn: the total minus drawn comments and their replies, each comment's
	 * replies capped at two. Example: total 10, two comments with 3 and 1 replies gives 10 - (2 +
	 * 2 + 1) = 5.
	 */
	private static int getMoreCommentCount(int commentSize, PostItemModel item) {
		int result = 0;
		for (int i = 0; i < commentSize; i++) {
			int replies = item.getComments().get(i).getReplies().size();
			if (replies > DEFAULT_REPLIES_SIZE_LIMIT) {
				replies = DEFAULT_REPLIES_SIZE_LIMIT;
			}
			result += replies;
		}
		return item.getCommentReplyTotalCount() - (commentSize + result);
	}

	/**
	 * Resets visibility so slots left over from a recycled post stay hidden unless this post fills
	 * them.
	 */
	private void initCommentLayout(PostViewWrapper wrapper) {
		wrapper.getComment1().setVisibility(View.GONE);
		wrapper.getComment2().setVisibility(View.GONE);
		wrapper.getReply1().setVisibility(View.GONE);
		wrapper.getReply2().setVisibility(View.GONE);
		wrapper.getReply3().setVisibility(View.GONE);
		wrapper.getReply4().setVisibility(View.GONE);
	}

	/**
	 * Binds comment i into comment slot i. A NORMAL comment shows writer, time and text. Any other
	 * status shows a blank avatar and the status message instead. Replies follow when present.
	 */
	private void setCommentLayout(PostViewWrapper wrapper, PostItemModel item, int i) {
		CommentItemModel comment = item.getComments().get(i);
		LinearLayout layout = getCommentLayout(wrapper, i);
		ImageView thumbnail = getCommentUser(wrapper, i);

		LinearLayout writerWrapLayout = (LinearLayout) layout
				.findViewById(R.id.commentItemWriterWrapLayout);
		LinearLayout textWrapLayout = (LinearLayout) layout
				.findViewById(R.id.commentItemTextWrapLayout);
		LinearLayout hiddenLayout = (LinearLayout) layout.findViewById(R.id.hiddenLayout);

		TextView name = (TextView) layout.findViewById(R.id.commentItemWriterNameTextView);
		TextView time = (TextView) layout.findViewById(R.id.commentItemTimeTextView);
		TextView text = (TextView) layout.findViewById(R.id.commentItemCommentTextView);

		if (comment.getStatus().equals(ContentStatus.NORMAL)) {
			writerWrapLayout.setVisibility(View.VISIBLE);
			hiddenLayout.setVisibility(View.GONE);

			// The text area carries the post and the writer area the comment, so click handlers
			// can read them from the tags.
			textWrapLayout.setTag(item);
			writerWrapLayout.setTag(comment);
			textWrapLayout.setClickable(true);

			String imageUrl = ImageUrls.sizedUrl(ThumbnailSize._73x73, comment.getOwner());
			imageDownloader.load(imageUrl, thumbnail);
			thumbnail.setTag(comment.getOwner().getUserHash());
			name.setText(UserNameFormatter.formatNameWithId(comment.getOwner().getUserId(),
					comment.getNickname()));
			LongClickCopier.installCopyOnLongClick(context, name);
			time.setText(TimeFormatter.formatRelativeTime(comment.getCreated()));
			text.setText(comment.getText());

			// Normal text is dark grey at 14sp; hidden comments use lighter grey at 12sp, so both
			// branches set colour and size.
			text.setTextColor(0xFF434343);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			textWrapLayout.setClickable(false);
			hiddenLayout.setVisibility(View.VISIBLE);
			writerWrapLayout.setVisibility(View.GONE);
			thumbnail.setImageResource(R.drawable.list_profile_blank_img_01);
			thumbnail.setVisibility(View.VISIBLE);
			// Clearing the tag stops a blank avatar from keeping the previous writer's hash.
			thumbnail.setTag(null);

			// BLIND comments show their own status message; every other non-normal status shows
			// the DELETED message.
			if (comment.getStatus().equals(ContentStatus.BLIND)) {
				text.setText(context.getResources().getText(
						comment.getStatus().getDisplayMessageResId()));
			} else {
				text.setText(context.getResources().getText(
						ContentStatus.DELETED.getDisplayMessageResId()));
			}
			text.setTextColor(0xFF999999);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}

		thumbnailImageViewSet.add(thumbnail);
		layout.setVisibility(View.VISIBLE);

		List<ReplyItemModel> replies = comment.getReplies();
		// Replies are bound into the slots that belong to comment i.
		if (replies != null && replies.size() > 0) {
			setReplyLayout(wrapper, replies, item, i);
		}
	}

	/**
	 * Binds up to the last two replies of one comment into that comment's two reply slots, with
	 * the same normal and hidden handling as comments.
	 */
	private void setReplyLayout(PostViewWrapper wrapper, List<ReplyItemModel> replies,
			PostItemModel item, int commentIndex) {
		// keep only the latest replies
		if (replies.size() > DEFAULT_REPLIES_SIZE_LIMIT) {
			List<ReplyItemModel> limited = new ArrayList<ReplyItemModel>();
			limited.add(replies.get(replies.size() - 2));
			limited.add(replies.get(replies.size() - 1));
			replies = limited;
		}

		for (int i = 0; i < replies.size(); i++) {
			ReplyItemModel reply = replies.get(i);
			// Comment 0 uses reply slots 1 and 2 and comment 1 uses slots 3 and 4.
			LinearLayout layout = getReplyLayout(wrapper, commentIndex, i);
			ImageView thumbnail = getReplyUser(wrapper, commentIndex, i);

			LinearLayout writerWrapLayout = (LinearLayout) layout
					.findViewById(R.id.commentItemWriterWrapLayout);
			LinearLayout textWrapLayout = (LinearLayout) layout
					.findViewById(R.id.commentItemTextWrapLayout);
			LinearLayout hiddenLayout = (LinearLayout) layout.findViewById(R.id.hiddenLayout);

			TextView name = (TextView) layout.findViewById(R.id.commentItemWriterNameTextView);
			TextView time = (TextView) layout.findViewById(R.id.commentItemTimeTextView);
			TextView text = (TextView) layout.findViewById(R.id.commentItemCommentTextView);

			if (reply.getStatus().equals(ContentStatus.NORMAL)) {
				writerWrapLayout.setVisibility(View.VISIBLE);
				hiddenLayout.setVisibility(View.GONE);

				textWrapLayout.setTag(item);
				writerWrapLayout.setTag(reply);
				textWrapLayout.setClickable(true);

				String imageUrl = ImageUrls.sizedUrl(ThumbnailSize._73x73, reply.getOwner());
				imageDownloader.load(imageUrl, thumbnail);
				thumbnail.setTag(reply.getOwner().getUserHash());
				name.setText(UserNameFormatter.formatNameWithId(reply.getOwner().getUserId(),
						reply.getNickname()));
				LongClickCopier.installCopyOnLongClick(context, name);
				time.setText(TimeFormatter.formatRelativeTime(reply.getCreated()));
				text.setText(reply.getText());

				text.setTextColor(0xFF434343);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				writerWrapLayout.setVisibility(View.GONE);
				hiddenLayout.setVisibility(View.VISIBLE);
				textWrapLayout.setClickable(false);
				thumbnail.setImageResource(R.drawable.list_profile_blank_img_01);
				thumbnail.setVisibility(View.VISIBLE);

				thumbnail.setTag(null);
				if (reply.getStatus().equals(ContentStatus.BLIND)) {
					// Here setText receives the message resource id directly, while
					// setCommentLayout resolves the text through resources first.
					text.setText(reply.getStatus().getDisplayMessageResId());
				} else {
					text.setText(ContentStatus.DELETED.getDisplayMessageResId());
				}
				text.setTextColor(0xFF999999);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}

			thumbnailImageViewSet.add(thumbnail);
			layout.setVisibility(View.VISIBLE);
		}
	}

	private LinearLayout getCommentLayout(PostViewWrapper wrapper, int i) {
		LinearLayout layout;
		switch (i) {
		case 0:
			layout = wrapper.getComment1();
			break;
		default:
			layout = wrapper.getComment2();
			break;
		}
		return layout;
	}

	/**
	 * j is the comment index and i the reply index within it; any j other than 0 maps to the
	 * second comment's reply slots.
	 */
	private LinearLayout getReplyLayout(PostViewWrapper wrapper, int j, int i) {
		LinearLayout layout;

		switch (j) {
		case 0:
			layout = i == 0 ? wrapper.getReply1() : wrapper.getReply2();
			break;
		default:
			layout = i == 0 ? wrapper.getReply3() : wrapper.getReply4();
			break;
		}
		return layout;
	}

	private void initMediaLayout(PostViewWrapper wrapper) {
	}

	private ImageView getCommentUser(PostViewWrapper wrapper, int i) {
		ImageView thumbnail;
		switch (i) {
		case 0:
			thumbnail = wrapper.getCommentUser1();
			break;
		default:
			thumbnail = wrapper.getCommentUser2();
			break;
		}
		return thumbnail;
	}

	/**
	 * Same slot mapping as getReplyLayout, for the reply avatars.
	 */
	private ImageView getReplyUser(PostViewWrapper wrapper, int j, int i) {
		ImageView thumbnail;
		switch (j) {
		case 0:
			thumbnail = i == 0 ? wrapper.getReplyUser1() : wrapper.getReplyUser2();
			break;
		default:
			thumbnail = i == 0 ? wrapper.getReplyUser3() : wrapper.getReplyUser4();
			break;
		}
		return thumbnail;
	}

	/**
	 * Rebuilds the horizontal media strip. It adds a leading spacer, one thumbnail per image or
	 * video sized to a common height, and a trailing spacer. Bitmaps are fetched only when a
	 * thumbnail scrolls into view. It also decides whether to show the media count badge.
	 */
	private void processMediaInfoAndCount(PostViewWrapper wrapper, final PostItemModel item) {

		VisibleChildDetectableHorizontalScrollView mediaScrollView = wrapper.getMediaListView();
		LinearLayout mediaLayout = mediaScrollView.getLayout();

		// Old thumbnails are removed from imageViewSet before their views are dropped, so the set
		// does not hold detached views.
		ImageUtils.untrackImageViews(imageViewSet, mediaLayout, R.id.download_imageview);
		mediaLayout.removeAllViews();
		if (item.getMedias() != null && !item.getMedias().isEmpty()) {

			int mediaCount = item.getMedias().size();
			final ArrayList<MediaModel> list = item.getMedias();

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();

			// Width the strip can show, the screen width less 29.04dp; compared at the end with
			// the summed item widths.
			final int availableWidth = metrics.widthPixels
					- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29.04f, metrics);
			int maxMediaHeightPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					MAX_HEIGHT_DIP, metrics);
			int minWidthHeightPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					MIN_WITDH_DIP, metrics);
			int maxVideoWidthPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					MAX_VIDEO_WIDTH_DIP, metrics);

			// The running width starts with 18.67dp, roughly the two spacers, before each item's
			// width is added.
			int totalMediaWidthPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					18.67f, metrics);

			LinearLayout space = new LinearLayout(context);
			space.setLayoutParams(new LinearLayout.LayoutParams(GraphicUtils.dpToPx(10), GraphicUtils.dpToPx(1)));

			mediaLayout.addView(space);

			final ArrayList<MediaModel> shownMedias = new ArrayList<MediaModel>();
			for (int i = 0; i < mediaCount; i++) {
				MediaModel media = list.get(i);
				int[] sizeArray = null;

				// Images keep their aspect ratio scaled to the height limit; videos always take
				// the fixed maximum video width and height.
				if (media.getType() == CafeMediaType.IMAGE) {
					sizeArray = ImageSizeUtils.scaleToHeight(media.getWidth(), media
							.getHeight(), maxMediaHeightPixel);
				} else if (media.getType() == CafeMediaType.VIDEO) {
					sizeArray = new int[] { maxVideoWidthPixel, maxMediaHeightPixel };
				} else {
					// Types other than image and video get no child, so the strip and shownMedias
					// skip them together.
					continue;
				}
				totalMediaWidthPixel += sizeArray[0];

				RelativeLayout layout = newMediaThumbnailItemLayout(wrapper, i, media.getType());

				layout.setVisibility(View.VISIBLE);
				layout.setTag(position);

				ImageView thumbnail = (ImageView) layout.findViewById(R.id.download_imageview);
				// The tag is the index in the post's full media list, which can differ from the
				// position in shownMedias when some media were skipped.
				thumbnail.setTag(i);

				if (media.getType() == CafeMediaType.IMAGE) {
					ImageView bg = (ImageView) layout
							.findViewById(R.id.download_backgroundImage);
					// When the thinner side is below the minimum size, the background image is
					// shrunk to a square of that thinner side.
					if (Math.min(sizeArray[0], sizeArray[1]) < minWidthHeightPixel) {
						ImageSizeUtils.resize(bg, Math.min(sizeArray[0], sizeArray[1]),
								Math.min(sizeArray[0], sizeArray[1]));
					}
					layout.setLayoutParams(new LinearLayout.LayoutParams(sizeArray[0],
							sizeArray[1]));
					thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(sizeArray[0],
							sizeArray[1]));
				} else if (media.getType() != CafeMediaType.VIDEO) {
					continue;
				}
				// shownMedias lists only the items that became children, in child order, so the
				// scroll listener can map child i to shownMedias.get(i - 1).
				shownMedias.add(media);
				mediaLayout.addView(layout);
			}

			LinearLayout lastSpace = new LinearLayout(context);
			lastSpace.setLayoutParams(new LinearLayout.LayoutParams(GraphicUtils.dpToPx(8.67f),
					GraphicUtils.dpToPx(1)));
			mediaLayout.addView(lastSpace);

			mediaScrollView.setVisibility(View.VISIBLE);
			mediaScrollView
					.setOnVisibleItemChangedListener(new OnVisibleItemChangedListener() {

						@Override
						public void onVisibleItemChanged(
								VisibleChildDetectableHorizontalScrollView view, int firstItem,
								int lastItem) {
							int childCount = view.getLayout().getChildCount();
							// More than two children means at least one media item besides the two
							// spacers. Example: two images give children [spacer, img, img,
							// spacer], and visible children 0..2 load items 0 and 1.
							if (childCount > 2) {
								for (int i = firstItem; i <= lastItem && i < childCount; i++) {

									// the first and last children are spacers
									if (i != 0 && i != childCount - 1) {

										// Because of the leading spacer, child i shows shown item i
										// - 1. Images load only once their child scrolls into
										// view.
										final MediaModel media = shownMedias.get(i - 1);

										final ImageView thumbnailImageView = (ImageView) view
												.getLayout().getChildAt(i).findViewById(
														R.id.download_imageview);

										if (media.getType() == CafeMediaType.IMAGE) {
											imageDownloader.loadWithListener(ImageUrls.sizedUrl(
																	PhotoSize._568x252, media),
															thumbnailImageView,
															imagePhotoDownloaderListenerImpl);
										} else {
											imageDownloader.loadWithListener(ImageUrls.sizedUrl(
																	PhotoSize._568x252, media),
															thumbnailImageView,
															imageVideoDownloaderListenerImpl);
										}
										imageViewSet.add(thumbnailImageView);
									}
								}
							}
						}
					});
			// Resets the strip's scroll for the new post; the shown code does not start any image
			// load here, so loads come from the listener.
			mediaScrollView.resetScroll();

			// The badge appears only when the items overflow the strip. Example: at density 1 on a
			// 360px screen the limit is 331px, so two 150px images total 18 + 300 = 318 and hide
			// it. The badge shows the post's media count, which can include skipped types.
			if (totalMediaWidthPixel > availableWidth) {
				String mediaCountText = MessageFormat.format(context
						.getString(R.string.media_count), item
						.getMediaCount());
				wrapper.getMediaCount().setText(mediaCountText);
				wrapper.getMediaCountLayout().setVisibility(View.VISIBLE);
			} else {
				wrapper.getMediaCountLayout().setVisibility(View.GONE);
			}
		} else {
			// Removing the listener keeps a recycled strip without media from loading images for
			// an earlier post.
			mediaScrollView.setVisibility(View.GONE);
			mediaScrollView.setOnVisibleItemChangedListener(null);
			wrapper.getMediaCountLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the link card strip the same way as the media strip. Every card gets the same width,
	 * close to the screen width, and link thumbnails load lazily as cards scroll into view.
	 */
	private void processLinkInfo(PostViewWrapper wrapper, PostItemModel item) {
		VisibleChildDetectableHorizontalScrollView linkScrollView = wrapper.getLinkListView();
		LinearLayout mediaLayout = linkScrollView.getLayout();

		ImageUtils.untrackImageViews(imageViewSet, mediaLayout, R.id.thumbnailImage);
		mediaLayout.removeAllViews();
		if (item.getLinks() != null && !item.getLinks().isEmpty()) {
			int mediaCount = item.getLinks().size();

			@SuppressWarnings("unchecked")
			final ArrayList<LinkModel> list = (ArrayList<LinkModel>) item.getLinks();

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();

			int availableWidth = metrics.widthPixels;
			int maxMediaHeightPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					LINK_HEIGHT_DIP, metrics);

			// Card width is the screen width less 28.67dp plus one pixel, and less 11.33dp more
			// when there are several links, so the next card shows at the edge. Example: at
			// density 1 on a 360px screen, one link gives 331px and two give 320px.
			availableWidth -= (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28.67f,
					metrics) + 1);

			if (mediaCount > 1) {
				availableWidth -= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						11.33f, metrics);
			}

			int totalLinkWidthPixel = 0;
			LinearLayout space = new LinearLayout(context);
			space.setLayoutParams(new LinearLayout.LayoutParams(GraphicUtils.dpToPx(10), GraphicUtils.dpToPx(1)));
			mediaLayout.addView(space);

			for (int i = 0; i < mediaCount; i++) {
				LinkModel link = list.get(i);

				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.list_item_link_end,
						null);

				LinkCardBinder.bindLinkCard(context, link, layout);

				LinearLayout cardItem = (LinearLayout) layout.findViewById(R.id.cardItem);
				// The inner card is 6dp narrower than its holder, leaving a gap between cards.
				cardItem.setLayoutParams(new LinearLayout.LayoutParams(
						availableWidth
								- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
										6f, metrics), maxMediaHeightPixel));

				layout.setLayoutParams(new LinearLayout.LayoutParams(availableWidth,
						maxMediaHeightPixel));

				mediaLayout.addView(layout);
				totalLinkWidthPixel += availableWidth;
			}

			LinearLayout lastSpace = new LinearLayout(context);
			lastSpace.setLayoutParams(new LinearLayout.LayoutParams(GraphicUtils.dpToPx(4), GraphicUtils
					.dpToPx(1)));
			mediaLayout.addView(lastSpace);

			linkScrollView.setVisibility(View.VISIBLE);
			linkScrollView.setOnVisibleItemChangedListener(new OnVisibleItemChangedListener() {
				@Override
				public void onVisibleItemChanged(VisibleChildDetectableHorizontalScrollView view,
						int firstItem, int lastItem) {
					int childCount = view.getLayout().getChildCount();
					// Two children are only the spacers, so nothing needs loading.
					if (childCount == 2) {
						return;
					}
					for (int i = firstItem; i <= lastItem && i < childCount; i++) {
						// the first and last children are spacers
						if (i != 0 && i != childCount - 1) {

							// Child i maps to link i - 1 because of the leading spacer; unlike
							// media, every link gets a child, so the full list can be indexed
							// directly.
							final LinkModel link = list.get(i - 1);
							final ImageView thumbnail = (ImageView) view.getLayout().getChildAt(i)
									.findViewById(R.id.thumbnailImage);

							// A card layout without a thumbnail view is skipped rather than
							// loaded.
							if (thumbnail == null) {
								continue;
							}

							imageDownloader.loadWithListener(ImageUrls.thumbnailUrl(link.getDomain()),
											thumbnail,
											imagePhotoDownloaderListenerImpl);
							imageViewSet.add(thumbnail);
						}
					}
				}
			});

			linkScrollView.resetScroll();

			// Compares against the full screen width. With the numbers above, one link (331px)
			// hides the count and two links (640px) show it.
			if (totalLinkWidthPixel > metrics.widthPixels) {
				String linkCountText = MessageFormat
						.format(context.getString(R.string.media_count), item
								.getLinks().size());
				wrapper.getLinkCount().setText(linkCountText);
				wrapper.getLinkCountLayout().setVisibility(View.VISIBLE);
			} else {
				wrapper.getLinkCountLayout().setVisibility(View.GONE);
			}

		} else {
			linkScrollView.setVisibility(View.GONE);
			linkScrollView.setOnVisibleItemChangedListener(null);
			wrapper.getLinkCountLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * The title appears only when the board allows titles and it is non-empty. Content appears
	 * when non-empty, and the body block is hidden when both are hidden.
	 */
	private void processTitleAndContent(PostViewWrapper wrapper, PostItemModel item) {
		if (item.getBoard().getConfiguration().isTitleUsable()) {
			if (!CafeTextUtils.isEmpty(item.getTitle())) {
				wrapper.getTitle().setVisibility(View.VISIBLE);
				wrapper.getTitle().setText(item.getTitle());
			} else {
				wrapper.getTitle().setVisibility(View.GONE);
			}
		} else {
			wrapper.getTitle().setVisibility(View.GONE);
		}

		// Clears the content view before putting new text in; on API level 7 the text is appended
		// as a SpannableStringBuilder instead of set directly.
		if (!CafeTextUtils.isEmpty(item.getText())) {
			wrapper.getContent().setText("");
			if (Build.VERSION.SDK_INT == 7) {
				SpannableStringBuilder source = new SpannableStringBuilder(item.getText());
				wrapper.getContent().append(source);
			} else {
				wrapper.getContent().setText(item.getText());
			}
			wrapper.getContent().setVisibility(View.VISIBLE);
		} else {
			wrapper.getContent().setVisibility(View.GONE);
		}

		if (wrapper.getContent().getVisibility() == View.GONE
				&& wrapper.getTitle().getVisibility() == View.GONE) {
			wrapper.getBodyLayout().setVisibility(View.GONE);
		} else {
			wrapper.getBodyLayout().setVisibility(View.VISIBLE);
		}

	}

	/**
	 * On the INDIVIDUAL_USER_POST screen the poster's picture and name are hidden and only the
	 * time is shown; elsewhere the avatar, name with id and time are filled and the name copies on
	 * long press.
	 */
	private void processUserInfo(PostViewWrapper wrapper, PostItemModel item) {
		if (from != INDIVIDUAL_USER_POST) {
			imageDownloader.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, item
							.getOwner()), wrapper.getUserPicture());
			wrapper.getUserPicture().setTag(item.getOwner().getUserHash());
			wrapper.getUsername().setText(UserNameFormatter.formatNameWithId(item.getOwner().getUserId(),
							item.getNickname()));
			wrapper.getUsername().setTag(item.getOwner().getUserHash());
			wrapper.getSubmissionTime().setText(TimeFormatter.formatRelativeTime(item.getCreated()));
			LongClickCopier.installCopyOnLongClick(context, wrapper.getUsername());
		} else {
			wrapper.getUserPictureLayout().setVisibility(View.GONE);
			wrapper.getUsername().setVisibility(View.GONE);
			wrapper.getSubmissionTime().setText(TimeFormatter.formatRelativeTime(item.getCreated()));
		}

		// The poster picture is tracked for release even when it is hidden.
		thumbnailImageViewSet.add(wrapper.getUserPicture());
	}

	private void processBoardName(PostViewWrapper wrapper, PostItemModel item) {
		// The board name is hidden when empty or when its cafe has at most one public board, where
		// it would tell the reader nothing.
		if (CafeTextUtils.isEmpty(item.getBoard().getName())
				|| item.getBoard().getCafe()
						.getPublicBoardCount() <= 1) {
			wrapper.getBoardNameLayout().setVisibility(View.GONE);
		} else {
			wrapper.getBoardNameLayout().setVisibility(View.VISIBLE);
			wrapper.getBoardName().setText(item.getBoard().getName());
			wrapper.getBoardNameLayout().setTag(item);
		}
	}

	/**
	 * The place name is preferred; the address is used only when the name is empty, and the
	 * section is hidden when neither exists.
	 */
	private void processLocation(PostViewWrapper wrapper, PostItemModel item) {
		if (item.getLocation() != null && !CafeTextUtils.isEmpty(item.getLocation().getName())) {
			wrapper.getLocationLayout().setVisibility(View.VISIBLE);
			wrapper.getLocation().setText(item.getLocation().getName());
			wrapper.getLocation().setTag(position);
		} else if (item.getLocation() != null
				&& !CafeTextUtils.isEmpty(item.getLocation().getAddress())) {
			wrapper.getLocationLayout().setVisibility(View.VISIBLE);
			wrapper.getLocation().setText(item.getLocation().getAddress());
			wrapper.getLocation().setTag(position);
		} else {
			wrapper.getLocationLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * Post-row version of processEmptySpace, using the spacers held by the wrapper: the top spacer
	 * follows isViewed and the bottom one isHidden.
	 */
	private void processEmptySpace(PostViewWrapper wrapper, PostItemModel item) {
		wrapper.getEmptyTop().setVisibility(item.isViewed() ? View.VISIBLE : View.GONE);
		wrapper.getEmptyBottom().setVisibility(item.isHidden() ? View.VISIBLE : View.GONE);

	}

	@Override
	public boolean hasStableIds() {
		// Ids are row indexes, which shift when postItems is rebuilt, so they are not stable.
		return false;
	}

	@Override
	public int getItemViewType(int index) {
		PostItemModel item = (PostItemModel) getItem(index);
		if (item.getType() == PostItemViewType.GENERAL) {
			if (item.getStatus() == ContentStatus.NORMAL) {
				return from == SQUARE ? GENERAL_VIEW_TYPE : GENERAL_VIEW_TYPE;
			} else if (from != SQUARE && item.getStatus() == ContentStatus.TOP_BLIND) {
				return GENERAL_VIEW_TYPE;
			} else {
				return from == SQUARE ? NOT_DISPLAY_VIEW_TYPE : NOT_DISPLAY_VIEW_TYPE;
			}
		} else if (item.getType() == PostItemViewType.FOLDED) {
			return FOLDED_VIEW_TYPE;
		} else if (item.getType() == PostItemViewType.FOLDED_LOADING) {
			return FOLDED_LOADING_VIEW_TYPE;
		} else if (item.getType() == PostItemViewType.APPROVAL) {
			return APPROVAL_VIEW_TYPE;
		} else if (item.getType() == PostItemViewType.SEE_MORE) {
			return SEE_MORE_VIEW_TYPE;
		} else {
			return GENERAL_VIEW_TYPE;
		}
	}

	/**
	 * Reattaches the context to both download listeners and redraws every row, which reloads
	 * images freed by releaseBitmap.
	 */
	public void restoreBitmap() {
		imagePhotoDownloaderListenerImpl.setContext(context);
		imageVideoDownloaderListenerImpl.setContext(context);
		notifyDataSetChanged();
	}

	/**
	 * Detaches the context from both listeners and frees every tracked bitmap. The sets are then
	 * emptied, so later binds start tracking afresh.
	 */
	public void releaseBitmap() {
		imagePhotoDownloaderListenerImpl.setContext(null);
		imageVideoDownloaderListenerImpl.setContext(null);
		ImageUtils.releaseBitmaps(thumbnailImageViewSet);
		ImageUtils.releaseBitmaps(imageViewSet);

		thumbnailImageViewSet.clear();
		imageViewSet.clear();
	}

	public void clear() {
	}

	/**
	 * Registers the observer with the model as well, so changes the model reports reach the list.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);

		cafeListWithPostsModel.registerObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
