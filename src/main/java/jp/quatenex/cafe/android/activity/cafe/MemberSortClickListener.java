/*
 * Applies the sort order picked in a dialog to the member list screen and reloads the list from
 * the start.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class MemberSortClickListener implements DialogInterface.OnClickListener
{
    final CafeInfoMemberListActivity activity;


    MemberSortClickListener( CafeInfoMemberListActivity activity )
    {
        this.activity = activity;
    }

    public final void onClick( DialogInterface dialog, int which )
    {
        // which is the picked item's index, so dialog items must follow MemberSortOrder
        // declaration order; an index past the last constant throws.
        activity.sortOrder = MemberSortOrder.values()[which];
        dialog.dismiss();
        activity.updateSortText();
        activity.refreshableListView.setIsMoreDataExist( false );
        activity.reloadList();
    }

}
