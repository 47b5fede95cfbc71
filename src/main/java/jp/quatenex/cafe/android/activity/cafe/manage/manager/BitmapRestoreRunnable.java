/*
 * Posted from onPause; it releases the adapter's bitmaps only if the screen is still paused when
 * it runs, so a resume before then keeps them.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

final class BitmapRestoreRunnable implements Runnable
{
    final CafeManagerListBase activity;

    BitmapRestoreRunnable( CafeManagerListBase activity )
    {
        this.activity = activity;
    }

    public final void run()
    {
        if ( activity.paused )
        {
            if ( activity.getListAdapter() != null )
            {
                activity.getListAdapter().releaseBitmap();
            }
        }
    }

}
