/*
 * Deletes one board in the background and, on success, removes it from the management screen's
 * adapter and refreshes the list. The board's name is stored on the activity before the request so
 * error dialogs can name it. Three HTTP status codes get specific dialogs: a board with posts and
 * the last remaining board each show a formatted message on the top activity, while a missing
 * delete privilege shows the message with its code and closes the screen when dismissed.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.board.BoardApiImpl;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.ActivityHelper;

final class BoardDeleteTask extends AbstractTask {
    
    final BoardManageActivity activity;
    
    Context context;
    
    BoardModel board;
    
    BoardDeleteTask(BoardManageActivity activity, Context context, BoardModel board) {
        this.activity = activity;
        this.context = context;
        this.board = board;
    }

    @Override
    public boolean executeExceptionSafely() {
        // Saved before the request so handleException can format it into the message after a
        // failure.
        activity.pendingMessage = board.getName();
        BoardApiImpl boardApi = new BoardApiImpl();
        boardApi.isBoardDeleted(activity.cafeId, board.getId());
        // Returns true regardless of the call's result; failures surface only as exceptions.
        return true;
    }

    @Override
    public void onSucceeded() {
        activity.adapter.deleteItem(board);
        activity.adapter.notifyDataSetChanged();
        super.onFinished();
    }

    @Override
    public void handleException(Context context, Exception exception, String message) {
        if (exception instanceof HttpStatusException) {
            HttpStatusException httpStatusException = (HttpStatusException) exception;
            if (httpStatusException.statusCode == ErrorCode.BOARD_UNABLE_TO_DELETE_HAS_POST.getCode()) {
                String errorMessage = this.context.getResources().getString(R.string.l6_err_board_cannot_delete_child_posts);
                // The resource string takes the board name as its format argument.
                String text = String.format(errorMessage, activity.pendingMessage);
                DialogUtils.showInfoDialog(ActivityHelper.getTopActivity(activity),text, null);
                
            } else if (httpStatusException.statusCode == ErrorCode.BOARD_UNABLE_TO_DELETE_LAST_BOARD.getCode()) {
                String errorMessage = this.context.getResources().getString(R.string.l7_err_board_at_least_one_board);
                String text = String.format(errorMessage, activity.pendingMessage);
                DialogUtils.showInfoDialog(ActivityHelper.getTopActivity(activity),text, null);

            } else if (httpStatusException.statusCode == ErrorCode.BOARD_NO_DELETE_PRIVILEGES.getCode()) {
                ErrorCode errMsg = ErrorCode.fromCode(httpStatusException.statusCode);
                String stringMessage = activity.getResources().getString(errMsg.getMessageResId());
                // Appends the numeric status code in parentheses on a new line after the message.
                stringMessage = String.format("%s\n(%s)", stringMessage, Integer.valueOf(httpStatusException.statusCode));
                DialogUtils.showInfoDialog(activity, stringMessage, new BoardDeleteErrorListener(this));

            } else {
                // Other statuses use the base handling.
                super.handleException(context, exception, message);
            }
        } else {
            super.handleException(context, exception, message);
        }
    }

}
