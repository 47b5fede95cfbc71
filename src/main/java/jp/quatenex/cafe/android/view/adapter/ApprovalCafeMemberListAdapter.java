/*
 * List adapter for approval requests, in one of two modes fixed at construction. WAITING rows use
 * the waiting-member layout and show the apply message; REJECTED rows use the approval-history
 * layout. getView builds an ApprovalUserItemViewHolder once per inflated row and later takes it
 * back from the view tag. Each portrait it binds is added to the inherited thumbnailImageViewSet,
 * so releaseBitmap in the base class can free them all together.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserModel;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.SpanUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class ApprovalCafeMemberListAdapter extends BitmapManageableArrayAdapter<ApprovalUserModel> {

    /**
     * Picks both the row layout and whether the holder looks up and fills the apply message view.
     */
    public enum Mode {
        WAITING,
        REJECTED;
    }

    private LayoutInflater inflater;
    private final ApprovalCafeMemberListAdapter.Mode mode;
    private ImageLoader portraitDownloader;

    public ApprovalCafeMemberListAdapter(Context context, ApprovalCafeMemberListAdapter.Mode mode) {
        super(context, R.layout.list_item_cafe_approval_history, new LinkedList<ApprovalUserModel>());
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.mode = mode;
        // The image loader comes from the bean container that the base class constructor assigns,
        // so it can only be read after super() has run.
        this.portraitDownloader = container.getBean(ImageLoader.class);
    }

    /**
     * Removes the item at this position through ArrayAdapter.remove(T); an out-of-range position
     * fails inside getItem.
     */
    public void remove(int position) {
        remove(getItem(position));
    }

    /**
     * Matches the requester's user id, not the user name. Rows with an empty id are skipped. If
     * several rows match, only the last one found is removed, and no match leaves the list
     * unchanged.
     */
    public void removeByUserName(String name) {
        int index = -1;
        for (int i = 0; i < getCount(); i++) {
            String userName = getItem(i).getRequester().getUserId();
            if (!TextUtils.isEmpty(userName) && userName.equals(name)) {
                index = i;
            }
        }
        if (index != -1) {
            remove(index);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int i = 0;
        View v = view;
        ApprovalUserModel user = getItem(position);
        ApprovalUserItemViewHolder viewHolder;
        if (v == null) {
            if (ApprovalCafeMemberListAdapter.Mode.WAITING == this.mode) {
                v = this.inflater.inflate(R.layout.list_item_cafe_waiting_member, null);
            } else {
                v = this.inflater.inflate(R.layout.list_item_cafe_approval_history, null);
            }
            viewHolder = ApprovalUserItemViewHolder.newHolder(this.mode, v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ApprovalUserItemViewHolder) v.getTag();
            // A recycled row still holds the previous portrait, so that bitmap is released before
            // the new image is loaded into the same view.
            ImageUtils.releaseBitmap(viewHolder.memberPortraitImageView);
        }
        this.portraitDownloader.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, user.getRequester()), viewHolder.memberPortraitImageView);
        // Because this is a set, binding the same recycled ImageView again adds it only once.
        this.thumbnailImageViewSet.add(viewHolder.memberPortraitImageView);
        // Without a user name the row falls back to the user id; otherwise the display name and
        // user name are joined into one styled text.
        if (TextUtils.isEmpty(user.getRequester().getUserName())) {
            viewHolder.memberNameTextView.setText(user.getRequester().getUserId());
        } else {
            viewHolder.memberNameTextView.setText("");
            viewHolder.memberNameTextView.setText(SpanUtils.applyForegroundSpans(user.getRequester()
                    .getDisplayName(), user.getRequester().getUserName()));
        }
        viewHolder.memberTimeTextView.setText(TimeFormatter.formatRelativeTime(user.getModified()));
        // REJECTED holders have a null apply message view, so it is only written in WAITING mode.
        if (ApprovalCafeMemberListAdapter.Mode.WAITING == this.mode) {
            viewHolder.memberApplyMessage.setText(user.getApplyMessage());
        }
        // the last row shows the bottom shadow instead of the divider
        boolean isLastRow = position == getCount() + -1;
        viewHolder.divider.setVisibility(isLastRow ? View.GONE : View.VISIBLE);
        ImageView imageView = viewHolder.shadow;
        // i stays 0 (View.VISIBLE) on the last row and becomes 8 (View.GONE) on all others; with 5
        // rows, only position 4 shows the shadow.
        if (!isLastRow) {
            i = 8;
        }
        imageView.setVisibility(i);
        return v;
    }
}
