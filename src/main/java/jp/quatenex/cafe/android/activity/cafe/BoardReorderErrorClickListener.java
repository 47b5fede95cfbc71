package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class BoardReorderErrorClickListener implements DialogInterface.OnClickListener
{
    final BoardReorderTask task;


    BoardReorderErrorClickListener( BoardReorderTask task )
    {
        this.task = task;
    }

    public final void onClick( DialogInterface dialog, int which )
    {
        // The task's activity is the board screen, closed on any button.
        task.activity.finish();
    }
}
