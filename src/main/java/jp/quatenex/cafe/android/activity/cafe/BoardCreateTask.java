/*
 * Creates a board from the board-make screen's inputs in the background. The name, title usage,
 * open type and activity type come from the activity; likes, comments and push are enabled,
 * app-only, custom ordering and default posting are disabled, and the use type is GENERAL. Success
 * returns RESULT_OK with resultMessage CREATED and closes the screen. Two HTTP status codes get
 * their own handling, and onFinished refreshes the complete button before the base cleanup.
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

final class BoardCreateTask extends AbstractTask {
    
    final BoardMakeActivity activity;
    
    /**
     * Used in handleException to show a dialog; it must be an Activity for that cast to succeed.
     */
    Context context;
    
    BoardModel board;
    
    BoardCreateTask(BoardMakeActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public boolean executeExceptionSafely() {
        BoardApi boardApi = new BoardApiImpl();
        BoardDetail boardDetail = new BoardDetail();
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
        // The boolean from loadData picks who may write: MEMBER when true, ADMINISTRATOR when
        // false.
        boardDetail.getAuthorization().setWritableType(activity.loadData()? "MEMBER" : "ADMINISTRATOR");
        boardDetail.getCafe().setId(activity.cafeId);

        // The entered name is also stored on the activity as boardTitle before the request is
        // sent.
        activity.boardTitle = activity.boardNameText.getText().toString();
        board = boardApi.createBoard(boardDetail);
        // Returns true unconditionally, so failures can only surface as exceptions passed to
        // handleException.
        return true;
    }

    @Override
    public void onSucceeded() {
        Intent resultBoardIntent = new Intent();
        resultBoardIntent.putExtra("resultMessage", "CREATED");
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
                // Builds the error resource text followed on a new line by the status code in
                // parentheses.
                String msgStr = String.format("%s\n(%s)", activity.getResources().getString(errMsg.getMessageResId()), httpStatusException.statusCode + "");
                DialogUtils.showInfoDialog(activity, msgStr, new BoardCreateAuthErrorListener(this));
            } else {
                // Any other status, and any other exception type below, falls back to the base
                // handling.
                super.handleException(context, exception, errorMessage);
            }
        } else {
            super.handleException(context, exception, errorMessage);
        }
    }

    @Override
    public void onFinished() {
        activity.updateCompleteButton();
        super.onFinished();
    }

}
