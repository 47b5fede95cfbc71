/*
 * Fetches the recent cafe list for activity.cafeId into activity.relatedCafeList, then hands its
 * items to the related-cafe adapter. The loading dialog is dismissed on success, failure and error
 * alike. An error also hides the list and binds the fail view's retry buttons. This onError does
 * not call the base handler.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.view.View;

import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;

final class LoadCafeListTask extends AbstractTask
{

    LoadCafeListTask(CafeProfileActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(Context context, Exception exception, String message)
    {
        activity.dismissDialog();
        activity.listView.setVisibility(View.GONE);
        NetworkTestUi.bindErrorButtons(activity, activity.failViewWrapper);
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        CafeApi cafeApi = new CafeApiClient();
        activity.relatedCafeList = cafeApi.getRecentCafeList(activity.cafeId);
        // A null list counts as failure, so onSucceeded can call getItems on it.
        return activity.relatedCafeList != null;
    }

    @Override
    public final void onFailed()
    {
        activity.dismissDialog();
        onFinish();
    }

    @Override
    public final void onSucceeded()
    {
        activity.listView.setVisibility(View.VISIBLE);
        activity.failViewWrapper.setVisibility(View.GONE);
        // The title is hidden for a null or empty item list. The adapter still receives the items,
        // null included.
        if (activity.relatedCafeList.getItems() != null && activity.relatedCafeList.getItems().size() > 0)
        {
            activity.relatedCafeTitle.setVisibility(View.VISIBLE);
        } else
        {
            activity.relatedCafeTitle.setVisibility(View.GONE);
        }
        activity.relatedCafeAdapter.setCafes(activity.relatedCafeList.getItems());
        activity.dismissDialog();
    }

    final CafeProfileActivity activity;
}
