/*
 * Lists candidate users for the duplicated user selection screen and allows a single selection.
 * getView binds each UserUIModel to a recycled row, loads its thumbnail and records the image view
 * so that releaseImages can later free every bitmap. selectUser moves the selected flag between
 * models, and getSelectedUser reads it back. The selection is stored in the models themselves, so
 * it survives row recycling.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.UserNameFormatter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

final class SummonChoiceAdapter extends ArrayAdapter {

    final DuplicatedUserSelectActivity activity;

    private BeanContainer beanContainer = BeanContainerImpl.getInstance();

    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater = null;
    private List<jp.quatenex.cafe.android.api.model.user.UserUIModel> users;
    /**
     * Index of the selected user, or -1 before any selection has been made.
     */
    private int selectedPosition = -1;
    /**
     * Every image view that has been bound. A set is used, so a recycled view bound many times is
     * held only once.
     */
    private HashSet<ImageView> imageViews = new HashSet<ImageView>();

    public SummonChoiceAdapter(DuplicatedUserSelectActivity activity, Context context, List<UserUIModel> items) {
        super(context, 0, items);
        this.activity = activity; 
        this.context = context;
        this.users = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = beanContainer.getBean(ImageLoader.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        UserUIModel item = getUser(position);
        SummonChoiceHolder holder = null;

        // A new row gets a holder stored as its tag. A recycled row reuses its holder and first
        // drops the old bitmap, so the previous user's image is not shown.
        if (v == null) {
            // コンテンツ生成
            v = inflater.inflate(R.layout.list_item_summon_choice_item, null);
            // ViewHolderの生成
            holder = new SummonChoiceHolder(this, v);
            // holderをビューにタグ付
            v.setTag(holder);
        } else {
            // ビューからholderを取り出す
            holder = (SummonChoiceHolder) v.getTag();

            // リサイクル時は、画像を解放する
            ImageUtils.releaseBitmap(holder.getUserImage());
        }

        // Joined users and non-members get different row and mask drawables. Both branches set
        // them, because a recycled row may still carry the other kind's look.
        if (item.getUser().isJoined()) {
            holder.getLayout().setBackgroundResource(R.drawable.selector_summon_user_list_bg);
            holder.getMaskImage().setImageResource(R.drawable.selector_user_mask_in_summon_popup);
        } else {
            holder.getLayout().setBackgroundResource(R.drawable.selector_profile_list_no_member_bg_02);
            holder.getMaskImage().setImageResource(R.drawable.selector_cafe_list_no_member_profile_box);
        }
        
        imageLoader.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, item.getUser()), holder.getUserImage());
        imageViews.add(holder.getUserImage());

        holder.getNameView().setText(UserNameFormatter.buildSpannableName(item.getUser()));
        
        
        // The check mark follows the model's flag on every bind, again because rows are recycled.
        if (item.isSelected()) {
            holder.getCheckBox().setSelected(true);
        } else {
            holder.getCheckBox().setSelected(false);
        }

        return v;
    }

    private UserUIModel getUser(int position) {
        return users.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    /**
     * Clears the previous pick before setting the new one, so selecting 2 then 5 leaves only 5
     * selected. Re-selecting the same position clears it and sets it again, so it stays selected.
     * The position must be a valid index into users.
     */
    public void selectUser(int position) {
        if (selectedPosition != -1) {
            users.get(selectedPosition).setSelected(false);
        }

        users.get(position).setSelected(true);
        selectedPosition = position;
    }

    /**
     * Returns the first selected user in list order, or null when nothing is selected.
     */
    public UserModel getSelectedUser() {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelected()) {
                return users.get(i).getUser();
            }
        }

        return null;
    }

    /**
     * Points the shared image download listener at this adapter's context, then redraws the rows.
     */
    public void updateDownloadContext() {
        ImageDownloadListener imageDownloadListener = beanContainer.getBean(ImageDownloadListener.class);
        imageDownloadListener.setContext(context);
        notifyDataSetChanged();
    }

    /**
     * Frees all tracked bitmaps and forgets their views, so a second call frees nothing more.
     */
    public void releaseImages() {
        ImageUtils.releaseBitmaps(imageViews);
        imageViews.clear();
    }

}
