/*
 * Fetches a cafe into the shared activity.cafe field, which onSucceeded then reads to fill every
 * profile view. A CAFE_DELETED status closes the screen. Any other error hides the cafe-dependent
 * controls and binds the fail view's retry buttons. On success, onSucceeded hides the fail view,
 * shows the list, and ends by setting the favorite icon from the loaded priority. It then calls
 * startFavoriteTask, so that call always follows a fresh load.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.view.View;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.CafeCategory;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;

/**
 * Loads one cafe by id into the activity's cafe and fills the profile screen from it.
 */
final class LoadCafeInfoTask extends AbstractTask
{

    public LoadCafeInfoTask(CafeProfileActivity activity, long cafeId)
    {
        super();
        this.activity = activity;
        this.cafeId = cafeId;
    }

    @Override
    public final void onError(Context context, Exception exception, String message)
    {
        // The dialog is hidden before any branch, including the early finish for a deleted cafe.
        activity.hideDialog();
        if (exception instanceof HttpStatusException)
        {
            // A status equal to CAFE_DELETED's code closes the activity at once, skipping both the
            // base error handling and the view changes below.
            if (((HttpStatusException)exception).statusCode == ErrorCode.CAFE_DELETED.getCode())
            {
                activity.finish();
                return;
            }
            super.onError(context, exception, message);
        } else
        {
            super.onError(context, exception, message);
        }
        // Reached for every error other than a deleted cafe. Controls that need a loaded cafe are
        // hidden so the fail view stands alone.
        activity.settingsButton.setVisibility(View.GONE);
        activity.joinOrInvitationLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.GONE);
        NetworkTestUi.bindErrorButtons(activity, activity.failViewWrapper);
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        CafeApi cafeApi = new CafeApiClient();
        // The fetched value replaces any earlier cafe on the activity, even when it is null.
        activity.cafe = cafeApi.getCafeById(cafeId);
        // A null cafe counts as failure, so onSucceeded can rely on cafe being set.
        return activity.cafe != null;
    }

    @Override
    public final void onSucceeded()
    {
        onFinish();
        activity.failViewWrapper.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        // The placeholder shows only when both oid and profile image are empty. If either is set,
        // the 123x123 image is loaded with the activity's download listener.
        if (!CafeTextUtils.isEmpty(activity.cafe.getOid()) || !CafeTextUtils.isEmpty(activity.cafe.getProfileImage()))
        {
            activity.imageLoader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, activity.cafe), activity.cafeProfileImage, activity.imageDownloadListener);
        } else
        {
            activity.cafeProfileImage.setImageResource(R.drawable.cafe_profile_noimage_120);
        }
        activity.userMessageText.setText(activity.cafe.getDescription());
        activity.openerText.setText(activity.cafe.getOwner().getUserName());
        // The three statistics are numbers turned into text, so a count of 0 shows as "0", not as
        // a hidden view.
        activity.memberCountText.setText(String.valueOf(activity.cafe.getCafeStatistics().getUserCount()));
        activity.postCountText.setText(String.valueOf(activity.cafe.getCafeStatistics().getPostCount()));
        activity.commentCountText.setText(String.valueOf(activity.cafe.getCafeStatistics().getCommentCount()));
        activity.cafeNameText.setText(activity.cafe.getName());
        // An empty description hides the expandable description view, while userMessageText above
        // still receives the raw value.
        if (CafeTextUtils.isEmpty(activity.cafe.getDescription()))
        {
            activity.descriptionText.setVisibility(View.GONE);
        } else
        {
            activity.descriptionText.setVisibility(View.VISIBLE);
            activity.descriptionText.setOriginalText(activity.cafe.getDescription());
        }
        // Old language icons are removed first, so repeated loads do not stack duplicate icons.
        activity.languageLayout.removeAllViews();
        CafeProfileActivity.addMainLanguageIcon(activity, activity.cafe.getPrimaryLanguage());
        activity.addSubLanguageIcons(activity.cafe.getSecondlyLanguages());
        // Private cafes show their open type and the invite-only label, joined by a bullet. Other
        // cafes show their open type and their cafe type in the same form.
        if (activity.cafe.getPublicType() == CafeOpenType.PRIVATE)
        {
            activity.joinTypeText.setText(activity.getResources().getText(activity.cafe.getPublicType().getMessageResId())
                    + "\u2022" + activity.getResources().getText(R.string.inviteJoin));
        } else
        {
            activity.joinTypeText.setText(activity.getResources().getText(activity.cafe.getPublicType().getMessageResId())
                    + "\u2022" + activity.getResources().getText(activity.cafe.getCafeType().getMessageResId()));
        }
        // The category id is narrowed from long to int for the CafeCategory text lookup.
        activity.kindText.setText(CafeCategory.getTextByCode((int)activity.cafe.getCategory().getId()));
        // Settings appear only for a logged-in member of a cafe that has managers. The join-wait
        // badge is updated only for member managers.
        if (LoginManager.getToken() != null && activity.cafe.hasManagers() && activity.cafe.isJoined())
        {
            activity.settingsButton.setVisibility(View.VISIBLE);
            activity.settingsButton.setVisibility(View.VISIBLE);
            if (activity.cafe.isMemberManager())
            {
                CafeProfileActivity.updateBadge(activity, activity.cafe.getJoinWaitUserCount());
            }
        } else
        {
            activity.settingsButton.setVisibility(View.GONE);
            activity.settingsButton.setVisibility(View.GONE);
        }
        // Members get the invite action and non-members the join action. For a joined private
        // cafe, informLayout keeps whatever visibility it had before.
        if (activity.cafe.isJoined())
        {
            activity.joinOrInvitationText.setText(activity.getText(R.string.invite));
            activity.joinOrInvitationImage.setImageResource(R.drawable.cafeprofile_btn_icon_01_message);
            if (activity.cafe.getPublicType() != CafeOpenType.PRIVATE)
            {
                activity.informLayout.setVisibility(View.VISIBLE);
            }
        } else
        {
            activity.joinOrInvitationText.setText(activity.getText(R.string.join));
            activity.joinOrInvitationImage.setImageResource(R.drawable.cafe_btn_icon_join_02);
            activity.informLayout.setVisibility(View.GONE);
        }
        // Shown in both branches, undoing the GONE that onError may have set on an earlier failed
        // load.
        activity.joinOrInvitationLayout.setVisibility(View.VISIBLE);
        CafeLog.warn("++++++++++++++ loadDataCafeInfo : " + activity.cafe.getPriorityType().getValue());
        CafeProfileActivity.updateFavoriteSelected(activity, activity.cafe.getPriorityType());
        CafeProfileActivity.startFavoriteTask(activity);
    }

    final CafeProfileActivity activity;
    /**
     * Only the id is kept here; the fetched cafe lives on the activity.
     */
    long cafeId;
}
