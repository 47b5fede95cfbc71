/*
 * Loads the cafe list for the activity's current category into the list model that CafeListLoader
 * holds. After each load it sets which of the list, the failure view and the empty view is
 * visible. A full load calls getPopularCafeList with the category id. A footer load calls
 * getJoinedCafeList with that id and the cursor from the current model. In the failed-and-empty
 * case it wires the retry button to RetryClickListener, which calls back into the activity's
 * loadCafes.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.listloader.CafeListLoader;
import jp.quatenex.cafe.android.api.listloader.LoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.service.cafe.CafeApiImpl;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;
import jp.quatenex.common.android.widget.ExRefreshableListView;

final class CategoryCafeListLoadingCommand extends CafeListLoader {
    final CategoryCafeListActivity activity;
    /**
     * Both load methods read from this one instance; each command builds its own.
     */
    CafeApi repository = new CafeApiImpl();

    public CategoryCafeListLoadingCommand(
            CategoryCafeListActivity activity,
            Context context, LoadingType loadingType, CafeListModel cafeListModel,
            BaseAdapter adapter, ExRefreshableListView cafeListView )
    {
        super(context, loadingType, cafeListModel, adapter, cafeListView);
        this.activity = activity;
    }

    public CategoryCafeListLoadingCommand(
            CategoryCafeListActivity activity,
            Context context, LoadingType loadingType, CafeListModel cafeListModel,
            BaseAdapter adapter, ExRefreshableListView cafeListView, byte accessTag )
    {
        // The byte argument is ignored; this builds the same command as the six-argument
        // constructor.
        this(activity, context, loadingType, cafeListModel, adapter, cafeListView);
    }

    @Override
    public CafeListModel loadEntire() {
        return repository.getPopularCafeList(
                activity.categoryItem.getId());
    }
    
    @Override
    public CafeListModel loadFooter() {
        // Paging continues from the next cursor held by the current list model.
        return repository.getJoinedCafeList(
                activity.categoryItem.getId(), itemList.getNextCursor());
    }

    @Override
    public void onSucceeded() {
        super.onSucceeded();
        
        // Runs after super.onSucceeded and ends the list view's refresh state.
        listView.onRefreshCompleteEnd();
    }
    
    @Override
    public void onComplete() {
        super.onComplete();
        // Read after super.onComplete, so both values reflect whatever the superclass did with the
        // load.
        boolean failed = this.loadFailed;
        boolean empty = itemList.getItems().isEmpty();
        
        // Failed with no items to show: the list and the empty view are hidden, and NetworkTestUi
        // binds its error buttons on failView.
        if (failed && empty) {
            listView.setVisibility(View.GONE);
            NetworkTestUi.bindErrorButtons(activity, activity.failView);
            activity.emptyView.setVisibility(View.GONE);
            
            Button optionButton = (Button) activity.findViewById(R.id.retryButton);
            // findViewById returns null when the current layout has no retryButton, so the
            // listener is set only if the button exists.
            if (optionButton != null) {
                optionButton.setOnClickListener(new RetryClickListener(this));
            }
        } else if (!failed && empty) {
            listView.setVisibility(View.GONE);
            activity.failView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
        	// Any case with items, failed or not, shows the list and hides both state views.
        	listView.setVisibility(View.VISIBLE);
            activity.failView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.GONE);
        }
        
        // Dismissed in every branch, after the visibility has been settled.
        activity.dismissDialog();
    }

}
