/*
 * Caches the child views of one category row so each lookup by id runs only until it finds the
 * view. CategoryListAdapter creates one holder per inflated row, stores it as the row's tag and
 * reads it back when the row is recycled. Each getter searches the row on its first call and
 * returns the stored reference after that. A null result is not stored, so that lookup repeats on
 * the next call.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

class CategoryItemViewHolder {
    final CategoryListAdapter adapter;
    private final LinearLayout baseView;
    private LinearLayout categoryLayout;
    private TextView categoryNameTextView;
    private ImageView categorySelectButton;
    private ImageView categoryImage;


    public CategoryItemViewHolder(final CategoryListAdapter adapter, View baseView) {
        this.adapter = adapter;
        // The cast requires the row's root view to be a LinearLayout; any other root throws
        // ClassCastException here.
        this.baseView = (LinearLayout) baseView;
    }


    public LinearLayout getCategoryLayout() {
        if (categoryLayout == null) {
            categoryLayout = (LinearLayout) baseView.findViewById(R.id.categoryLayout);
        }
        return categoryLayout;
    }

    public TextView getCategoryNameTextView() {
        if (categoryNameTextView == null) {
            categoryNameTextView = (TextView) baseView.findViewById(R.id.categoryNameTextView);
        }
        return categoryNameTextView;
    }

    public ImageView getCategorySelectButton() {
        if (categorySelectButton == null) {
            // The layout id names a radio button, but the view is typed as an ImageView and only
            // its selected state is used.
            categorySelectButton = (ImageView) baseView.findViewById(R.id.categorySelectRadioButton);
        }
        return categorySelectButton;
    }

    public ImageView getCategoryImage() {
        if (categoryImage == null) {
            categoryImage = (ImageView) baseView.findViewById(R.id.categoryImage);
        }
        return categoryImage;
    }

}
