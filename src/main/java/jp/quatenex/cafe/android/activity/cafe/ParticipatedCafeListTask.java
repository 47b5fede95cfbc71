/*
 * Loads the signed-in user's participated cafes into the shared cafe list model. Full loads and
 * header loads both fetch the list with the login token and insert the participated header; footer
 * loads return null. The failed flag is set by onFailed and onLoadException and cleared by
 * onSucceeded. clearResult reads it to update the activity's visibility after the base class
 * clears its result.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.widget.BaseAdapter;

import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.listloader.FilteredCafeListLoader;
import jp.quatenex.cafe.android.api.listloader.FilteredListType;
import jp.quatenex.cafe.android.api.listloader.FilteredLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.widget.ExRefreshableListView;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.enums.ErrorCode;

final class ParticipatedCafeListTask extends FilteredCafeListLoader {

	final ParticipatedCafeListActivity Owner;

    /**
     * Holds the outcome of the latest callback; clearResult passes it to updateVisibility.
     */
    boolean failed;
    boolean loading;
    boolean refreshing;
    /**
     * The page given to the first constructor, or 0 from the second. clearResult clears the
     * related-cafe marks unless it is 1.
     */
    int page;

    CafeApi api;

    public ParticipatedCafeListTask(final ParticipatedCafeListActivity activity, final Context context, final FilteredLoadingType i,
            final CafeListModel cafeListModel, final BaseAdapter adapter,
            final ExRefreshableListView refreshableListView, final int page) {
        super(context, i, cafeListModel, adapter, refreshableListView, page, FilteredListType.PARTICIPATED_CAFE);
        this.Owner = activity;

        loading = false;
        refreshing = false;
        this.page = 0;
        api = null;

        // The page also goes to the base constructor; this overwrites the zero set just above.
        this.page = page;
        api = new CafeApiClient();
        // Both constructors anchor the list on the activity's selected cafe.
        setAnchorItemId(activity.selectedCafeId);
    }

    public ParticipatedCafeListTask(final ParticipatedCafeListActivity activity, final Context context, final FilteredLoadingType i,
            final CafeListModel cafeListModel, final BaseAdapter adapter,
            final ExRefreshableListView refreshableListView) {
        super(context, i, cafeListModel, adapter, refreshableListView, 0, FilteredListType.PARTICIPATED_CAFE);

        this.Owner = activity;

        loading = false;
        refreshing = false;
        page = 0;
        api = null;

        api = new CafeApiClient();
        setAnchorItemId(activity.selectedCafeId);

    }


	@Override
	public CafeListModel loadEntire() {

        final String token = LoginManager.getToken();

        // loadHeader makes the same call, so a header refresh fetches the full list again.
        final CafeListModel model = api.getCafeListByKeyword(token);
        
        ParticipatedCafeListActivity.insertParticipatedHeader(model);
        
        return model;
	}

	@Override
	public CafeListModel loadHeader() {

        final String token = LoginManager.getToken();
        
        final CafeListModel model = api.getCafeListByKeyword(token);
        
        ParticipatedCafeListActivity.insertParticipatedHeader(model);
        
        return model;
	}

	@Override
	public CafeListModel loadFooter() {
		// No footer request is made; every footer load returns null.
		return null;
	}

	@Override
    public void onLoadException(final Context context, final Exception e, final String errorMsg) {
        failed = true;
        if (e instanceof HttpStatusException) {
            // A USER_NOT_EXIST status still sets failed but skips the base error handling; any
            // other exception goes to the base handler.
            if (((HttpStatusException)e).statusCode == ErrorCode.USER_NOT_EXIST.getCode()) {
                return;
            }
        }
        super.onLoadException(context, e, errorMsg);

    }

    public void onFailed() {
        failed = true;
        super.onFailed();

    }

    public void onSucceeded() {
        failed = false;
        super.onSucceeded();

    }


    @Override
    public void clearResult() {
        super.clearResult();
        Owner.refreshableListView.onRefreshCompleteEnd();
        // For example, page 0 from the refresh listener sets both related-cafe marks to -1, while
        // page 1 keeps them.
        if (page != 1) {
        	Owner.cafeListAdapter.setFirstRelatedCafe(-1);
        	Owner.cafeListAdapter.setSecondRelatedCafe(-1);
        }
        Owner.updateVisibility(failed);

    }

}
