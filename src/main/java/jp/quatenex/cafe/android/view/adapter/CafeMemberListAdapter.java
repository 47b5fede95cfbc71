/*
 * Adapter for a cafe member list that starts from an empty LinkedList and is filled through the
 * inherited array-adapter methods. getView reuses convertView through a LikeUserItemViewHolder
 * stored as its tag. On reuse it frees the previous portrait before loading the new one, and it
 * records each portrait view in the inherited thumbnailImageViewSet. When a bottom border is
 * wanted, the last row shows a shadow instead of a divider.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.SpanUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class CafeMemberListAdapter extends BitmapManageableArrayAdapter<UserUIModel> {

    private LayoutInflater inflater;
    private ImageLoader portraitDownloader;
    /**
     * Defaults to true; only the two-argument constructor can turn the divider and shadow handling
     * off.
     */
    private boolean needBottomBorder = true;

    public CafeMemberListAdapter(Context cxt) {
        super(cxt, R.layout.list_item_cafe_members, new LinkedList<UserUIModel>());
        inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        portraitDownloader = container.getBean(ImageLoader.class);
    }

    public CafeMemberListAdapter(Context cxt, boolean needBottomBorder) {
        this(cxt);
        this.needBottomBorder = needBottomBorder;
    }

    /**
     * Looks up the item at the position and removes it with the inherited object-based remove.
     */
    public void remove(final int index) {
        remove(getItem(index));
    }

    /**
     * Scans every row without stopping, so the last match wins: with names [a, b, a], removing a
     * deletes index 2. Empty names never match, and no match leaves the list unchanged.
     */
    public void removeByUserName(final String userName) {
        int foundPos = -1;
        for (int i = 0; i < getCount(); i++) {
            String targetTxt = getItem(i).getUser().getUserName();

            if (!TextUtils.isEmpty(targetTxt) && targetTxt.equals(userName)) {
                foundPos = i;
            }
        }
        if (-1 != foundPos) {
            remove(foundPos);
        }
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        UserUIModel item = getItem(index);

        final LikeUserItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_cafe_members, null);
            viewHolder = LikeUserItemViewHolder.newHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LikeUserItemViewHolder) convertView.getTag();
            // The reused row's old portrait is freed before a new one is loaded into the same
            // view.
            ImageUtils.releaseBitmap(viewHolder.memberPortraitImageView);
        }
        String portraitUrl = ImageUrls.sizedUrl(ThumbnailSize._73x73, item.getUser());
        portraitDownloader.load(portraitUrl, viewHolder.memberPortraitImageView);
        thumbnailImageViewSet.add(viewHolder.memberPortraitImageView);

        // With no profile URL the plain user name is shown; otherwise the role name is shown,
        // styled by SpanUtils with the profile URL.
        if (TextUtils.isEmpty(item.getUser().getProfileUrl())) {
            viewHolder.memberNameTextView.setText(item.getUser().getUserName());
        } else {
            viewHolder.memberNameTextView.setText("");
            viewHolder.memberNameTextView.setText(SpanUtils.applyForegroundSpans(item.getUser().getRoleName(),
                    item.getUser().getProfileUrl()));
        }

        if (item.isOwner()) {
            viewHolder.memberOwnerTextView.setText(String.format("(%s)",
                    getContext().getString(R.string.opener)));
        } else {
            viewHolder.memberOwnerTextView.setText("");
        }

        viewHolder.memberTimeTextView.setText(TimeFormatter.formatRelativeTime(item.getCreated()));

        // Example with 5 rows: index 4 shows the shadow and hides the divider, and rows 0 to 3 do
        // the opposite. When the flag is false both views keep whatever state the inflated or
        // reused row had.
        if(needBottomBorder) {
            boolean needShadow;
            if (index == getCount() - 1) {
                needShadow = true;
            } else {
                needShadow = false;
            }
            viewHolder.divider.setVisibility(needShadow ? View.GONE : View.VISIBLE);
            viewHolder.shadow.setVisibility(needShadow ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

}
