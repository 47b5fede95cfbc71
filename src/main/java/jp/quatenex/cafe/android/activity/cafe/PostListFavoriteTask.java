/*
 * Toggles the cafe favorite state on the post list screen. type is the state when the task
 * started. HIGH takes the removal call, and any other type takes the status call, whose level must
 * come back HIGH for success. onSucceeded updates both the icon and cafeItem, then reloads my
 * info. onFinish re-enables the favorite icon, and onFailed and onSucceeded each call it.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeLog;

final class PostListFavoriteTask extends AbstractTask
{

    public PostListFavoriteTask(CafePostListActivity activity, PriorityLevel type)
    {
        super();
        api = new CafeApiClient();
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onFinish()
    {
        activity.favoriteSelectedIcon.setClickable(true);
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        boolean result;
        switch (type)
        {
        // favoriteResult is never assigned in this branch. A successful removal therefore reaches
        // the UNDEFINED branch of onSucceeded and turns the icon off.
        case HIGH:
            result = api.isCafeMuted(activity.cafeId);
            CafeLog.debug("removeUserFavoriteCafe result : " + result);
            break;

        default:
            // Any returned level other than HIGH makes this branch report failure, so the icon
            // stays as it was.
            favoriteResult = api.getCafeStatus(activity.cafeId);
            CafeLog.debug("registerUserFavoriteCafe result : " + favoriteResult.getValue());
            if (PriorityLevel.HIGH == favoriteResult)
            {
                result = true;
            } else
            {
                result = false;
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
            CafePostListActivity.applyFavoriteState(activity, favoriteResult);
            activity.cafeItem.setPriorityType(PriorityLevel.HIGH);
        } else
        {
            CafePostListActivity.applyFavoriteState(activity, PriorityLevel.UNDEFINED);
            activity.cafeItem.setPriorityType(PriorityLevel.UNDEFINED);
        }
        // loadMyInfo runs only on success, after the priority change is written to cafeItem.
        activity.loadMyInfo();
        onFinish();
    }

    final CafePostListActivity activity;
    CafeApi api;
    private PriorityLevel favoriteResult;
    private PriorityLevel type;
}
