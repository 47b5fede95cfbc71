/*
 * Dialog button handler for the category picker: the positive button finishes the picker, and any
 * other button leaves it open. No result is set here.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class CategoryPickerCancelListener implements DialogInterface.OnClickListener {

	final CategoryListPickerActivity Owner;

    CategoryPickerCancelListener(final CategoryListPickerActivity activity)
    {
        this.Owner = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        switch (id)
        {
        // Only the positive button closes the picker.
        case DialogInterface.BUTTON_POSITIVE:
            Owner.finish();
            break;
        }
    }
}
