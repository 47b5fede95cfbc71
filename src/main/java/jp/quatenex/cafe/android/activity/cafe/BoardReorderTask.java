/*
 * Sends the board order held by the activity's adapter to the server and closes the board screen
 * once the task succeeds. executeExceptionSafely runs the request through CafeApiClient and
 * returns its boolean result as the task outcome. onSucceeded finishes the activity, then hands on
 * to AbstractTask. onTaskError handles one HTTP status itself, showing its message in a dialog
 * whose button also closes the screen, and leaves every other error to the base class.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.dialog.AlertDialogHelper;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class BoardReorderTask extends AbstractTask
{
    final BoardManageActivity activity;


    // Variant with an unused marker argument that forwards to the private constructor
    BoardReorderTask( BoardManageActivity activity, byte unused )
    {
        this( activity );
    }

    BoardReorderTask( BoardManageActivity activity )
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        CafeApiClient cafeApi = new CafeApiClient();
        // getAllItems gives the rows in the order the adapter holds them now, and that list is
        // sent with the cafe id as the new board order.
        return cafeApi.reorderBoards( activity.adapter.getAllItems(), activity.cafeId );
    }

    @Override
    public final void onSucceeded()
    {
        // The board screen is closed first; super.onSucceeded still runs afterwards for the base
        // task's own handling.
        activity.finish();
        super.onSucceeded();
    }

    @Override
    public final void onTaskError( Context context, Exception e, String operation )
    {
        if ( e instanceof HttpStatusException )
        {
            HttpStatusException httpException = (HttpStatusException) e;
            // Only the no-creating-privileges status gets this dialog, with the message resource
            // looked up from that code and the code itself appended in parentheses on a new line.
            if ( httpException.statusCode == ErrorCode.BOARD_NO_CREATING_PRIVILEGES.getCode() )
            {
                int messageId = ErrorCode.fromCode( httpException.statusCode ).getMessageResId();
                String message = String.format( "%s\n(%s)", ( activity.getResources().getString( messageId ) ),
                        httpException.statusCode );
                AlertDialogHelper.showMessage( activity, message, new BoardReorderErrorClickListener( this ) );
            }
            else
            {
                super.onTaskError( context, e, operation );
            }
        }
        else
        {
            super.onTaskError( context, e, operation );
        }
    }

}
