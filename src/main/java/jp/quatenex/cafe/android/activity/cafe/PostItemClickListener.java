package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the row id of the tapped post, not its position, to openSearchResult.
 */
final class PostItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CafePostListActivity activity;

    private PostItemClickListener(CafePostListActivity cafepostlistactivity) {
        activity = cafepostlistactivity;
    }

    PostItemClickListener(CafePostListActivity cafepostlistactivity, byte byte0) {
        this(cafepostlistactivity);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        CafePostListActivity.openSearchResult(activity, l);
    }

}
