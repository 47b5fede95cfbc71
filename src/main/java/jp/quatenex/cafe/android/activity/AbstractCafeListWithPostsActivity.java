/*
 * Shows a sectioned list of posts grouped under cafe headers, and turns taps on rows, or on views
 * inside rows, into navigation to post detail, cafe, user, media, map, like and comment screens.
 * Most handlers log an event with NstatTracker, then run call() to record the scroll position.
 * They then read the post from the adapter using the Integer tag of the tapped view as a linked
 * position; some handlers put the PostItemModel itself in the tag. The list, adapter and layout
 * fields are never assigned here, so a subclass must set them before any click arrives. Detail and
 * comment screens start for a result with request codes 7 and 1, which onActivityResult checks.
 * onResume, onPause and onDestroy restore and release adapter bitmaps and clear the comment cache.
 */
package jp.quatenex.cafe.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.HashMap;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.Callback;
import jp.quatenex.cafe.android.activity.applink.LinkInAppActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.post.LikeUserActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.activity.post.WriteCommentActivity;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.StringMapModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.JoinRequiredDialog;
import jp.quatenex.cafe.android.video.VideoPlayTask;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.CacheCleaner;
import jp.quatenex.cafe.android.util.ScreenSizeUtil;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.adapter.CafeListWithPostsAdapter;
import jp.quatenex.cafe.android.view.adapter.SectionListAdapter;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.SafeFilterHelper;
import jp.quatenex.common.android.widget.SectionListView;
import jp.quatenex.common.android.widget.SectionListView.Section;

/**
 * 投稿アイテムを表示する画面の基底クラスです。
 */
public abstract class AbstractCafeListWithPostsActivity extends BaseActivity implements AdapterView.OnItemClickListener  {

    /**
     * Set by call(): true when the first visible row at the last tap was one of the list's header
     * views.
     */
    protected boolean isHeaderVisible;
    /**
     * Shared bean container fetched in the constructor; the empty error path of
     * updateListVisibility drops its StringMapModel bean.
     */
    protected BeanContainer cacheManager;
    /**
     * First visible list position recorded by call(), counted with header views included; nothing
     * in this class reads it back.
     */
    protected int savedFirstVisible;
    /**
     * Mirrors the last updateListVisibility result: true only when the adapter existed and was
     * non-empty.
     */
    protected boolean hasItems;
    
    /**
     * Positions passed to this adapter exclude the list's header views; getItemPosition turns a
     * row into the linked position that onItemClicked expects.
     */
    public SectionListAdapter sectionAdapter;
    /**
     * onActivityResult refreshes the list only when this is non-null and reports isEndReached().
     */
    public CafeWithPostsList cafeInfo;
    public CafeListWithPostsAdapter cafeListAdapter;
    public SectionListView sectionListView;
    /**
     * Sent as the "slideType" code with every cafe, detail and comment intent; it stays UNDEFINED
     * unless a subclass changes it.
     */
    protected FeedTabType slideType = FeedTabType.UNDEFINED;

    /**
     * Set to null in onDestroy, so any later use sees null.
     */
    public HashMap<String, String> pendingExtras = new HashMap<String, String>();
    /**
     * True from onPause until the next onResume.
     */
    boolean paused = false;

    protected AbstractCafeListWithPostsActivity() {
        super();
        cacheManager = BeanContainerImpl.getInstance();
    }

    /**
     * 一覧データを保持するオブジェクト名を返します。
     */
    public abstract String getCacheKey();

    /**
     * Event source for the user, like-user and comment taps.
     */
    protected abstract String getLogScreenName();

    /**
     * Event source for post, media, board, like and comment taps.
     */
    protected abstract String getLogSourceName();

    /**
     * The raw position counts header views, so they are subtracted and header taps (negative
     * result) are ignored. View type 0 opens the post detail, 5 opens the section's cafe, 1 goes
     * to onOtherItemClick, and any other type does nothing. For example, with one header a tap at
     * position 3 becomes row 2.
     */
    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {
        final int convertedPosition = position - sectionListView.getHeaderViewsCount();
        if (convertedPosition >= 0) {
            final int viewType = sectionAdapter.getItemViewType(convertedPosition);
            if (viewType == 0) {
                menuIntent(convertedPosition);
            } else if (viewType == 5) {
                call();
                onClickSection(convertedPosition);
            } else if (viewType == 1) {
                call();
                onOtherItemClick(convertedPosition);
            }
        }
    }

    /**
     * Hook for view type 1 rows; call() has already run when it is reached.
     */
    protected void onOtherItemClick(int convertedPosition) {
        //アイテムクリック時の反応をデフォルトは何も反応しない。必要であればオーバーライドしてください。
    }

    /**
     * Converts the adapter row to a linked position before looking up the post. It sends the same
     * extras as createPostDetailIntent and starts for result with request code 7.
     */
    protected void menuIntent(int linkedPosition) {
        NstatTracker.trackEvent(getLogSourceName(), "postitem");
        call();
        linkedPosition = sectionAdapter.getItemPosition(linkedPosition);
        final Intent i = new Intent(this, PostDetailActivity.getActivityClass());
        final PostItemModel curItem = onItemClicked(linkedPosition);

        i.putExtra("slideType", this.slideType.getCode());
        i.putExtra("cafeColor", curItem.getBoard().getCafe().getAppColorSetType());
        i.putExtra("cafeName", curItem.getBoard().getCafe().getName());
        i.putExtra("boardName", curItem.getBoard().getName());
        i.putExtra("cafeId", curItem.getBoard().getCafe().getId());
        i.putExtra("postId", curItem.getPostId());
        i.putExtra("post", (Parcelable) curItem);
        i.putExtra("listModelObjectName", getCacheKey());
        i.putExtra("postListType", getIntent().getStringExtra("postListType"));

        ActivityHelper.getActivity(this).startActivityForResult(i, 7);
    }

    /**
     * Scopes a key to this activity object by prefixing it with toString(); for example, "scroll"
     * becomes "<this.toString()>.scroll".
     */
    protected final String makeKey(String key) {
        return this.toString() + "." + key;
    }

    /**
     * Code 7 returns from the post detail and code 1 from the comment writer. The adapter is
     * redrawn only after the whole list has loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 7 || requestCode == 1) && cafeInfo != null && cafeInfo.isEndReached()) {
            updateLocale();
        }
        // -1 is RESULT_OK; such a result may carry users for showErrorList.
        if (-1 == resultCode && data != null) {
            showErrorList(data.getStringArrayExtra("failUsers"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /** ロケールの更新処理 */
    protected void updateLocale() {
        // Only asks the adapter to redraw every row from its current data; a subclass can override
        // this to do more.
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Id 3000 builds the blocked-member notice with a single yes button. Other ids, including 1011
     * shown when there is no login token, are left to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 3000:
                dialog = new MessageDialogBuilder(ActivityHelper.getActivity(this)).setTitle(R.string.information)
                        .setMessage(R.string.a3_err_membership_blocked_member)
                        .setPositiveButton(R.string.yes, null)
                        .create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The flag marks a failed load. On failure with no rows, the list and empty view are hidden,
     * error buttons are bound into listLayout and the cached StringMapModel is dropped. On failure
     * with rows, the old list stays on screen. Without failure, an empty adapter shows emptyLayout
     * and rows show the list. The top section view is updated last to match.
     */
    public void updateListVisibility(boolean throwException) {
        if (throwException) {
            if (sectionAdapter == null || sectionAdapter.isEmpty()) {
                hasItems = false;
                sectionListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                SafeFilterHelper.NetworkTestUi.bindErrorButtons(this, listLayout);
                cacheManager.removeBean(StringMapModel.class);
            } else {
                hasItems = true;
                sectionListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
            }
        } else if (sectionAdapter == null || sectionAdapter.isEmpty()) {
            hasItems = false;
            sectionListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            hasItems = true;
            sectionListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
        }

        sectionListView.updateTopSectionViewVisibility();
    }

    /**
     * The argument is unused; INVISIBLE keeps the bar's space in the layout.
     */
    protected void hideProgress(int param) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only progressBar is null-checked; emptyLayout and listLayout must be set before
     * updateListVisibility runs.
     */
    protected ProgressBar progressBar;
    protected LinearLayout emptyLayout;
    protected LinearLayout listLayout;

    /**
     * The view tag holds the user hash, and the row's post supplies the cafe id. The cafe id is
     * sent only when positive, and nothing starts when the hash is empty.
     */
    private void openUserInfo(View view) {
        String userHash = view.getTag().toString();
        int position = sectionListView.getPositionForView(view) - sectionListView.getHeaderViewsCount();
        PostItemModel post = (PostItemModel) sectionAdapter.getItem(position);
        long cafeId = post.getBoard().getCafe().getId();
        if (!TextUtils.isEmpty(userHash)) {
            Context context = ActivityHelper.getContext(this);
            Intent intent = new Intent(context, UserInfoActivity.getActivityClass());
            intent.putExtra("userHash", userHash);
            if (cafeId > 0) {
                intent.putExtra("cafeId", cafeId);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The tag must be a URL string; it opens inside LinkInAppActivity, whereas onClickBodyLink
     * hands the URL to the system.
     */
    public void onClickLinkView(View view) {
        String url = (String) view.getTag();
        Intent intent = new Intent(this, LinkInAppActivity.class);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * This handler and the commenter handler log under the screen name, while onClickUserThumb
     * logs under the source name.
     */
    public void onClickLikerPortraitImageView(View view) {
        NstatTracker.trackEvent(getLogScreenName(), "likeuser");
        call();
        openUserInfo(view);
    }

    public void onClickCommenterPortraitImageView(View view) {
        NstatTracker.trackEvent(getLogScreenName(), "commentuser");
        call();
        openUserInfo(view);
    }

    public void onClickUserThumb(View view) {
        NstatTracker.trackEvent(getLogSourceName(), "userthumb");
        call();
        openUserInfo(view);
    }

    /**
     * Callers pass either a view tag or a getItemPosition result; both are used as the adapter's
     * linked position.
     */
    private PostItemModel onItemClicked(int curTag) {
        return (PostItemModel) sectionAdapter.getItemByLinkedPosition(curTag);
    }

    /**
     * The tag must be an Integer linked position.
     */
    public void onClickCafeName(View view) {
        int currentTag = ((Integer) view.getTag()).intValue();
        loadItem(currentTag);
    }

    /**
     * カフェの詳細画面を表示します。
     */
    private void loadItem(int currentTag) {
        // When this activity is embedded in a parent activity, the parent context starts the cafe
        // screen; a post without a cafe starts nothing.
        call();
        CafeItemModel cafe = onItemClicked(currentTag).getBoard().getCafe();
        if (cafe != null) {
            Context ctx = (getParent() == null) ? this : getParent();
            Intent i = new Intent(ctx, CafePostListActivity.class);
            i.putExtra("cafe", (Parcelable) cafe);
            i.putExtra("slideType", this.slideType.getCode());
            ctx.startActivity(i);
        }
    }

    /**
     * The media index comes from the tag of a download_imageview child, or is 0 when there is no
     * such child. For example, row tag 4 with button tag 1 plays the second media of post 4. The
     * player runs as an AsyncJob on the parent activity when one exists.
     */
    public void onClickBodyVideo(View vie) {
        NstatTracker.trackEvent(getLogSourceName(), "bodyvideo");
        call();
        final ImageView btnImage = (ImageView) vie.findViewById(R.id.download_imageview);
        final int mediaIndex = (btnImage != null ? (Integer) btnImage.getTag() : 0);
        int cur = (Integer) vie.getTag();
        final MediaModel video = onItemClicked(cur).getMedias().get(mediaIndex);
        final long cafeId = onItemClicked(cur).getBoard().getCafe().getId();
        final long postId = onItemClicked(cur).getPostId();

        if (video != null) {
            final Activity activity = getParent() == null ? this : getParent();
            VideoPlayTask task = new VideoPlayTask(this,  cafeId, postId, video);
            AsyncJob job = new AsyncJob(activity, task);
            job.execute();
        }
    }

    /**
     * Posts without a location start nothing.
     */
    public void onClickLocation(View view) {
        NstatTracker.trackEvent(getLogSourceName(), "bodyspot");
        call();
        LocationModel curLocation = onItemClicked(((Integer) view.getTag()).intValue()).getLocation();
        if (curLocation != null) {
            Context context = (getParent() == null) ? this : getParent();
            Intent intent = new Intent(context, SpotMapActivity.class);
            intent.putExtra("location", (Parcelable) curLocation);
            context.startActivity(intent);
        }
    }

    /**
     * 「いいね」したユーザーを表示します。
     */
    public void onClickLikeUsersWrapLayout(View view) {
        // Sends the post id, cafe id, like count and colour set so the like-user screen can show
        // them.
        NstatTracker.trackEvent(getLogScreenName(), "likeuseritem");
        call();
        PostItemModel postItemModel = onItemClicked(((Integer) view.getTag()).intValue());
        if (postItemModel != null) {
            Intent i = new Intent(this, LikeUserActivity.getActivityClass());
            i.putExtra("id", postItemModel.getPostId());
            i.putExtra("cafeId", postItemModel.getBoard().getCafe().getId());
            i.putExtra("count", postItemModel.getLikeCount());
            i.putExtra("appColorSetType", postItemModel.getBoard().getCafe().getAppColorSetType());
            startActivity(i);
        }
    }

    /**
     * Every handler runs this before navigating. For example, with 2 headers, first visible 1 sets
     * isHeaderVisible true and 2 sets it false.
     */
    private void call() {
        savedFirstVisible = sectionListView.getFirstVisiblePosition();

        //最初の表示位置がヘッダーかどうかを記録
        if (savedFirstVisible < sectionListView.getHeaderViewsCount()) {
            isHeaderVisible = true;
        } else {
            isHeaderVisible = false;
        }
    }

    /**
     * Here the tag is the PostItemModel itself, not a position, and the comment to show comes from
     * the tag of the commentItemWriterWrapLayout child.
     */
    public void onClickCommentItemTextWrapLayout(View view) {
        NstatTracker.trackEvent(getLogScreenName(), "commentitem");
        call();
        PostItemModel postItemModel = (PostItemModel) view.getTag();
        if (postItemModel != null) {
            Intent i = createPostDetailIntent(postItemModel);
            i.putExtra("comment", (Parcelable) view.findViewById(R.id.commentItemWriterWrapLayout).getTag());

            ActivityHelper.getActivity(this).startActivityForResult(i, 7);
        }
    }

    /**
     * Builds the same extras as menuIntent; callers add their own flags and start it for result
     * with request code 7.
     */
    private Intent createPostDetailIntent(PostItemModel postItemModel) {
        Intent i = new Intent(this, PostDetailActivity.getActivityClass());
        i.putExtra("slideType", slideType.getCode());
        i.putExtra("cafeColor", postItemModel.getBoard().getCafe().getAppColorSetType());
        i.putExtra("cafeName", postItemModel.getBoard().getCafe().getName());
        i.putExtra("boardName", postItemModel.getBoard().getName());
        i.putExtra("cafeId", postItemModel.getBoard().getCafe().getId());
        i.putExtra("postId", postItemModel.getPostId());
        i.putExtra("post", (Parcelable) postItemModel);
        i.putExtra("listModelObjectName", getCacheKey());
        i.putExtra("postListType", getIntent().getStringExtra("postListType"));
        return i;
    }

    /**
     * コメント画面を表示します。
     */
    public void onCommentClick(View view) {
        // Without a login token it shows dialog 1011. Otherwise, if no join dialog was needed, it
        // opens the comment writer for result with request code 1, passing this class name as
        // "owner".
        NstatTracker.trackEvent(getLogSourceName(), "comment");
        call();
        if (LoginManager.getToken() == null) {
            showDialog(1011);
        } else {
            PostItemModel tempPostItemModel = onItemClicked(((Integer) view.getTag()).intValue());
            if (!JoinRequiredDialog.showJoinDialogIfNeeded(this, tempPostItemModel)) {

                Intent intent = new Intent(this, WriteCommentActivity.getWriteCommentClass());
                intent.putExtra("slideType", slideType.getCode());
                intent.putExtra("owner", this.getClass().getName());
                intent.putExtra("cafe", (Parcelable) tempPostItemModel.getBoard().getCafe());
                intent.putExtra("cafeName", tempPostItemModel.getBoard().getCafe().getName());
                intent.putExtra("cafeColor", tempPostItemModel.getBoard().getCafe().getAppColorSetType());
                intent.putExtra("cafeId", tempPostItemModel.getBoard().getCafe().getId());
                intent.putExtra("postId", tempPostItemModel.getPostId());
                intent.putExtra("boardId", tempPostItemModel.getBoard().getId());
                intent.putExtra("postListType", getIntent().getStringExtra("postListType"));
                intent.putExtra("listModelObjectName", getCacheKey());
                ActivityHelper.getActivity(this).startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * いいね状態をサーバーに通知します。
     */
    public void onLikeClick(View view) {
        // The requested state is the opposite of the post's current isLiked(). When the saved user
        // hash is empty, the work goes through CafeListUserInfoCallback with the view and that
        // state; otherwise updateLikeState runs at once.
        NstatTracker.trackEvent(getLogSourceName(), "like");
        call();
        if (LoginManager.getToken() == null) {
            showDialog(1011);
        } else {
            MyInfoModel me= UserPreferences.loadMyInfo(getParent() == null ? this : getParent());
            PostItemModel tempPostItemModel = onItemClicked(((Integer) view.getTag()).intValue());
            if(!JoinRequiredDialog.showJoinDialogIfNeeded(this, tempPostItemModel)) {
                if(me.getUserHash().equals("")) {
                    boolean isLike=(tempPostItemModel.isLiked()?false:true);
                    Activity ac = (getParent() == null ? this : getParent());
                    AsyncJob task= new AsyncJob(ac, new CafeListUserInfoCallback(this, ac, view, isLike), true);
                    task.execute();
                } else {
                    updateLikeState(view, (tempPostItemModel.isLiked()?false:true));
                }
            }
        }
    }

    /**
     * The view is made unclickable to block repeat taps while PostLikeTask runs. Nothing here
     * re-enables it; the view is handed to the task.
     */
    void updateLikeState(View view, boolean isLike) {
        Activity ac = (getParent() == null ? this : getParent());
        AbstractCafeListWithPostsActivity thisCafeListStarterActivityBase=this;
        view.setClickable(false);
        AsyncJob task= new AsyncJob(ac,new PostLikeTask(thisCafeListStarterActivityBase,
                ac, onItemClicked(((Integer) view.getTag()).intValue()), isLike,view));
        task.execute();
    }

    /** ブラウザでURLを開きます */
    public void onClickBodyLink(String href) {
        // The system chooses which app handles the VIEW intent.
        call();
        Uri uri = Uri.parse(href);
        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(uri);
        startActivity(i);
    }

    /**
     * As in onClickBodyVideo, the child button's tag chooses which media the image viewer opens
     * first, defaulting to 0.
     */
    public void onClickBodyImage(View vie) {
        NstatTracker.trackEvent(getLogSourceName(), "bodyimage");
        call();
        ImageView btnImage = (ImageView) vie.findViewById(R.id.download_imageview);
        int imageIndex = (btnImage != null ? (Integer) btnImage.getTag() : 0);

        PostItemModel pim = onItemClicked(((Integer) vie.getTag()).intValue());
        Intent intent = PostDetailImageEndActivity.createIntentForList(this,
                pim.getMedias(), imageIndex);
        startActivity(intent);
    }

    /**
     * The tag must be the PostItemModel.
     */
    public void onClickBoard(View view) {
        NstatTracker.trackEvent(getLogSourceName(), "boardname");
        call();
        Intent i = createBoardIntent(view);
        startActivity(i);
    }

    /**
     * Opens the cafe screen with the post's board preselected; the context is the parent activity
     * when one exists.
     */
    protected final Intent createBoardIntent(View view) {
        PostItemModel postItemModel = (PostItemModel) view.getTag();
        Activity ac = (getParent() != null ? getParent() : this);
        Intent i = new Intent(ac, CafePostListActivity.class);
        i.putExtra("cafe", (Parcelable) postItemModel.getBoard().getCafe());
        i.putExtra("selectedBoard", (Parcelable) postItemModel.getBoard());
        return i;
    }

    /**
     * 詳細コメント一覧画面を表示します。
     */
    public void onClickMoreCommentLayout(View view) {
        // Same detail intent as a post tap, plus moreComment=true.
        NstatTracker.trackEvent(getLogScreenName(), "viewmorecomment");
        call();
        PostItemModel postItem = onItemClicked(((Integer) view.getTag()).intValue());
        if (postItem != null) {
            Intent i = createPostDetailIntent(postItem);
            i.putExtra("moreComment", true);

            ActivityHelper.getActivity(this).startActivityForResult(i, 7);
        }
    }

    /**
     * On compact screens the adapter is emptied and redrawn before teardown; the list is also told
     * it has lost window focus.
     */
    @Override
    protected void onDestroy() {
        CafeLog.debug("onDestroy");
        pendingExtras = null;
        if (sectionListView != null) {
            if (ScreenSizeUtil.isCompactScreen() && sectionAdapter != null) {
                sectionAdapter.clear();
                sectionAdapter.notifyDataSetChanged();
            }
            sectionListView.onWindowFocusChanged(false);
        }
        // The comment cache is keyed by the getCacheKey() name.
        CacheCleaner.clearCommentCache(getCacheKey());
        super.onDestroy();
    }

    /**
     * Bitmaps released in releaseBitmaps are restored here. When shouldShowProgress() is true, the
     * bar ends visible, after hideProgress(1) and any override of it have run.
     */
    @Override
    protected void onResume() {
        CafeLog.debug("onResume");
        super.onResume();
        paused = false;
        if (sectionAdapter != null && sectionListView != null) {
            if (sectionAdapter != null) {
                sectionAdapter.restoreBitmap();
            }
            if (shouldShowProgress()) {
                hideProgress(1);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Clears the image downloader, schedules a DeferredRefresh for this activity, then marks the
     * activity paused before the superclass runs.
     */
    @Override
    protected void onPause() {
        CafeLog.debug("onPause");
        ImageUtils.clearImageDownloader();

        ImageUtils.runDelayed(new DeferredRefresh(this));
        paused = true;
        super.onPause();
    }

    /**
     * Counterpart of the restoreBitmap call in onResume; subclasses decide when to call it.
     */
    protected final void releaseBitmaps() {
        if (sectionAdapter != null) {
            sectionAdapter.releaseBitmap();
        }
    }

    /**
     * Callbackを実装したサブクラスに処理を委ねます。
     */
    public void onClickCafeTopBar(View view) {
        // Without a Callback implementation the tap does nothing.
        if (this instanceof Callback) {
            ((Callback) this).call();
        }
    }

    /**
     * Default false, so onResume leaves the progress bar alone.
     */
    protected boolean shouldShowProgress() {
        return false;
    }

    public void onClickSectionConfirmButton(View v) { 
    }
    
    /**
     * getPositionForView returns a negative value for a view that is not inside a list row; the
     * section is then taken from the first visible row. Otherwise the row after the section
     * header, the first post under it, is used. For example, with 1 header, a view at list
     * position 4 gives row 3 and linked position getItemPosition(4). Any exception falls back to
     * the int overload with the same row.
     */
    public void onClickSection(View view) {
        NstatTracker.trackEvent(getLogSourceName(), "cafetitle");
        call();

        //ListViewのヘッダーを含めない
        int position = sectionListView.getPositionForView(view) - sectionListView.getHeaderViewsCount();

        try {
            if (position < 0) {
                int firstVisiblePosition = sectionListView.getFirstVisiblePosition() - sectionListView.getHeaderViewsCount();
                int itemPosition = sectionAdapter.getItemPosition(firstVisiblePosition);
                loadItem(itemPosition);
            } else {
                int itemPosition = sectionAdapter.getItemPosition(position + 1);
                loadItem(itemPosition);
            }
        } catch (Exception e) {
            onClickSection(position);
        }
    }
    /**
     * Opens the cafe of the given adapter row through the section lookup.
     */
    public void onClickSeeMore(int position) {
        NstatTracker.trackEvent(getLogSourceName(), "gotocafe");
        onClickSection(position);
    }
    /**
     * A row that is a Section is used directly. Otherwise, including for negative positions, the
     * nearest section above the first visible row is used. Without an adapter it only logs a
     * warning, and a null section starts nothing.
     */
    public void onClickSection(int sectionPosition) {
        Section section = null;
        if (sectionPosition >= 0 && sectionAdapter.getItem(sectionPosition) instanceof Section) {
            section = (Section) sectionAdapter.getItem(sectionPosition);
        } else {
            SectionListAdapter sla = sectionListView.findSectionListAdapter();
            if (sla == null) {
                CafeLog.warn("SectionListAdapter not found");
                return;
            }
            int firstVisiblePosition = sectionListView.getFirstVisiblePosition() - sectionListView.getHeaderViewsCount();
            Section tmp = sla.findNearestSectionUpward(firstVisiblePosition);
            section = tmp;
        }
        if (section != null) {
            long cafeId = section.getId();
            Context ctx = (getParent() == null) ? this : getParent();

            Intent i = new Intent(ctx, CafePostListActivity.class);
            i.putExtra("cafeId", cafeId);
            i.putExtra("slideType", this.slideType.getCode());
            ctx.startActivity(i);
        }
    }
}
