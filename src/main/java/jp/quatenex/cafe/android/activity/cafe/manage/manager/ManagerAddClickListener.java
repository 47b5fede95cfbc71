/*
 * Routes a click on the manager list's title button to onClickAddManager, which opens the
 * add-manager screen for the same cafe.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.view.View;

final class ManagerAddClickListener implements View.OnClickListener
{
    final CafeManagerListActivity activity;
    
    
    ManagerAddClickListener( CafeManagerListActivity activity )
    {
        this.activity = activity;
    }
    
    public final void onClick( View v )
    {
        activity.onClickAddManager( v );
    }
    
}
