/*
 * Reloads the cafe profile by calling loadCafeInfo on the owning activity each time the view is
 * tapped. The tapped view itself is not used.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

final class ProfileClickListener
    implements android.view.View.OnClickListener
{

    ProfileClickListener(CafeProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.loadCafeInfo();
    }

    final CafeProfileActivity activity;
}
