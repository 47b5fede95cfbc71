/*
 * Background step and result handler for one page of the manager list. executeExceptionSafely asks
 * the activity for a page and keeps it in searchResult, counting null as failure. onResult appends
 * the items, advances the cursor and turns paging back on only when that cursor is non-zero.
 * Errors go to ErrorDisplay, except one status code whose dialog closes the screen, and every path
 * ends by refreshing the empty view.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.dialog.AlertDialogHelper;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

public final class CafeManagerListCallback implements ResultCallback
{
	protected SearchListModel searchResult;
	final AbstractCafeManagerListActivity activity;


	protected CafeManagerListCallback( AbstractCafeManagerListActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final boolean executeExceptionSafely()
	{
		searchResult = activity.createSearchModel();
		return searchResult != null;
	}

	@Override
	public final void onResult( boolean succeed, Exception exception )
	{
		activity.refreshListView.hideFooterView();
		// Paging is switched off first, so a failed load leaves it off until a successful page
		// turns it back on.
		activity.refreshListView.setIsMoreDataExist( false );
		if ( succeed )
		{
			activity.getListAdapter().addAll( searchResult.getItems() );
			// Example: a previous cursor of 120 makes the next scroll load continue from 120,
			// while 0 keeps paging off.
			activity.nextCursor = searchResult.getPreviousCursor();
			activity.refreshListView.setIsMoreDataExist( activity.nextCursor != 0 );
		}
		else if ( exception instanceof HttpStatusException )
		{
			HttpStatusException httpException = (HttpStatusException) exception;
			// Only this status code shows a dialog that closes the list; other errors go to
			// ErrorDisplay.
			if ( httpException.statusCode == 60105 )
			{
				int messageId = ErrorCode.fromCode( httpException.statusCode ).getMessageResId();
				String message = String.format( "%s\n(%s)", ( activity.getResources().getString( messageId ) ),
						httpException.statusCode );
				AlertDialogHelper.showMessage( activity, message, new CallbackDismissClickListener( this ) );
			}
			else
			{
				ErrorDisplay.showException( activity, exception );
			}
		}
		else
		{
			ErrorDisplay.showException( activity, exception );
		}
		AbstractCafeManagerListActivity.updateLocale();
		// Runs whatever the outcome, so the empty view matches the adapter after errors too.
		activity.refreshEmptyState();
	}

}
