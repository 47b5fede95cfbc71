/*
 * Builds a user's cafe rows from ActivityCafeModel items with the layout passed in, and keeps each
 * row's views in a UserActivityViewWrapper stored as the row tag. Each getView frees the bitmaps
 * of a reused row and loads the cafe picture, plus the user's thumbnail when a user is set. It
 * then fills the texts and picks the recent-activity label and time from the last activity type.
 * setCafesData replaces both the list and the user, so rows drawn afterwards use the new user's
 * portrait.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.listitem.UserActivityViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;

/**
 * The cafes a user takes part in, on the user's page: cafe picture with the user's portrait, name,
 * lock of a closed cafe, the user's post, comment and like counts there and the user's latest
 * activity. The cafe name view carries the cafe id, which the screen's onClickCafeItem reads.
 */
public class UserParticipatedCafeListAdapter extends BitmapManageableArrayAdapter<ActivityCafeModel> {

    private final int layoutResId;
    private final LayoutInflater inflater;
    private final ImageLoader imageDownloader;
    private final ImageDownloadListener imageDownloaderListener;
    /**
     * Not final because setCafesData replaces it; when it is null, no user portrait is loaded.
     */
    private UserModel user;

    public UserParticipatedCafeListAdapter(Context context, List<ActivityCafeModel> cafes, UserModel user, int layoutResId) {
        super(context, layoutResId, cafes);
        this.user = user;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
        imageDownloader = container.getBean(ImageLoader.class);
        imageDownloaderListener = new ImageDownloadListener(R.drawable.cafeprofile_default3, context);
    }

    /**
     * Shows these cafes of this user instead of the current ones.
     */
    public void setCafesData(List<ActivityCafeModel> cafes, UserModel user) {
        this.user = user;
        // Turned off so that clear and addAll do not each refresh the list; the single
        // notifyDataSetChanged below redraws once and, as ArrayAdapter does, turns auto-notify
        // back on.
        setNotifyOnChange(false);
        clear();
        addAll(cafes);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityCafeModel activityCafe = getItem(position);
        CafeItemModel cafe = activityCafe.getCafe();
        UserActivityViewWrapper wrapper;
        // A recycled view whose tag is not a wrapper, such as one from another layout, is not
        // reused; a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof UserActivityViewWrapper)) {
            convertView = inflater.inflate(layoutResId, parent, false);
            wrapper = new UserActivityViewWrapper(convertView);
            convertView.setTag(wrapper);
        } else {
            wrapper = (UserActivityViewWrapper) convertView.getTag();
            ImageUtils.releaseBitmap(wrapper.getCafePicture());
            ImageUtils.releaseBitmap(wrapper.getUserPicture());
        }
        imageDownloader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, cafe), wrapper.getCafePicture(),
                imageDownloaderListener);
        thumbnailImageViewSet.add(wrapper.getCafePicture());
        // With a null user the user picture view gets no load, so a reused row's user picture
        // stays released.
        if (user != null) {
            imageDownloader.loadWithListener(ImageUrls.sizedUrl(ThumbnailSize._73x73, user), wrapper.getUserPicture(),
                    imageDownloaderListener);
            thumbnailImageViewSet.add(wrapper.getUserPicture());
        }
        wrapper.getCafeName().setText(cafe.getName());
        // Boxed as Long so the click handler can take the id straight from the view tag.
        wrapper.getCafeName().setTag(Long.valueOf(cafe.getId()));
        // Every open type other than PUBLIC shows the lock.
        wrapper.getCafeLock().setVisibility(cafe.getPublicType() == CafeOpenType.PUBLIC ? View.GONE : View.VISIBLE);
        wrapper.getPostCount().setText(String.valueOf(activityCafe.getPostCount()));
        wrapper.getCommentCount().setText(String.valueOf(activityCafe.getCommentCount()));
        wrapper.getLikeCount().setText(String.valueOf(activityCafe.getLikeCount()));

        long time;
        switch (activityCafe.getLastUserActivityType()) {
        case COMMENT:
            wrapper.getRecentActivity().setText(R.string.do_comment);
            time = activityCafe.getLastCommentModified();
            break;
        case LIKE:
            wrapper.getRecentActivity().setText(R.string.like);
            time = activityCafe.getLastLikeModified();
            break;
        case POST:
            wrapper.getRecentActivity().setText(R.string.post);
            time = activityCafe.getLastPostModified();
            break;
        default:
            // Types other than COMMENT, LIKE and POST show the participated label, and time 0
            // hides the time.
            wrapper.getRecentActivity().setText(R.string.participated);
            time = 0L;
            break;
        }
        // Both branches set the visibility because rows are reused; for example, a LIKE row whose
        // lastLikeModified is 0 hides the time even if the row showed one before.
        if (time > 0L) {
            wrapper.getRecentActivityTime().setText(TimeFormatter.formatRelativeTime(time));
            wrapper.getRecentActivityTime().setVisibility(View.VISIBLE);
        } else {
            wrapper.getRecentActivityTime().setVisibility(View.GONE);
        }
        return convertView;
    }
}
