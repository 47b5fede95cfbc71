/*
 * Closes the profile settings screen when the user confirms the dialog with its positive button;
 * any other button leaves the screen open.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class CafeProfileFinishDialogListener implements DialogInterface.OnClickListener {

	final CafeProfileSettingActivity Owner;

	CafeProfileFinishDialogListener(final CafeProfileSettingActivity activity)
	{
		this.Owner = activity;
	}

    @Override
	public final void onClick(final DialogInterface dialog, final int id)
    {
        switch (id)
        {
        case DialogInterface.BUTTON_POSITIVE:
            Owner.finish();
            break;
        }
	}
}
