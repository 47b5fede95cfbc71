/*
 * Shows categories as rows with a name and an icon, using an ArrayAdapter to hold the list. Rows
 * are recycled through HirobaCategoryItemViewHolder tags. Both the text and the image are looked
 * up in CafeCategory by the item's id.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CategoryItemModel;
import jp.quatenex.cafe.android.enums.CafeCategory;

public class HirobaCategoryListAdapter extends ArrayAdapter<CategoryItemModel> {

    private LayoutInflater inflater;

    public HirobaCategoryListAdapter(Context context, List<CategoryItemModel> categories) {
        // The layout resource passed is 0 because getView inflates its own row layout; the
        // superclass only stores the list and serves getItem and getCount.
        super(context, 0, categories);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HirobaCategoryItemViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_hiroba_category, null);
            holder = new HirobaCategoryItemViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (HirobaCategoryItemViewHolder) convertView.getTag();
        }
        CategoryItemModel item = getItem(position);
        // The long id is narrowed to int for both lookups; unlike CategoryListAdapter, show order
        // plays no part in choosing the icon.
        holder.getCategoryName().setText(CafeCategory.getTitleResById((int) item.getId()));
        holder.getCategoryIcon().setImageResource(CafeCategory.getIconResById((int) item.getId()));

        return convertView;
    }
}
