/*
 * Passes a tap on a search result row to the activity's onSearchResultClick with the row view,
 * position and row id; the AdapterView itself is not passed on.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.View;
import android.widget.AdapterView;

public final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final BaseCafeSearchActivity activity;

    protected SearchItemClickListener(BaseCafeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterview, final View view,
            final int position, final long rowId) {
        activity.onSearchResultClick(view, position, rowId);
    }

}
