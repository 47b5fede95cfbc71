/*
 * Loads a cursor-backed MediaSet into the photo list 500 items per run, starting a new task for
 * each further page. Each run appends the next page from setWithCursor to lastSet, which is handed
 * from task to task along with lastIndex. It then copies lastSet into resultSet and builds its
 * date headers for the chosen sort. On success it writes straight into PhotoListFragment's
 * package-private fields: it replaces the shown set, reveals the list after the first page, and
 * stores the next task in fragment.loadCursorAsyncTask so the fragment can cancel it. Failure,
 * exceptions, or a missing or finishing activity close the cursor.
 */
package jp.quatenex.gallery.android.fragment;

import android.util.Log;
import android.view.View;

import jp.quatenex.gallery.android.enums.SortType;
import jp.quatenex.gallery.android.helper.CancellableSafeAsyncTask;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;

class LoadCursorAsyncTask extends DefaultExtAsyncCommand {
    /**
     * Page size: a run stops after the item whose index + 1 is a multiple of this, so pages end at
     * indexes 499, 999 and so on.
     */
    private static final int IMAGES_IN_A_PAGE = 500;
    final PhotoListFragment fragment;
    private MediaSet setWithCursor;
    /**
     * Holds every item loaded so far and is passed to the next task, so it grows across runs
     * instead of being rebuilt.
     */
    private MediaSet lastSet;
    /**
     * Index of the last item of the last full page, or -1 before any; it only advances when a run
     * stops on a page boundary.
     */
    private int lastIndex;
    /**
     * Fresh copy of lastSet for the fragment, so the next task appending to lastSet does not
     * change the set the adapter holds.
     */
    private MediaSet resultSet;
    /**
     * True when this run stopped before index 500, meaning it loaded the first page; onSucceeded
     * then reveals the list.
     */
    private boolean isFirstTime;

    private SortType sortType;

    public LoadCursorAsyncTask(PhotoListFragment fragment, MediaSet setWithCursor, SortType sortType) {
        this(fragment, setWithCursor, null, -1, sortType);
    }

    public LoadCursorAsyncTask(PhotoListFragment fragment, MediaSet setWithCursor, MediaSet lastSet,
                               int lastIndex, SortType sortType) {
        super();
        this.fragment = fragment;
        this.setWithCursor = setWithCursor;
        this.lastSet = lastSet;
        this.lastIndex = lastIndex;
        this.sortType = sortType;

        // The short constructor passes null, so the first run starts from an empty set.
        if (this.lastSet == null) {
            this.lastSet = new MediaSet();
        }

    }

    @Override
    public boolean executeExceptionSafely() {
        // 한 번에 IMAGES_IN_A_PAGE 개씩 나누어 불러온다
        int nextIndex;
        int numItems = setWithCursor.getNumItems();

        // Trace with 1200 items: run one adds 0..499 and breaks with lastIndex 499; run two adds
        // 500..999 with lastIndex 999; run three adds 1000..1199 and ends at nextIndex 1200
        // without a break, leaving lastSet full.
        for (nextIndex = lastIndex + 1; nextIndex < numItems; nextIndex++) {
            if (isCancelled()) {
                return false;
            }

            lastSet.addItem(setWithCursor.getItem(nextIndex));
            if ((nextIndex + 1) % IMAGES_IN_A_PAGE == 0) {
                lastIndex = nextIndex;
                break;
            }
        }
        // nextIndex is either the break index or numItems, so it is below 500 only on the first
        // page, including an empty cursor where it is 0.
        if (nextIndex < IMAGES_IN_A_PAGE) {
            isFirstTime = true;
        } else {
            isFirstTime = false;
        }

        resultSet = new MediaSet();
        for (MediaItem item : lastSet.getItems()) {
            resultSet.addItem(item);
        }

        resultSet.makeHeaderInfo(sortType);

        // A cancel that arrives while headers are built still reports failure here.
        return !isCancelled();

    }

    @Override
    public void onSucceeded() {
        // No UI update and no further page in these two cases.
        if (fragment.getActivity() == null) {
            Log.w("", "PhotoListFragment.LoadCusorAsyncTask.onSucceeded(): activity is NULL");
            setWithCursor.closeCursor();
        } else if (fragment.getActivity().isFinishing()) {
            Log.w("",
                "PhotoListFragment.LoadCusorAsyncTask.onSucceeded(): activity is finishing");
            setWithCursor.closeCursor();
        } else {
            // Holds back a page that would shrink the list: if the fragment already shows at least
            // as many items (for example a list kept by a reload after resume) and items remain,
            // only the next page is scheduled.
            if (fragment.mediaSet != null
                && fragment.mediaSet.getNumItems() >= resultSet.getNumItems()
                && setWithCursor.getNumItems() != lastSet.getNumItems()) {
                fragment.loadCursorAsyncTask = new CancellableSafeAsyncTask(fragment.getActivity(),
                    new LoadCursorAsyncTask(this.fragment, this.setWithCursor, this.lastSet,
                        this.lastIndex, sortType));
                fragment.loadCursorAsyncTask.execute();
            } else {
                fragment.mediaSet = resultSet;
                fragment.adapter.setItems(fragment.mediaSet);

                // An empty cursor shows the empty view and ends loading without starting another
                // task.
                if (fragment.mediaSet.getNumItems() == 0) {
                    fragment.emptyListLayout.setVisibility(View.VISIBLE);
                    fragment.filterLayoutTop.setVisibility(View.GONE);
                    fragment.listview.setVisibility(View.GONE);
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.asyncTaskState = GalleryBaseFragment.AsyncTaskState.SUCCEEDED;
                } else {
                    int max;
                    if (isFirstTime == true) {
                        fragment.emptyListLayout.setVisibility(View.GONE);
                        // Image Header Filter
                        if (sortType.equals(SortType.NONE)) {
                            fragment.filterLayoutTop.setVisibility(View.GONE);
                        } else {
                            fragment.filterLayoutTop.setVisibility(View.VISIBLE);
                        }

                        fragment.listview.setVisibility(View.VISIBLE);
                        fragment.progressBar.setVisibility(View.GONE);

                        // Queues downloads for at most the first 100 items; 40 items queue 40.
                        max = Math.min(100, fragment.mediaSet.getNumItems());
                        for (int i = 0; i < max; i++) {
                            fragment.imageBackgroundDownloader.reserveAt(fragment.mediaSet.getItem(i)
                                .getDownloadUrl(), 0);
                        }

                        // -1 means there is no saved scroll position to restore.
                        if (fragment.topPosition != -1) {
                            fragment.listview.setSelectionFromTop(fragment.topPosition,
                                fragment.topOffset);
                        }

                        Log.d("", "FirstLoad END");
                    }

                    // Rows remain while lastSet is smaller than the cursor; the next task
                    // continues from lastIndex with the same shared lastSet.
                    if (setWithCursor.getNumItems() != lastSet.getNumItems()) {
                        fragment.loadCursorAsyncTask = new CancellableSafeAsyncTask(
                            fragment.getActivity(), new LoadCursorAsyncTask(this.fragment,
                                this.setWithCursor, this.lastSet, this.lastIndex, sortType));
                        fragment.loadCursorAsyncTask.execute();
                    } else {
                        fragment.asyncTaskState = GalleryBaseFragment.AsyncTaskState.SUCCEEDED;
                    }
                }
            }
        }
    }

    @Override
    public void onFailed() {
        Log.w("", "PhotoListFragment.LoadCursorAsyncTask onFailed(): " + setWithCursor);
        setWithCursor.closeCursor();
    }

    @Override
    public void onException(Exception e, String exMsg) {
        Log.w("", "PhotoListFragment.LoadCursorAsyncTask onException(): " + exMsg);
        e.printStackTrace();
        setWithCursor.closeCursor();
    }
}
