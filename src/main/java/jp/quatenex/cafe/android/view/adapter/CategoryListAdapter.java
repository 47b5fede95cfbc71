/*
 * Binds a mutable list of category models to single-choice rows that show a title, an image and a
 * selected state. Rows are inflated once and then recycled through CategoryItemViewHolder tags.
 * getView picks the image from each item's show order and picks the title from the item's id. The
 * one row whose position equals selectedIndex is drawn as selected. The list passed in is used
 * directly, so add, addAll and clear change the caller's list, and none of them notifies
 * observers.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CategoryItemModel;
import jp.quatenex.cafe.android.enums.CafeCategory;

public class CategoryListAdapter extends BaseAdapter {

    private List<CategoryItemModel> items;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row shows as selected until setSelectedIndex is called.
     */
    private int selectedIndex;

    public CategoryListAdapter(Context context, List<CategoryItemModel> items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference rather than copied, so it must support add and clear.
        this.items = items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void add(CategoryItemModel item) {
        items.add(item);
    }

    public void addAll(List<CategoryItemModel> items) {
        this.items.addAll(items);
    }

    public void clear() {
        items.clear();
    }

    public int getCount() {
        return items.size();
    }

    public CategoryItemModel getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever items are inserted or removed ahead
        // of it.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryItemViewHolder holder = null;
        if (convertView == null) {
            // Inflating without a parent means the layout's root layout parameters are not applied
            // from a parent here.
            convertView = inflater.inflate(R.layout.list_item_category_list, null);
            holder = new CategoryItemViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryItemViewHolder) convertView.getTag();
        }
        CategoryItemModel item = items.get(position);
        // The category id is a long that is narrowed to int to look up a string resource for the
        // title.
        holder.getCategoryNameTextView().setText(CafeCategory.getTitleResById((int) item.getId()));
        // Show orders 1 to 9 map to drawables genre02 to genre10, each one number higher; for
        // example, show order 3 gives settings_genre04.
        switch (item.getShowOrder()) {
            case 1:
                holder.getCategoryImage().setImageResource(R.drawable.settings_genre02);
                break;
            case 2:
                holder.getCategoryImage().setImageResource(R.drawable.settings_genre03);
                break;
            case 3:
                holder.getCategoryImage().setImageResource(R.drawable.settings_genre04);
                break;
            case 4:
                holder.getCategoryImage().setImageResource(R.drawable.settings_genre05);
                break;
            case 5:
                holder.getCategoryImage().setImageResource(R.drawable.settings_genre06);
                break;
            case 6:
                holder.getCategoryImage().setImageResource(R.drawable.settings_genre07);
                break;
            case 7:
                holder.getCategoryImage().setImageResource(R.drawable.settings_genre08);
                break;
            case 8:
                holder.getCategoryImage().setImageResource(R.drawable.settings_genre09);
                break;
            case 9:
                holder.getCategoryImage().setImageResource(R.drawable.settings_genre10);
                break;
            default:
                // Any other show order reuses the last image, and the localized title set above is
                // replaced with the item's own name.
                holder.getCategoryImage().setImageResource(R.drawable.settings_genre10);
                holder.getCategoryNameTextView().setText(item.getName());
                break;
        }

        // Both branches set the state explicitly, because a recycled row may still carry the
        // selected state from the position it showed before.
        if (position == selectedIndex) {
            holder.getCategoryLayout().setSelected(true);
            holder.getCategorySelectButton().setSelected(true);
        } else {
            holder.getCategoryLayout().setSelected(false);
            holder.getCategorySelectButton().setSelected(false);
        }

        // Tags the clickable layout with its row index so that code holding only that view can
        // find out which item it belongs to.
        holder.getCategoryLayout().setTag(position);
        return convertView;
    }
}
