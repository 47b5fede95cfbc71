/*
 * Returns the highlighted category to the caller. It reads the adapter's selected index, puts that
 * item from the loaded list into the activity's own intent, sets RESULT_OK and finishes.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;

final class CategoryPickerConfirmListener implements View.OnClickListener {

    final CategoryListPickerActivity Owner;

    CategoryPickerConfirmListener(final CategoryListPickerActivity activity)
    {
        this.Owner = activity;
    }

    @Override
    public final void onClick(final View v) {

        // The selected index must lie within the loaded items, or get throws.
        Owner.getIntent().putExtra("selectedCategory",
                               (Parcelable) Owner.categoryListModel.getItems().get(Owner.categoryAdapter.getSelectedIndex()));

        Owner.setResult(Activity.RESULT_OK, Owner.getIntent());
        Owner.finish();
    }
}
