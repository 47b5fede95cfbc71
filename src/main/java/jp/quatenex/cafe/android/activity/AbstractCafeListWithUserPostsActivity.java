/*
 * Gives the user-post list screens their shared click handling, over three post lists (own posts,
 * commented, liked) that each have their own PostListAdapter; postListType picks which list and
 * adapter every handler works on. Most handlers first call saveScrollPosition, then read the
 * tapped post from the current adapter and start another screen with the post's cafe, board and
 * ids as extras. Post detail is started with request code 7 and comment writing with code 1, and
 * onActivityResult refreshes the adapter when one of those returns. Subclasses supply
 * getListModelObjectName, which is passed on to the detail and comment screens.
 */
package jp.quatenex.cafe.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.post.LikeUserActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.activity.post.WriteCommentActivity;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.activity.user.UserPostActivity;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.JoinRequiredDialog;
import jp.quatenex.cafe.android.video.VideoPlayTask;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.ScreenSizeUtil;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.adapter.EmptyViewAdapter;
import jp.quatenex.cafe.android.view.adapter.PostListAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.login.LoginManager;

public abstract class AbstractCafeListWithUserPostsActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

	/**
	 * Post lists for each ListType; postListType picks which one getCurrentPostList returns,
	 * paired with the adapter of the same type below.
	 */
	protected PostListModel defaultPostList;
	protected PostListModel commentPostList;
	protected PostListModel likePostList;
	protected ListType postListType = ListType.TYPE_POSTS;

	protected PostListAdapter defaultAdapter;
	protected PostListAdapter commentAdapter;
	protected PostListAdapter likeAdapter;
	protected EmptyViewAdapter emptyAdapter;

	public ListView listView;
	protected ImageLoader imageLoader;

	/**
	 * Scroll state written by saveScrollPosition before leaving the list: the first visible row,
	 * whether it falls among header rows, and the sort time of the first visible post.
	 */
	protected int savedFirstVisiblePosition;
	protected long savedLastPostId;
	protected boolean headerVisible;

	protected FeedTabType slideType = FeedTabType.POSTED_POST;

	/**
	 * Its value goes into the "listModelObjectName" extra of every post detail and comment intent
	 * started here.
	 */
	public abstract String getListModelObjectName();

	/**
	 * Empty hook that subclasses may override; it does nothing here.
	 */
	protected void onListReset()
	{
	}

	public final PostListModel getCurrentPostList()
	{
		PostListModel postList = null;
		// TYPE_POSTS and any ListType not listed fall to the default branch, so the own-posts list
		// is returned for them.
		switch (postListType)
		{
		default: // my post
			postList = defaultPostList;
			break;

		case TYPE_COMMENTS:
			postList = commentPostList;
			break;

		case TYPE_LIKES:
			postList = likePostList;
			break;
		}
		return postList;
	}

	/**
	 * Returns the adapter for the current postListType and loads nothing; the default branch
	 * covers TYPE_POSTS the same way getCurrentPostList does.
	 */
	public final PostListAdapter loadData()
	{
		PostListAdapter adapter = null;
		switch (postListType)
		{
		default: // my post
			adapter = defaultAdapter;
			break;

		case TYPE_COMMENTS:
			adapter = commentAdapter;
			break;

		case TYPE_LIKES:
			adapter = likeAdapter;
			break;
		}

		return adapter;
	}

	/**
	 * Clears the items of all three lists, so all three must already be non-null.
	 */
	public final void updateLocale()
	{
		defaultPostList.getItems().clear();
		commentPostList.getItems().clear();
		likePostList.getItems().clear();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		onPostItemClick((ListView) parent, view, position, id);
	}

	protected void onPostItemClick(ListView parent, View view, int position, long id)
	{
		// The row id is used as the adapter index, so it must lie in 0..count-1; with 10 items, id
		// 10 returns without doing anything.
		if (id < 0 || id >= loadData().getCount())
		{
			return;
		}
		int currentPostItemType = loadData().getItemViewType((int) id);
		// view types 0 and 3 open the post detail
		if (loadData().getItemViewType((int) id) == 0
				|| currentPostItemType == 3)
		{
			saveScrollPosition();

			// The same extras as createPostDetailIntent, read from the adapter item at index id;
			// the result comes back to onActivityResult under request code 7.
			Intent intent = new Intent(this, PostDetailActivity.getActivityClass());
			
			// Only when opened from a user's post screen is that user's hash and name added to the
			// intent.
			if(this instanceof UserPostActivity) {
				String userHash = ((UserPostActivity)this).getUserHash();
				String userName = ((UserPostActivity)this).getUserName();
				intent.putExtra("userHash", userHash);
				intent.putExtra("name", userName);
			}
			
			intent.putExtra("slideType", slideType.getCode());
			intent.putExtra("cafeColor", loadData().getItem((int) id).getBoard().getCafe().getAppColorSetType());
			intent.putExtra("cafeName", loadData().getItem((int) id).getBoard().getCafe().getName());
			intent.putExtra("boardName", loadData().getItem((int) id).getBoard().getName());
			intent.putExtra("cafeId", loadData().getItem((int) id).getBoard().getCafe().getId());
			intent.putExtra("postId", loadData().getItem((int) id).getPostId());
			intent.putExtra("post", (Parcelable) loadData().getItem((int) id));
			intent.putExtra("listModelObjectName", getListModelObjectName());
			intent.putExtra("postListType", getIntent().getStringExtra("postListType"));
			ActivityHelper.of(this).startActivityForResult(intent, 7);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Codes 7 (post detail) and 1 (write comment) are the requests started here; the adapter
		// is redrawn only when the current list reports it is finished.
		if ((requestCode == 7 || requestCode == 1) && getCurrentPostList() != null && getCurrentPostList().isFinished())
		{
			loadData().notifyDataSetChanged();
		}

		// -1 is Activity.RESULT_OK; a successful result may carry the user names that failed,
		// which are shown as an error list.
		if (-1 == resultCode && null != data)
		{
			String[] failUsers = data.getStringArrayExtra("failUsers");
			showErrorList(failUsers);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
		// Dialog id 3000 builds an information dialog with the blocked-member message and a single
		// yes button that has no listener.
		case 3000:
			dialog = new MessageDialogBuilder(ActivityHelper.of(this)).setTitle(R.string.information)
					.setMessage(R.string.a3_err_membership_blocked_member).setPositiveButton(R.string.yes, null)
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public void onClickLikerPortraitImageView(View view)
	{
		saveScrollPosition();
		String targetUserHash = view.getTag().toString();
		// The cafe id is read from the Long tag on the parent view, while the tapped view's own
		// tag holds the user hash.
		long cafeId = ((Long) ((View) view.getParent()).getTag()).longValue();
		startUserInfo(targetUserHash, cafeId);
	}

	public void onClickCommenterPortraitImageView(View view)
	{
		saveScrollPosition();
		if (view.getTag() != null)
		{
			String targetUserHash = view.getTag().toString();
			long cafeId = ((Long) ((View) view.getParent()).getTag()).longValue();
			startUserInfo(targetUserHash, cafeId);
		}
	}

	/**
	 * Unlike the two portrait handlers, a missing parent tag leaves cafeId at 0, and a blank user
	 * hash starts nothing.
	 */
	public void onClickUserThumb(View view)
	{
		if (view == null || view.getTag() == null)
		{
			return;
		}

		saveScrollPosition();

		String targetUserHash = (String) view.getTag();
		long cafeId = 0;
		if (null != view.getParent() && null != ((View) view.getParent()).getTag())
		{
			cafeId = ((Long) ((View) view.getParent()).getTag()).longValue(); 
		}
		if (!CafeTextUtils.isBlank(targetUserHash))
		{
			startUserInfo(targetUserHash, cafeId);
		}
	}

	/**
	 * When this activity is embedded in another, the parent is used as the context, so the user
	 * info screen is started from the outer activity.
	 */
	private void startUserInfo(String targetUserHash, long cafeId)
	{
		Context context = this;
		if (getParent() != null)
		{
			context = getParent();
		}

		Intent intent = new Intent(context, UserInfoActivity.getActivityClass());
		intent.putExtra("userHash", targetUserHash);
		intent.putExtra("cafeId", cafeId);
		context.startActivity(intent);
	}

	public void onClickCafeName(View view)
	{
		Context context = this;
		saveScrollPosition();
		// Views tapped here carry their adapter position as an Integer tag, which is used to look
		// up the post.
		CafeItemModel cafeItemModel = loadData().getItem((Integer) view.getTag()).getBoard().getCafe();
		if (cafeItemModel != null)
		{
			if (getParent() != null)
			{
				context = getParent();
			}
			Intent intent = new Intent(context, CafePostListActivity.class);
			intent.putExtra("cafe", (Parcelable) cafeItemModel);
			context.startActivity(intent);
		}
	}

	public void onClickBodyVideo(View view)
	{
		saveScrollPosition();
		ImageView downloadImageView = (ImageView)view.findViewById(R.id.download_imageview);
		// The media index comes from the tag of the download icon inside the tapped view, and is 0
		// when that icon is absent; the view's own tag is the row position.
		int videoIdx = 0;
		if(downloadImageView != null){
			videoIdx = (Integer)downloadImageView.getTag();
		}
		int pos = (Integer) view.getTag();
		MediaModel videoMedia = loadData().getItem(pos).getMedias().get(videoIdx);
		long currentCafeId = loadData().getItem(pos).getBoard().getCafe().getId();
        long currentPostId = loadData().getItem(pos).getPostId();

		if (videoMedia != null)
		{
            Activity activity = getParent() == null ? this : getParent();
            // Playback runs as a VideoPlayTask inside an AsyncJob owned by the outer activity if
            // there is one.
            new AsyncJob(activity, new VideoPlayTask(this, currentCafeId , currentPostId ,videoMedia)).execute();
		}
	}

	public void onClickLocation(View view)
	{
		Context context = this;
		saveScrollPosition();
		LocationModel locationModel = loadData().getItem((Integer) view.getTag()).getLocation();
		if (locationModel != null)
		{
			if (getParent() != null)
			{
				context = getParent();
			}
			Intent intent = new Intent(context, SpotMapActivity.class);
			intent.putExtra("location", (Parcelable) locationModel);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the list of users who liked the post, passing its id, cafe id, like count and cafe
	 * colour set.
	 */
	public void onClickLikeUsersWrapLayout(View view)
	{
		saveScrollPosition();
		PostItemModel model = loadData().getItem((Integer) view.getTag());
		if (model != null)
		{
			Intent intent = new Intent(this, LikeUserActivity.getActivityClass());
			intent.putExtra("id", model.getPostId());
			intent.putExtra("cafeId", model.getBoard().getCafe().getId());
			intent.putExtra("count", model.getLikeCount());
			intent.putExtra("appColorSetType", model.getBoard().getCafe().getAppColorSetType());

			startActivity(intent);
		}
	}

	/**
	 * Records where the list stands before another screen is opened.
	 */
	private void saveScrollPosition()
	{
		savedFirstVisiblePosition = listView.getFirstVisiblePosition();
		// With 1 header row, a first visible position of 0 sets headerVisible; at position 3 the
		// sort time of the post at row 3 is stored instead.
		if (savedFirstVisiblePosition < listView.getHeaderViewsCount())
		{
			headerVisible = true;
		}
		else
		{
			headerVisible = false;
			if (listView.getCount() > savedFirstVisiblePosition)
			{
				// Rows after the headers are taken to be PostItemModel, and the value saved is the
				// post's sort time, not its id.
				PostItemModel post = (PostItemModel) listView.getItemAtPosition(savedFirstVisiblePosition);
				savedLastPostId = post.getSortTime();
			}
		}
	}

	public void onClickCommentItemTextWrapLayout(View view)
	{
		saveScrollPosition();
		// Here the tag holds the post itself, not a position, and the tapped comment is the tag of
		// the writer layout inside the view.
		PostItemModel postItemModel = (PostItemModel) view.getTag();
		if (postItemModel != null)
		{
			Intent intent = createPostDetailIntent(postItemModel);
			Parcelable comment = (Parcelable) view.findViewById(R.id.commentItemWriterWrapLayout).getTag();
			intent.putExtra("comment", comment);
			ActivityHelper.of(this).startActivityForResult(intent, 7);
		}
	}
	
	/**
	 * Builds the post detail intent used by the comment and "more comments" handlers, with the
	 * same extras onPostItemClick sets.
	 */
	private Intent createPostDetailIntent(PostItemModel postItemModel)
	{
		Intent intent = new Intent(this, PostDetailActivity.getActivityClass());
		intent.putExtra("slideType", slideType.getCode());
		intent.putExtra("cafeColor", postItemModel.getBoard().getCafe().getAppColorSetType());
		intent.putExtra("cafeName", postItemModel.getBoard().getCafe().getName());
		intent.putExtra("boardName", postItemModel.getBoard().getName());
		intent.putExtra("cafeId", postItemModel.getBoard().getCafe().getId());
		intent.putExtra("postId", postItemModel.getPostId());
		intent.putExtra("post", (Parcelable) postItemModel);
		intent.putExtra("listModelObjectName", getListModelObjectName());
		intent.putExtra("postListType", getIntent().getStringExtra("postListType"));
		if(this instanceof UserPostActivity) {
			String userHash = ((UserPostActivity)this).getUserHash();
			String userName = ((UserPostActivity)this).getUserName();
			intent.putExtra("userHash", userHash);
			intent.putExtra("name", userName);
		}
		return intent;
	}

	public void onCommentClick(View view)
	{
		saveScrollPosition();
		// Without a login token dialog 1011 is shown and nothing else happens; JoinRequiredDialog
		// can also stop the flow for this post.
		if (LoginManager.getToken() == null)
		{
			showDialog(1011);
		}
		else
		{
			PostItemModel post = loadData().getItem((Integer) view.getTag());
			if (!JoinRequiredDialog.showJoinDialogIfNeeded(this, post))
			{
				Intent intent = new Intent(this, WriteCommentActivity.getWriteCommentClass());
				intent.putExtra("slideType", slideType.getCode());
				if(this instanceof UserPostActivity) {
					String userHash = ((UserPostActivity)this).getUserHash();
					String userName = ((UserPostActivity)this).getUserName();
					intent.putExtra("userHash", userHash);
					intent.putExtra("name", userName);
				}
				intent.putExtra("owner", this.getClass().getName());
				intent.putExtra("cafe", (Parcelable) post.getBoard().getCafe());
				intent.putExtra("cafeName", post.getBoard().getCafe().getName());
				intent.putExtra("cafeColor", post.getBoard().getCafe().getAppColorSetType());
				intent.putExtra("cafeId", post.getBoard().getCafe().getId());
				intent.putExtra("postId", post.getPostId());
				intent.putExtra("boardId", post.getBoard().getId());
				intent.putExtra("postListType", getIntent().getStringExtra("postListType"));
				intent.putExtra("listModelObjectName", getListModelObjectName());
				// The comment screen is started with request code 1, which onActivityResult also
				// treats as a reason to refresh.
				ActivityHelper.of(this).startActivityForResult(intent, 1);
			}
		}
	}

	public void onLikeClick(View view)
	{
		saveScrollPosition();
		if (LoginManager.getToken() == null)
		{
			showDialog(1011);
		}
		else
		{
			final Activity activity = getParent() == null ? this : getParent();

			PostItemModel post = loadData().getItem((Integer) view.getTag());
			if (!JoinRequiredDialog.showJoinDialogIfNeeded(this, post))
			{
				// If the stored user hash is empty, the inverted like state goes to
				// UserPostInfoCallback through a blocking AsyncJob rather than straight to
				// requestLike.
				if (UserPreferences.loadMyInfo(activity).getUserHash().equals(""))
				{
					boolean isLiked = !((PostItemModel) loadData().getItem((Integer) view.getTag())).isLiked();
					Activity ownerActivity = getParent() == null ? this : getParent();
					
					new AsyncJob(ownerActivity, new UserPostInfoCallback(this, ownerActivity, view, isLiked), true).execute();
				}
				else
				{
					boolean isLiked = ((PostItemModel) post).isLiked();
					// Sends the opposite of the post's current like state, so each tap toggles it.
					requestLike(view, !isLiked);
				}
			}
		}
	}

	/**
	 * Clicks on the like view are turned off before the UserPostLikeTask starts, and the view is
	 * handed to the task along with the post at its tagged position.
	 */
	void requestLike(final View v, boolean isLiked)
	{
		Activity activity = getParent() == null ? this : getParent();
		v.setClickable(false);
		new AsyncJob(activity, new UserPostLikeTask(this, activity, loadData().getItem((Integer) v.getTag()), isLiked, v)).execute();
	}

	public void onClickBodyLink(String linkUrl)
	{
		saveScrollPosition();
		Uri webPage = Uri.parse(linkUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(webPage);
		startActivity(intent);
	}

	/**
	 * Opens the full-screen image viewer on all of the post's media, starting at the index from
	 * the download icon's tag or at 0.
	 */
	public void onClickBodyImage(View view)
	{
		saveScrollPosition();
		ImageView downloadImageView = (ImageView)view.findViewById(R.id.download_imageview);
		int imageIdx = 0;
		if(downloadImageView != null){
			imageIdx = (Integer)downloadImageView.getTag();
		}
		int pos = (Integer) view.getTag();
		startActivity(PostDetailImageEndActivity.createIntentForList(this, loadData().getItem(pos).getMedias(), imageIdx));
	}

	public void onClickBoard(View view)
	{
		saveScrollPosition();
		// The tag of this view is the post itself; the intent opens the cafe's post list with the
		// post's board preselected.
		PostItemModel post = (PostItemModel) view.getTag();
		Activity activity = getParent() == null ? this : getParent();

		Intent intent = new Intent(activity, CafePostListActivity.class);
		intent.putExtra("cafe", (Parcelable) post.getBoard().getCafe());
		intent.putExtra("selectedBoard", (Parcelable) post.getBoard());
		startActivity(intent);
	}

	public void onClickMoreCommentLayout(View view)
	{
		saveScrollPosition();
		PostItemModel postItemModel = loadData().getItem((Integer) view.getTag());
		if (postItemModel != null)
		{
			Intent intent = createPostDetailIntent(postItemModel);
			// Same detail intent as a comment tap, with the "moreComment" flag added.
			intent.putExtra("moreComment", true);
			ActivityHelper.of(this).startActivityForResult(intent, 7);
		}
	}

	@Override
	protected void onDestroy()
	{
		CafeLog.debug("onDestroy");

		if (listView != null)
		{
			// On compact screens the current adapter is emptied and redrawn before the activity is
			// destroyed.
			if (ScreenSizeUtil.isCompactScreen() && loadData() != null)
			{
				loadData().clear();
				loadData().notifyDataSetChanged();
			}

			listView.onWindowFocusChanged(false);
		}

		super.onDestroy();
	}
}
