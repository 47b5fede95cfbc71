/*
 * Paged list of cafe managers: each load runs the subclass's createSearchModel in an AsyncJob
 * through CafeManagerListCallback, which appends the rows and stores the next cursor.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.view.View;
import android.widget.AdapterView;

import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.helper.AsyncJob;

public abstract class AbstractCafeManagerListActivity extends CafeManagerListBase
{
	@Override
	final protected void loadData()
	{
		// A fresh load resets the cursor to 0 and empties the adapter, so the first page replaces
		// the old rows instead of joining them.
		nextCursor = 0;
		getListAdapter().clear();
		loadTask = new AsyncJob( getTopActivity(), new CafeManagerListCallback( this ), false ).execute();
	}

	@Override
	public void onLastItemVisible()
	{
		// Further pages load only while the last result reported a non-zero cursor; AsyncJob gets
		// true here and false for the first load.
		if ( refreshListView.isMoreDataExist() )
		{
			refreshListView.showFooterView();
			loadTask = new AsyncJob( getTopActivity(), new CafeManagerListCallback( this ), true ).execute();
		}
	}

	/**
	 * Empty hook that the callback calls after every load.
	 */
	protected static void updateLocale()
	{
	}

	protected abstract SearchListModel createSearchModel();

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		startActivityForResult( ManagerDetailActivity.createIntent( this,
				( (UserUIModel) listView.getAdapter().getItem( position ) ).getUser(), cafeId ), 1038 );
	}

	public void onClickLikeUserPortraitImageView( View view )
	{
		// Maps the tapped portrait back to its list row to find which user to open.
		int position = listView.getPositionForView( view );
		final UserUIModel item = (UserUIModel) listView.getAdapter().getItem( position );
		openUserInfo( getTopActivity(), item.getUser().getUserHash() );
	}
}
