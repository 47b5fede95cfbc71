/*
 * Loads a user profile for UserInfoActivity and fills the header views. The background step
 * fetches the user by userName when one is set and by userHash otherwise, storing the result in
 * owner.userModel. onSucceeded replaces userHash with the loaded model's hash and refreshes the
 * buttons, name, 160x160 image and description. When the logged-in token matches that hash, it
 * shows the owner-only controls, then starts the refresh task. onException shows a not-found
 * screen for USER_NOT_EXIST and the generic network error UI for anything else.
 */
package jp.quatenex.cafe.android.activity.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.user.UserApi;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.SafeFilterHelper;

final class UserInfoLoadTask extends AbstractTask {
    private final UserInfoActivity owner;

    UserInfoLoadTask(UserInfoActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean executeExceptionSafely() {
        UserApi api = new UserApiClient();
        // Name lookup wins: if both userName and userHash are set, only the name is sent, and
        // userHash is overwritten from the result in onSucceeded.
        if (!CafeTextUtils.isEmpty(owner.userName)) {
            owner.userModel = api.getUserByName(owner.userName);
        } else {
            owner.userModel = api.getUser(owner.userHash);
        }
        return owner.userModel != null;
    }

    @Override
    public final void onSucceeded() {
        // When the activity is finishing, no view is touched and no refresh task is started.
        if (owner.isFinishing()) {
            return;
        }
        owner.failView.setVisibility(View.GONE);
        owner.bodyLayout.setVisibility(View.VISIBLE);
        // Both token comparisons below use this hash taken from the loaded model.
        owner.userHash = owner.userModel.getUserHash();

        UserInfoActivity.refreshButtons(owner);
        owner.nameView.setText(owner.userModel.getUserId());
        owner.profileSettings.loadWithListener(ImageUrls.sizedUrl(ThumbnailSize._160x160, owner.userModel),
                owner.profileImage, owner.profileImageLoader);
        if (CafeTextUtils.isEmpty(owner.userModel.getDescription())) {
            owner.messageView.setVisibility(View.GONE);
            // When the description is empty, the user viewing their own profile sees the emptyText
            // placeholder, and anyone else sees nothing in its place.
            if (LoginManager.isLoggedIn() && owner.userHash.equals(LoginManager.getToken())) {
                owner.emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            owner.messageView.setVisibility(View.VISIBLE);
            owner.messageView.setOriginalText(owner.userModel.getDescription());
        }
        if (LoginManager.isLoggedIn() && owner.userHash.equals(LoginManager.getToken())) {
            owner.profileButton.setVisibility(View.VISIBLE);
        }
        UserInfoActivity.startRefreshTask(owner);
    }

    @Override
    public final void onFailed() {
        owner.dismissDialog();
        onComplete();
    }

    @Override
    public final void onException(Context context, Exception exception, String message) {
        if (owner.isFinishing()) {
            return;
        }
        // Only an HttpStatusException carrying the USER_NOT_EXIST code gets the not-found screen.
        // The title is null-checked, but the body and retry button are assumed to exist in
        // failView; both are hidden along with the invite button, so no retry is offered.
        if (exception instanceof HttpStatusException
                && ((HttpStatusException) exception).statusCode == ErrorCode.USER_NOT_EXIST.getCode()) {
            owner.failView.setVisibility(View.VISIBLE);
            TextView title = (TextView) owner.failView.findViewById(R.id.error_title);
            if (title != null) {
                title.setText(ErrorCode.USER_NOT_EXIST.getMessageResId());
            }
            View body = owner.failView.findViewById(R.id.error_body);
            body.setVisibility(View.GONE);
            View retrybutton = owner.failView.findViewById(R.id.retryButton);
            retrybutton.setVisibility(View.GONE);

            owner.inviteButton.setVisibility(View.GONE);
        } else {
            // Every other error goes through the base task handling first, and then
            // SafeFilterHelper binds the error buttons inside failView.
            super.onException(context, exception, message);
            SafeFilterHelper.NetworkTestUi.bindErrorButtons(owner, owner.failView);
        }
        // Both branches end by hiding the profile body and dismissing the dialog.
        owner.bodyLayout.setVisibility(View.GONE);
        owner.dismissDialog();
    }
}
