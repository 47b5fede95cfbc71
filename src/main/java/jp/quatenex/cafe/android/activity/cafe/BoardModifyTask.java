/*
 * Updates an existing board from the board-make screen's inputs in the background, using the id of
 * the activity's loaded board. Apart from that id and the updateBoard call, the request is built
 * as in board creation: fixed flags plus name, title usage, open type and activity type from the
 * screen. Success returns RESULT_OK with resultMessage MODIFIED and closes the screen; the
 * last-board status opens a managed dialog and the no-creating-privileges status shows a message
 * whose dismissal returns AUTHERROR.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.board.BoardApi;
import jp.quatenex.cafe.android.api.board.BoardApiImpl;
import jp.quatenex.cafe.android.api.model.board.BoardDetail;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.BoardType;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class BoardModifyTask extends AbstractTask {
    
    final BoardMakeActivity activity;
    
    /**
     * Must be an Activity when the last-board status arrives, since it is cast to show the dialog.
     */
    Context context;
    
    BoardModel board;

    BoardModifyTask(BoardMakeActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public boolean executeExceptionSafely() {
        BoardApi boardApi = new BoardApiImpl();
        BoardDetail boardDetail = new BoardDetail();
        // activity.board must already be loaded; its id identifies the board to update.
        boardDetail.setBoardId(activity.board.getId());
        boardDetail.setName(activity.boardNameText.getText().toString());
        boardDetail.getConfiguration().setTitleUsable(activity.isTitleUseSelected());
        boardDetail.getConfiguration().setPublicType(activity.getOpenType());
        boardDetail.getConfiguration().setActivityType(activity.updateLocale());
        boardDetail.getConfiguration().enableLikeable();
        boardDetail.getConfiguration().enableCommentable();
        boardDetail.getConfiguration().disableOnlyForApp();
        boardDetail.getConfiguration().disableCustomOrderable();
        boardDetail.getConfiguration().disablePostDefault();
        boardDetail.getConfiguration().enablePushable();
        boardDetail.getConfiguration().setUseType(BoardType.GENERAL);
        // MEMBER may write when loadData returns true, otherwise only ADMINISTRATOR.
        boardDetail.getAuthorization().setWritableType(activity.loadData()? "MEMBER" : "ADMINISTRATOR");
        boardDetail.getCafe().setId(activity.cafeId);

        activity.boardTitle = activity.boardNameText.getText().toString();
        board = boardApi.updateBoard(boardDetail);
        // Returns true unconditionally; errors reach handleException only as exceptions.
        return true;
    }

    @Override
    public void onSucceeded() {
        Intent resultBoardIntent = new Intent();
        resultBoardIntent.putExtra("resultMessage", "MODIFIED");
        activity.setResult(Activity.RESULT_OK, resultBoardIntent);
        activity.finish();
    }

    @Override
    public void handleException(Context context, Exception exception, String errorMessage) {
        if (exception instanceof HttpStatusException) {
            HttpStatusException httpStatusException = (HttpStatusException) exception;
            if (httpStatusException.statusCode == ErrorCode.BOARD_UNABLE_TO_DELETE_LAST_BOARD.getCode()) {
                ((Activity) this.context).showDialog(40409);
            } else if (httpStatusException.statusCode == ErrorCode.BOARD_NO_CREATING_PRIVILEGES.getCode()) {
                ErrorCode errMsg = ErrorCode.fromCode(httpStatusException.statusCode);
                // The message reads the error text, a line break, then the status code in
                // parentheses.
                String msgStr = String.format("%s\n(%s)", activity.getResources().getString(errMsg.getMessageResId()), httpStatusException.statusCode + "");
                DialogUtils.showInfoDialog(activity, msgStr, new BoardModifyAuthErrorListener(this));
            } else {
                super.handleException(context, exception, errorMessage);
            }
        } else {
            super.handleException(context, exception, errorMessage);
        }
    }

    @Override
    public void onFinished() {
        // The complete button is refreshed before the base cleanup runs.
        activity.updateCompleteButton();
        super.onFinished();
    }

}
