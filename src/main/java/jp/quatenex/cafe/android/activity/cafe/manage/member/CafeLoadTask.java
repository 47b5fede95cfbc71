/*
 * Loads the cafe for the member management container. executeExceptionSafely fetches it by id and
 * succeeds when it is non-null, after which onSucceeded hands it to activity.onCafeLoaded.
 * onRequestError intercepts two server statuses before the AbstractTask handling. CAFE_DELETED
 * finishes the activity, while CAFE_CLOSED hides the tab bar and shows the closed-cafe view,
 * leaving the screen open.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.content.Context;
import android.view.View;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class CafeLoadTask extends AbstractTask {

    final CafeMemberManagementContainerActivity activity;

    long cafeId;
    CafeItemModel cafeItem;

    public CafeLoadTask(CafeMemberManagementContainerActivity activity, long cafeId) {
        this.activity = activity;
        this.cafeId = cafeId;
    }

    @Override
    public boolean executeExceptionSafely() {
        CafeApiClient api = new CafeApiClient();
        cafeItem = api.getCafeById(cafeId);

        return cafeItem != null;
    }

    @Override
    public void onSucceeded() {
    	activity.onCafeLoaded(cafeItem);
    }

    @Override
    public void onRequestError(Context context, Exception exception, String errMsg) {
        if (exception instanceof HttpStatusException) {
            HttpStatusException httpEx = (HttpStatusException) exception;
            if (httpEx.statusCode == ErrorCode.CAFE_DELETED.getCode()) {
            	activity.finish();
                // Returning skips super.onRequestError, so these two statuses get only the
                // handling above.
                return;

            } else if (httpEx.statusCode == ErrorCode.CAFE_CLOSED.getCode()) {
                activity.tabLayout.setVisibility(View.GONE); // 탭을 숨긴다.
                activity.closedCafeFailView.setVisibility(View.VISIBLE); // 폐쇄된 카페 레이어 표시.
        		return;

            }
        }

        // Any other status, or any exception that is not an HttpStatusException, reaches the base
        // handler.
        super.onRequestError(context, exception, errMsg);
    }
}
