/*
 * Click handler for the add-manager screen's title button that closes that screen by finishing its
 * activity.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.view.View;

final class AddListCloseClickListener implements View.OnClickListener
{
    final CafeManagerAddListActivity activity;
    
    
    AddListCloseClickListener( CafeManagerAddListActivity activity )
    {
        this.activity = activity;
    }
    
    public final void onClick(View v)
    {
        activity.finish();
    }
    
}
