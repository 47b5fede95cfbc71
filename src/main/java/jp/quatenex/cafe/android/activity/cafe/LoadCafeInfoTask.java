package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.widget.TextView;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApi2;
import jp.quatenex.cafe.android.enums.CafeCategory;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.g.TextUtils2;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;

/**
 * Loads one cafe by id into the activity's cafeModel and fills the profile screen from it.
 */
final class LoadCafeInfoTask extends AbstractTask
{

    public LoadCafeInfoTask(CafeProfileActivity cafeprofileactivity, long l)
    {
        super();
        activity = cafeprofileactivity;
        cafeId = l;
    }

    @Override
    public final void onError(Context context, Exception exception, String s)
    {
        activity.stopLoading();
        // A status equal to the cafe-deleted code closes the screen with no error message and no
        // retry view.
        if (exception instanceof HttpStatusException)
        {
            if (((HttpStatusException)exception).statusCode == ErrorCode.CAFE_DELETED.getCode())
            {
                activity.finish();
                return;
            }
            super.onError(context, exception, s);
        } else
        {
            super.onError(context, exception, s);
        }
        // Every other error hides the action controls and the list and shows the retry view.
        activity.settingsButton.setVisibility(8);
        activity.joinOrInviteLayout.setVisibility(8);
        activity.listView.setVisibility(8);
        NetworkTestUi.bindErrorButtons(activity, activity.failViewWrapper);
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        CafeApi cafeapi = new CafeApi2();
        activity.cafeModel = cafeapi.getCafeById(cafeId);
        // A null cafe counts as failure, so onSucceeded can rely on cafeModel being set.
        return activity.cafeModel != null;
    }

    @Override
    public final void onSucceeded()
    {
        onFinish();
        activity.failViewWrapper.setVisibility(8);
        activity.listView.setVisibility(0);
        // The 123x123 image is fetched if either the oid or the profile image is set. With both
        // empty the placeholder is shown.
        if (!TextUtils2.isEmpty(activity.cafeModel.getOid()) || !TextUtils2.isEmpty(activity.cafeModel.getProfileImage()))
        {
            CafeProfileActivity cafeprofileactivity2 = activity;
            cafeprofileactivity2.storage.load(ImageUrls.sizedUrl(ProfileSize._123x123, activity.cafeModel), activity.cafeProfileImage, activity.profileImageDownloader);
        } else
        {
            activity.cafeProfileImage.setImageResource(R.drawable.cafe_profile_noimage_120);
        }
        activity.userMessageText.setText(activity.cafeModel.getDescription());
        activity.openerText.setText(activity.cafeModel.getOwner().getNickname());
        TextView textview;
        activity.memberCountText.setText(String.valueOf(activity.cafeModel.getCafeStatistics().getMemberCount()));
        activity.postCountText.setText(String.valueOf(activity.cafeModel.getCafeStatistics().getPostCount()));
        activity.commentCountText.setText(String.valueOf(activity.cafeModel.getCafeStatistics().getCommentCount()));
        activity.cafeNameView.setText(activity.cafeModel.getName());
        // The folding description view is hidden when there is no description, so no empty block
        // shows.
        if (TextUtils2.isEmpty(activity.cafeModel.getDescription()))
        {
            activity.foldMessageText.setVisibility(8);
        } else
        {
            activity.foldMessageText.setVisibility(0);
            activity.foldMessageText.setOriginalText(activity.cafeModel.getDescription());
        }
        // Old language icons are removed first so reloading the same cafe does not append
        // duplicates.
        activity.languageLayout.removeAllViews();
        activity.addPrimaryLanguageIcon(activity.cafeModel.getPrimaryLanguage());
        activity.addLanguageIcons(activity.cafeModel.getSecondlyLanguages());
        // The label is "<open type>•<second part>". Private cafes use the invite-join text as the
        // second part, others the cafe type's label; open type A with cafe type B gives "A•B".
        if (activity.cafeModel.getPublicType() == CafeOpenType.PRIVATE)
        {
            textview = activity.openJoinTypeText;
            CharSequence charsequence = activity.getResources().getText(activity.cafeModel.getPublicType().getMessageResId());
            StringBuilder stringbuilder1 = (new StringBuilder(String.valueOf(charsequence))).append("\u2022");
            CharSequence charsequence1 = activity.getResources().getText(R.string.inviteJoin);
            textview.setText((new StringBuilder(String.valueOf(stringbuilder1.append(charsequence1).toString()))).toString());
        } else
        {
            TextView textview1 = activity.openJoinTypeText;
            CharSequence charsequence2 = activity.getResources().getText(activity.cafeModel.getPublicType().getMessageResId());
            StringBuilder stringbuilder2 = (new StringBuilder(String.valueOf(charsequence2))).append("\u2022");
            CharSequence charsequence3 = activity.getResources().getText(activity.cafeModel.getCafeType().getMessageResId());
            textview1.setText((new StringBuilder(String.valueOf(stringbuilder2.append(charsequence3).toString()))).toString());
        }
        // The category code is narrowed to int before lookup.
        activity.kindText.setText(CafeCategory.getTextByCode((int)activity.cafeModel.getCategory().getCode()));
        // Settings and profile buttons need a logged-in user, a cafe with managers, and
        // membership. The pending-join count is shown only to member managers.
        if (LoginManager.getToken() != null && activity.cafeModel.hasManagers() && activity.cafeModel.isJoined())
        {
            activity.settingsButton.setVisibility(0);
            activity.profileButton.setVisibility(0);
            if (activity.cafeModel.isMemberManager())
            {
                activity.showJoinWaitUserCount(activity.cafeModel.getJoinWaitUserCount());
            }
        } else
        {
            activity.settingsButton.setVisibility(8);
            activity.profileButton.setVisibility(8);
        }
        // Members get an invite button, and the inform layout appears only for non-private cafes.
        // Non-members get a join button and no inform layout.
        if (activity.cafeModel.isJoined())
        {
            activity.joinOrInviteText.setText(activity.getText(R.string.invite));
            activity.joinOrInviteImage.setImageResource(R.drawable.cafeprofile_btn_icon_01_message);
            if (activity.cafeModel.getPublicType() != CafeOpenType.PRIVATE)
            {
                activity.informLayout.setVisibility(0);
            }
        } else
        {
            activity.joinOrInviteText.setText(activity.getText(R.string.join));
            activity.joinOrInviteImage.setImageResource(R.drawable.cafe_btn_icon_join_02);
            activity.informLayout.setVisibility(8);
        }
        // Shown in both cases, undoing the hide done on the error path.
        activity.joinOrInviteLayout.setVisibility(0);
        CafeLog.warn((new StringBuilder("++++++++++++++ loadDataCafeInfo : ")).append(activity.cafeModel.getPriorityType().getValue()).toString());
        activity.updateFavoriteIcon(activity.cafeModel.getPriorityType());
        // Related cafes load last, after the profile is filled.
        activity.loadRelatedCafes();
    }

    final CafeProfileActivity activity;
    long cafeId;
}
