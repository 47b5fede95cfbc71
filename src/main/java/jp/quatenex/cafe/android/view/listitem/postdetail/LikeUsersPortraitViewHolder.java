/*
 * Shows up to seven liker portraits and the like count for a post, and opens a user's info screen
 * when a portrait is tapped. The constructor caches seven fixed item slots and their image views
 * in matching order. drawContent fills the slots from the user list and stores each user's hash as
 * the image view's tag, which onClick reads back. The cafeId given at construction is passed to
 * the info screen together with that hash.
 */
package jp.quatenex.cafe.android.view.listitem.postdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.PostViewType;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class LikeUsersPortraitViewHolder implements View.OnClickListener {

    private final BeanContainer container = BeanContainerImpl.getInstance();

    private static final String NCLICK_AREA_CODE_PST_FDB = "pst_fdb";

    private static final String NCLICK_ITEM_CODE_LIKEUSER = "likeuser";

    /**
     * 좋아요 사용자를 표시하는 최대 기본 개 수
     */
    static final int MAXIMUM_LIKE_USERS_COUNT = 7;

    private final LinearLayout baseView;

    private final LinearLayout postDetailLikeUsersLayout;

    private final ProgressBar likeUsersWaitProgressbar;

    private final TextView likeUsersCountTextView;

    /**
     * Slot layouts and image views are added together in initItemViewInfo, so index i in both
     * lists refers to the same slot.
     */
    private final List<LinearLayout> userItemLayout;

    private List<ImageView> imageViews;

    private long cafeId;

    public LikeUsersPortraitViewHolder(Activity context, long cafeId) {
        baseView = (LinearLayout) context.getLayoutInflater().inflate(
                R.layout.list_item_post_detail_like_user_portraits, null);

        postDetailLikeUsersLayout = (LinearLayout) baseView
                .findViewById(R.id.postDetailLikeUsersLayout);

        likeUsersWaitProgressbar = (ProgressBar) baseView
                .findViewById(R.id.postDetailLikeUsersWaitProgressbar);

        likeUsersCountTextView = (TextView) baseView
                .findViewById(R.id.postDetailLikeUsersCountTextView);

        userItemLayout = new ArrayList<LinearLayout>();
        imageViews = new ArrayList<ImageView>();
        this.cafeId = cafeId;

        LinearLayout likeUserPortraitlistLayout = (LinearLayout) baseView
                .findViewById(R.id.postDetailLikeUsersPortraitListLayout);

        // Seven slots are registered, matching MAXIMUM_LIKE_USERS_COUNT; this order is the order
        // in which users fill them.
        initItemViewInfo(likeUserPortraitlistLayout, R.id.user_iteam_1);
        initItemViewInfo(likeUserPortraitlistLayout, R.id.user_iteam_2);
        initItemViewInfo(likeUserPortraitlistLayout, R.id.user_iteam_3);
        initItemViewInfo(likeUserPortraitlistLayout, R.id.user_iteam_4);
        initItemViewInfo(likeUserPortraitlistLayout, R.id.user_iteam_5);
        initItemViewInfo(likeUserPortraitlistLayout, R.id.user_iteam_6);
        initItemViewInfo(likeUserPortraitlistLayout, R.id.user_iteam_7);
    }

    private void initItemViewInfo(ViewGroup layout, int res) {
        LinearLayout base = (LinearLayout) layout.findViewById(res);
        userItemLayout.add(base);
        imageViews.add((ImageView) base
                .findViewById(R.id.likePortraitImageViewForPostdetail));
    }

    /**
     * The loop stops at the smaller of seven and the slot count. Each slot first has its bitmap
     * released, then shows user i's portrait, or is hidden when the list is shorter. The count
     * text comes from likeUserListCount, not the list size, so 12 likes with 7 users drawn shows
     * "12".
     */
    public void drawContent(List<UserModel> userList, int likeUserListCount, PostViewType viewType) {
        ImageLoader imageLoader = container.getBean(ImageLoader.class);
        for (int i = 0; i < MAXIMUM_LIKE_USERS_COUNT && i < userItemLayout.size(); i++) {
            LinearLayout base = userItemLayout.get(i);
            ImageView iv = imageViews.get(i);
            ImageUtils.releaseBitmap(iv);
            if (i < userList.size()) {
                base.setVisibility(View.VISIBLE);
                UserModel user = userList.get(i);
                String url = ImageUrls.sizedUrl(ThumbnailSize._73x73, user);

                iv.setTag(user.getUserHash());
                imageLoader.load(url, iv);
                iv.setOnClickListener(this);
            } else {
                base.setVisibility(View.GONE);
            }
        }

        // The wait spinner is hidden once the portraits and count are set.
        likeUsersWaitProgressbar.setVisibility(View.GONE);
        likeUsersCountTextView.setText(Integer.toString(likeUserListCount));

        postDetailLikeUsersLayout.setBackgroundResource(viewType.getLikeBackgroundRes());
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        NstatTracker.trackEvent(NCLICK_AREA_CODE_PST_FDB, NCLICK_ITEM_CODE_LIKEUSER);

        // The tag is the user hash set in drawContent; only image views in shown slots are given
        // this listener there.
        String userHash = v.getTag().toString();

        // The info screen receives the user hash under "userHash" and the cafe id under "cafeId".
        Intent intent = new Intent(context, UserInfoActivity.getActivityClass());
        intent.putExtra("userHash", userHash);
        intent.putExtra("cafeId", cafeId);
        v.getContext().startActivity(intent);

    }

    /**
     * Returns the holder's own list, not a copy, in slot order.
     */
    public List<ImageView> getAllImageViews() {
        return imageViews;
    }

    public LinearLayout getBaseView() {
        return baseView;
    }
}
