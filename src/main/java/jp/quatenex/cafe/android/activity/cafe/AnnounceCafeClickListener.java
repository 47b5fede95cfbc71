package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

final class AnnounceCafeClickListener implements View.OnClickListener {

	final AnnounceCafeActivity Owner;

	AnnounceCafeClickListener(final AnnounceCafeActivity activity)
	{
		this.Owner = activity;
	}
	
    @Override
    public final void onClick(final View v) {
        // Any click on the title bar scrolls the screen back to the top.
        Owner.scrollToTop();
    }
    
}
