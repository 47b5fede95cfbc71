package jp.quatenex.cafe.android.api.listloader;

import android.content.Context;
import android.widget.BaseAdapter;

import jp.quatenex.cafe.android.api.model.post.SearchPostListModel;
import jp.quatenex.common.android.widget.ExRefreshableListView;

/**
 * The search-post list loader under the name the cafe screens use; the work is SearchPostListTask's.
 */
public abstract class SearchPostListLoader extends SearchPostListTask {

    public SearchPostListLoader(Context context, SearchPostLoadingType loadingType, SearchPostListModel itemList,
                                BaseAdapter adapter, ExRefreshableListView listView) {
        super(context, loadingType, itemList, adapter, listView);
    }
}
