/*
 * Caches the name and icon views of one inflated category row for HirobaCategoryListAdapter, which
 * keeps a holder in each row's tag. Each getter runs findViewById until it gets a result, then
 * returns the stored view.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

class HirobaCategoryItemViewHolder {

    final HirobaCategoryListAdapter adapter;
    private final LinearLayout baseView;
    private TextView categoryName;
    private ImageView categoryIcon;

    public HirobaCategoryItemViewHolder(final HirobaCategoryListAdapter adapter, View baseView) {
        this.adapter = adapter;
        // The row's root must be a LinearLayout, or this cast throws.
        this.baseView = (LinearLayout) baseView;
    }

    public TextView getCategoryName() {
        if (categoryName == null) {
            categoryName = (TextView) baseView.findViewById(R.id.category_name);
        }
        return categoryName;
    }

    public ImageView getCategoryIcon() {
        if (categoryIcon == null) {
            categoryIcon = (ImageView) baseView.findViewById(R.id.category_icon);
        }
        return categoryIcon;
    }
}
