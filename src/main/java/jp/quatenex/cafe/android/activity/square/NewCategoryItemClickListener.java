/*
 * Forwards a tap on a category row to the activity's onCategoryItemClick with only the row's
 * position. The view and row id are dropped, so the activity must resolve the item from the
 * position alone.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.View;
import android.widget.AdapterView;

public final class NewCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final NewCategoryListActivity activity;

    protected NewCategoryItemClickListener(NewCategoryListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long rowId) 
    {
        activity.onCategoryItemClick(position);
    } // end of onItemClick()
        
} // end of NewCategoryItemClickListener
