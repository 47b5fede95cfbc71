/*
 * Loads one page of users who liked an item and feeds it into the like list screen.
 * executeExceptionSafely fetches a page starting at the activity's lastItemId cursor. onSucceeded
 * then appends the page to the adapter, advances the cursor and sets the list's more-data flag.
 * onFailed and onException both show an error and the load failure view. All state lives in the
 * activity's fields, so each task reads the cursor left by the previous one.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.post.LikeListModel;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
 * カフェとアーティクルを指定して、アーティクルをいいね！しているユーザーの一覧を
 * {@link PostApi#getLikes(long, long, long, int)}で取得する{@link TaskListener}実装クラス。
 */
final class LikeUserLoadTask implements TaskListener {

    final LikeUserActivity activity;

    private PostApi postApi;
    private LikeListModel likeList;
    /**
     * {@link PostApi#getLikes(long, long, long, int)}の取得件数。
     */
    private int pageSize;
    /**
     * 追加読み込みの場合はtrue。このときは{@link #onSucceeded()}で件数表示を行わない。
     */
    private boolean loadMore = false;

    /**
     * @param activity リスナの所有者
     */
    public LikeUserLoadTask(LikeUserActivity activity) {
        this.activity = activity;
        loadMore = false;
        pageSize = 20;
    }

    /**
     * 追加読み込み用。
     * @param activity リスナの所有者
     */
    public LikeUserLoadTask(LikeUserActivity activity, byte not) {
        this.activity = activity;
        loadMore = false;
        pageSize = 20;
        loadMore = true;
    }

    /**
     * 現時点のカーソル位置を指定してバックエンドAPIを呼び出し、結果を{@link #likeList}に保存する。
     */
    @Override
    public final boolean executeExceptionSafely() {
        // A fresh client is made on every run, and a null result makes this method return false.
        // onSucceeded dereferences likeList without a null check, so it relies on a true return.
        postApi = new PostApiClient();
        likeList = postApi.getLikes(activity.cafeId, activity.itemId, activity.lastItemId, pageSize);
        return (likeList != null);
    }

    /**
     * バックエンドAPIのコールが成功した場合の処理。<br>
     * adapterがない場合は失敗として扱う。
     */
    @Override
    public final void onSucceeded() {
        if (activity.adapter == null) {
            onFailed();
            return;
        }

        if (!likeList.isEmpty2()) {
            activity.adapter.addAll(likeList.getItems());
            activity.adapter.notifyDataSetChanged();

            // いいね!リストにおけるカーソルはlong型.
            activity.lastItemId = likeList.getNextCursor();
            activity.listView.onRefreshCompleteEnd();

            // A next cursor of 0 ends paging. For example, if the last page returns cursor 0, the
            // more-data flag is cleared and the scroll listener stops requesting pages.
            if (activity.lastItemId != 0) {
                activity.listView.setIsMoreDataExist(true);
            } else {
                activity.listView.setIsMoreDataExist(false);
            }
            
            if (!loadMore) {
                LikeUserActivity.showLikeCount(activity, likeList.getTotalCount());
            }
        } else {
            // An empty page on an empty adapter means nobody liked the item, so 0 is shown. An
            // empty page after earlier pages leaves both the list and the count unchanged.
            if (likeList.isEmpty2() && activity.adapter.isEmpty()) {
                LikeUserActivity.showLikeCount(activity, 0);
            }
        }
    }

    @Override
    public final void onFailed() {
        ErrorDisplay.showTemporaryError();
        LikeUserActivity.showLoadFailure(activity);
    }

    @Override
    public final void onException(Exception exception, String errorMessage) {
        ErrorDisplay.showException(activity, exception);
        LikeUserActivity.showLoadFailure(activity);
    }
}
