/*
 * Turns a tapped profile menu entry into its action, such as copying the cafe address, confirming
 * leave, or creating a shortcut.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import java.util.List;

import jp.quatenex.cafe.R;

final class ProfileMenuClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ProfileMenuClickListener(CafeProfileActivity activity, List itemList)
    {
        this.activity = activity;
        items = itemList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Dispatch is by label, not position. The list must hold exactly the resource strings of
        // the current locale, and an unmatched label does nothing.
        String s = (String)items.get(which);
        if (activity.getString(R.string.address_copy).equals(s))
        {
            activity.copyCafeAddress();
        } else
        if (activity.getString(R.string.leave).equals(s))
        {
            activity.confirmLeave();
        } else
        if (activity.getString(R.string.setting_create_shortcut).equals(s))
        {
            activity.createShortcut();
            return;
        }
    }

    final CafeProfileActivity activity;
    final List items;
}
