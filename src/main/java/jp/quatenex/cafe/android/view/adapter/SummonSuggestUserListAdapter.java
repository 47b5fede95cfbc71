/*
 * Binds each SuggestUserModel to a row through a SummonUserListViewWrapper kept as the row's tag.
 * The portrait is loaded by the shared ImageLoader with the default portrait drawable, and the
 * portrait view is added to the inherited thumbnailImageViewSet.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.SuggestUserModel;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.UserNameFormatter;
import jp.quatenex.cafe.android.view.listitem.SummonUserListViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;

/**
 * The users suggested while an @mention is typed: portrait and name with id.
 */
public class SummonSuggestUserListAdapter extends BitmapManageableArrayAdapter<SuggestUserModel> {

    private final ImageLoader imageDownloader;
    private final ImageDownloadListener imageDownloaderListener;
    private final LayoutInflater inflater;

    public SummonSuggestUserListAdapter(Context context, List<SuggestUserModel> users) {
        // ArrayAdapter keeps the given list as its storage, so clear in setItems also empties the
        // caller's list.
        super(context, R.layout.list_item_summon_suggest_user, users);
        inflater = LayoutInflater.from(context);
        imageDownloader = container.getBean(ImageLoader.class);
        imageDownloaderListener = new ImageDownloadListener(R.drawable.userprofile_default3, context);
    }

    /**
     * Shows these suggestions instead of the current ones.
     */
    public void setItems(List<SuggestUserModel> users) {
        // Rows are not refreshed here, because no notification is sent: the caller must call
        // notifyDataSetChanged, which also turns automatic notification back on.
        setNotifyOnChange(false);
        clear();
        addAll(users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestUserModel user = getItem(position);
        SummonUserListViewWrapper wrapper;
        // A recycled row without this wrapper as its tag is inflated anew, so the cast below
        // cannot fail.
        if (convertView == null || !(convertView.getTag() instanceof SummonUserListViewWrapper)) {
            convertView = inflater.inflate(R.layout.list_item_summon_suggest_user, parent, false);
            wrapper = new SummonUserListViewWrapper(convertView);
            convertView.setTag(wrapper);
        } else {
            wrapper = (SummonUserListViewWrapper) convertView.getTag();
            // The reused portrait view goes through ImageUtils.releaseBitmap before the next
            // user's picture is loaded.
            ImageUtils.releaseBitmap(wrapper.getUserPicture());
        }
        // A missing profile URL is passed on as "" instead of null.
        String url = TextUtils.isEmpty(user.getProfileUrl()) ? "" : user.getProfileUrl();
        imageDownloader.loadWithListener(url, wrapper.getUserPicture(), imageDownloaderListener);
        thumbnailImageViewSet.add(wrapper.getUserPicture());
        wrapper.getUserName().setText(UserNameFormatter.formatNameWithId(user.getUserId(), user.getUserName()));
        // The last suggestion hides its divider: with 3 users, position 2 has none.
        wrapper.getDivider().setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
