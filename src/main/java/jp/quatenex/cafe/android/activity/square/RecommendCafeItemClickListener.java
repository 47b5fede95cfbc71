/*
 * Opens the post list for the tapped cafe, passing the row's item as a Parcelable extra named
 * "cafe".
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

final class RecommendCafeItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendCafeListActivity activity;

    RecommendCafeItemClickListener(RecommendCafeListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows with a negative id are skipped, so only rows with an id of 0 or more are read and
        // cast to CafeItemModel. The cast at the putExtra call requires that item to be
        // Parcelable.
        if (id >= 0L) {
            CafeItemModel cafeItemModel = (CafeItemModel) adapterView.getItemAtPosition(position);
            Intent intent = new Intent(activity.context, CafePostListActivity.class);
            intent.putExtra("cafe", (Parcelable) cafeItemModel);
            activity.startActivity(intent);
        }
    }
}
