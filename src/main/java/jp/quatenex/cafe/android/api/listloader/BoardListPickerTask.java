/*
 * Fetches a cafe's boards in the background and opens the board picker screen with them.
 * executeExceptionSafely calls the cafe API only when no boards are held yet. It sets accessible
 * from whether the cafe has managers, keeps the post-default boards or the plain board list
 * accordingly, and reports failure when that list is empty. onSucceeded then packs the boards,
 * optional board id, mode name, accessible flag and cafe into the intent made in the constructor
 * and starts the picker for a result.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.activity.cafe.BoardListPickerActivity;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeAndBoardListModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.ViewMode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

public class BoardListPickerTask implements TaskListener {

    private List<BoardModel> boards;

    private Long boardId;

    private ViewMode mode;

    private Activity activity;

    private CafeItemModel cafe;

    /**
     * カフェ掲示板のオーガナイザーかどうか。
     */
    private boolean accessible = false;

    /**
     * Targets BoardListPickerActivity from construction on; onSucceeded only adds extras to it.
     */
    protected final Intent intent;

    public BoardListPickerTask(final Activity activity, final CafeItemModel cafe, final Long boardId, final ViewMode mode) {
        this.activity = activity;
        this.cafe = cafe;
        this.boardId = boardId;
        this.mode = mode;

        intent = new Intent(activity, BoardListPickerActivity.class);
    }

    /**
     * Presets accessible, but executeExceptionSafely overwrites it whenever it fetches boards from
     * the API.
     */
    public BoardListPickerTask(final Activity activity, final CafeItemModel cafe, final Long boardId, final ViewMode mode,
            final boolean accessible) {
        this.activity = activity;
        this.cafe = cafe;
        this.boardId = boardId;
        this.mode = mode;
        this.accessible = accessible;

        intent = new Intent(activity, BoardListPickerActivity.class);
    }

    @Override
    public boolean executeExceptionSafely() {
        CafeApi cafeApi = new CafeApiClient();
        // A fresh task always fetches; a rerun with boards already loaded skips the API and keeps
        // the accessible value from the earlier fetch.
        if (boards == null || boards.size() == 0) {
            // get boards from api.
            CafeAndBoardListModel result = cafeApi.getCafeAndBoards(cafe.getId());

            // Cafes with managers get the post-default boards, others the full board list.
            accessible = result.getCafe().hasManagers();
            if(accessible) {
                boards = result.getPostDefaultBoards();
            } else {
                boards = result.getBoards();
            }
        }

        // An empty board list is reported as failure instead of opening an empty picker.
        return !boards.isEmpty();
    }

    @Override
    public void onSucceeded() {
        // The cast needs boards to be an ArrayList at runtime, since putParcelableArrayListExtra
        // takes an ArrayList of Parcelable items.
        intent.putParcelableArrayListExtra("boards", (ArrayList<? extends Parcelable>) boards);
        if (boardId != null) {
            intent.putExtra("boardId", boardId);
        }

        intent.putExtra("mode", mode.toString());
        // The key is spelled "accessable", so the picker must read that exact key.
        intent.putExtra("accessable", accessible);
        intent.putExtra("cafe", (Parcelable) cafe);

        // Request code 1024 is what the calling activity sees in onActivityResult for this picker.
        activity.startActivityForResult(intent, 1024);
    }

    @Override
    public void onFailed() {
        ErrorDisplay.showTemporaryError();
    }

    @Override
    public void onException(final Exception exception, final String errCode) {
        ErrorDisplay.showException(activity, exception);
    }
}
