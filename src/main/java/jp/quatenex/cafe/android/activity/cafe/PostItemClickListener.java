package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the row id of the tapped post, not its position, to openSearchResult.
 */
final class PostItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CafePostListActivity activity;

    private PostItemClickListener(CafePostListActivity activity) {
        this.activity = activity;
    }

    PostItemClickListener(CafePostListActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CafePostListActivity.openSearchResult(activity, id);
    }

}
