/*
 * Each row reuses the members list's layout and binds through a LikeUserItemViewHolder kept as the
 * row's tag. The portrait is loaded by the shared ImageLoader, and every portrait view is added to
 * the inherited thumbnailImageViewSet.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.LikeItemModel;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.util.UserNameFormatter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

/**
 * The users who liked a post: portrait (its tag is the user hash, which the screen's portrait
 * click reads), name and when they liked it.
 */
public class LikeUserListAdapter extends BitmapManageableArrayAdapter<LikeItemModel> {

    private final ImageLoader imageDownloader;
    private final ImageDownloadListener imageDownloaderListener;
    private final LayoutInflater inflater;

    public LikeUserListAdapter(Context context) {
        super(context, R.layout.list_item_cafe_members);
        inflater = LayoutInflater.from(context);
        // The loader is taken from the inherited container, so all rows share one instance.
        imageDownloader = container.getBean(ImageLoader.class);
        // One listener, set up with the default portrait drawable, serves every row.
        imageDownloaderListener = new ImageDownloadListener(R.drawable.userprofile_default3, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeItemModel like = getItem(position);
        LikeUserItemViewHolder holder;
        // A recycled row whose tag is not this holder type is inflated anew instead of cast, so
        // the cast below cannot fail.
        if (convertView == null || !(convertView.getTag() instanceof LikeUserItemViewHolder)) {
            convertView = inflater.inflate(R.layout.list_item_cafe_members, parent, false);
            holder = LikeUserItemViewHolder.newHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LikeUserItemViewHolder) convertView.getTag();
            // The reused portrait view goes through ImageUtils.releaseBitmap before the new user's
            // picture is loaded into it.
            ImageUtils.releaseBitmap(holder.memberPortraitImageView);
        }
        imageDownloader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, like.getOwner()),
                holder.memberPortraitImageView, imageDownloaderListener);
        thumbnailImageViewSet.add(holder.memberPortraitImageView);
        holder.memberPortraitImageView.setTag(like.getOwner().getUserHash());
        holder.memberNameTextView.setText(UserNameFormatter.formatNameWithId(like.getOwner().getUserId(), like.getNickname()));
        // The members layout's owner label never applies to a like, and it is hidden on every
        // bind.
        holder.memberOwnerTextView.setVisibility(View.GONE);
        holder.memberTimeTextView.setText(TimeFormatter.formatRelativeTime(like.getCreated()));
        // The last row hides its divider: with 5 likes, position 4 has none.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
