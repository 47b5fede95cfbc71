/*
 * Sends the activity's edited cafe through updateCafe and replaces activity.cafe with the returned
 * model. It then redraws the profile image. executeExceptionSafely always returns true unless a
 * call throws. onFinish clears the activity's loaded flag, and onSucceeded calls it after the
 * image work.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

final class RefreshCafeTask extends AbstractTask
{

    RefreshCafeTask(CafeProfileActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFinish()
    {
        activity.loaded = false;
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        CafeApi cafeApi = new CafeApiClient();
        activity.cafe = cafeApi.updateCafe(activity.cafe);
        // The returned model is marked joined whatever the API sent back.
        activity.cafe.setJoined(true);
        return true;
    }

    @Override
    public final void onSucceeded()
    {
        // With both oid and profile image empty, nothing is redrawn and the current image stays. A
        // blinded cafe gets the placeholder in place of its image.
        if (!CafeTextUtils.isEmpty(activity.cafe.getOid()) || !CafeTextUtils.isEmpty(activity.cafe.getProfileImage()))
        {
            if (DisplayUtils.isNotBlindItem(activity.cafe))
            {
                activity.imageLoader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, activity.cafe), activity.cafeProfileImage, activity.imageDownloadListener);
            } else
            {
                activity.cafeProfileImage.setImageResource(R.drawable.cafe_profile_noimage_120);
            }
        }
        onFinish();
    }

    final CafeProfileActivity activity;
}
