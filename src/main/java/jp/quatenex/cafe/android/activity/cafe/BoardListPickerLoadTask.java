/*
 * Fetches a cafe's board list on a background job and, when at least one board comes back, opens
 * the board picker screen for a result with the boards, the cafe and the view mode. An empty list
 * counts as failure and shows the generic error. executeExceptionSafely fills the boards field
 * that onSucceeded then reads, so it must run first.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.ViewMode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class BoardListPickerLoadTask implements TaskListener {

	final CafeProfileSettingActivity Owner;

    /**
     * Filled by executeExceptionSafely; the cast in onSucceeded throws ClassCastException if the
     * returned list is not an ArrayList.
     */
    private List<BoardModel> boards;
    /**
     * Sent to the picker as the "accessable" extra; the constructor sets it to false.
     */
    private boolean accessable;;
    private CafeItemModel cafe;
    /**
     * Optional preselected board; when null, no "boardId" extra is sent.
     */
    private Long boardId;
    private ViewMode mode;

    public BoardListPickerLoadTask(final CafeProfileSettingActivity activity, final CafeItemModel cafe, final Long boardId, final ViewMode mode)
    {
    	this.Owner = activity;

        accessable = false;
        this.cafe = cafe;
        this.boardId = boardId;
        this.mode = mode;
    }

	/**
	 * 주어진 카페의 게시판 목록을 읽어 온다. 게시판이 없으면 실패로 처리한다.
	 */
	public boolean executeExceptionSafely()
	{
        final CafeApiClient cafeApi = new CafeApiClient();

        boards = cafeApi.getCafeAndBoards(cafe.getId()).getBoards();
        // A cafe with zero boards makes tryagain true, so the method returns false and onFailed
        // runs instead of opening the picker.
        final boolean tryagain = boards.isEmpty();
        return !tryagain;
	}


	@Override
	public final void onSucceeded() {
        final Intent intent = new Intent(Owner, BoardListPickerActivity.class);
        intent.putParcelableArrayListExtra("boards", (ArrayList<? extends Parcelable>) boards);
        // Only a non-null id is added, so the picker sees no "boardId" extra at all when nothing
        // is preselected.
        if (boardId != null)
        {
            intent.putExtra("boardId", boardId);
        }
        intent.putExtra("mode", mode.toString());
        intent.putExtra("accessable", accessable);
        intent.putExtra("cafe", (Parcelable) cafe);
        intent.putExtra("configuration", true);

        // The picker's result returns to the owner with request code 1024;
        // overridePendingTransition has to follow startActivityForResult to apply to this
        // transition.
        Owner.startActivityForResult(intent, 1024);
        Owner.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
	}

	@Override
	public final void onFailed() {
        // The empty-list failure has no exception of its own, so null is passed.
        ErrorDisplay.showException(Owner, null);
	}

	@Override
	public final void onException(final Exception e, final String errorMessage) {
        ErrorDisplay.showException(Owner, e);
	}

}
