/*
 * Shows one post with its comments, replies, writer messages and like users in a refreshable list,
 * and makes every change to it through background jobs. onCreate reads the launch extras into
 * fields. It then either starts a PostLoadTask for a cafe URL or calls initViews, which binds the
 * views and starts the first PostDocumentLoader through loadPosts. The cursors, postItem, cafeItem
 * and the ownership flags are shared with the loader and task classes, which receive this activity
 * and use its package-private methods. On back and after a delete, the edited post is written into
 * the list held under listModelKey in the shared bean container, and RESULT_OK is set for the
 * caller.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.applink.LinkInAppActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.NavigablePostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.model.post.PostWriteModel;
import jp.quatenex.cafe.android.api.model.post.ReplyItemModel;
import jp.quatenex.cafe.android.api.model.post.RespondModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.dialog.CafeProgressDialog;
import jp.quatenex.cafe.android.enums.ActivityState;
import jp.quatenex.cafe.android.enums.BoardType;
import jp.quatenex.cafe.android.enums.CafeAccessType;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.ContentTab;
import jp.quatenex.cafe.android.enums.DetailLevel;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.enums.ItemLayoutType;
import jp.quatenex.cafe.android.helper.ApiAsyncTask;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.helper.JoinRequiredDialog;
import jp.quatenex.cafe.android.helper.PostListEditor;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.MapUtil;
import jp.quatenex.cafe.android.util.TextFormatUtils;
import jp.quatenex.cafe.android.video.VideoPlayTask;
import jp.quatenex.cafe.android.view.adapter.PostDetailAdapter;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.SafeFilterHelper;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class PostDetailActivity extends BaseActivity {

    public static Class<?> getActivityClass() {
        return PostDetailActivity.class;
    }

    /**
     * Zero disables the previous-post button in updateNavButtons, and showAdjacentPost sets it
     * back to zero before each new load.
     */
    long previousCursor = 0l;

    /**
     * Zero disables the next-post button in updateNavButtons, and showAdjacentPost sets it back to
     * zero before each new load.
     */
    long nextCursor = 0l;

    /**
     * Starts at -1 and is reset to -1 by showAdjacentPost. onRefresh sets it to the id of the
     * post's latest comment. It is passed to every loader and to flagNewComments, so comments with
     * a larger id are marked as new.
     */
    long pageCursor = -1l;

    /**
     * isOwner is set by refreshOwnership from the login token. showMoreMenu builds its modify,
     * delete, share, report and move entries from these three flags.
     */
    boolean isOwner = false;
    boolean isBoardManager = false;
    /**
     * refreshOwnership clears this and isBoardManager on every slide type except BOARD and SUBETE.
     * showPostContent sets it from the cafe's content-manager flag when a post is blinded.
     */
    boolean isCafeManager = false;

    /**
     * Stays null until the cafe has been loaded. onClickMoreImageView uses a null value here to
     * start that load before it shows the menu.
     */
    CafeItemModel cafeItem;
    PostItemModel postItem;

    /** カフェ情報の読み込み後にメニューを表示するか */
    boolean moreMenuRequested = false;

    /**
     * While true, the like, comment and see-more handlers do nothing, and onRefresh resets the
     * list position before it reloads.
     */
    boolean isLoading = false;

    /** 前後のポスト */
    NavigablePostItemModel navigablePost;

    /**
     * Set by reload() and cleared at the end of onRefresh. While set, onRefresh neither shows the
     * progress bar nor keeps the scroll position.
     */
    private boolean refreshSuppressed = false;

    /** ロードするコメント */
    RespondModel focusedComment;

    /** コメントの表示レベル */
    DetailLevel commentViewType = DetailLevel.SIMPLE;

    /**
     * After onRefresh sets it, later onRefresh calls return at once until the flag is cleared
     * again.
     */
    boolean refreshing = false;
    Dialog loadingDialog;
    ExRefreshableListView refreshListView;
    ListView listView;
    PostDetailAdapter adapter;
    String boardName;

    /** カフェタイトルバーの名前 */
    String cafeName;

    /** カフェの色 */
    int cafeColor;

    FrameLayout contentLayout;

    /** ポストリストの名前 */
    private String titleName;

    long cafeId;
    private String cafeUrl;
    /**
     * The comment, reply, message, board and cafe handlers start a new job only when their handle
     * is null or FINISHED. cancelRunningTasks cancels and nulls this handle and the next five, but
     * not the two blind-content handles.
     */
    AsyncTask<Void, Void, Boolean> listLoadTask;
    AsyncJob boardLoadTask;
    private AsyncJob cafeLoadTask;
    private AsyncJob moreCommentsTask;
    private AsyncJob moreRepliesTask;
    private AsyncJob messageTask;

    private AsyncJob blindSeeTask;

    private AsyncJob blindCommentTask;

    /**
     * Used by the loaders and tasks that hold this activity.
     */
    DownloadScheduler statusHolder;
    boolean loaded;

    /**
     * Key of the list screen's model in modelCache. The stored bean may be a PostListModel or a
     * CafeWithPostsList, and both onBackPressed and removePostFromCache handle each kind.
     */
    String listModelKey;
    FeedTabType slideType;
    BeanContainer modelCache;
    String userHash;
    private int listTopOffset;

    long postId;

    private RespondModel blindComment;

    /**
     * onPause removes its pending messages with code 0, so a queued scroll is not run while the
     * screen is paused.
     */
    private Handler uiHandler = new ScrollPositionHandler(this);
    RelativeLayout titleLayout;
    RelativeLayout bottomActionLayout;
    private ImageView titleCafeLogo;
    TextView titleTextView;
    private TextView likeCountView;
    private TextView commentCountView;

    /**
     * A one-character code from codeOf, passed to every PostDocumentLoader. Prev/next navigation
     * replaces it with the code of the post being opened.
     */
    char notificationType;

    /** The one-letter code the slide API takes ("COMMENT" gives 'C'); an empty code gives ' '. */
    static char codeOf(String code) {
        return TextUtils.isEmpty(code) ? ' ' : code.charAt(0);
    }

    /**
     * Holds either the common_fail layout, which has a retryButton, or the common_unavailable
     * layout, which has none. showFailView and showUnavailableView use the presence of that button
     * to decide whether to replace the view.
     */
    View errorView;

    /**
     * The inflated common_blind layout. showPostContent removes the old one before it adds a new
     * one, so repeated calls do not stack blind views.
     */
    private View blindView;
    ImageButton previousPostButton;
    ImageButton nextPostButton;
    FrameLayout likeButtonLayout;
    FrameLayout commentButtonLayout;
    FrameLayout deleteBlindLayout;

    private ImageView likeStatusImage;
    private LinearLayout navigationLayout;
    ImageView moreImageView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run first, because every findViewById below and in initViews depends
        // on this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_post_detail);

        ViewGroup titleDescription = (ViewGroup) findViewById(R.id.title_description);
        View titleDescriptionView = getLayoutInflater().inflate(R.layout.screen_post_detail_default_title, null);
        // The default title is added only when both the container and the inflated view exist;
        // otherwise the title area stays empty.
        if (titleDescription != null && titleDescriptionView != null) {
            titleDescription.addView(titleDescriptionView);
        }

        loadingDialog = new CafeProgressDialog(this);
        loadingDialog.setOnCancelListener(new DialogCancelListener(this));
        // A process-wide bean container. The list screens keep their models in it, and this
        // activity edits those models in place.
        modelCache = BeanContainerImpl.getInstance();

        Intent intent = getIntent();
        listModelKey = intent.getStringExtra("listModelObjectName");
        slideType = FeedTabType.fromCode(intent.getStringExtra("slideType"));

        userHash = intent.getStringExtra("userHash");
        notificationType = codeOf(getIntent().getStringExtra("notificationType"));
        postId = intent.getLongExtra("postId", 0);

        // The comment to focus on when the screen opens. resetListPosition clears it, together
        // with the matching intent extra.
        focusedComment = (RespondModel) intent.getParcelableExtra("comment");

        postListType = ContentTab.fromValue(intent.getStringExtra("postListType"));
        postItem = (PostItemModel) intent.getParcelableExtra("post");
        cafeId = intent.getLongExtra("cafeId", 0);
        boardName = intent.getStringExtra("boardName");
        cafeName = intent.getStringExtra("cafeName");
        cafeColor = intent.getIntExtra("cafeColor", 0);
        titleName = intent.getStringExtra("name");
        cafeUrl = intent.getStringExtra("cafeUrl");

        refreshListView = (ExRefreshableListView) findViewById(R.id.postDetailListView);
        // Items, headers and the footer all go into this inner ListView, while the refresh
        // listener is set on the wrapping view.
        listView = refreshListView.getRefreshableView();
        adapter = new PostDetailAdapter(this, slideType, postListType);

        refreshListView.setOnRefreshListener(new PostRefreshListener(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CommentItemClickListener(this));
        listView.setOnItemLongClickListener(new CommentLongClickListener(this));
        // The trailing spacer is added with no data and as non-selectable, so clicks on it are not
        // delivered as item clicks.
        listView.addFooterView(getLayoutInflater().inflate(R.layout.list_item_header_common_empty_space, listView, false), null, false);

        // 画像ダウンローダーのコンテキストを設定
        ImageDownloadListener listener = modelCache.getBean("bigImageDownloaderListener", ImageDownloadListener.class);
        // The listener is shared through the container. The activity attaches itself here and in
        // onResume, and pauseImageCache sets the context back to null.
        listener.setContext(this);

        // When a cafe URL was given, initViews is not called here and the post is first fetched by
        // PostLoadTask. Without a URL the views are set up at once from the extras.
        if (!CafeTextUtils.isBlank(cafeUrl)) {
            if (!CafeTextUtils.isBlank(cafeUrl) && (cafeLoadTask == null || cafeLoadTask.getStatus() == AsyncTask.Status.FINISHED)) {
                cafeLoadTask = new AsyncJob(this, new PostLoadTask(this, cafeUrl), true);
                cafeLoadTask.execute();
            }
        } else {
            initViews();
        }

        // 画面状態を回復
        restoreState(savedInstanceState);
    }

    /**
     * Only postItem and cafeItem are saved. onRestoreState reads them back under the same keys,
     * and everything else is rebuilt from the intent extras.
     */
    @Override
    protected final void onSaveState(Bundle savedInstanceState) {
        super.onSaveState(savedInstanceState);
        savedInstanceState.putParcelable("post", postItem);
        savedInstanceState.putParcelable("cafe", cafeItem);
    }

    @Override
    protected final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        postItem = (PostItemModel) savedInstanceState.getParcelable("post");
        cafeItem = (CafeItemModel) savedInstanceState.getParcelable("cafe");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter check covers a resume before onCreate has finished. restoreBitmap undoes the
        // releaseBitmap done in pauseImageCache.
        if (adapter != null) {
            adapter.restoreBitmap();
            ImageDownloadListener listener = modelCache.getBean("bigImageDownloaderListener", ImageDownloadListener.class);
            listener.setContext(this);
        }
    }

    @Override
    public void onDestroy() {
        // Jobs are cancelled before super.onDestroy, so their handles are released while the
        // activity is going away.
        cancelRunningTasks();

        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed and dropped here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        NstatTracker.trackEvent("pst_hdm", "back");
        // RESULT_OK is set on every back press, whether or not the cached list is updated below.
        setResult(RESULT_OK);

        // The cache is written back only when a list key exists and loadData is false, that is,
        // when the post's cafe is not BLIND.
        if (!loadData() && listModelKey != null) {
            if (modelCache.findBean(listModelKey) instanceof PostListModel) {
                PostListModel list = (PostListModel) modelCache.findBean(listModelKey);

                // The cached list is scanned for the post with the same id. Only the first match
                // is replaced, because of the break below.
                if (!list.isEmpty2() && postItem != null) {
                    CafeLog.debug("Cache reference key: " + listModelKey + ", List size: " + list.getItems().size());

                    // キャッシュ更新
                    for (int i = 0; i < list.getItems().size(); i++) {
                        if (postItem.getPostId() == list.getItems().get(i).getPostId()) {

                            // On the two hot slides, the hot-registered time comes from the cached
                            // item, so the entry keeps its place data from the list.
                            if (FeedTabType.HIROBA_HOT.equals(slideType) || FeedTabType.MINNANO_HOT.equals(slideType)) {
                                postItem.setHotRegisteredAt(list.getItems().get(i).getHotRegisteredAt());
                            }
                            // The cafe object is taken from the cached item and put into the
                            // post's board before the post replaces that item.
                            postItem.getBoard().setCafe(list.getItems().get(i).getBoard().getCafe());

                            PostListModel tempModel = (PostListModel) modelCache.getBean(listModelKey);
                            tempModel.markFinished();

                            // コメントリストの更新（最後のコメントを二つ残す）
                            List<CommentItemModel> newCommentList = new ArrayList<CommentItemModel>();
                            // Only the last two comments are kept. For example, with 5 comments
                            // total is 4, so indexes 3 and 4 stay. With one comment it is kept
                            // alone, and with none the list stays empty.
                            if (postItem.getComments().size() == 1) {
                                newCommentList.add(postItem.getComments().get(0));
                            } else if (postItem.getComments().size() > 1) {
                                int total = postItem.getComments().size() - 1;
                                newCommentList.add(postItem.getComments().get(total - 1));
                                newCommentList.add(postItem.getComments().get(total));
                            }
                            // 返信も最後の二つだけ残す
                            for (CommentItemModel comment : newCommentList) {
                                // Replies are trimmed from the front until two remain. For
                                // example, 5 replies give total 3, so three removals of index 0
                                // leave the last two. Exactly two replies give total 0, and
                                // nothing is removed.
                                if (comment.getReplies().size() > 1) {
                                    int total = comment.getReplies().size() - 2;
                                    for (int j = 0; j < total; j++) {
                                        comment.getReplies().remove(0);
                                    }
                                }
                            }
                            postItem.setComments(newCommentList);

                            tempModel = (PostListModel) modelCache.getBean(listModelKey);
                            // The trimmed post takes the cached entry's slot at the same index, so
                            // the list screen sees its new counts and comments.
                            tempModel.getItems().set(i, postItem);
                            setResult(RESULT_OK);

                            break;
                        }
                    }

                } else {
                    // Reached when the cached list is empty or postItem is null; nothing is
                    // written back then.
                    CafeLog.warn("Cannot find cache object! Key: " + listModelKey);
                }

            } else if ((modelCache.findBean(listModelKey)) instanceof CafeWithPostsList) {
                CafeWithPostsList listObject = (CafeWithPostsList) modelCache.findBean(listModelKey);
                CafeLog.debug("Cache reference key: " + listModelKey + ", List size: " + listObject.getPosts().size());

                // キャッシュ更新
                boolean updated = PostListEditor.updatePost(postItem, listObject);
                if (updated)
                    setResult(RESULT_OK);
            }

        }

        super.onBackPressed();
    }

    /**
     * Returns true only when the post, its board and its cafe are all present and the cafe's
     * status is BLIND. onBackPressed skips writing the cache in that case.
     */
    private boolean loadData() {
        return postItem != null && postItem.getBoard() != null &&
                postItem.getBoard().getCafe() != null &&
                postItem.getBoard().getCafe().getStatus() == ContentStatus.BLIND;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases bitmaps and detaches the shared download listener before the screen is hidden.
        pauseImageCache();
        uiHandler.removeMessages(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // A second pull while a refresh or a running list load is in progress is ignored, so two
        // list loads are never started from here.
        if (refreshing) {
            return;
        }

        if (listLoadTask != null && listLoadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            return;
        }

        refreshing = true;

        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("pst_mai", "refresh"));

        // While a load is in progress, the list is sent to the top and the focus on a comment is
        // dropped instead of keeping the position.
        if (isLoading) {
            resetListPosition();
        }

        // refreshOwnership may clear cafeItem, and updateLocale below starts loading it again.
        refreshOwnership();

        boolean keepPosition = false;

        // The position is kept only when the list has been scrolled. For example, a first visible
        // position of 3 makes keepPosition true, and loadPosts passes 3 and that row's top to the
        // loader.
        if (!isLoading && !refreshSuppressed) {
            // 現在位置を維持
            int firstVisiblePosition = listView != null ? listView.getFirstVisiblePosition() : 0;

            if (progressBar != null && !progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (firstVisiblePosition > 0) {
                keepPosition = true;
            }
        }

        // Comments with an id above this cursor will be flagged as new after the reload.
        if (postItem != null && postItem.getLatestComment() != null &&
                !postItem.getLatestComment().isEmpty2()) {
            pageCursor = postItem.getLatestComment().getId();
        }

        updateLocale();

        // ポストリストを読み込
        loadPosts(keepPosition, true);

        refreshSuppressed = false;
    }

    @Override
    public final void reload() {
        // The flag is set before super.reload, so a refresh started by that call skips the spinner
        // and position keeping; onRefresh clears it again.
        refreshSuppressed = true;
        super.reload();
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onActivityResult(int reqCode, int rstCode, Intent data) {
        super.onActivityResult(reqCode, rstCode, data);

        // Only RESULT_OK is handled. The request codes are 1 for a new comment, 2 and 4 for a
        // reply, 3 for an edited post and 1024 for a board move.
        if (RESULT_OK == rstCode) {

            int positionForFocus = 0;

            switch (reqCode) {
                case 1: // コメント投稿
                    CommentItemModel comment = (CommentItemModel) data.getParcelableExtra("comment");
                    loadPostsAroundComment(comment.getId(), false);
                    showProgressDialog();
                    // -1 skips the scroll below, because the reload around the comment sets its
                    // own position.
                    positionForFocus = -1;
                    break;

                case 2: // 返信投稿
                case 4:
                    ReplyItemModel reply = (ReplyItemModel) data.getParcelableExtra("reply");
                    // Request code 4 reloads with moreComment true, while code 2 does not.
                    loadPostsAroundComment(reply.getId(), reqCode == 4);
                    showProgressDialog();
                    positionForFocus = -1;
                    break;

                case 3: // ポスト修正
                    PostItemModel updated = (PostItemModel) data.getParcelableExtra("post");
                    if (updated != null) {
                        if (postItem != null) {
                            // The edit result is given the current like users and comments, and
                            // those comments are first flagged against pageCursor. The edited post
                            // therefore keeps the loaded thread.
                            updated.setLikeUsers(postItem.getLikeUsers());
                            flagNewComments(pageCursor, postItem.getComments());
                            updated.setComments(postItem.getComments());
                        }

                        // A null board, or one equal to the current board, only updates the
                        // adapter. When postItem is still null, the equals call is made on null
                        // and its result decides.
                        if (updated.getBoard() == null || updated.getBoard().equals(postItem.getBoard())) {
                            postItem = updated;
                            adapter.setContent(postItem);
                            adapter.notifyDataSetChanged();
                            // positionForFocus stays 0 on this path, so the list scrolls back to
                            // the top below.
                            break;
                        }

                        // 掲示板が変更された場合は画面を作り直す
                        postItem = updated;
                        initViews();

                        break;
                    } else {
                        positionForFocus = -1;
                    }
                    break;

                case 1024: // 掲示板移動
                    BoardModel selectedBoard = (BoardModel) data.getParcelableExtra("selectedBoard");
                    PostItemModel movingPost = postItem;
                    CafeItemModel movingCafe = cafeItem;
                    // The move request copies the post's text, media and links into a write model
                    // for the chosen board. Its id field is set from the cafe.
                    PostWriteModel writeModel = new PostWriteModel();
                    writeModel.setBoardId(selectedBoard.getId());
                    writeModel.setId(movingCafe.getId());
                    writeModel.setText(movingPost.getText());
                    writeModel.setMedias(movingPost.getMedias());
                    writeModel.setLinks(movingPost.getLinks());
                    // The title is carried only when the target board allows titles. The location
                    // is carried only when it is not empty.
                    if (selectedBoard.getConfiguration().isTitleUsable()) {
                        writeModel.setTitle(movingPost.getTitle());
                    }
                    if (!movingPost.getLocation().isEmpty()) {
                        writeModel.setLocation(movingPost.getLocation());
                    }
                    // The post stays a notice only if it already was one and the target board's
                    // use type is NOTICE.
                    writeModel.setNotice(movingPost.isNotice()
                            && selectedBoard.getConfiguration().getUseType() == BoardType.NOTICE);
                    new AsyncJob(this, new PostDetailTask(this, postId, writeModel), false).execute();
                    positionForFocus = -1;
                    break;

                default:
                    break;
            }
            // The scroll is posted to the list's queue after clearFocus, so it runs once the list
            // has handled the new state.
            if (positionForFocus != -1) {
                listView.clearFocus();
                listView.post(new ScrollToPositionRunnable(this, positionForFocus));
            }

            // Any users listed under failUsers in the result are shown once, and handleFailedUsers
            // removes the extra.
            handleFailedUsers(data);
        }
    }

    public void onClickAttachedImageView(View view) {
        NstatTracker.trackEvent("pst_mai", "bodyimage");
        // The view's tag holds the index of the tapped image in the post's media list.
        Integer position = (Integer) view.getTag();
        startActivity(PostDetailImageEndActivity.createIntentForList(this,
                postItem.getMedias(), position));
    }

    public void onClickAttachedVideoView(View view) {
        NstatTracker.trackEvent("pst_mai", "bodyvideo");
        Integer position = (Integer) view.getTag();
        // The tag is the media index. The cafe id and post id for the video are read from the
        // post's own board.
        MediaModel videoMedia = postItem.getMedias().get(position);
        long videoCafeId = postItem.getBoard().getCafe().getId();
        long videoPostId = postItem.getPostId();
        new AsyncJob(this, new VideoPlayTask(this, videoCafeId, videoPostId, videoMedia)).execute();
    }

    public void onClickBoardNameTextView(View view) {
        NstatTracker.trackEvent("pst_mai", "boardname");
        BoardModel selectedBoard = null;
        if (postItem != null)
            selectedBoard = postItem.getBoard();

        if (selectedBoard != null) {
            Intent intent = new Intent(this, CafePostListActivity.class);
            intent.putExtra("cafe", (Parcelable) cafeItem);
            intent.putExtra("selectedBoard", (Parcelable) selectedBoard);
            startActivity(intent);
        }
    }

    public void onClickCafeNameLayout(View view) {
        NstatTracker.trackEvent("pst_mai", "cafetitle");
        Intent intent = new Intent(this, CafePostListActivity.class);
        // When cafeItem has not been loaded yet but a post exists, the post's board cafe is passed
        // instead.
        if (postItem != null && cafeItem == null)
            intent.putExtra("cafe", (Parcelable) postItem.getBoard().getCafe());
        else
            intent.putExtra("cafe", (Parcelable) cafeItem);

        startActivity(intent);
    }

    public void onClickLinkView(View view) {
        String url = (String) view.getTag();
        openLinkInApp(url);
    }

    public void onClickCafeTopBar(View view) {
        NstatTracker.trackEvent("pst_ttb", "top");
        listView.setSelection(0);
    }

    public void onClickCommentButton(View v) {
        if (!isLoading) {
            // The button is disabled while the checks run and made clickable again on the error,
            // not-logged-in and post paths. Dialog 1011 is shown when there is no login token.
            commentButtonLayout.setClickable(false);

            NstatTracker.trackEvent("pst_fot", "comment");
            if (isErrorShowing()) {
                commentButtonLayout.setClickable(true);
            } else if (LoginManager.getToken() == null) {
                onCreateDialog(1011).show();
                commentButtonLayout.setClickable(true);
            } else {
                if (postItem != null) {
                    commentButtonLayout.setClickable(true);

                    if (JoinRequiredDialog.showJoinDialogIfNeeded(this, postItem)) {
                        // 再加入必要。処理なし
                    } else {
                        Intent intent = new Intent(this, WriteCommentActivity.getWriteCommentClass());
                        intent.putExtra("cafe", (Parcelable) cafeItem);
                        intent.putExtra("owner", PostDetailActivity.class.getName());

                        intent.putExtra("postId", postItem.getPostId());
                        intent.putExtra("boardId", postItem.getBoard().getId());
                        // Request code 1 is handled in onActivityResult, which reloads around the
                        // new comment.
                        startActivityForResult(intent, 1);
                    }
                }
            }
        }
    }

    public void onClickCommenterPortraitImageView(View v) {
        NstatTracker.trackEvent("pst_fdb", "commentuser");
        RespondModel model = (RespondModel) v.getTag();
        // A profile is opened only for comments that are not deleted, and openUserInfo further
        // requires NORMAL status.
        if (model != null && !ContentStatus.DELETED.equals(model.getStatus()) &&
                !ContentStatus.DELETED_BY_CAFE_ADMINISTRATOR.equals(model.getStatus())) {
            openUserInfo(model.getOwner().getUserHash(), cafeItem.getId(), model.getStatus());
        }
    }

    public void onClickLikeButton(View v) {
        NstatTracker.trackEvent("pst_fot", "like");

        likeButtonLayout.setClickable(false);
        if (isErrorShowing() || isLoading) {
            return;
        }

        if (LoginManager.getToken() == null) {
            likeButtonLayout.setClickable(true);
            onCreateDialog(1011).show();
            return;
        }

        if (postItem != null) {
            likeButtonLayout.setClickable(true);
            if (JoinRequiredDialog.showJoinDialogIfNeeded(this, postItem)) {
                // 再加入必要。処理なし
                return;
            }

            // The current like state decides between LikePostTask and UnlikePostTask for this post
            // id.
            if (!postItem.isLiked()) {
                if (postItem != null) {
                    new AsyncJob(this, new LikePostTask(this, postItem.getPostId()), false).execute();
                }
            } else {
                new AsyncJob(this, new UnlikePostTask(this, postItem.getPostId())).execute();
            }
        }
    }

    public void onClickLikeUsersWrapLayout(View v) {
        NstatTracker.trackEvent("pst_fdb", "likeuseritem");
        Intent intent = new Intent(this, LikeUserActivity.getActivityClass());
        // The like count and the cafe's colour set are passed along with the post and cafe ids.
        intent.putExtra("id", postItem.getPostId());
        intent.putExtra("cafeId", postItem.getBoard().getCafe().getId());
        intent.putExtra("count", postItem.getLikeCount());
        intent.putExtra("appColorSetType", postItem.getBoard().getCafe().getAppColorSetType());
        startActivity(intent);
    }

    public void onClickLocationText(View v) {
        NstatTracker.trackEvent("pst_mai", "bodyspot");
        Intent intent = new Intent(this, SpotMapActivity.class);
        intent.putExtra("location", (Parcelable) postItem.getLocation());
        startActivity(intent);
    }

    public void onClickMessageReload(View v) {
        // Runs only with a post and a writer hash, and only when no message job is unfinished.
        if (postItem != null && userHash != null && (messageTask == null || AsyncTask.Status.FINISHED.equals(messageTask.getStatus()))) {
            ResultCallback scene;

            // At the SIMPLE level, the simple loader reloads from pageCursor. Otherwise the full
            // loader starts from the first recent comment's id, or from 0 when there are none.
            if (DetailLevel.SIMPLE.equals(commentViewType)) {

                scene = new SimpleWriterCommentLoader(this, postItem.getPostId(), userHash, pageCursor);

            } else {

                long earliestMessageId = 0;

                if (postItem != null && postItem.getRecentComments().size() > 0) {
                    earliestMessageId = postItem.getRecentComments().get(0).getId();
                }

                scene = new WriterCommentLoader(this, postItem.getPostId(), userHash, earliestMessageId, false, pageCursor);
            }
            messageTask = new AsyncJob(this, scene);
            messageTask.execute();
        }
    }

    public void onClickMessageSeeAll(View v) {
        // Needs at least one recent comment. The loader of the other detail level is started from
        // 0: SIMPLE switches to the full loader, and anything else switches to the simple one.
        if (postItem != null && userHash != null && postItem.getRecentComments().size() != 0 && (messageTask == null || AsyncTask.Status.FINISHED.equals(messageTask.getStatus()))) {
            if (commentViewType == DetailLevel.SIMPLE) {
                messageTask = new AsyncJob(this, new WriterCommentLoader(this, postItem.getPostId(), userHash, 0, false, 0));
            } else {
                messageTask = new AsyncJob(this, new SimpleWriterCommentLoader(this, postItem.getPostId(), userHash, 0));
            }
            messageTask.execute();
        }
    }

    public void onClickMoreImageView(View v) {
        // With the cafe already loaded the menu opens at once. Otherwise a cafe load is started
        // with a progress dialog and moreMenuRequested is set. If updateLocale cannot start a
        // load, nothing happens.
        if (!isErrorShowing()) {
            if (cafeItem != null) {
                showMoreMenu();
            } else if (updateLocale()) {
                showProgressDialog();
                moreMenuRequested = true;
            }
        }
    }

    public void onClickBtnDeleteBlindPost(View view) {
        // Asks for confirmation, and RemovePostClickListener acts on yes.
        new MessageDialogBuilder(this)
        .setTitle(R.string.alert_dialog_title_confirm)
        .setMessage(R.string.f18_alert_dialog_sure_to_delete_post)
        .setPositiveButton(R.string.yes, new RemovePostClickListener(this))
        .setNegativeButton(R.string.no, null)
        .show();
    }

    public void onClickDeleteBlindPostButton(View v) {
        // Same confirmation as onClickBtnDeleteBlindPost, but handled by
        // RemovePostConfirmListener.
        new MessageDialogBuilder(this)
        .setTitle(R.string.alert_dialog_title_confirm)
        .setMessage(R.string.f18_alert_dialog_sure_to_delete_post)
        .setPositiveButton(R.string.yes, new RemovePostConfirmListener(this))
        .setNegativeButton(R.string.no, null)
        .show();
    }

    public void onClickBtnSeeBlindPost(View view) {
        // Uses the cafeId and postId fields, which come from the intent or, for postId, from
        // prev/next navigation. Nothing happens when no one is logged in.
        long cafeIdTo = cafeId;
        long postIdTo = postId;

        if (LoginManager.isLoggedIn()) {
            blindSeeTask = new AsyncJob(this, new BlindPostLoadTask(this, cafeIdTo, postIdTo), false);
            blindSeeTask.execute();
        }
    }

    private boolean updateLocale() {
        // Starts a PostDetailLoader for the cafe of the post's board. It returns true when a load
        // was started, and false when there is no post or a board load has not finished.
        if (postItem != null && (boardLoadTask == null || boardLoadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            boardLoadTask = new AsyncJob(this, new PostDetailLoader(this, postItem.getBoard().getCafe().getId()), true);
            boardLoadTask.execute();
            return true;
        }

        return false;
    }

    public void onClickNextPost(View v) {
        NstatTracker.trackEvent("pst_ttb", "postforward");
        if (navigablePost != null) {
            // The post after the current one becomes postItem. A cafe id of 0 on it means no cafe
            // data, so the current item's cafe is used instead.
            postItem = navigablePost.getNextItem();

            if (postItem.getBoard().getCafe().getId() == 0) {
                postItem.getBoard().setCafe(navigablePost.getItem().getBoard().getCafe());
            }

            notificationType = codeOf(navigablePost.getNextNotificationType().getCode());
            showAdjacentPost();
        }
    }

    public void onClickPreviousPost(View v) {
        NstatTracker.trackEvent("pst_ttb", "postback");
        if (navigablePost != null) {
            // Same as onClickNextPost, but for the previous post and its notification type.
            postItem = navigablePost.getPrevItem();

            if (postItem.getBoard().getCafe().getId() == 0) {
                postItem.getBoard().setCafe(navigablePost.getItem().getBoard().getCafe());
            }

            notificationType = codeOf(navigablePost.getPrevNotificationType().getCode());
            showAdjacentPost();
        }
    }

    private void showAdjacentPost() {
        if (postItem != null) {
            // Per-post state is reset before anything is shown: cursors, the cafe URL, the detail
            // level and the loaded comments.
            postId = postItem.getPostId();
            previousCursor = 0;
            nextCursor = 0;
            pageCursor = -1;
            cafeUrl = "";
            commentViewType = DetailLevel.SIMPLE;
            adapter.setMoreCommentEnabled(false);
            adapter.removeComments();

            // Jobs for the previous post are cancelled, so their results do not arrive after the
            // switch.
            cancelRunningTasks();
            pauseImageCache();

            showPostContent();
            adapter.showEndlessFooterView();
            adapter.notifyDataSetChanged();

            refreshOwnership();
            resetListPosition();

            updateLocale();

            // リロード
            loadPosts(false, false);
        }
    }

    /**
     * Returns the id of the first loaded comment, or 0 when there are no comments or the first one
     * is null.
     */
    final long getLeadingCommentId() {
        long postCommentId = 0;
        if (postItem != null && postItem.getComments().size() > 0 &&
                postItem.getComments().get(0) != null) {
            postCommentId = postItem.getComments().get(0).getId();
        }

        return postCommentId;
    }

    public void onClickSeeMoreComments(View v) {

        @SuppressWarnings("unchecked")
        final Map<String, Object> properties = (Map<String, Object>) v.getTag();
        final CommentViewType itemType = CommentViewType.fromCode(MapUtil.getInteger(properties, "item").intValue());

        if (postItem != null && !isLoading) {
            if (CommentViewType.SEE_MORE_COMMENT.equals(itemType)) {
                if (moreCommentsTask == null || AsyncTask.Status.FINISHED == moreCommentsTask.getStatus()) {
                    NstatTracker.trackEvent("pst_fdb", "mothercmtviewmore");

                    long leadingId = getLeadingCommentId();
                    // The comment page is fetched relative to the first loaded comment and
                    // pageCursor.
                    moreCommentsTask = new AsyncJob(this, new CommentListLoadTask(this, postItem.getPostId(), leadingId, pageCursor));
                    moreCommentsTask.execute();
                }
            } else if (CommentViewType.SEE_MORE_MESSAGE.equals(itemType)) {
                if (userHash != null && (messageTask == null || AsyncTask.Status.FINISHED == messageTask.getStatus())) {
                    // The messages before the earliest recent one are requested, or from 0 when
                    // none are loaded.
                    long earliestMessageId = postItem.getRecentComments().size() > 0 ? postItem.getRecentComments().get(0).getId() : 0;

                    final WriterCommentLoader loader = new WriterCommentLoader(this, postItem.getPostId(), userHash, earliestMessageId, true, pageCursor);
                    messageTask = new AsyncJob(this, loader);
                    messageTask.execute();
                }
            } else {
                if (moreRepliesTask == null || AsyncTask.Status.FINISHED == moreRepliesTask.getStatus()) {
                    NstatTracker.trackEvent("pst_fdb", "babycmtviewmore");

                    // A missing position entry falls back to 0. A missing cursor or parent id
                    // falls back to 0L.
                    final Integer defaultPosition = 0, position = MapUtil.getInteger(properties, "position");
                    final long lookForwardFrom = MapUtil.getLong(properties, "nextCursor", 0L);
                    final long commentId = MapUtil.getLong(properties, "parentComment", 0L);

                    // Message replies are loaded as MESSAGE_THREAD rows, and every other reply row
                    // as COMMENT_OR_REPLY.
                    if (CommentViewType.SEE_MORE_MESSAGE_REPLY.equals(itemType)) {
                        moreRepliesTask = new AsyncJob(this, new ReplyListLoader(this, commentId, lookForwardFrom, pageCursor, (position != null ? position : defaultPosition), CommentViewType.MESSAGE_THREAD));
                    } else {
                        moreRepliesTask = new AsyncJob(this, new ReplyListLoader(this, commentId, lookForwardFrom, pageCursor, (position != null ? position : defaultPosition), CommentViewType.COMMENT_OR_REPLY));
                    }

                    moreRepliesTask.execute();
                }
            }
        }
    }

    /**
     * 書き込み人プロファイル写真をタッチする。
     */
    public void onClickWriterPortraitImageView(View v) {
        NstatTracker.trackEvent("pst_mai", "userthumb");
        if (postItem != null && cafeItem != null) {
            openUserInfo(postItem.getOwner().getUserHash(), cafeItem.getId(), postItem.getStatus());
        }
    }

    public void onClickBlindCommentMoreImageView(View view) {
        blindComment = (RespondModel) view.getTag();
        // The comment id comes from the view's tag. When the tag is null, it comes from the list
        // item at the view's position.
        long commentId;
        int viewPosition = listView.getPositionForView(view);
        // position excludes header rows. For example, with 1 header, a view at list position 6
        // gives position 5.
        int position = viewPosition - listView.getHeaderViewsCount();

        int currentY = 0;


        if (blindComment == null) {
            CafeLog.warn("RespondModel respond is null. view.getTag() is null.");
            RespondModel item = (RespondModel) listView.getItemAtPosition(viewPosition);
            commentId = item.getId();
        } else {
            commentId = blindComment.getId();
        }

        // The on-screen child index is the adapter position minus the first visible adapter
        // position. With 1 header, first visible 4 and position 5, this gives 5 - 3 = 2. currentY
        // stays 0 when that child is not on screen.
        int childIndex = position - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
        if (childIndex >= 0 && childIndex < listView.getChildCount()) {
            currentY = listView.getChildAt(childIndex).getTop();
        } else {
            CafeLog.warn("Unable to get view for desired position, because it's not being displayed on screen.");
        }

        // The job runs only for a logged-in user. It gets the adapter position and the row's top
        // so the list can be placed back afterwards.
        if (LoginManager.isLoggedIn()) {
            blindCommentTask = new AsyncJob(this, new BlindCommentTask(this, cafeId, commentId, position, currentY), true);
            blindCommentTask.execute();
        }
    }

    /**
     * Each button is enabled exactly when its cursor is non-zero. Nothing happens until initViews
     * has found both buttons.
     */
    final void updateNavButtons() {
        if (previousPostButton != null && nextPostButton != null) {
            if (0 == previousCursor) {
                previousPostButton.setEnabled(false);
            } else {
                previousPostButton.setEnabled(true);
            }

            if (0 == nextCursor) {
                nextPostButton.setEnabled(false);
            } else {
                nextPostButton.setEnabled(true);
            }
        }
    }

    final void showPostContent() {
        if (blindView != null) {
            contentLayout.removeView(blindView);
        }

        updateNavButtons();

        // postItem must be non-null here. A blinded post hides the list, the bottom bar and the
        // action buttons and shows the blind layout.
        if (ContentStatus.BLIND.equals(postItem.getStatus())) {
            adapter.clear();

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            adapter.hideEndlessFooterView();
            adapter.clear();
            adapter.notifyDataSetChanged();

            likeButtonLayout.setClickable(false);
            commentButtonLayout.setClickable(false);
            moreImageView.setClickable(false);

            listView.setVisibility(View.GONE);
            if (bottomActionLayout != null && bottomActionLayout.getVisibility() == View.VISIBLE) {
                bottomActionLayout.setVisibility(View.GONE);
            }

            String cafeOwner = postItem.getBoard().getCafe().getOwner().getUserHash();
            // 本人確認。
            String postOwner = postItem.getOwner().getUserHash();
            // 運営者確認
            isCafeManager = postItem.getBoard().getCafe().isContentManager();

            LayoutInflater inflator = getLayoutInflater();
            blindView = inflator.inflate(R.layout.common_blind, null);

            // 投稿者、カフェオーナー、運営者のみ閲覧・削除ボタンを表示する。
            if (LoginManager.isLoggedIn()) {
                String token = LoginManager.getToken();
                // The see and delete buttons appear only when the login token equals the post
                // owner's or the cafe owner's user hash, or when the cafe's content-manager flag
                // is set.
                if (token.equals(postOwner) || token.equals(cafeOwner) || isCafeManager) {
                    blindView.findViewById(R.id.seeButton).setVisibility(View.VISIBLE);
                    blindView.findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
                } else {
                    blindView.findViewById(R.id.seeButton).setVisibility(View.GONE);
                    blindView.findViewById(R.id.deleteButton).setVisibility(View.GONE);
                }
            } else {
                blindView.findViewById(R.id.seeButton).setVisibility(View.GONE);
                blindView.findViewById(R.id.deleteButton).setVisibility(View.GONE);
            }

            contentLayout.addView(blindView);
        } else if (ContentStatus.DELETED.equals(postItem.getStatus()) || ContentStatus.DELETED_BY_CAFE_ADMINISTRATOR.equals(postItem.getStatus())) {
            adapter.clear();
            // Deleted posts, whether by the writer or by the cafe administrator, get the
            // unavailable view instead of content.
            showUnavailableView();
        } else {
            adapter.setContent(postItem);
            adapter.setLikeUsers(postItem.getLikeUsers());
            // Like and comment counts go to the bottom bar, and the comment count includes
            // replies.
            setCountText(likeCountView, postItem.getLikeCount(), getString(R.string.do_like));
            setCountText(commentCountView, postItem.getCommentReplyTotalCount(), getString(R.string.do_comment));

        }
    }

    private ContentTab postListType;

    /**
     * A positive count is shown formatted at 15 sp. Zero or less shows the given label at 13 sp,
     * so 0 likes shows the do_like text.
     */
    private static void setCountText(TextView targetView, int count, String text) {
        if (count > 0) {
            targetView.setTextSize(15);
            targetView.setText(TextFormatUtils.formatCount(
                    count, ItemLayoutType.TYPE_A));
        } else {
            targetView.setTextSize(13);
            targetView.setText(text);
        }
    }

    /**
     * 本文いいね修正
     */
    /** Paints the title bar in the loaded cafe's colour (cafeColor); before initViews there is no bar yet. */
    final void applyAppColorSet() {
        if (titleLayout != null) {
            titleLayout.setBackgroundResource(GraphicUtils.getCafeTitleBarId(cafeColor));
        }
    }

    final void updateLikeView() {
        // The filled heart is used when the post is liked. postItem must be non-null, because its
        // like count is read without a check.
        int iconId = postItem != null && postItem.isLiked() ? R.drawable.end_btn_icon_heart_02 : R.drawable.end_btn_icon_heart_01;
        setCountText(likeCountView, postItem.getLikeCount(), getString(R.string.do_like));
        likeStatusImage.setImageResource(iconId);
        adapter.setLikeUsers(postItem.getLikeUsers());
        adapter.notifyDataSetChanged();
    }

    /**
     * Clamps a list position to the range 0 to adapter count plus headers minus 1. With 10 items
     * and 1 header, 15 becomes 10 and -1 becomes 0.
     */
    int menuIntent(final int position) {
        return Math.max(0, Math.min(position, adapter.getCount() + listView.getHeaderViewsCount() - 1));
    }

    /**
     * リスト、セット位置.
     *
     * @param position
     */
    void scrollToPosition(int position) {
        try {
            // Places the row at listTopOffset pixels from the top. Exceptions from the list are
            // caught and ignored here.
            listView.setSelectionFromTop(position, listTopOffset);
        } catch (Exception e) {

        }
    }

    /**
     * Undoes the fail, unavailable and blind states: the action buttons become clickable again,
     * the list and bottom bar come back, and error or blind views are hidden.
     */
    final void restoreViewState() {
        if (likeButtonLayout != null) {
            likeButtonLayout.setClickable(true);
        }
        if (commentButtonLayout != null) {
            commentButtonLayout.setClickable(true);
        }
        if (moreImageView != null) {
            moreImageView.setClickable(true);
        }
        if (errorView != null) {
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
            errorView.setVisibility(View.GONE);
        }
        if (blindView != null) {
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
            blindView.setVisibility(View.GONE);
        }
        if (bottomActionLayout != null && bottomActionLayout.getVisibility() == View.GONE) {
            bottomActionLayout.setVisibility(View.VISIBLE);
        }

        // When the blind-delete button is showing, it is swapped back for the normal like, comment
        // and more buttons.
        if (deleteBlindLayout != null && deleteBlindLayout.getVisibility() == View.VISIBLE) {
            deleteBlindLayout.setVisibility(View.GONE);
            likeButtonLayout.setVisibility(View.VISIBLE);
            commentButtonLayout.setVisibility(View.VISIBLE);
            moreImageView.setVisibility(View.VISIBLE);
        }
    }

    final void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.postDetailContentLayout);

        titleLayout = (RelativeLayout) findViewById(R.id.postDetailTitleLayout);
        bottomActionLayout = (RelativeLayout) findViewById(R.id.postDetailBottomActionLayout);
        titleCafeLogo = (ImageView) findViewById(R.id.postDetailTitleCafeLogo);
        titleTextView = (TextView) findViewById(R.id.postDetailTitleTextView);
        likeCountView = (TextView) findViewById(R.id.likeCountTextView);
        commentCountView = (TextView) findViewById(R.id.commentCountTextView);
        previousPostButton = (ImageButton) findViewById(R.id.toPreviousPostButton);
        nextPostButton = (ImageButton) findViewById(R.id.toNextPostButton);
        likeButtonLayout = (FrameLayout) findViewById(R.id.likeButtonLayout);
        commentButtonLayout = (FrameLayout) findViewById(R.id.commentButtonLayout);
        deleteBlindLayout = (FrameLayout) findViewById(R.id.deleteBlindPostButtonLayout);

        likeStatusImage = (ImageView) findViewById(R.id.likeStatusImageView);
        navigationLayout = (LinearLayout) findViewById(R.id.navigationButtonLayout);
        moreImageView = (ImageView) findViewById(R.id.postDetailMoreImageView);
        progressBar = (ProgressBar) findViewById(R.id.postDetailProgressBar);

        // Runs after the views are found, so any error state left from earlier is cleared before
        // the content is shown.
        restoreViewState();

        // slideType must be non-null here, because switching on a null enum throws
        // NullPointerException.
        switch (slideType) {
        case NOTIFICATION:
            titleTextView.setText(R.string.notification);
            titleLayout.setBackgroundResource(R.drawable.gnb_bar);
            break;

        case MINNANO_NEW:
        case MINNANO_HOT:
        case HIROBA_HOT:
        case HIROBA_NEW:
            titleLayout.setBackgroundResource(GraphicUtils.getCafeTitleBarId(cafeColor));
            break;
        // ユーザープロファイルから
        case POSTED_POST:
        case COMMENTED_POST:
        case LIKED_POST:
            titleTextView.setText(titleName);
            titleLayout.setBackgroundResource(R.drawable.gnb_bar);
            break;
        // Search results hide the prev/next buttons through their parents and show the cafe logo.
        case SEARCH_RESULT:
            ((ViewGroup) nextPostButton.getParent()).setVisibility(View.GONE);
            ((ViewGroup) previousPostButton.getParent()).setVisibility(View.GONE);
            titleCafeLogo.setVisibility(View.VISIBLE);
            titleLayout.setBackgroundResource(R.drawable.gnb_bar);
            break;

        default:
            titleTextView.setText(cafeName);
            titleLayout.setBackgroundResource(GraphicUtils.getCafeTitleBarId(cafeColor));
            break;
        }

        // A post passed in the intent is shown at once while the full load runs. Without one, the
        // loading dialog covers the screen until data arrives.
        if (postItem != null) {
            updateLocale();
            showPostContent();
            updateLikeView();
            handleFailedUsers(getIntent());
        } else {
            loadingDialog.show();
        }
        adapter.showEndlessFooterView();
        adapter.notifyDataSetChanged();

        // A list load is always started, whether or not a post was passed in.
        loadPosts(false, false);
    }

    /**
     * Returns true in every case. Like users are passed only when some are already loaded,
     * otherwise null.
     */
    private boolean loadPosts(boolean keepPosition, boolean moreComment) {
        PostDocumentLoader loader;

        long leadingCommentId = 0;
        if (moreComment) {
            leadingCommentId = getLeadingCommentId();
        }
        LinkedList<UserModel> likeUsers = null;
        if (postItem != null) {
            if (postItem.getLikeUsers().size() > 0) {
                likeUsers = postItem.getLikeUsers();
            }
        }

        if (keepPosition) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // keepPosition is true only when onRefresh saw a first visible position above 0. The
            // loader then gets that position and the first child's top.
            View firstChild = listView.getChildAt(0);
            loader =
                new PostDocumentLoader(this, postId, likeUsers, notificationType, leadingCommentId, pageCursor, firstVisiblePosition, firstChild.getTop());
        } else {
            loader =
                new PostDocumentLoader(this, postId, likeUsers, notificationType, leadingCommentId, pageCursor);
        }
        // moreComment also sets fullLoad, which onRefresh uses and initViews and showAdjacentPost
        // do not.
        if (moreComment) {
            loader.fullLoad = true;
        }

        listLoadTask = new ApiAsyncTask(this, loader, false);
        listLoadTask.execute();
        return true;
    }

    /**
     * Reloads the post with the given comment as target, always with fullLoad. moreComment is
     * passed on to the loader's comment target.
     */
    private boolean loadPostsAroundComment(long commentId, boolean moreComment) {
        long leadingCommentId = getLeadingCommentId();
        LinkedList<UserModel> likeUsers = null;

        if (postItem != null) {
            if (postItem.getLikeUsers().size() > 0) {
                likeUsers = postItem.getLikeUsers();
            }
        }

        PostDocumentLoader loader =
            new PostDocumentLoader(this, postId, likeUsers, notificationType, leadingCommentId, pageCursor);
        loader.setCommentTarget(commentId, moreComment);

        loader.fullLoad = true;

        listLoadTask = new ApiAsyncTask(this, loader, false);
        listLoadTask.execute();
        return true;
    }

    private boolean isErrorShowing() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    /**
     * The extras are removed so that a later rebuild from the intent does not focus the old
     * position or comment again.
     */
    private void resetListPosition() {
        getIntent().removeExtra("position");
        getIntent().removeExtra("comment");
        focusedComment = null;
        listView.setSelection(0);
    }

    private void refreshOwnership() {
        // Outside the BOARD and SUBETE slides, the manager flags, cafeItem and loaded are reset,
        // so the next cafe load sets them again.
        if (!FeedTabType.BOARD.equals(slideType) && !FeedTabType.SUBETE.equals(slideType)) {
            isBoardManager = false;
            isCafeManager = false;
            cafeItem = null;
            loaded = false;
        }

        if (postItem != null && LoginManager.getToken() != null) {
            // Ownership means the post owner's user hash equals the login token. With no post or
            // no token, isOwner is false.
            isOwner = postItem.getOwner().getUserHash().equals(LoginManager.getToken());
        } else {
            isOwner = false;
        }
    }

    void openLinkInApp(String url) {
        Intent linkIntent = new Intent(this, LinkInAppActivity.class);
        linkIntent.setData(Uri.parse(url));
        startActivity(linkIntent);
    }

    final void showMoreMenu() {

        List<String> menu = new ArrayList<String>();

        // For example, an owner viewing a public, active board from the CAFE tab gets modify,
        // delete, Facebook, Twitter and copy URL, but no report.
        if (isOwner) {
            menu.add(getString(R.string.post_modify));
        }
        // 本人やカフェ運営者またはボード運営者のみ削除ボタン表示
        if (isOwner || isBoardManager || isCafeManager) {
            menu.add(getString(R.string.post_delete));
        }
        // 公開中のカフェのポストのみ共有・通報が可能
        BoardModel boardModel = postItem.getBoard();
        // Sharing and reporting need an active, public board. Any other board offers only the
        // copy-URL entry from this block.
        if (boardModel.getConfiguration().getActivityType() == ActivityState.ACTIVITY
                && boardModel.getConfiguration().getPublicType() == CafeAccessType.PUBLIC) {
            if (ContentTab.CAFE.equals(postListType) || (!isOwner && !isCafeManager)) {
                menu.add(getString(R.string.post_share_facebook));
                menu.add(getString(R.string.post_share_twitter));
                menu.add(getString(R.string.copy_post_url));
            }

            if (LoginManager.isLoggedIn() && !isOwner) {
                menu.add(getString(R.string.report));
            }
        } else {
            menu.add(getString(R.string.copy_post_url));
        }

        if (isCafeManager) {
            menu.add(getString(R.string.post_move));
        }

        String[] menuItems = new String[menu.size()];

        if (menuItems.length != 0) {
            // The entry strings are passed to PostMenuClickListener along with the list, so it can
            // work out the action from the chosen entry.
            new android.app.AlertDialog.Builder(this)
            .setItems(menu.toArray(menuItems), new PostMenuClickListener(this, menu))
            .show();
        }
    }

    /**
     * Clears the list and hides the footer. The action buttons are disabled only when all three
     * exist. The list and bottom bar are then hidden.
     */
    final void showUnavailableView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        adapter.hideEndlessFooterView();
        adapter.clear();
        adapter.notifyDataSetChanged();

        if (likeButtonLayout != null && commentButtonLayout != null && moreImageView != null) {
            likeButtonLayout.setClickable(false);
            commentButtonLayout.setClickable(false);
            moreImageView.setClickable(false);
        }

        listView.setVisibility(View.GONE);
        bottomActionLayout.setVisibility(View.GONE);

        // The unavailable view is inflated in place of a missing or fail view (the one with a retry
        // button) and reused otherwise. Its error buttons are bound only when it is reused.
        if (errorView == null || errorView.findViewById(R.id.retryButton) != null) {
            contentLayout.removeView(errorView);
            LayoutInflater inflator = getLayoutInflater();
            errorView = inflator.inflate(R.layout.common_unavailable, null);

            // When the post's cafe is BLIND, the unavailable view shows the closed-cafe message
            // instead of the default body.
            if (postItem != null && postItem.getBoard().getCafe().getStatus() == ContentStatus.BLIND) {
                TextView errorBody = (TextView) errorView.findViewById(R.id.error_body);
                errorBody.setText(R.string.err_cafe_closed);
            }

            contentLayout.addView(errorView);
        } else {
            SafeFilterHelper.NetworkTestUi.bindErrorButtons(this, errorView);
        }
    }

    /**
     * 読み込み失敗時の画面を表示する。
     */
    void showFailView() {
        // The action buttons must have been found by initViews, because they are used here without
        // null checks.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        adapter.hideEndlessFooterView();
        adapter.clear();
        adapter.notifyDataSetChanged();

        likeButtonLayout.setClickable(false);
        commentButtonLayout.setClickable(false);
        moreImageView.setClickable(false);

        updateNavButtons();

        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (bottomActionLayout != null && bottomActionLayout.getVisibility() == View.VISIBLE) {
            bottomActionLayout.setVisibility(View.GONE);
        }

        // The fail view and its retry listener are created in place of a missing or unavailable view
        // (which has no retry button). The error buttons are rebound on every failure.
        if (errorView == null || errorView.findViewById(R.id.retryButton) == null) {
            contentLayout.removeView(errorView);
            errorView = getLayoutInflater().inflate(R.layout.common_fail, null);
            contentLayout.addView(errorView);
            ((Button) errorView.findViewById(R.id.retryButton)).setOnClickListener(new RetryClickListener(this));
        }
        SafeFilterHelper.NetworkTestUi.bindErrorButtons(this, errorView);
    }

    /**
     * 削除したポストをキャッシュのリストから取り除く。
     */
    void removePostFromCache() {
        // Does nothing without a list key or a post.
        if (!TextUtils.isEmpty(listModelKey) && postItem != null) {
            if (modelCache.findBean(listModelKey) instanceof PostListModel) {
                PostListModel list = (PostListModel) modelCache.findBean(listModelKey);

                if (!list.isEmpty2()) {
                    int index = -1;
                    for (int i = 0; i < list.getItems().size(); i++) {
                        // Finds the first cached item with the same post id, which is then
                        // removed.
                        if (postItem.getPostId() == list.getItems().get(i).getPostId()) {
                            index = i;
                            break;
                        }
                    }

                    if (-1 != index) {
                        ((PostListModel) modelCache.getBean(listModelKey)).markFinished();
                        ((PostListModel) modelCache.getBean(listModelKey)).getItems().remove(index);
                        setResult(RESULT_OK);
                    }
                    // The method returns once a non-empty list has been searched, whether or not
                    // the post was in it. The warning below is logged only for an empty list.
                    return;
                }
                CafeLog.warn("Cannot find cache object! Key: " + listModelKey);

            } else if (modelCache.findBean(listModelKey) instanceof CafeWithPostsList) {
                CafeWithPostsList listObject = (CafeWithPostsList) modelCache.findBean(listModelKey);
                // PostListEditor reports whether it removed the post, and only then is RESULT_OK
                // set.
                if (PostListEditor.removePost(postItem, listObject)) {
                    setResult(RESULT_OK);
                }
            }
        }
    }

    /**
     * コメント長押し時のメニューを表示する。
     */
    void showCommentMenu(boolean canDelete, long commentId, long parentCommentId, String text,
            List<String> extraItems, List<String> moreItems, int position, boolean isMessage, View itemView) {
        // A parent id of 0 means the target is a top-level comment rather than a reply.
        boolean isComment = parentCommentId == 0L;
        List<String> menu = new ArrayList<String>();
        // Delete comes first when allowed, then copy all text, then the extra and further entries
        // in the order given.
        if (canDelete) {
            menu.add(getString(R.string.post_delete));
        }
        menu.add(getString(R.string.copy_all_text));
        menu.addAll(extraItems);
        menu.addAll(moreItems);

        if (menu.size() != 0) {
            String[] menuItems = new String[menu.size()];
            // The row's top is passed so the list can be placed back after the chosen action.
            // Without a row view it is 0.
            int top = itemView != null ? itemView.getTop() : 0;
            new AlertDialog.Builder(this)
            .setItems(menu.toArray(menuItems), new CommentMenuClickListener(this, menu, isComment, commentId, position, isMessage, top, parentCommentId, text))
            .show();
        }
    }

    boolean isValidPosition(int position) {
        // Checks an adapter index, not counting header rows.
        return position >= 0 && position < adapter.getCount();
    }

    boolean reloadAroundComment(int position, long commentId, long parentCommentId, boolean isMessage) {
        long leadingCommentId = getLeadingCommentId();
        // Reloads the post targeting a reply or message at the given adapter position, always with
        // fullLoad.
        LinkedList<UserModel> likeUsers = postItem != null && postItem.getLikeUsers().size() > 0 ? postItem.getLikeUsers() : null;

        PostDocumentLoader loader =
            new PostDocumentLoader(this, postId, likeUsers, notificationType, leadingCommentId, pageCursor);
        loader.setReplyTarget(position, isMessage, commentId, parentCommentId);
        loader.fullLoad = true;

        listLoadTask = new ApiAsyncTask(this, loader);
        listLoadTask.execute();
        return true;
    }

    /**
     * True for comments removed by their writer or by the cafe administrator, and for comments the
     * user may not see.
     */
    static boolean isDeletedOrNoAuth(RespondModel model) {
        ContentStatus status = model.getStatus();
        return ContentStatus.DELETED.equals(status)
                || ContentStatus.DELETED_BY_CAFE_ADMINISTRATOR.equals(status)
                || ContentStatus.NO_AUTH.equals(status);
    }

    void scrollToLikeUsers() {
        // The header count is added to the adapter index of the first like-user row, and the
        // result is clamped by menuIntent.
        scrollToPosition(menuIntent(adapter.findItemTypeFirstIndex(CommentViewType.LIKE_USER_PORTRAITS)
                + listView.getHeaderViewsCount()));
    }

    /**
     * Both BLIND and TOP_BLIND count as blinded.
     */
    static boolean isBlinded(RespondModel model) {
        ContentStatus status = model.getStatus();
        return ContentStatus.BLIND.equals(status) || ContentStatus.TOP_BLIND.equals(status);
    }

    void requestDeletePost() {
        // postItem must be non-null here.
        new AsyncJob(this, new PostDeleteAsyncTask(this, postItem.getPostId())).execute();
    }

    void confirmDeletePost() {
        if (postItem != null) {
            new MessageDialogBuilder(this)
            .setTitle(R.string.alert_dialog_title_confirm)
            .setMessage(R.string.f18_alert_dialog_sure_to_delete_post)
            .setPositiveButton(R.string.yes, new DeletePostConfirmListener(this))
            .setNegativeButton(R.string.no, null)
            .show();
        }
    }

    /**
     * The handles are nulled after cancelling, so the null-or-FINISHED checks in the handlers
     * allow new jobs at once.
     */
    final void cancelRunningTasks() {
        cancelTasks(listLoadTask);
        cancelTasks(boardLoadTask);
        cancelTasks(moreCommentsTask);
        cancelTasks(moreRepliesTask);
        cancelTasks(messageTask);
        cancelTasks(cafeLoadTask);

        listLoadTask = null;
        boardLoadTask = null;
        moreCommentsTask = null;
        moreRepliesTask = null;
        messageTask = null;
        cafeLoadTask = null;
    }

    private void openUserInfo(String userHash, long cafeId, ContentStatus status) {
        // Only users of NORMAL content are opened; any other status does nothing.
        if (ContentStatus.NORMAL == status) {
            Intent intent = new Intent(this, UserInfoActivity.getActivityClass());
            intent.putExtra("userHash", userHash);
            intent.putExtra("cafeId", cafeId);
            startActivity(intent);
        }
    }

    /**
     * 送信に失敗したユーザーを処理する。intent key：failUsers
     */
    void handleFailedUsers(Intent intent) {
        // The failed users are shown once, and the extra is then removed so a later call on the
        // same intent shows nothing.
        if (intent.getStringArrayExtra("failUsers") != null) {
            showErrorList(intent.getStringArrayExtra("failUsers"));
            intent.removeExtra("failUsers");
        }
    }

    /**
     * 指定IDより新しいコメントと返信に印を付ける。
     *
     * @param latestCommentIdOfPost
     * @param postComments
     * @return
     */
    public static List<CommentItemModel> flagNewComments(long latestCommentIdOfPost, List<CommentItemModel> postComments) {
        // With a cursor of 100, a comment with id 105 is marked checked and one with id 98 is
        // unmarked, and so are their replies. The same list is returned, changed in place.
        for (CommentItemModel comment : postComments) {
            flagNewComment(latestCommentIdOfPost, comment);
            flagNewReplies(latestCommentIdOfPost, comment.getReplies());
        }

        return postComments;
    }

    /**
     * 指定IDより新しい返信に印を付ける。
     *
     * @param latestCommentIdOfPost
     * @param replies
     * @return
     */
    public static List<ReplyItemModel> flagNewReplies(long latestCommentIdOfPost, List<ReplyItemModel> replies) {
        for (ReplyItemModel reply : replies) {
            flagNewComment(latestCommentIdOfPost, reply);
        }

        return replies;
    }

    /**
     * コメントが新しいかをチェックし、印を付ける。
     *
     * @param latestCommentIdOfPost
     * @param comment
     */
    private static void flagNewComment(long latestCommentIdOfPost, RespondModel comment) {
        // The comparison is strict, so a comment whose id equals the cursor is not marked.
        if (comment.getId() > latestCommentIdOfPost) {
            comment.setChecked(true);
        } else {
            comment.setChecked(false);
        }
    }

    final void pauseImageCache() {
        // Runs only when the adapter exists. Downloads are cleared, the adapter's bitmaps are
        // released and the shared listener's context is set to null, which onResume sets back.
        if (adapter != null) {
            ImageUtils.clearImageDownloader();
            adapter.releaseBitmap();
            ImageUtils.clearDownloaders();

            ImageDownloadListener listener = modelCache.getBean("bigImageDownloaderListener", ImageDownloadListener.class);
            listener.setContext(null);

        }
    }
}
