/*
 * Toggles the favorite state on the cafe profile screen. type is the state when the task started:
 * HIGH takes the removal call, and any other type takes the status call. result starts false, so
 * only a removal answer or a HIGH status gives success. onSucceeded updates the icon and
 * activity.cafe. onFinish re-enables the favorite image on both success and failure.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;

final class ProfileFavoriteTask extends AbstractTask
{

    public ProfileFavoriteTask(CafeProfileActivity activity, PriorityLevel type)
    {
        super();
        api = new CafeApiClient();
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onFinish()
    {
        activity.favoriteImage.setClickable(true);
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        boolean result = false;
        switch (type)
        {
        case HIGH:
            // favoriteResult stays unset here, so a successful removal falls to the UNDEFINED
            // branch below.
            result = api.isCafeMuted(activity.cafeId);
            CafeLog.debug("removeUserFavoriteCafe result : " + result);
            break;

        default:
            favoriteResult = api.getCafeStatus(activity.cafeId);
            CafeLog.debug("registerUserFavoriteCafe result : " + favoriteResult.getValue());
            // Any level other than HIGH leaves result false and the task fails.
            if (PriorityLevel.HIGH == favoriteResult)
            {
                result = true;
            }
            break;
        }
        return result;
    }

    @Override
    public final void onFailed()
    {
        CafeLog.warn("UpdateUserFavoriteCafeAsyncTask fail!!!");
        onFinish();
    }

    @Override
    public final void onSucceeded()
    {
        if (favoriteResult == PriorityLevel.HIGH)
        {
            CafeProfileActivity.updateFavoriteSelected(activity, favoriteResult);
            // The cafe model is updated along with the icon, so later reads of activity.cafe see
            // the new priority.
            activity.cafe.setPriorityType(PriorityLevel.HIGH);
        } else
        {
            CafeProfileActivity.updateFavoriteSelected(activity, PriorityLevel.UNDEFINED);
            activity.cafe.setPriorityType(PriorityLevel.UNDEFINED);
        }
        onFinish();
    }

    final CafeProfileActivity activity;
    CafeApi api;
    private PriorityLevel favoriteResult;
    private PriorityLevel type;
}
