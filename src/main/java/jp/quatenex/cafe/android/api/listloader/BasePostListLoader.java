/*
 * Loads a page of posts in the background and folds it into a PostListModel that backs an adapter
 * and a refreshable list view. executeExceptionSafely runs first: in refresh mode 1 it records the
 * sort time of the top visible post, then calls one of four abstract hooks chosen by loadingType
 * and turns a NotModifiedException into a flag. onSucceeded applies that result by replacing,
 * appending or merging by sort time, notifies the adapter, restores the anchor in mode 1, updates
 * the more-data indicator and reserves image URLs with the prefetcher. onCompleted releases the
 * result and may jump to the top, and the failure handlers put a folded marker row back. The
 * fields result, notModified, insertPosition and initialItemId carry state between these steps, so
 * they must run in that order on one instance.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.cafe.android.api.model.MarkerModel;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemViewType;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.ListUtils;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.PhotoSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.widget.ExRefreshableListView;

/**
 * Abstract task that loads posts through four hooks. ENTIRE replaces itemList, FOOTER appends to
 * it, and HEADER and FOLDED merge the result into it starting at insertPosition.
 */
public abstract class BasePostListLoader extends AbstractTask {
    private static final String TAG = BasePostListLoader.class.getName();

    /**
     * Set in refresh mode 1 when the first visible position falls inside the header views. A true
     * value skips the anchor restore in onSucceeded.
     */
    protected boolean headerVisible;

    /**
     * Used once, in the constructor, to look up the DownloadScheduler.
     */
    protected BeanContainer services = BeanContainerImpl.getInstance();

    /**
     * Counts items inserted by the merge. It is set to Integer.MAX_VALUE when the last result item
     * was inserted ahead of an existing one.
     */
    protected int addedCount = 0;

    protected Context context;
    protected PostLoadingType loadingType = PostLoadingType.ENTIRE_LOADING;
    protected PostListModel itemList;
    protected BaseAdapter adapter;
    protected ExRefreshableListView listView;
    /**
     * Index in itemList where HEADER and FOLDED merges begin. The merge advances it row by row,
     * and the failure handlers pass it to resetFoldedItem, which inspects the row just above it.
     */
    protected int insertPosition;
    /**
     * 1 keeps the top visible post in place across the load. 0 sets scrollToTop in both outcomes,
     * while 2 sets it only when the result was not a 304.
     */
    protected int refreshMode;

    /**
     * Chosen in onSucceeded and read only in onCompleted.
     */
    protected boolean scrollToTop = true;

    private int firstVisiblePosition;
    /**
     * Set by the load hook, read by onSucceeded, then emptied and nulled in onCompleted. It stays
     * null after a 304.
     */
    private PostListModel result = null;
    /**
     * When true, onSucceeded leaves itemList untouched and only chooses scrollToTop.
     */
    private boolean notModified;
    protected ScrollPositionListener positionListener;

    /**
     * Built with this loader and installed on listView by the constructor, replacing any listener
     * already there.
     */
    protected AbsListView.OnScrollListener scrollListener = new PostScrollListener(this);
    protected DownloadScheduler imagePrefetcher;
    /**
     * Despite the name it holds a sort time: the getSortTime of the top visible post, later
     * matched against getSortTime after the load.
     */
    long initialItemId;

    /**
     * context, loadingType, adapter and listView must be non-null, or an AssertionException is
     * thrown. The scroll listener is installed and the prefetcher is fetched here, so both are in
     * place before any load.
     */
    public BasePostListLoader(Context context, PostLoadingType loadingType,
            PostListModel itemList,
            BaseAdapter adapter, ExRefreshableListView listView, int insertPosition, int refreshMode, ScrollPositionListener positionListener) {
        if (context == null) {
            throw new AssertionException("context must not null.");
        }
        if (loadingType == null) {
            throw new AssertionException("loadingType must not null.");
        }
        // Unlike NotificationListLoader, a null itemList is replaced with an empty model, and the
        // caller never receives that instance.
        if (itemList == null) {
            itemList = new PostListModel();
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
        this.insertPosition = insertPosition;
        this.refreshMode = refreshMode;
        this.positionListener = positionListener;

        this.listView.setOnScrollListener(scrollListener);

        imagePrefetcher = services.getBean(DownloadScheduler.class);
    }


    @Override
    public boolean executeExceptionSafely() {
        // The anchor is captured before the hook runs, while the list still shows the old rows.
        // Example: with one header view and first visible position 0, headerVisible becomes true
        // and no restore happens later.
        if (refreshMode == 1) {
            // スクロールしている位置保持
            firstVisiblePosition =
                listView.getRefreshableView().getFirstVisiblePosition();
            if (firstVisiblePosition < listView.getRefreshableView().getHeaderViewsCount()) {
                headerVisible = true;
            } else {
                headerVisible = false;
            }

            // The row at the top may be a header or a non-post row. Only a PostItemModel gives an
            // anchor, keyed by getSortTime.
            if (listView.getRefreshableView().getItemAtPosition(firstVisiblePosition) instanceof PostItemModel) {
                PostItemModel item =
                    (PostItemModel)listView.getRefreshableView().getItemAtPosition(firstVisiblePosition);
                if (item != null) {
                    initialItemId = item.getSortTime();
                    CafeLog.debug("executeExceptionSafely InitailItemID : " + String.valueOf(initialItemId));
                }
            }

        }

        // Only one hook runs. A NotModifiedException leaves result null and sets notModified, and
        // any other exception leaves this method.
        try {
            if (loadingType == PostLoadingType.ENTIRE_LOADING) {
                result = loadEntire();
            } else if (loadingType == PostLoadingType.FOOTER_LOADING) {
                result = loadFooter();
            } else if (loadingType == PostLoadingType.HEADER_LOADING) {
                result = loadHeader();
            } else if (loadingType == PostLoadingType.FOLDED_LOADING) {
                result = loadFolded();
            } else {
                // An unrecognized loadingType reports failure without calling a hook.
                return false;
            }
        } catch (NotModifiedException e) {
            CafeLog.debug("executeExceptionSafely() 304 not modified.");
            notModified = true;
        }

        return true;
    }

    @Override
    public void onSucceeded() {
        // On a 304 only refreshMode 0 asks for scrollToTop. No rows, cursor or anchor are changed.
        if (notModified == true) {
            CafeLog.debug( "ListView not Modify" );
            if (refreshMode == 0) {
                scrollToTop = true;
            } else {
                scrollToTop = false;
            }
        } else {
            CafeLog.debug( "ListView Modify" );
            // ENTIRE discards every current row and takes the result's rows and next cursor.
            if (loadingType == PostLoadingType.ENTIRE_LOADING) {
                itemList.getItems().clear();
                itemList.getItems().addAll(result.getItems());

                itemList.setNextCursor(result.getNextCursor());
            } else if (loadingType == PostLoadingType.FOOTER_LOADING) {
                // FOOTER keeps the current rows and appends, but the next cursor is replaced by
                // the result's.
                itemList.getItems().addAll(result.getItems());
                itemList.setNextCursor(result.getNextCursor());
            } else {
                // HEADER and FOLDED both reach the merge below, and only FOLDED first removes a
                // marker row.
                if (loadingType == PostLoadingType.FOLDED_LOADING) {
                    // For FOLDED_LOADING, the marker row just above insertPosition is removed and
                    // the merge starts at its slot.
                    itemList.getItems().remove(insertPosition - 1);
                    // Example: insertPosition 4 removes index 3, and the merge then starts at
                    // index 3.
                    insertPosition--;
                }


                // A null result skips the merge entirely, leaving itemList as it was apart from
                // any folded marker removed above.
                if (result != null) {
                    // Walks result and itemList together from insertPosition, comparing
                    // getSortTime. A newer result item is inserted, an older existing item is
                    // dropped, and an equal one is replaced.
                    if (!ListUtils.isEmpty(itemList.getItems())) {
                        // vector size
                        int vectorSizeResult = result.getItems().size();

                        // Becomes true only when the last result item is inserted ahead of an
                        // existing row, and it decides whether a FOLDED row is added after the
                        // loop.
                        boolean foldremake = false;
                        PostItemModel itemResult = null;
                        PostItemModel itemSrc = null;
                        int i = 0;
                        for (i = 0; i < vectorSizeResult; i++) {
                            itemResult = result.getItems().get(i);

                            // vectorsize
                            int vectorSizeSrc = 0;
                            // The size is read again on every pass because the loop inserts and
                            // removes rows as it goes.
                            if (itemList.getItems() == null) {
                                vectorSizeSrc = 0;
                            } else {
                                vectorSizeSrc = itemList.getItems().size();
                            }

                            // Past the end of the existing list, remaining result items are
                            // appended. The next cursor is taken when the last result item is
                            // appended.
                            if (insertPosition + 1 > vectorSizeSrc) {
                                // Reached when insertPosition is at or past the end, so the add
                                // appends. Example: 3 rows and insertPosition 3 add at index 3.
                                itemList.getItems().add(insertPosition, itemResult);
                                // Added to last of list.
                                if (i == vectorSizeResult - 1) {
                                    itemList.setNextCursor(result.getNextCursor());
                                }

                                addedCount++;

                            } else {
                                // The existing row at the merge point, compared with the current
                                // result item by sort time.
                                itemSrc = itemList.getItems().get(insertPosition);
                                // A FOLDED_LOADING row stops the merge there. Any other
                                // non-GENERAL row is removed before the comparison.
                                if (itemSrc.getType() != PostItemViewType.GENERAL) {
                                    if (itemSrc.getType() == PostItemViewType.FOLDED_LOADING) {
                                        break;
                                    }
                                    // ポジションから要素を除去
                                    itemList.getItems().remove(insertPosition);
                                }

                                // getポイントの最新データでList更新
                                if (itemResult.getSortTime() != itemSrc.getSortTime()) {
                                    // Worked example from insertPosition 0 with existing times
                                    // [25, 20] and result times [30, 20]: 30 is larger than 25 and
                                    // is inserted, giving [30, 25, 20]. Then 20 is smaller than
                                    // 25, so 25 is removed and the same 20 is retried. It then
                                    // equals the existing 20 and replaces it, ending with [30, 20]
                                    // and insertPosition 2.
                                    if (itemResult.getSortTime() < itemSrc.getSortTime()) {
                                        itemList.getItems().remove(itemSrc);
                                        insertPosition--;
                                        // Cancels the increments at the end of the loop, so the
                                        // same result item is compared with the next existing
                                        // item.
                                        i--;
                                    } else {
                                        // Inserting before itemSrc moves it one index down, and
                                        // the insertPosition++ below then points at it again for
                                        // the next result item.
                                        itemList.getItems().add(insertPosition, itemResult);
                                        addedCount++;
                                        // If the last result item was inserted before an older
                                        // existing item, a gap may remain, and a folded row is
                                        // considered below.
                                        if (i == vectorSizeResult - 1) {
                                            foldremake = true;
                                            addedCount = Integer.MAX_VALUE;
                                        }
                                    }
                                } else {
                                    itemList.getItems().remove(insertPosition);
                                    itemList.getItems().add(insertPosition, itemResult);
                                }
                            }
                            // Every branch ends here. After a removal the earlier decrement
                            // cancels this step, so the merge point stays on the same index.
                            insertPosition++;
                        }

                        // 現在時刻のポイント (全て追加された時-1はなく 0cursorがある）
                        if (result.getNextCursor() == 0) {
                            // With a result cursor of 0, every row from insertPosition to the end
                            // is removed, back to front so lower indexes stay valid. Example: 6
                            // rows and insertPosition 4 remove index 5, then index 4.
                            int vectorSizeSrc = 0;
                            if (itemList.getItems() == null) {
                                vectorSizeSrc = 0;
                            } else {
                                vectorSizeSrc = itemList.getItems().size();
                            }

                            // endkun kesu
                            for (i = vectorSizeSrc - 1; i >= insertPosition; i--) {
                                itemList.getItems().remove(i);
                            }
                        } else if (foldremake == true) {
                            // ポイントのデータの日時が異なる時Foldedを追加
                            foldremake = (result.getNextNewItemCursor() != itemList.getItems().get(insertPosition).getSortTime());
                            // A FOLDED row is added only when the result's next-new-item cursor
                            // differs from the sort time of the row now at insertPosition. That
                            // row is the existing one the last result item was inserted ahead of.
                            if (foldremake == true) {
                                // The new FOLDED row stores the result's next cursor as its
                                // sequence number.
                                PostItemModel item = new PostItemModel(PostItemViewType.FOLDED);
                                item.setSequenceNo(result.getNextCursor());
                                itemList.getItems().add(insertPosition, item);
                            }
                        }

                        // A FOLDED row is never left at the top of the list.
                        if (itemList.getItems().size() > 0) {
                            if (itemList.getItems().get(0).getType() == PostItemViewType.FOLDED) {
                                itemList.getItems().remove(0);
                            }
                        }

                    } else {
                        // 初回ロード
                        itemList.getItems().addAll(result.getItems());
                        // With no existing rows there is nothing to merge, so the result's rows
                        // and next cursor are taken as they are.
                        itemList.setNextCursor(result.getNextCursor());
                    }
                }
            }

            if (itemList instanceof MarkerModel){
                itemList.markFinished();
            }

            // Unlike the 304 branch, refreshMode 2 also scrolls to the top here.
            if (refreshMode == 0) {
                scrollToTop = true;
            } else if (refreshMode == 2) {
                scrollToTop = true;
            } else {
                scrollToTop = false;
            }

            // Must run before the anchor lookup and setSelectionFromTop, so the list view reflects
            // the merged items.
            adapter.notifyDataSetChanged();

            if (refreshMode == 1) {
                // The restore is skipped when the list was showing header views before the load.
                if (headerVisible != true) {
                    // The anchor is the first item with the saved sort time. If none is found,
                    // position 1 is selected.
                    int finalPositionInAdapter = -1;
                    // initialItemId is written only when the top row was a PostItemModel, so
                    // otherwise it keeps an earlier run's value, or 0.
                    long itemId = initialItemId;
                    for (int i = 0; i < itemList.getItems().size(); i++) {
                        PostItemModel item = itemList.getItems().get(i);
                        if (item.getSortTime() == itemId) {
                            finalPositionInAdapter = i;
                            break;
                        }
                    }

                    CafeLog.debug("OnSucceed InitailItemID : " + String.valueOf(itemId));
                    CafeLog.debug("finalPositionInAdapter : " + String.valueOf(finalPositionInAdapter));

                    // When the saved sort time is gone, position 1 is selected instead.
                    if (finalPositionInAdapter == -1) {
                        listView.getRefreshableView().setSelection(1);
                    } else {
                        View v = listView.getRefreshableView().getChildAt(0);
                        // Keeps the anchor at the pixel offset of the current top child, and
                        // header views are added because the index counts itemList rows only.
                        // Example: 2 headers, anchor index 5 and a child top of -30 give
                        // setSelectionFromTop(7, -30).
                        int offset = (v == null) ? 0 : v.getTop();
                        listView.getRefreshableView().setSelectionFromTop(listView.getRefreshableView().getHeaderViewsCount() + finalPositionInAdapter, offset);
                    }
                }
            }
        }

        // A next cursor of 0 means there are no further pages.
        if (itemList.getNextCursor() == 0) {
            // End
            listView.setIsMoreDataExist(false);
        } else {
            // This also runs after a 304, so the indicator follows the existing cursor.
            listView.setIsMoreDataExist(true);
        }

        // Optimize cache for image.
        if (result != null && result.getItems() != null) {
            // Only the rows just loaded are prefetched, not the whole list. After a 304, result is
            // null and nothing is reserved.
            for (PostItemModel item : result.getItems()) {
                if (item == null) {
                    continue;
                }
                String url = "";

                // Thumbnail
                if (item.getOwner() != null && !CafeTextUtils.isEmpty(item.getOwner().getProfileImage()) ) {
                    // The owner's thumbnail is reserved only when a profile image is present.
                    url = ImageUrls.sizedUrl(ThumbnailSize._73x73, item.getOwner());
                    imagePrefetcher.reserve(url);
                }
                if (item.getMedias() != null) {
                    int mediaSize = 0;

                    if (item.getMedias() != null) {
                        // Prefetching is capped at the first 5 media and the first 7 like users,
                        // while all comment and reply owners are included.
                        if (item.getMedias().size() > 5) {
                            mediaSize = 5;
                        } else {
                            mediaSize = item.getMedias().size();
                        }
                    }

                    for (int i = 0; i < mediaSize; i++) {
                        MediaModel media = item.getMedias().get(i);
                        if (media.getType() == CafeMediaType.IMAGE) {
                            url = ImageUrls.sizedUrl(PhotoSize._568x252, media);
                        } else if (media.getType() == CafeMediaType.VIDEO) {
                            url = ImageUrls.sizedUrl(PhotoSize._568x252, media);
                        }
                        imagePrefetcher.reserve(url);
                    }

                }
                if (item.getLikeUsers() != null && item.getLikeUsers().size() > 0) {
                    int userSize = 0;

                    if (item.getLikeUsers() != null) {
                        if(item.getLikeUsers().size() > 7) {
                            userSize = 7;
                        } else {
                            userSize = item.getLikeUsers().size();
                        }
                    }
                    for (int i = 0; i < userSize; i++) {
                        url = ImageUrls.sizedUrl(ThumbnailSize._73x73, item.getLikeUsers().get(i));
                        imagePrefetcher.reserve(url);
                    }
                }
                // Every comment owner and every reply owner is reserved, with no cap.
                if (item.getComments() != null && item.getComments().size() > 0) {
                    int commentSize = item.getComments().size();
                    for (int i = 0; i < commentSize; i++) {
                        url = ImageUrls.sizedUrl(ThumbnailSize._73x73, item.getComments().get(i).getOwner());
                        imagePrefetcher.reserve(url);
                        if (item.getComments().get(i).getReplies() != null && item.getComments().get(i).getReplies().size() > 0) {
                            int replySize = item.getComments().get(i).getReplies().size();
                            for (int j = 0; j < replySize; j++) {
                                url = ImageUrls.sizedUrl(ThumbnailSize._73x73, item.getComments().get(i).getReplies().get(j).getOwner());
                                imagePrefetcher.reserve(url);
                            }
                        }
                    }
                }
            }
        }

        // onComplete reaches onCompleted, as on failure.
        onComplete();
    }

    @Override
    public void onLoadException(Context context, Exception exception, String label) {
        // The superclass handler runs first, then the marker row is restored for a folded load.
        super.onLoadException(context, exception, label);

        // A failed folded load turns the row above insertPosition back into FOLDED.
        if(loadingType == PostLoadingType.FOLDED_LOADING){
            resetFoldedItem(insertPosition);
        }
    }

    @Override
    public void onFailed() {
        super.onFailed();

        if(loadingType == PostLoadingType.FOLDED_LOADING){
            resetFoldedItem(insertPosition);
        }
    }

    /**
     * Changes the row only when position is below the adapter count and the row above reports view
     * type 2.
     */
    private void resetFoldedItem(int position){
        // Example: insertPosition 4 with an adapter count of 10 and view type 2 at index 3 turns
        // row 3 back into FOLDED and refreshes the list.
        if(adapter != null && adapter.getCount() > position && adapter.getItemViewType(position - 1) == 2){
            ((PostItemModel)adapter.getItem(position - 1)).setType(PostItemViewType.FOLDED);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCompleted() {
        // scrollToTop acts only for HEADER_LOADING outside refreshMode 1, and it selects position
        // 0.
        boolean moreDataExist = (itemList.getNextCursor() != 0);
        // Taken from itemList after any merge, so it matches the rows on screen.
        listView.setIsMoreDataExist(moreDataExist);
        // Emptying result's own list leaves itemList's rows in place, since the loaded items were
        // added to it by reference.
        if (result != null && result.getItems() != null) {
            result.getItems().clear();
            result = null;
        }

        // All three conditions must hold before the list jumps to position 0.
        if (scrollToTop) {
            if (refreshMode != 1) {
                if (loadingType == PostLoadingType.HEADER_LOADING) {
                    listView.getRefreshableView().setSelection(0);
                }
            }
        }

    }

    /**
     * Runs inside executeExceptionSafely. It may throw NotModifiedException for a 304, and the
     * returned model becomes result.
     */
    public abstract PostListModel loadEntire();

    public abstract PostListModel loadHeader();

    public abstract PostListModel loadFooter();

    public abstract PostListModel loadFolded();

}
