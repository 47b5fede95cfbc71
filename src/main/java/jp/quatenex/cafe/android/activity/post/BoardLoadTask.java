/*
 * Fetches the board list for the activity's cafe in the background, then stores it on the activity
 * and rebuilds the board selection with the refresh flag given at construction.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.board.BoardsModel;

final class BoardLoadTask implements ResultCallback {

    final WritePostActivity activity;
	private BoardsModel board;
    private boolean refresh;

    public BoardLoadTask(WritePostActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
    }

    @Override
    public final boolean executeExceptionSafely() {
        board = new CafeApiClient().getBoardsForMenu(activity.cafeItem.getId());
        return true;
    }

    @Override
    public final void onResult(boolean flag, Exception exception) {
        // The success flag and exception are ignored; a null result leaves the activity's boards
        // and board selection unchanged.
        if (board != null) {
            activity.boards = board.getBoards();
            activity.setupBoardSelection(refresh);
        }
    }
    
}
