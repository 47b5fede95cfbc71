package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.listloader.CafeJoinTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
 * After a successful join, reloads the profile, shows the membership message and sets RESULT_OK
 * (-1) for the caller.
 */
final class CafeJoinRequestTask extends CafeJoinTask
{

    public CafeJoinRequestTask(CafeProfileActivity cafeprofileactivity, Context context, CafeItemModel cafeitemmodel)
    {
        super(context, cafeitemmodel);
        activity = cafeprofileactivity;
    }

    @Override
    public final void onSucceeded()
    {
        activity.reloadCafe();
        ErrorDisplay.showMessage(R.string.BecomeCafeMember);
        activity.setResult(-1);
    }

    final CafeProfileActivity activity;
}
