/*
 * Button handler for the manager list's error dialog; any button finishes the list activity the
 * callback belongs to.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.content.DialogInterface;

final class CallbackDismissClickListener implements DialogInterface.OnClickListener
{
    final CafeManagerListCallback callback;
    
    
    CallbackDismissClickListener( final CafeManagerListCallback callback )
    {
        this.callback = callback;
    }
    
    public final void onClick( DialogInterface dialog, int which )
    {
        callback.activity.finish();
    }
}
