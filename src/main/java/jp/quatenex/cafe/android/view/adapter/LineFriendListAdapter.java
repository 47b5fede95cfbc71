/*
 * Keeps two lists: the caller's list in items, which getItems returns, and the adapter's own copy,
 * which getView and getCheckedUserList read; setItems replaces both. Selection lives on each
 * LineFriendModel, so a row shows whatever its model holds at its next bind.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.line.LineFriendModel;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.common.android.image.ImageLoader;

/**
 * LINE friends to invite: picture, LINE name, the cafe name of a friend who already uses the cafe
 * app, and the selection mark. Friends who already joined cannot be picked and show "participating".
 */
public class LineFriendListAdapter extends BitmapManageableArrayAdapter<LineFriendModel> {

    private final ImageLoader imageDownloader;
    private final ImageDownloadListener imageDownloaderListener;
    private final LayoutInflater inflater;
    private List<LineFriendModel> items;

    public LineFriendListAdapter(Context context, List<LineFriendModel> friends) {
        // The adapter is given a copy, and resource 0 because getView inflates its own layout;
        // later changes to the caller's list show in getItems but not in the rows until setItems.
        super(context, 0, new ArrayList<LineFriendModel>(friends));
        this.items = friends;
        inflater = LayoutInflater.from(context);
        imageDownloader = container.getBean(ImageLoader.class);
        imageDownloaderListener = new ImageDownloadListener(R.drawable.userprofile_default3, context);
    }

    public List<LineFriendModel> getItems() {
        return items;
    }

    /**
     * Shows another list of friends.
     */
    public void setItems(List<LineFriendModel> friends) {
        items = friends;
        // Notification is held back while clearing and adding, so the list gets one change instead
        // of one per step; notifyDataSetChanged then turns it back on.
        setNotifyOnChange(false);
        clear();
        addAll(friends);
        notifyDataSetChanged();
    }

    /**
     * The selected friends in list order.
     */
    public List<LineFriendModel> getCheckedUserList() {
        List<LineFriendModel> checked = new ArrayList<LineFriendModel>();
        // Joined friends are not skipped here; they stay out only while their model is unselected.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isSelected()) {
                checked.add(getItem(i));
            }
        }
        return checked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineFriendModel friend = getItem(position);
        // Any recycled row is reused as it is, since this adapter inflates one layout, and each
        // view is looked up again on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_line_friend_list_item, parent, false);
        }
        ImageView picture = (ImageView) convertView.findViewById(R.id.user_picture);
        // The reused picture view goes through ImageUtils.releaseBitmap before the next load.
        ImageUtils.releaseBitmap(picture);
        // A missing picture URL is passed on as "" instead of null.
        String url = TextUtils.isEmpty(friend.getPictureUrl()) ? "" : friend.getPictureUrl();
        imageDownloader.loadWithListener(url, picture, imageDownloaderListener);
        thumbnailImageViewSet.add(picture);

        ((TextView) convertView.findViewById(R.id.line_user_name)).setText(friend.getDisplayName());
        TextView cafeName = (TextView) convertView.findViewById(R.id.cafe_user_name);
        cafeName.setText(friend.getCafeUserName());
        // The cafe name line shows only for a friend with a cafe user name, which also clears it
        // on reused rows.
        cafeName.setVisibility(TextUtils.isEmpty(friend.getCafeUserName()) ? View.GONE : View.VISIBLE);

        ImageView checkBox = (ImageView) convertView.findViewById(R.id.check_box);
        TextView participating = (TextView) convertView.findViewById(R.id.participating);
        // Both branches set both views, because a reused row may have shown the other kind of
        // friend.
        if (friend.isJoined()) {
            checkBox.setVisibility(View.GONE);
            participating.setVisibility(View.VISIBLE);
        } else {
            checkBox.setSelected(friend.isSelected());
            checkBox.setVisibility(View.VISIBLE);
            participating.setVisibility(View.GONE);
        }
        return convertView;
    }
}
