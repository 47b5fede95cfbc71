package jp.quatenex.cafe.android.activity.cafe;

import java.util.ArrayList;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.view.adapter.ManageBoardListAdapter;

/**
 * Loads the cafe's boards into the activity, then sets them into the drag-and-drop list once the
 * load succeeds.
 */
final class BoardMoveTask extends AbstractTask
{
    final BoardManageActivity activity;


    // Variant with an unused marker argument that forwards to the private constructor
    BoardMoveTask( BoardManageActivity activity, byte unused )
    {
        this( activity );
    }

    BoardMoveTask( BoardManageActivity activity )
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        CafeApi api = new CafeApiClient();
        // The raw cast requires getBoards() to return an ArrayList; any other list type throws
        // ClassCastException here.
        activity.boards = (ArrayList) api.getBoards( activity.cafeId ).getBoards();

        return true;
    }

    @Override
    public final void onSucceeded()
    {
        activity.adapter = new ManageBoardListAdapter( activity );
        activity.adapter.addAll( this.activity.boards );
        activity.boardListView.setAdapter( this.activity.adapter );
        // Rows are dragged by their moveBoardItem view.
        activity.boardListView.setDndView( R.id.moveBoardItem );

        super.onSucceeded();
    }

}
