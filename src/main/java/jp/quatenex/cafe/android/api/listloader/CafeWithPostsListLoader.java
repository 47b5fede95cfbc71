/*
 * Loads one page of cafes-with-posts and merges it into a shared list model.
 * executeExceptionSafely dispatches on loadingType to one of four subclass load methods and
 * records a 304 as notModified instead of failing. onSucceeded pads absent cafes with
 * need-approval placeholders when cafeItems is set, splices the page into itemList by loading
 * type, marks cafeItems LOADED, refreshes the adapter and the list view's more-data flag, and
 * queues avatar and media thumbnails. onFailed and onLoadException put cafeItems back to
 * NOT_LOADED. clearResult drops the page and cafeItems and scrolls to the top after a fresh load.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.CafeWithPostsModel;
import jp.quatenex.cafe.android.api.model.MarkerModel;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.api.model.cafe.LoadState;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.PhotoSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;

/**
 * Base task for cafe-and-posts lists. A subclass supplies one load method per CafeWithPostsLoadingType.
 * onSucceeded merges the returned page into itemList, refreshes the adapter and queues image
 * prefetches.
 */
public abstract class CafeWithPostsListLoader extends AbstractTask {
    private static final String TAG = CafeWithPostsListLoader.class.getName();

    /**
     * Shared bean container; the constructor takes the DownloadScheduler from it.
     */
    protected BeanContainer serviceLocator = BeanContainerImpl.getInstance();

    protected Context context;

    protected CafeWithPostsLoadingType loadingType = CafeWithPostsLoadingType.ENTIRE_LOADING;

    protected boolean loading;

    /**
     * The list model the adapter shows; onSucceeded changes it in place and never replaces it.
     */
    protected CafeWithPostsList itemList;

    protected BaseAdapter adapter;

    protected ExRefreshableSectionListView listView;

    /**
     * Cafes this request covers, in display order; when set, onSucceeded aligns the page to this
     * order and updates each item's load state. clearResult empties and nulls it, so it lasts for
     * one run.
     */
    protected List<CafeItemSummary> cafeItems;

    /**
     * Page step for the footer cursor, 5 unless a subclass changes it.
     */
    protected int pageSize = 5;

    /**
     * Stored for subclasses together with visibleItemsStep; neither is read in this class.
     */
    protected int visibleItemsLimit;

    protected int visibleItemsStep;

    protected ListMode listType = ListMode.UNKNOWN;

    protected DownloadScheduler imagePrefetcher;

    /** Whether the last load failed; subclasses set it and read it in onComplete. */
    protected boolean loadFailed;

    /** 304 (not modified) が返ったときにtrue */
    private boolean notModified;

    /**
     * Result of the last load; stays null when a 304 arrives, and clearResult sets it back to
     * null.
     */
    private CafeWithPostsList loadedModel = null;

    /**
     * Each of context, loadingType, itemList, adapter and listView is rejected with
     * AssertionException when null; the two visible-item values are not checked.
     */
    public CafeWithPostsListLoader(final Context context, final CafeWithPostsLoadingType loadingType, final CafeWithPostsList itemList,
            final BaseAdapter adapter, final ExRefreshableSectionListView listView, final int visibleItemsLimit,
            final int visibleItemsStep) {
        if (context == null) {
            throw new AssertionException("context must not null.");
        }
        if (loadingType == null) {
            throw new AssertionException("loadingType must not null.");
        }
        if (itemList == null) {
            throw new AssertionException("itemList must not null.");
        }
        if (adapter == null) {
            throw new AssertionException("adapter must not null.");
        }
        if (listView == null) {
            throw new AssertionException("listView must not null.");
        }
        this.context = context;
        this.loadingType = loadingType;
        this.itemList = itemList;
        this.adapter = adapter;
        this.listView = listView;
        this.visibleItemsLimit = visibleItemsLimit;
        this.visibleItemsStep = visibleItemsStep;

        imagePrefetcher = serviceLocator.getBean(DownloadScheduler.class);
    }

    @Override
    public boolean executeExceptionSafely() {
        try {
            // ENTIRE_LOADING and HEADER_LOADING are handled the same way here, in onSucceeded and
            // in clearResult.
            switch (loadingType) {
            case ENTIRE_LOADING:
                loadedModel = loadHeader();
                break;
            case HEADER_LOADING:
                loadedModel = loadHeader();
                break;
            case FOOTER_LOADING:
                loadedModel = loadFooter();
                break;
            case ISOLATED_LOADING:
                loadedModel = loadIsolated();
                break;
            case FOLDED_LOADING:
                loadedModel = loadFolded();
                break;
            default:
                break;
            }
        } catch (NotModifiedException exception) {
            // 304がかえってきた
            CafeLog.debug("executeExceptionSafely() 304 not modified.");
            // The load still counts as success; notModified makes onSucceeded skip the merge and
            // clearResult skip the scroll to top.
            notModified = true;
        }
        // Always true: any other exception from a load method leaves this method instead, so
        // failure never comes from the return value.
        return true;
    }

    @Override
    public void onSucceeded() {

        this.loading = false;

        // Skipped on 304, when loadedModel holds nothing new.
        if (!notModified) {
            // 結果がないカフェは「未加入のカフェ」としておきかえる
            if (this.cafeItems != null) {
                // Padding runs only when the page has no posts or fewer entries than the requested
                // cafes.
                if (this.loadedModel.getPosts() == null || this.cafeItems.size() > this.loadedModel.getPosts().size()) {

                    CafeWithPostsList source = this.loadedModel;
                    List<CafeItemSummary> target = this.cafeItems;
                    List<CafeWithPostsModel> postsList = new ArrayList<CafeWithPostsModel>();

                    // Walks cafeItems in order with a cursor into the returned posts: a matching
                    // cafe id takes that post and moves the cursor, any other cafe gets a
                    // placeholder. Example: cafes A, B, C with posts for A and C gives A's post, a
                    // placeholder for B, then C's post.
                    if (source.getPosts() != null && !source.getPosts().isEmpty()) {
                        int postsCount = 0;
                        for (int i = 0; i < target.size(); i++) {
                            CafeItemSummary tItem = target.get(i);
                            CafeWithPostsModel sItem = source.getPosts().get(postsCount);

                            if (tItem.getCafeId() == sItem.getCafe().getId()) {
                                postsList.add(sItem);

                                // The cursor stops at the last post, so after the final match each
                                // remaining cafe is compared with that post and gets a placeholder
                                // unless its id repeats.
                                if (postsCount < source.getPosts().size() - 1)
                                    postsCount++;

                            } else {
                                CafeWithPostsModel wModel = CafeWithPostsModel.createNeedApproval();
                                wModel.setCafe(CafeItemModel.fromSummary(tItem));
                                postsList.add(wModel);

                            }
                        }
                    } else {
                        // No posts at all: every requested cafe becomes a need-approval
                        // placeholder.
                        for (CafeItemSummary tItem : target) {
                            CafeWithPostsModel wModel = CafeWithPostsModel.createNeedApproval();
                            wModel.setCafe(CafeItemModel.fromSummary(tItem));
                            postsList.add(wModel);
                        }
                    }

                    // The page now holds exactly one entry per cafe in cafeItems, in the same
                    // order.
                    source.setPosts(postsList);
                }
            }

            switch (loadingType) {
            case ENTIRE_LOADING:
            case HEADER_LOADING:
                // 現状からのHeader読み込みの場合は、それ以降の続きのデータはいらない
                itemList.clearPosts();
                itemList.addPosts(loadedModel.getPosts());
                // After replacing the list, the footer cursor is reset and advanced by pageSize,
                // the same step a footer load adds.
                itemList.resetFooterCursor();
                itemList.advanceFooterCursor(pageSize);
                break;
            case FOOTER_LOADING:
                // A footer load appends the page and moves the cursor one more page.
                itemList.addPosts(loadedModel.getPosts());
                itemList.advanceFooterCursor(pageSize);
                break;
            // Folded and isolated loads insert the page where cafeItems belongs in the list; with
            // no cafeItems nothing is inserted.
            case FOLDED_LOADING:
            case ISOLATED_LOADING:
                if (this.cafeItems != null && !this.cafeItems.isEmpty()) {
                    // まずcafeItemListにあった位置を特定
                    int insertAt = this.itemList.findInsertIndex(cafeItems);
                    // 一番後ろだった場合
                    // ここだったFooterの位置を元に戻す必要
                    if (insertAt == itemList.getPosts().size()) {
                        // When inserting at the end, the footer cursor is set to just after the
                        // current index of the last requested cafe.
                        long cafeId = cafeItems.get(cafeItems.size() - 1).getCafeId();
                        int oldIndex = itemList.indexOfCafe(cafeId);
                        itemList.setFooterCursor(oldIndex + 1);
                    }
                    // The insert happens after the cursor is moved, so indexOfCafe sees the list
                    // as it was before this page.
                    this.itemList.addPostsAt(insertAt, loadedModel.getPosts());
                }
                break;
            default:
                break;
            }
            // When the list model is also a MarkerModel, its end is marked after every load that
            // was not a 304.
            if (itemList instanceof MarkerModel) {
                itemList.markEndReached();
            }
        }

        // リストを更新して成功をアピール
        setItemsState(LoadState.LOADED);
        adapter.notifyDataSetChanged();

        // Runs on 304 too, so the more-data flag always follows itemList.hasMoreFooter after a
        // success.
        if (this.itemList.hasMoreFooter()) {
            listView.setIsMoreDataExist(true);
        } else {
            listView.setIsMoreDataExist(false);
        }

        // Prefetches only this page's images; on a 304 loadedModel is null and nothing is queued.
        if (loadedModel != null && loadedModel.getPosts() != null) {
            // 次の画像をダウンロードする
            // ロードされたもの全てを次の対象とする
            // postを取得
            for (CafeWithPostsModel cwp : loadedModel.getPosts()) {
                // media, like, comment(replies)を取得
                for (PostItemModel pm : cwp.getPosts().getItems()) {

                    if (pm != null) {

                        String url = "";

                        // The owner's 73x73 avatar is queued only when the profile image is not
                        // empty.
                        if (pm.getOwner() != null) {
                            if (!CafeTextUtils.isEmpty(pm.getOwner().getProfileImage())) {
                                url = ImageUrls.sizedUrl(ThumbnailSize._73x73, pm.getOwner());
                                imagePrefetcher.reserve(url);
                            }

                        }

                        if (pm.getMedias() != null) {
                            int mediaCount = 0;
                            // At most the first five media items are queued, images and videos at
                            // the same 568x252 size.
                            if (pm.getMedias().size() > 5) {
                                mediaCount = 5;
                            } else {
                                mediaCount = pm.getMedias().size();
                            }
                            for (int i = 0; i < mediaCount; i++) {
                                MediaModel md = pm.getMedias().get(i);
                                if (md.getType() == CafeMediaType.IMAGE) {
                                    url = ImageUrls.sizedUrl(PhotoSize._568x252, md);
                                } else if (md.getType() == CafeMediaType.VIDEO) {
                                    url = ImageUrls.sizedUrl(PhotoSize._568x252, md);
                                }
                                imagePrefetcher.reserve(url);

                            }
                        }

                        if (pm.getLikeUsers() != null && pm.getLikeUsers().size() > 0) {
                            int likeCount = 0;
                            // At most seven liking users' avatars are queued.
                            if (pm.getLikeUsers().size() > 7) {
                                likeCount = 7;
                            } else {
                                likeCount = pm.getLikeUsers().size();
                            }
                            for (int i = 0; i < likeCount; i++) {
                                String likeURL = ImageUrls.sizedUrl(ThumbnailSize._73x73, pm.getLikeUsers().get(i));
                                imagePrefetcher.reserve(likeURL);
                            }

                        }

                        if (pm.getComments() != null && pm.getComments().size() > 0) {
                            // Every comment's owner avatar and every reply owner's avatar are
                            // queued, with no cap.
                            int commentCount = pm.getComments().size();

                            for (int i = 0; i < commentCount; i++) {
                                String commentOwnerProfileURL = ImageUrls.sizedUrl(ThumbnailSize._73x73, pm.getComments().get(i).getOwner());
                                imagePrefetcher.reserve(commentOwnerProfileURL);
                                if (pm.getComments().get(i).getReplies() != null && pm.getComments().get(i).getReplies().size() > 0) {
                                    int replycount = pm.getComments().get(i).getReplies().size();
                                    for (int j = 0; j < replycount; j++) {
                                        String replyProfileURL = ImageUrls.sizedUrl(ThumbnailSize._73x73, pm.getComments().get(i).getReplies().get(j).getOwner());
                                        imagePrefetcher.reserve(replyProfileURL);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The success path ends through onComplete, which reaches clearResult, as failures do.
        onComplete();
    }

    /**
     * Does nothing when cafeItems is null or empty.
     */
    private void setItemsState(final LoadState state) {
        if (cafeItems != null && !cafeItems.isEmpty()) {
            for (CafeItemSummary item : cafeItems) {
                item.setLoadState(state);
            }
        }
    }

    /**
     * After the base failure handling, the requested cafes go back to NOT_LOADED.
     */
    @Override
    public void onFailed() {
        super.onFailed();
        setItemsState(LoadState.NOT_LOADED);
    }

    @Override
    public void onLoadException(final Context context, final Exception exception, final String errCode) {
        // Same as onFailed: base handling first, then the requested cafes go back to NOT_LOADED.
        super.onLoadException(context, exception, errCode);
        setItemsState(LoadState.NOT_LOADED);
    }

    /**
     * clear() empties the cafeItems list object itself, so any other holder of that same list sees
     * it emptied.
     */
    @Override
    public void clearResult() {
        // ResultSetの破棄
        // リーク対策
        if (loadedModel != null && loadedModel.getPosts() != null) {
            loadedModel.clearPosts();
            loadedModel = null;
        }

        if (cafeItems != null && !cafeItems.isEmpty()) {
            cafeItems.clear();
            cafeItems = null;
        }

        // 最新読み込みでかつステータスコードが304出ない場合には
        // リストのTOPに移動する
        if (!notModified) {
            if (loadingType == CafeWithPostsLoadingType.HEADER_LOADING || loadingType == CafeWithPostsLoadingType.ENTIRE_LOADING) {
                // Jumps to the first row of the wrapped list after a fresh full or header load
                // that was not a 304.
                listView.getRefreshableView().setSelection(0);
            }
        }
    }

    /**
     * Used for both ENTIRE_LOADING and HEADER_LOADING; each of these four loaders runs inside
     * executeExceptionSafely and may throw NotModifiedException on a 304.
     */
    public abstract CafeWithPostsList loadHeader();

    public abstract CafeWithPostsList loadFooter();

    public abstract CafeWithPostsList loadIsolated();

    public abstract CafeWithPostsList loadFolded();

}
