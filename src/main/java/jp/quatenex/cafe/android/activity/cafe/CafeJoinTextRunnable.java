/*
 * Copies the activity's stored welcome message into its welcome message view whenever this
 * runnable is run.
 */
package jp.quatenex.cafe.android.activity.cafe;

final class CafeJoinTextRunnable implements Runnable
{
    final CafeJoinActivity activity;


    CafeJoinTextRunnable( CafeJoinActivity activity )
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.welcomeMessageView.setOriginalText( activity.welcomeMessage );
    }
}
