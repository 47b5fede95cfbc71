/*
 * Loads the category list into the picker activity's categoryListModel on a background job, then
 * binds it to the list. The overrides of handleException and onFailed only pass through to the
 * base task.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;

import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class CategoryListLoadTask extends AbstractTask {

    final CategoryListPickerActivity Owner;

    public CategoryListLoadTask(final CategoryListPickerActivity activity)
    {
        this.Owner = activity;
    }

    public final boolean executeExceptionSafely()
    {
        final CafeApi cafe = new CafeApiClient();
        // bindCategoryList in onSucceeded reads this field, so it has to be assigned here first.
        Owner.categoryListModel = cafe.createHttpContext();

        return true;
    }

    public final void handleException(final Context context, final Exception e, final String errorMsg)
    {
        super.handleException(context, e, errorMsg);
    }

    public final void onFailed()
    {
        super.onFailed();
    }

    public final void onSucceeded()
    {
    	Owner.bindCategoryList();
        onCompleted();
    }
	
}
