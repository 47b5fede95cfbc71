/*
 * On the settings screen, a tap hides the keyboard before calling updateCafeProfile. The tapped
 * view is not used.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

final class ProfileSettingClickListener
    implements android.view.View.OnClickListener
{

    ProfileSettingClickListener(CafeProfileSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.hideKeyboard();
        activity.updateCafeProfile();
    }

    final CafeProfileSettingActivity activity;
}
