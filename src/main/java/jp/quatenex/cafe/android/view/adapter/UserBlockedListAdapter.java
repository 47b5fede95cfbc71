/*
 * Fills one row per blocked user. getView reuses or inflates the list_item_blocked_user row, frees
 * the portrait's old bitmap, starts the 123x123 profile image load and sets the display name. The
 * image listener falls back to the default profile drawable. The portrait view is added to the
 * superclass's thumbnailImageViewSet, and the delete button's tag is set again on every call.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.BlacklistUserModel;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

/**
 * The users the user blocked: portrait, name and the unblock button, whose tag is the row's
 * BlacklistUserModel (read by the screen's onClickDelete).
 */
public class UserBlockedListAdapter extends BitmapManageableArrayAdapter<BlacklistUserModel> {

    private final ImageLoader imageDownloader;
    private final ImageDownloadListener imageDownloaderListener;
    private final LayoutInflater inflater;

    public UserBlockedListAdapter(Context context, List<BlacklistUserModel> users) {
        super(context, R.layout.list_item_blocked_user, users);
        inflater = LayoutInflater.from(context);
        // The loader comes from the superclass's container, and one instance serves every row.
        imageDownloader = container.getBean(ImageLoader.class);
        imageDownloaderListener = new ImageDownloadListener(R.drawable.userprofile_default3, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlacklistUserModel blocked = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_blocked_user, parent, false);
        }
        ImageView portrait = (ImageView) convertView.findViewById(R.id.memberPortraitImageView);
        // A reused row still holds the previous user's portrait, so its bitmap is released before
        // the new load starts.
        ImageUtils.releaseBitmap(portrait);
        imageDownloader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, blocked.getUser()), portrait,
                imageDownloaderListener);
        thumbnailImageViewSet.add(portrait);
        ((TextView) convertView.findViewById(R.id.memberNameTextView)).setText(blocked.getUser().getDisplayName());
        // Set on each call because rows are reused; without it a recycled row's button would carry
        // another user's model.
        convertView.findViewById(R.id.deleteButton).setTag(blocked);
        return convertView;
    }
}
