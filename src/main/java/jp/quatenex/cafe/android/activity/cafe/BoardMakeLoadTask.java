/*
 * Loads a cafe item by the given id in the background and applies it to the board-make screen; on
 * an exception the base error handling runs and then the screen closes.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;

import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class BoardMakeLoadTask extends AbstractTask {

    /**
     * Id passed to getCafeById.
     */
    long boardId;
    
    CafeItemModel board;
    
    final BoardMakeActivity activity;

    public BoardMakeLoadTask(BoardMakeActivity activity, long boardId) {
        this.activity = activity;
        this.boardId = boardId;
    }

    @Override
    public boolean executeExceptionSafely() {
        CafeApiClient api = new CafeApiClient();
        board = api.getCafeById(boardId);
        // A null result counts as failure, so applyCafeItem never receives null.
        return (board != null);
    }

    @Override
    public void onSucceeded() {
        // applyCafeItem is static and takes the activity as an explicit argument.
        BoardMakeActivity.applyCafeItem(activity, board);
    }

    @Override
    public void handleException(Context context, Exception exception, String errorMessage) {
        super.handleException(context, exception, errorMessage);
        activity.finish();
    }

}
