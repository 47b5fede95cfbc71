package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class BoardReorderErrorClickListener implements DialogInterface.OnClickListener
{
    final BoardReorderTask activity;


    BoardReorderErrorClickListener( BoardReorderTask activity )
    {
        this.activity = activity;
    }

    public final void onClick( DialogInterface dialog, int which )
    {
        // The field holds the task; its activity is the board screen, closed on any button.
        activity.activity.finish();
    }
}
