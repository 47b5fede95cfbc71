/*
 * Loads a cafe together with its boards for the profile settings screen and copies the result into
 * the owning activity's fields and views. executeExceptionSafely runs first and stores the
 * response; onSucceeded then sets the cafe, the default board and the board row's visibility
 * before refreshing the screen. Errors still clear the loading state, and a deleted-cafe status
 * closes the screen.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.view.View;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.cafe.CafeAndBoardListModel;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class CafeProfileLoadTask extends AbstractTask {

	final CafeProfileSettingActivity Owner;

    private CafeAndBoardListModel cafeAndBoardList;
    long cafeId;

	public CafeProfileLoadTask(final CafeProfileSettingActivity activity, final long id)
	{
		this.Owner = activity;

        this.cafeId = id;
	}

	/**
	 * 주어진 카페 Id로 카페와 게시판 목록을 읽어 온다.
	 */
	public boolean executeExceptionSafely()
	{
        final CafeApiClient cafeApi = new CafeApiClient();
        cafeAndBoardList = cafeApi.getCafeAndBoards(cafeId);
        // A result for which isEmpty2 returns true makes the task report failure, so onSucceeded
        // never handles it.
        final boolean tryagain = cafeAndBoardList.isEmpty2();
        return !tryagain;
	}


	@Override
	public final void onSucceeded() {

        // The cafe has to be assigned before setBoards and refreshCafeView, which both work on
        // Owner.cafe.
        Owner.cafe = cafeAndBoardList.getCafe();
        Owner.cafe.setBoards(cafeAndBoardList.getPostDefaultBoards());
        Owner.defaultBoard = cafeAndBoardList.getPostDefaultBoard();

        // When the cafe has no default board, the label keeps whatever text it already had.
        if (Owner.defaultBoard != null) {
        	Owner.defaultBoardText.setText(Owner.defaultBoard.getName());
        }

        // With two or more boards the board row is shown and the category row takes the box_03
        // background; with zero or one board the row is hidden and the category row uses box_04.
        // For example, a cafe with one board shows no board row.
        if (cafeAndBoardList.getBoards().size() >= 2) {
        	Owner.boardLayout.setVisibility(View.VISIBLE);
        	Owner.categoryLayout.setBackgroundResource(R.drawable.selector_settings_box_03_btn);
        } else {
        	Owner.boardLayout.setVisibility(View.GONE);
        	Owner.categoryLayout.setBackgroundResource(R.drawable.selector_settings_box_04_btn);
        }

        Owner.refreshCafeView();

        Owner.updateOpenJoinType();
        Owner.clearTempFiles();
        Owner.updateLocale();

        // onCompleted comes before loadData; handleException also calls loadData, so the loading
        // state is cleared on success and on every error path.
        onCompleted();
        Owner.loadData();
	}

    @Override
    public final void handleException(final Context context, final Exception e, final String errorMsg) {

    	Owner.loadData(); // 오류가 나도 로딩 표시는 해제 한다.

        if ((e instanceof HttpStatusException)) {
            final HttpStatusException httpException = (HttpStatusException)e;
            // Only a status equal to CAFE_DELETED's code closes the screen without the generic
            // error display; any other HTTP status, and any non-HTTP exception, goes to the base
            // handler.
            if (httpException.statusCode == ErrorCode.CAFE_DELETED.getCode()) {
                // cafe is deleted
                Owner.finish();
            } else {
                super.handleException(context, e, errorMsg);
            }
            return;
        }
        super.handleException(context, e, errorMsg);

    }
}
