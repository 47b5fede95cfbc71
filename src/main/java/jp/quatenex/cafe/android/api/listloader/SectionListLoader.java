package jp.quatenex.cafe.android.api.listloader;

import android.content.Context;
import android.widget.BaseAdapter;

import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;

/**
 * The cafe-and-posts section list loader under the name the square screens use; the work is
 * CafeWithPostsListLoader's.
 */
public abstract class SectionListLoader extends CafeWithPostsListLoader {

    public SectionListLoader(final Context context, final CafeWithPostsLoadingType loadingType, final CafeWithPostsList itemList,
            final BaseAdapter adapter, final ExRefreshableSectionListView listView, final int visibleItemsLimit,
            final int visibleItemsStep) {
        super(context, loadingType, itemList, adapter, listView, visibleItemsLimit, visibleItemsStep);
    }
}
