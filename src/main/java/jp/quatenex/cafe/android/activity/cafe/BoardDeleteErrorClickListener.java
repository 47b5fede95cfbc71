package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class BoardDeleteErrorClickListener implements DialogInterface.OnClickListener
{
    final BoardReorderTask activity;


    BoardDeleteErrorClickListener( BoardReorderTask activity )
    {
        this.activity = activity;
    }

    public final void onClick( DialogInterface dialog, int which )
    {
        // The field holds the task; its activity is the board screen, closed on any button.
        activity.activity.finish();
    }
}
