/*
 * Fetches the new-cafe list for UnselectedCafeActivity and shows it. executeExceptionSafely stores
 * the result in the activity's cafeList and succeeds when isEmpty2 is false. onSucceeded hands the
 * items to the adapter and swaps the empty view for the list, while onFailed does the reverse with
 * the unselected-cafe message.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import android.view.View;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.login.LoginManager;

final class UnselectedCafeLoadTask extends AbstractTask {
    final UnselectedCafeActivity activity;

    UnselectedCafeLoadTask(UnselectedCafeActivity af) {
        activity = af;
    }

    @Override
    public final boolean executeExceptionSafely() {
        CafeApi api = new CafeApiClient();
        LoginManager.getToken();
        activity.cafeList = api.getNewCafeList();
        return !activity.cafeList.isEmpty2();
    }

    @Override
    public final void onSucceeded() {
        activity.adapter.setCafeList(activity.cafeList.getItems());
        // The adapter is told its data changed after the items are replaced, so the ListView
        // redraws with the new cafes.
        activity.adapter.notifyDataSetChanged();
        activity.listView.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
    }

    @Override
    public final void onFailed() {
        CafeLog.debug("GetUnselectedCafeAsyncTask unselectedCafeList si empty");
        activity.listView.setVisibility(View.GONE);
        TextView emptyViewText = (TextView) activity.emptyView.findViewById(R.id.no_cafe_text);
        emptyViewText.setText(R.string.no_cafe_text_unselected);
        activity.emptyView.setVisibility(View.VISIBLE);
        super.onComplete();
    }

    @Override
    public final void onComplete() {
        super.onComplete();
    }

}
