/*
 * Lists friends, one row per SnsFriendModel, each with a picture, a name and a check mark that
 * mirrors the model's checked state. getView reuses a row tagged with a LineFriendViewWrapper,
 * whose getters find and cache child views on first use. getCheckedUserList collects the checked
 * models. Picture views are tracked in imageViewSet so releaseBitmap can free them and
 * restoreBitmap can redraw them.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.share.SnsFriendModel;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.view.listitem.ViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;

public class SnsFriendListAdapter extends ArrayAdapter<SnsFriendModel> {
    private ImageLoader imageDownloader;
    private BeanContainer container = BeanContainerImpl.getInstance();
    private Context context;
    private ImageDownloadListener imageDownloaderListenerImpl;
    private LayoutInflater inflater;
    public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

    public SnsFriendListAdapter(Context context, List<SnsFriendModel> lineFriendModels) {
        // Layout id 0 is passed because getView inflates its own row layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, lineFriendModels);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageDownloader = container.getBean(ImageLoader.class);
        imageDownloaderListenerImpl = new ImageDownloadListener(R.drawable.userprofile_default3, context);
    }

    /**
     * Walks every item in adapter order and returns a new list of the checked ones; an empty
     * adapter or no checked model gives an empty list.
     */
    public List<SnsFriendModel> getCheckedUserList() {
        List<SnsFriendModel> selectedUsers = new ArrayList<SnsFriendModel>();
        for (int i = 0; i < getCount(); i++) {
            SnsFriendModel model = this.getItem(i);
            if (model.isChecked()) {
                selectedUsers.add(model);
            }
        }
        return selectedUsers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SnsFriendModel model = getItem(position);
        LineFriendViewWrapper viewWrapper = null;

        // Any non-null tag is taken to be a LineFriendViewWrapper. The recycled picture's bitmap
        // is freed before the view is reused.
        if (convertView != null && convertView.getTag() != null) {
            viewWrapper = (LineFriendViewWrapper) convertView.getTag();
            ImageUtils.releaseBitmap(viewWrapper.getUserImage());
        } else {
            convertView = inflater.inflate(R.layout.list_item_line_friend_list_item, null);
            viewWrapper = new LineFriendViewWrapper(convertView);
            convertView.setTag(viewWrapper);
        }
        // Process user picture
        String userImgUrl = "";
        if (!StringUtils.isBlank(model.getImageUrl())) {
            userImgUrl = model.getImageUrl();
        }
        imageDownloader.loadWithListener(userImgUrl, viewWrapper.getUserImage(), imageDownloaderListenerImpl);
        // Kept so releaseBitmap can free this picture later; a recycled view is already in the
        // set.
        imageViewSet.add(viewWrapper.getUserImage());
        // Process user name
        viewWrapper.getLineUserName().setText(model.getName());
        // The cafe name and the participating label are always hidden and the check box always
        // shown, so a recycled row needs no further reset.
        viewWrapper.getCafeUserName().setVisibility(View.GONE);

        // Checked state is shown through the image view's selected state rather than a checkable
        // widget.
        viewWrapper.getCheckBox().setSelected(model.isChecked());
        viewWrapper.getCheckBox().setVisibility(View.VISIBLE);
        viewWrapper.getParticipating().setVisibility(View.GONE);
        return convertView;
    }

    public void restoreBitmap() {
        // Returns the context to the listener and redraws every row, which loads the pictures
        // again.
        imageDownloaderListenerImpl.setContext(context);
        notifyDataSetChanged();
    }

    public void releaseBitmap() {
        // Drops the listener's context, frees every tracked bitmap, then empties the set so
        // tracking restarts on the next draw.
        imageDownloaderListenerImpl.setContext(null);
        ImageUtils.releaseBitmaps(imageViewSet);
        imageViewSet.clear();
    }

    /**
     * Each getter looks its child up in the base view held by ViewWrapper and caches it once
     * found, so later calls skip the search.
     */
    public class LineFriendViewWrapper extends ViewWrapper {
        private ImageView userImage;
        private TextView lineUsername;
        private TextView cafeUsername;
        private TextView participating;
        private ImageView checkBox;

        public LineFriendViewWrapper(View base) {
            super(base);
        }

        public ImageView getUserImage() {
            if (userImage == null) {
                userImage = (ImageView) base.findViewById(R.id.user_picture);
            }
            return userImage;
        }

        public TextView getLineUserName() {
            if (lineUsername == null) {
                lineUsername = (TextView) base.findViewById(R.id.line_user_name);
            }
            return lineUsername;
        }

        public TextView getCafeUserName() {
            if (cafeUsername == null) {
                cafeUsername = (TextView) base.findViewById(R.id.cafe_user_name);
            }
            return cafeUsername;
        }

        public ImageView getCheckBox() {
            if (checkBox == null) {
                checkBox = (ImageView) base.findViewById(R.id.check_box);
            }
            return checkBox;
        }

        public TextView getParticipating() {
            if (participating == null) {
                participating = (TextView) base.findViewById(R.id.participating);
            }
            return participating;
        }
    }
}
