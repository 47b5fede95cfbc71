package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.content.Context;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.listloader.CafeJoinTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
 * After a successful join, reloads the profile, shows the membership message and sets RESULT_OK
 * for the caller.
 */
final class CafeJoinRequestTask extends CafeJoinTask
{

    public CafeJoinRequestTask(CafeProfileActivity activity, Context context, CafeItemModel cafeItem)
    {
        super(context, cafeItem);
        this.activity = activity;
    }

    @Override
    public final void onSucceeded()
    {
        activity.reloadCafe();
        ErrorDisplay.showMessage(R.string.BecomeCafeMember);
        activity.setResult(Activity.RESULT_OK);
    }

    final CafeProfileActivity activity;
}
