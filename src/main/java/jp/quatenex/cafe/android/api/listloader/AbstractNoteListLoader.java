/*
 * Loads a page of notes through one of four subclass methods, chosen by loadingType, and merges it
 * into the NoteListModel shown by the adapter and the refreshable list view.
 * executeExceptionSafely records in mode 1 which note is at the top of the list and then stores
 * the page in loadedResult; a NotModifiedException counts as success with nothing loaded.
 * onSucceeded merges the page, refreshes the adapter, restores the position in mode 1 and sets the
 * more-data footer before calling onComplete. clearResult drops the page and ends the refresh.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.cafe.android.api.model.MarkerModel;
import jp.quatenex.cafe.android.api.model.user.NoteItemModel;
import jp.quatenex.cafe.android.api.model.user.NoteListModel;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.image.DownloadScheduler;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public abstract class AbstractNoteListLoader extends AbstractTask {
    private static final String TAG = AbstractNoteListLoader.class.getName();

    protected BeanContainer serviceLocator = BeanContainerImpl.getInstance();

    protected Context context;

    protected NoteLoadingType loadingType = NoteLoadingType.ENTIRE_LOADING;

    protected NoteListModel noteList;

    protected BaseAdapter adapter;

    protected ExRefreshableListView listView;

    protected int offset;

    /**
     * Mode 1 turns on saving and restoring the scroll position. After a fresh load, modes 0 and 2
     * keep hasMoreData true and any other mode sets it false.
     */
    protected int mode;

    protected boolean failed;

    /**
     * True when the top visible row is a header view; mode 1 then skips the restore.
     */
    protected boolean atTop;

    /**
     * Read by clearResult: while it is true after an entire load, the list jumps to position 1.
     */
    protected boolean hasMoreData = true;

    /** 304 (not modified) が返ったときにtrue */
    private boolean notModified;

    /**
     * Set by executeExceptionSafely, merged by onSucceeded and released by clearResult; a 304
     * stores no page.
     */
    private NoteListModel loadedResult = null;

    /**
     * Id of the note at the top before the load; it is looked up again afterwards to keep that
     * note in place.
     */
    long initialItemId;

    /**
     * Target index minus top-note index before the load; a different difference afterwards means
     * the target moved relative to the top note.
     */
    private int positionDelta = 0;

    boolean scrolled = false;

    long targetItemId;

    private int firstVisiblePosition;

    protected AbsListView.OnScrollListener scrollListener = new NoteScrollListener(this);

    protected DownloadScheduler imagePrefetcher;

    /**
     * Every argument but mode must be non-null, else an AssertionException is thrown before any
     * argument is stored.
     */
    public AbstractNoteListLoader(final Context context, final NoteLoadingType loadingType, final NoteListModel noteList,
            final BaseAdapter adapter, final ExRefreshableListView listView, final int mode) {
        if (context == null) {
            throw new AssertionException("context must not null.");
        }
        if (loadingType == null) {
            throw new AssertionException("loadingType must not null.");
        }
        if (noteList == null) {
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
        this.noteList = noteList;
        this.adapter = adapter;
        this.listView = listView;
        this.offset = 0;
        this.mode = mode;

        listView.setOnScrollListener(scrollListener);

        imagePrefetcher = serviceLocator.getBean(DownloadScheduler.class);
    }

    /*
     * (非 Javadoc)
     * @see jp.quatenex.android.common.async.TaskListener#executeExceptionSafely()
     */
    @Override
    public boolean executeExceptionSafely() {

        // 読み込み前の先頭アイテムの位置を記録する
        if (this.mode == 1) {
            // Positions include header views: with one header, a first visible position of 0 means
            // the header is showing, and atTop is set.
            firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
            if (firstVisiblePosition < listView.getRefreshableView().getHeaderViewsCount()) {
                atTop = true;
            } else {
                atTop = false;
            }
            final NoteItemModel item = (NoteItemModel) listView.getRefreshableView().getItemAtPosition(firstVisiblePosition);
            if (item != null) {
                initialItemId = item.getId();
                CafeLog.debug("executeExceptionSafely InitailItemID : " + String.valueOf(initialItemId));

                // For example, a target at index 7 and a top note at index 3 give a delta of 4; a
                // note that is not in the list counts as index -1.
                if (this.targetItemId != 0) {
                    final int targetPosInAdapter = indexOfItem(this.targetItemId);
                    final int currentPosInAdapter = indexOfItem(this.initialItemId);
                    this.positionDelta = targetPosInAdapter - currentPosInAdapter;
                }
            }

        }

        try {
            if (loadingType == NoteLoadingType.ENTIRE_LOADING) {
                loadedResult = loadEntire();
            } else if (loadingType == NoteLoadingType.FOOTER_LOADING) {
                loadedResult = loadFooter();
            } else if (loadingType == NoteLoadingType.HEADER_LOADING) {
                loadedResult = loadHeader();
            } else if (loadingType == NoteLoadingType.DIRECTION_LOADING) {
                loadedResult = loadDirection();
            } else {
                // Any other loading type fails with nothing loaded.
                return false;
            }

        } catch (NotModifiedException exception) {
            // 304がかえってきた
            CafeLog.debug("executeExceptionSafely() 304 not modified.");
            notModified = true;
        }

        return true;
    }

    @Override
    public void onSucceeded() {

        this.failed = false;

        // On a 304 only mode 0 keeps hasMoreData true; unlike after a fresh load, mode 2 sets it
        // false here.
        if (notModified) {
            if (this.mode == 0) {
                this.hasMoreData = true;
            } else {
                this.hasMoreData = false;
            }
        } else {
            // Entire, header and direction loads replace the shown notes, while a footer load
            // appends the next page; either way the next cursor comes from the new page.
            if (loadingType == NoteLoadingType.ENTIRE_LOADING || loadingType == NoteLoadingType.HEADER_LOADING
                    || loadingType == NoteLoadingType.DIRECTION_LOADING) {
                noteList.getItems().clear();
                noteList.getItems().addAll(loadedResult.getItems());
                noteList.setNextCursor(loadedResult.getNextCursor());
            } else if (loadingType == NoteLoadingType.FOOTER_LOADING) {
                noteList.getItems().addAll(loadedResult.getItems());
                noteList.setNextCursor(loadedResult.getNextCursor());
            }

            // A MarkerModel list is always marked as having more, whatever the page said.
            if (noteList instanceof MarkerModel) {
                noteList.setHasMore(true);
            }

            if (this.mode == 0) {
                this.hasMoreData = true;
            } else if (mode == 2) {
                this.hasMoreData = true;
            } else {
                this.hasMoreData = false;
            }
        }

        adapter.notifyDataSetChanged();

        int finalPositionInAdapter = -1;

        // Restores only in mode 1, and only when the top row was a note rather than a header.
        if (this.mode == 1 && !this.atTop) {
            finalPositionInAdapter = indexOfItem(initialItemId);
            CafeLog.debug("OnSucceed InitailItemID : " + String.valueOf(initialItemId));
            CafeLog.debug("finalPositionInAdapter : " + String.valueOf(finalPositionInAdapter));

            boolean targetModified = false;

            if (targetItemId != 0) {
                final int targetFinalInAdapter = indexOfItem(targetItemId);

                // For example, a delta of 4 before the load, with the target now at 10 and the top
                // note at 5, gives 5, so the target counts as moved.
                targetModified = (this.positionDelta != (targetFinalInAdapter - finalPositionInAdapter));
            }

            if (this.targetItemId != 0) {
                targetItemId = 0;
                // If the list was scrolled or the target moved, the list stays where it is;
                // otherwise it returns to the recorded note.
                if (this.scrolled || targetModified) {

                    if (this.scrolled) {
                        this.scrolled = false;
                    }
                } else {

                    // The recorded note is no longer in the list, so the list goes to position 1
                    // instead.
                    if (finalPositionInAdapter == -1) {
                        // 초기상태로
                        listView.getRefreshableView().setSelection(1);
                    } else {
                        // 초기 조성으로
                        final View topView = this.listView.getRefreshableView().getChildAt(0);
                        // initial item's top is 0 if top position.
                        final int intialOffsetOfItem = topView == null ? 0 : topView.getTop();
                        // indexOfItem counts notes only, so the header count is added: with one
                        // header, the note at index 5 is list position 6, placed at child 0's
                        // current top offset.
                        listView.getRefreshableView().setSelectionFromTop(
                                finalPositionInAdapter + this.listView.getRefreshableView().getHeaderViewsCount(),
                                intialOffsetOfItem);
                    }
                }
            } else {
                if (finalPositionInAdapter == -1) {
                    // 초기상태로
                    listView.getRefreshableView().setSelection(1);
                } else {
                    // 초기 조성으로
                    final View topView = this.listView.getRefreshableView().getChildAt(0);
                    // initial item's top is 0 if top position.
                    final int intialOffsetOfItem = topView == null ? 0 : topView.getTop();
                    listView.getRefreshableView().setSelectionFromTop(
                            finalPositionInAdapter + this.listView.getRefreshableView().getHeaderViewsCount(), intialOffsetOfItem);
                }
            }
        }

        // A next cursor of 0 means there is no further page, so the more-data footer is turned
        // off.
        if (noteList.getNextCursor() == 0) {
            listView.setIsMoreDataExist(false);
        } else {
            listView.setIsMoreDataExist(true);
        }

        if (loadedResult != null && loadedResult.getItems() != null) {
            for (final Object note : loadedResult.getItems()) {
            }
        }

        // onComplete runs the subclass's end of load and reaches clearResult through the chain.
        onComplete();
    }

    /**
     * Scans the notes for the first one with the id and returns its index in noteList, not in the
     * list view, or -1 when no note has that id.
     */
    private int indexOfItem(final long targetId) {
        int relativePositionInAdapter = -1;
        for (int i = 0; i < noteList.getItems().size(); i++) {
            NoteItemModel cm = noteList.getItems().get(i);
            if (cm.getId() == targetId) {
                relativePositionInAdapter = i;
                break;
            }
        }
        return relativePositionInAdapter;
    }

    @Override
    public void onLoadException(final Context context, final Exception exception, final String errCode) {
        failed = true;

        // A network error on an entire load clears hasMoreData, so clearResult does not jump to
        // position 1.
        if (exception instanceof NetworkException && loadingType == NoteLoadingType.ENTIRE_LOADING) {
            // 初期ロードでネットワークエラーの場合は先頭へ移動しない
            hasMoreData = false;
        }
        super.onLoadException(context, exception, errCode);
    }

    @Override
    public void onFailed() {
        failed = true;
        super.onFailed();
    }

    @Override
    public void clearResult() {
        // ResultSetの破棄
        // リーク対策
        if (loadedResult != null && loadedResult.getItems() != null) {
            loadedResult.getItems().clear();
            loadedResult = null;
        }

        if (hasMoreData && loadingType == NoteLoadingType.ENTIRE_LOADING) {
            listView.getRefreshableView().setSelection(1);
        }

        listView.onRefreshCompleteEnd();

        if (noteList.getNextCursor() == 0) {
            listView.setIsMoreDataExist(false);
        } else {
            listView.setIsMoreDataExist(true);
        }
    }

    /**
     * The entire, header and direction results replace the list, and the footer result is
     * appended. A result must not be null, since onSucceeded reads its items and cursor; throwing
     * NotModifiedException stands for a 304.
     */
    public abstract NoteListModel loadEntire();

    public abstract NoteListModel loadHeader();

    public abstract NoteListModel loadFooter();

    public abstract NoteListModel loadDirection();

    /**
     * Must be set before the load runs, since the delta is computed only for a nonzero target; the
     * next restore in mode 1 clears it.
     */
    public final void setTargetItemId(final long selectedItemId) {
        targetItemId = selectedItemId;
    }
}
