package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.NotificationItemModel;
import jp.quatenex.cafe.android.api.model.user.NotificationUserItemModel;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.NotificationType;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.listitem.NotificationViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;

/**
 * Binds notification rows; every ImageView given a bitmap is kept in imageViewSet so
 * releaseBitmap() can free them together.
 */
public class NotificationListAdapter extends ArrayAdapter<NotificationItemModel> {

    private static final int DEFAULT_NOTI_USER_LIMIT = 5;

    BeanContainer container = BeanContainerImpl.getInstance();

    private ImageLoader imageDownloader;

    private ImageDownloadListener imageDownloadListener; // thumb

    public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();

    private LayoutInflater inflater;

    private Context context;

    public NotificationListAdapter(Context context, List<NotificationItemModel> data) {
        super(context, R.layout.list_item_notification, data);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This sets the context on the container's shared ImageDownloadListener; the adapter's own
        // listener is created separately below.
        container.getBean(ImageDownloadListener.class).setContext(context);
        imageDownloader = container.getBean(ImageLoader.class);
        imageDownloadListener = new ImageDownloadListener(R.drawable.cafeprofile_default5, context);
        this.context = context;
    }

    /**
     * Rows whose content has no target are disabled and cannot be clicked.
     */
    @Override
    public boolean isEnabled(int position) {

        final NotificationItemModel notificationItem = getItem(position);

        if (notificationItem.getPost() != null) {
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NotificationItemModel item = getItem(position);

        // Item 0's notified time is stored as the last-accessed time on every getView call,
        // whichever row is drawn, and commit() writes it synchronously.
        if (getCount() > 0) {
            NotificationItemModel lastItem = getItem(0);
            long lastItemTime = lastItem.getSecondaryId();

            SharedPreferences sharedPerf = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPerf.edit();
            editor.putLong("NotificationLastAccessed", lastItemTime);
            editor.commit();
        }

        NotificationViewWrapper wrap = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_notification, parent, false);
            wrap = new NotificationViewWrapper(convertView);
            convertView.setTag(wrap);
        } else {
            wrap = (NotificationViewWrapper) convertView.getTag();
            // A recycled row still holds the previous item's bitmaps; all six image views are
            // released before they are rebound.
            ImageUtils.releaseBitmap(wrap.getNotiUser1());
            ImageUtils.releaseBitmap(wrap.getNotiUser2());
            ImageUtils.releaseBitmap(wrap.getNotiUser3());
            ImageUtils.releaseBitmap(wrap.getNotiUser4());
            ImageUtils.releaseBitmap(wrap.getNotiUser5());
            ImageUtils.releaseBitmap(wrap.getCafeThumbnailView());
        }
        processNotificationInfo(wrap, item);

        // The top layout carries the item as its tag so click handling can read the notification
        // back from the view.
        wrap.getNotificationTopLayout().setTag(item);

        return convertView;
    }

    private void processNotificationInfo(NotificationViewWrapper holder, NotificationItemModel item) {

        // read & unread 처리
        if (item.isRead()) {
            // read
            holder.getNotificationTopLayout().setBackgroundResource(R.drawable.selector_my_bubble_read);
            holder.getNotificationBottomLayout().setBackgroundResource(R.drawable.selector_my_bubble_read_02);
        } else {
            // unread
            holder.getNotificationTopLayout().setBackgroundResource(R.drawable.selector_my_bubble_unread);
            holder.getNotificationBottomLayout().setBackgroundResource(R.drawable.selector_my_bubble_unread_02);
        }

        // CAFE 썸네일 이미지
        // 비공개이면서 가입하지 않은 카페일때
        if (item.getPost().getBoard().getCafe().getPublicType() == CafeOpenType.PRIVATE && item.getPost().getBoard().getCafe().isJoined() != true) {

            // Private cafes the user has not joined get the placeholder and no download, and this
            // thumbnail is not added to imageViewSet.
            holder.getCafeThumbnailView().setImageResource(R.drawable.cafeprofile_default5);

        }
        // 그렇지 않을때
        else {

            CafeItemModel cafe = item.getPost().getBoard().getCafe();
            if (DisplayUtils.isNotBlindItem(cafe)) {
                String cafeImageUrl = ImageUrls.sizedUrl(ProfileSize._123x123, cafe);
                imageDownloader.loadWithListener(cafeImageUrl, holder.getCafeThumbnailView(), imageDownloadListener);
            } else {
                // 삭제된 카페 or 블락
                holder.getCafeThumbnailView().setImageResource(R.drawable.cafeprofile_default5);
            }

            // Only this branch registers the thumbnail, including when it shows the placeholder.
            imageViewSet.add(holder.getCafeThumbnailView());
        }

        // The cafe is tagged even in the private, not-joined case.
        holder.getCafeThumbnailView().setTag(item.getPost().getBoard().getCafe()); // 카페 정보

        // 노티피케이션 타입 표시
        if (item.getNotificationType().equals(NotificationType.LIKE)) {
            // Only LIKE, COMMENT and JOINPOST_COMMENT have their own icons; every other type falls
            // through to the reply icon.
            holder.getNotificationType().setImageResource(R.drawable.my_icon_heart);
        } else if (item.getNotificationType().equals(NotificationType.COMMENT)) {
            holder.getNotificationType().setImageResource(R.drawable.my_icon_comment);
        } else if (item.getNotificationType().equals(NotificationType.JOINPOST_COMMENT)) {
            holder.getNotificationType().setImageResource(R.drawable.my_icon_comment2);
        } else {
            holder.getNotificationType().setImageResource(R.drawable.my_icon_reply);
        }

        // 노티피케이션 카페 이름
        holder.getNotiCafeName().setText(item.getPost().getBoard().getCafe().getName());

        // 노티피케이션 작성 시간
        holder.getSubmissionTime().setText(TimeFormatter.formatRelativeTime(item.getSecondaryId()));

        // 노티피케이션 본문
        if (!CafeTextUtils.isBlank(item.getPost().getText())) {
            holder.getNotiBodyText().setText(item.getPost().getText());
            holder.getNotiBodyText().setVisibility(View.VISIBLE);
        } else {
            holder.getNotiBodyText().setVisibility(View.GONE);
        }

        // 노티피케이션 유저를 다섯명까지 표시하기 위한 레이아웃 및 유저 이미지 관련 설정
        RelativeLayout notiUserLayout;
        ImageView notiUser;
        RelativeLayout imageLayout;
        // All five slots are visited on every bind so a recycled row never keeps users from a
        // previous item; slots past the list size are hidden.
        for (int i = 0; i < DEFAULT_NOTI_USER_LIMIT; i++) {
            notiUserLayout = getNotiUserLayout(holder, i);
            notiUser = getNotiUser(holder, i);
            // This is the same layout as notiUserLayout, so the target id tag lands on that slot
            // layout.
            imageLayout = getNotiUserLayout(holder, i);
            if (item.getNotificationUsers().size() > i) {
                NotificationUserItemModel itemModel = item.getNotificationUsers().get(i);
                String notiUserImageUrl = ImageUrls.sizedUrl(ThumbnailSize._73x73, itemModel);
                notiUser.setTag(itemModel.getUserHash());
                notiUserLayout.setVisibility(View.VISIBLE);
                imageDownloader.load(notiUserImageUrl, notiUser);
                imageLayout.setTag(item.getPost().getBoard().getCafe().getId());
            } else {
                notiUserLayout.setVisibility(View.GONE);
            }
            // Every slot's image view is registered, hidden ones too, so releaseBitmap() covers
            // the whole row.
            imageViewSet.add(notiUser);
        }

        // 하단 컬럼에 다섯명을 초과하는 사용자가 있을 때의 정보 표시부분 설정
        if (item.getUniqueUsersCount() > DEFAULT_NOTI_USER_LIMIT) {
            // The extra count comes from getUniqueUsersCount(), not the list size: a count of 8
            // passes 3 to the noti_user_count pattern.
            String massage = MessageFormat.format(context.getString(R.string.noti_user_count), item.getUniqueUsersCount() - DEFAULT_NOTI_USER_LIMIT);
            holder.getNotiUserCount().setText(massage);
            holder.getNotiUserCount().setVisibility(View.VISIBLE);
        } else {
            holder.getNotiUserCount().setVisibility(View.GONE);
        }
    }

    /**
     * Positions 0 to 4 map to slots 1 to 5; any other value falls back to slot 5.
     */
    private RelativeLayout getNotiUserLayout(NotificationViewWrapper holder, int position) {
        RelativeLayout imageLayout = null;
        switch (position) {
            case 0:
                imageLayout = holder.getNotiUserLayout1();
                break;
            case 1:
                imageLayout = holder.getNotiUserLayout2();
                break;
            case 2:
                imageLayout = holder.getNotiUserLayout3();
                break;
            case 3:
                imageLayout = holder.getNotiUserLayout4();
                break;
            case 4:
                imageLayout = holder.getNotiUserLayout5();
                break;
            default:
                imageLayout = holder.getNotiUserLayout5();
                break;
        }
        return imageLayout;
    }

    /**
     * Same 0 to 4 mapping as getNotiUserLayout; other values return user 5.
     */
    private ImageView getNotiUser(NotificationViewWrapper holder, int position) {
        ImageView notiUser = null;
        switch (position) {
            case 0:
                notiUser = holder.getNotiUser1();
                break;
            case 1:
                notiUser = holder.getNotiUser2();
                break;
            case 2:
                notiUser = holder.getNotiUser3();
                break;
            case 3:
                notiUser = holder.getNotiUser4();
                break;
            case 4:
                notiUser = holder.getNotiUser5();
                break;
            default:
                notiUser = holder.getNotiUser5();
                break;
        }
        return notiUser;
    }

    /**
     * Re-sets the listener context and rebinds every visible row so the released images load
     * again.
     */
    public void restoreBitmap() {
        imageDownloadListener.setContext(context);
        notifyDataSetChanged();
    }

    public void releaseBitmap() {
        ImageUtils.releaseBitmaps(imageViewSet);
        imageViewSet.clear();
    }

    /**
     * Stops at the first unread item; an empty list returns false.
     */
    public boolean isExistUnreadItem() {
        boolean result = false;
        for (int i = 0; i < getCount(); i++) {
            if (!getItem(i).isRead()) {
                result = true;
                break;
            }
        }
        return result;
    }
}
