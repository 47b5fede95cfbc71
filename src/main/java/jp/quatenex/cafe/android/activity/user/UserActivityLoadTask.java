/*
 * Loads the cafes a user is active in for UserInfoActivity and builds the activity section. The
 * background step stores the result in owner.cafeListModel. When owner.cafeId is set, onSucceeded
 * inflates a card for the matching cafe, with its images, counts, languages and most recent
 * activity. It then shows or hides the activity title by item count, hands all items to
 * participatedCafeAdapter and dismisses the dialog. The failure and exception paths only dismiss
 * the dialog, and onFailed also calls onComplete.
 */
package jp.quatenex.cafe.android.activity.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.text.MessageFormat;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.api.user.UserApi;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.listitem.UserActivityViewWrapper;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;

final class UserActivityLoadTask extends AbstractTask {
    private final UserInfoActivity owner;

    UserActivityLoadTask(UserInfoActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean executeExceptionSafely() {
        UserApi api = new UserApiClient();
        owner.cafeListModel = api.getActivityCafes(owner.userHash);
        // A null list makes this return false, which reports the load as failed.
        return owner.cafeListModel != null;
    }

    @Override
    public final void onSucceeded() {
        if (owner.cafeListModel != null) {
            // A cafeId of -1L means no cafe is singled out: no card is built, and only the title
            // visibility and the adapter are updated.
            if (owner.cafeId != -1L) {
                // Every item whose cafe id equals cafeId builds a card. cafeLayout is cleared
                // before each card is added, so if several items match, only the last one stays
                // visible.
                for (ActivityCafeModel ACafeModel : owner.cafeListModel.getItems()) {
                    if (ACafeModel.getCafe().getId() == owner.cafeId) {
                        owner.activityCafeTitle.setVisibility(View.VISIBLE);
                        // The cafe_activity string is used as a MessageFormat pattern, with the
                        // cafe name as its only argument.
                        owner.activityCafeTitle.setText(MessageFormat.format(
                                owner.getResources().getString(R.string.cafe_activity),
                                ACafeModel.getCafe().getName()));
                        owner.cafeLayout.removeAllViews();
                        // The card is inflated with a null parent and attachToRoot false, so it
                        // gets no parent layout params until it is added to cafeLayout at the end
                        // of this block.
                        RelativeLayout layout = (RelativeLayout) owner.getLayoutInflater().inflate(
                                R.layout.list_item_user_activity_cafe, null, false);
                        UserActivityViewWrapper activityViewWrapper = new UserActivityViewWrapper(layout);
                        // The owner's thumbnailImage and coverImage fields are pointed at this
                        // card's cafe picture and user picture, so they always refer to the newest
                        // card built.
                        owner.thumbnailImage = activityViewWrapper.getCafePicture();
                        // The cafe picture loads at 123x123 through cafeImageLoader. The user
                        // picture below loads at 73x73 from owner.userModel through
                        // userImageLoader.
                        owner.profileSettings.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, ACafeModel.getCafe()),
                                activityViewWrapper.getCafePicture(), owner.cafeImageLoader);
                        owner.coverImage = activityViewWrapper.getUserPicture();
                        owner.profileSettings.loadWithListener(ImageUrls.sizedUrl(ThumbnailSize._73x73, owner.userModel),
                                activityViewWrapper.getUserPicture(), owner.userImageLoader);
                        activityViewWrapper.getCafeName().setText(ACafeModel.getCafe().getName());
                        // The lock icon is hidden only for PUBLIC cafes; any other open type shows
                        // it.
                        if (ACafeModel.getCafe().getPublicType() == CafeOpenType.PUBLIC) {
                            activityViewWrapper.getCafeLock().setVisibility(View.GONE);
                        } else {
                            activityViewWrapper.getCafeLock().setVisibility(View.VISIBLE);
                        }
                        // The like, post and comment counts all go through
                        // UserInfoActivity.formatCount before they are displayed.
                        activityViewWrapper.getLikeCount().setText(
                                UserInfoActivity.formatCount(ACafeModel.getLikeCount()));
                        activityViewWrapper.getPostCount().setText(
                                UserInfoActivity.formatCount(ACafeModel.getPostCount()));
                        activityViewWrapper.getCommentCount().setText(
                                UserInfoActivity.formatCount(ACafeModel.getCommentCount()));
                        // This clears whatever the inflated language layout already holds, so the
                        // row contains only the icons built below.
                        activityViewWrapper.getLanguageLayout().removeAllViews();
                        // create official language layout

                        ImageView officialLanguageImage = new ImageView(owner);
                        // The primary language uses its main icon. Each secondary language adds a
                        // dot and then its small icon, so two secondary languages give five icons:
                        // main, dot, small, dot, small.
                        officialLanguageImage.setImageResource(ACafeModel.getCafe().getPrimaryLanguage().getMainIconResId());
                        activityViewWrapper.getLanguageLayout().addView(officialLanguageImage);
                        // A null or empty secondary list leaves only the primary icon.
                        if (ACafeModel.getCafe().getSecondlyLanguages() != null
                                && ACafeModel.getCafe().getSecondlyLanguages().size() > 0) {
                            for (CafeLanguageType language : ACafeModel.getCafe().getSecondlyLanguages()) {
                                // dot image
                                ImageView dot = new ImageView(owner);
                                dot.setImageResource(R.drawable.cafelist_lang_dot);
                                // create language image
                                ImageView languageImage = new ImageView(owner);
                                languageImage.setImageResource(language.getSmallIconResId());
                                activityViewWrapper.getLanguageLayout().addView(dot);
                                activityViewWrapper.getLanguageLayout().addView(languageImage);
                            }
                        }
                        // create activity information
                        switch (ACafeModel.getLastUserActivityType()) {
                        case COMMENT:
                            // set Title
                            activityViewWrapper.getRecentActivity().setText(R.string.do_comment);
                            // set time
                            activityViewWrapper.getRecentActivityTime().setText(
                                    TimeFormatter.formatRelativeTime(ACafeModel.getLastCommentModified()));
                            activityViewWrapper.getRecentActivityTime().setVisibility(View.VISIBLE);
                            break;
                        case LIKE:
                            // set Title
                            activityViewWrapper.getRecentActivity().setText(R.string.like);
                            // set time
                            activityViewWrapper.getRecentActivityTime().setText(
                                    TimeFormatter.formatRelativeTime(ACafeModel.getLastLikeModified()));
                            activityViewWrapper.getRecentActivityTime().setVisibility(View.VISIBLE);
                            break;
                        case POST:
                            // set Title
                            activityViewWrapper.getRecentActivity().setText(R.string.post);

                            // set time
                            activityViewWrapper.getRecentActivityTime().setText(
                                    TimeFormatter.formatRelativeTime(ACafeModel.getLastPostModified()));
                            activityViewWrapper.getRecentActivityTime().setVisibility(View.VISIBLE);
                            break;
                        case UNDEFINED:
                            // set Title
                            activityViewWrapper.getRecentActivity().setText(R.string.participated);
                            // time is hidden
                            activityViewWrapper.getRecentActivityTime().setVisibility(View.GONE);
                            break;
                        }
                        owner.cafeLayout.addView(layout);
                    }
                }
            }
            // The activity title depends only on whether the list has any items, not on whether
            // cafeId matched a cafe.
            if (owner.cafeListModel.getItems().size() > 0) {
                owner.activityTitle.setVisibility(View.VISIBLE);
            } else {
                owner.activityTitle.setVisibility(View.GONE);
            }
        }
        // The adapter receives the full item list together with userModel on every successful
        // load, before the dialog is dismissed.
        owner.participatedCafeAdapter.setCafesData(owner.cafeListModel.getItems(), owner.userModel);
        owner.dismissDialog();
    }

    @Override
    public final void onFailed() {
        owner.dismissDialog();
        // onFailed dismisses the dialog and also calls onComplete, while onException below only
        // dismisses the dialog.
        onComplete();
    }

    @Override
    public final void onException(Context context, Exception ex, String message) {
        owner.dismissDialog();
    }
}
