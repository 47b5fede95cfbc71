/*
 * Renders NoteItemModel notices as bubble rows. The notice kinds include join approvals,
 * rejections and requests, invitations, admin notices and manager changes. Each row shows a type
 * icon, a message, a cafe thumbnail, the sender's picture, the cafe name and a relative time. The
 * message text, icon and title long-click behaviour are chosen per note type by public static
 * helpers, which take the context as a parameter and use no adapter state. Each getView call also
 * saves the secondary id of item 0 to shared preferences. Cafe and sender images load through two
 * listeners with different default drawables. Bound image views are collected so releaseBitmap can
 * free them and restoreBitmap can reload them.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.NoteItemModel;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.NoteType;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.LongClickCopier;
import jp.quatenex.cafe.android.util.SpanUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.listitem.InvitationViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class NoteListAdapter extends ArrayAdapter<NoteItemModel> {
    BeanContainer container = BeanContainerImpl.getInstance();
    /**
     * Cafe thumbnail and sender picture views bound so far. Being a set, recycled views are kept
     * only once, and releaseBitmap frees and clears them.
     */
    public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageDownloader;
    /**
     * One listener per image kind, so a failed or missing cafe image falls back to the cafe
     * default and a sender picture to the user default.
     */
    private ImageDownloadListener cafeImageDownloaderListener;
    private ImageDownloadListener userImageDownloaderListener;

    public NoteListAdapter(Context context, List<NoteItemModel> list) {
        super(context, R.layout.list_item_invitation, list);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDownloader = container.getBean(ImageLoader.class);
        cafeImageDownloaderListener = new ImageDownloadListener(R.drawable.cafeprofile_default5,
                context);
        userImageDownloaderListener = new ImageDownloadListener(R.drawable.userprofile_default4,
                context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteItemModel item = getItem(position);

        // This runs on every row bind, not once per list. Each time it rewrites the same value
        // under "InvitationLastAccessed" in the private "USERINFO" preferences. commit() writes
        // synchronously on the calling thread.
        if (getCount() > 0) {
            // remember the newest note as the last accessed one
            long lastAccessed = getItem(0).getSecondaryId();
            SharedPreferences.Editor editor = this.context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit();
            editor.putLong("InvitationLastAccessed", lastAccessed);
            editor.commit();
        }
        InvitationViewWrapper holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_invitation, parent, false);
            holder = new InvitationViewWrapper(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvitationViewWrapper) convertView.getTag();
            // A recycled row has both of its old bitmaps released before processInvitationInfo
            // loads new ones into the same views.
            ImageUtils.releaseBitmap(holder.getUserPicture());
            ImageUtils.releaseBitmap(holder.getCafeThumbnailView());

        }

        processInvitationInfo(holder, item);

        return convertView;
    }

    /**
     * For note types that name a sender, the string resource is treated as a MessageFormat pattern
     * and the user name fills its argument. highlightFirst then styles the first occurrence of
     * that name. For example, the pattern "{0} invited you" with sender "user1" gives "user1
     * invited you" with "user1" highlighted. As with any MessageFormat pattern, single quotes in
     * the resource are treated as quoting. Types with no sender use the resource text as it is.
     * Any other type shows NoteType.UNDEFINED's code.
     */
    public static SpannableStringBuilder getMessageString(NoteItemModel item, Context context) {
        SpannableStringBuilder messageString;

        switch (item.getNoteType()) {
            case CAFE_JOIN_ALLOW:
                String message = context.getString(R.string.message_confirmed_approval);
                messageString = new SpannableStringBuilder(message);

                break;
            case CAFE_JOIN_DENY:
                String string = context.getString(R.string.message_rejected_approval);
                messageString = new SpannableStringBuilder(string);

                break;
            case CAFE_JOIN_REQUEST:
                String message1 = context.getString(R.string.message_requested_approval);
                message1 = MessageFormat.format(message1, item.getSendUser().getUserName());

                messageString = SpanUtils.highlightFirst(message1, item.getSendUser().getUserName());
                break;
            case INVITATION:
                String message2 = context.getString(R.string.message_invited_user);
                message2 = MessageFormat.format(message2, item.getSendUser().getUserName());

                messageString = SpanUtils.highlightFirst(message2, item.getSendUser().getUserName());
                break;
            case ADMIN_OPERATION:
                messageString = new SpannableStringBuilder(context.getString(R.string.message_notice));
                break;
            case CAFE_MANAGER_AUTH_APPOINTMENT:
                String message3 = context.getString(R.string.manager_appointed);
                message3 = MessageFormat.format(message3, item.getSendUser().getUserName());
                messageString = SpanUtils.highlightFirst(message3, item.getSendUser().getUserName());

                break;
            case CAFE_MANAGER_AUTH_CHANGE:
                String message4 = context.getString(R.string.manager_auth_changed);
                message4 = MessageFormat.format(message4, item.getSendUser().getUserName());
                messageString = SpanUtils.highlightFirst(message4, item.getSendUser().getUserName());
                break;
            default:
                messageString = new SpannableStringBuilder(NoteType.UNDEFINED.getCode());
                break;
        }

        return messageString;
    }

    /**
     * Copy-on-long-click is installed only for the four types whose title includes a sender name.
     * Other types clear the listener, so a recycled title view does not keep one from an earlier
     * row.
     */
    public static void setUserNameLongClickEvent(TextView titleTextView, NoteItemModel item, Context context) {
        switch (item.getNoteType()) {
            case CAFE_JOIN_REQUEST:
            case INVITATION:
            case CAFE_MANAGER_AUTH_APPOINTMENT:
            case CAFE_MANAGER_AUTH_CHANGE:
                LongClickCopier.installCopyOnLongClick(context, titleTextView);
                break;
            default:
                titleTextView.setOnLongClickListener(null);
                break;
        }
    }

    /**
     * INVITATION has no case of its own, so it shares the default message icon with any type not
     * listed.
     */
    public static int getMessageResourceId(NoteItemModel item) {
        int imageResoureId;

        switch (item.getNoteType()) {
            case CAFE_JOIN_ALLOW:
                imageResoureId = R.drawable.my_icon_accept;
                break;
            case CAFE_JOIN_DENY:
                imageResoureId = R.drawable.my_icon_reject;
                break;
            case CAFE_JOIN_REQUEST:
                imageResoureId = R.drawable.my_icon_wait;
                break;
            case ADMIN_OPERATION:
                imageResoureId = R.drawable.my_icon_noti;
                break;
            case CAFE_MANAGER_AUTH_APPOINTMENT:
            case CAFE_MANAGER_AUTH_CHANGE:
                imageResoureId = R.drawable.my_icon_manager;
                break;
            default:
                imageResoureId = R.drawable.my_icon_message;
                break;
        }

        return imageResoureId;
    }

    /**
     * Fills every view of one row. Backgrounds, images and tags are set in all branches because
     * recycled rows still carry the previous note's state.
     */
    private void processInvitationInfo(InvitationViewWrapper holder, NoteItemModel invitationItemModel) {
        holder.getNoteType().setImageResource(getMessageResourceId(invitationItemModel));

        SpannableStringBuilder messageString = getMessageString(invitationItemModel, context);
        holder.getTitle().setText(messageString);
        setUserNameLongClickEvent(holder.getTitle(), invitationItemModel, context);

        // For a private cafe the user has not joined, the default thumbnail is shown with no
        // download. This view is also not added to imageViewSet in this branch.
        if (invitationItemModel.getCafe().getPublicType() == CafeOpenType.PRIVATE
                && !invitationItemModel.getCafe().isJoined()) {
            holder.getCafeThumbnailView().setImageResource(R.drawable.cafeprofile_default5);
        } else {
            if (DisplayUtils.isNotBlindItem(invitationItemModel.getCafe())) {
                String pictureUrl = ImageUrls.sizedUrl(ProfileSize._123x123,
                        invitationItemModel.getCafe());
                imageDownloader.loadWithListener(pictureUrl, holder.getCafeThumbnailView(),
                        cafeImageDownloaderListener);
            } else {
                holder.getCafeThumbnailView().setImageResource(R.drawable.cafeprofile_default5);
            }
            imageViewSet.add(holder.getCafeThumbnailView());
        }

        // The tags are set after both branches so the thumbnail always carries its cafe model, and
        // the picture views carry the sender's user id and the cafe id as a Long.
        holder.getCafeThumbnailView().setTag(invitationItemModel.getCafe());

        // The sender picture is always requested, using the 73x73 thumbnail size rather than the
        // cafe's 123x123 profile size.
        String pictureUrl = ImageUrls.sizedUrl(ThumbnailSize._73x73, invitationItemModel.getSendUser());
        imageDownloader.loadWithListener(pictureUrl, holder.getUserPicture(), userImageDownloaderListener);
        imageViewSet.add(holder.getUserPicture());
        holder.getUserPicture().setTag(invitationItemModel.getSendUser().getUserId());
        holder.getUserPictureLayout().setTag(Long.valueOf(invitationItemModel.getCafe().getId()));

        // Read and unread notes differ in both bubble halves and the picture frame, and each
        // branch sets all three.
        if (invitationItemModel.isRead()) {
            holder.getInvitationTopLayout().setBackgroundResource(R.drawable.selector_my_bubble_read);
            holder.getInvitationBottomLayout().setBackgroundResource(R.drawable.selector_my_bubble_read_02);
            holder.getUseruserPictureEffect().setImageResource(R.drawable.selector_my_profile_box);
        } else {
            holder.getInvitationTopLayout().setBackgroundResource(R.drawable.selector_my_bubble_unread);
            holder.getInvitationBottomLayout().setBackgroundResource(R.drawable.selector_my_bubble_unread_02);
            holder.getUseruserPictureEffect().setImageResource(R.drawable.selector_my_profile_box_yellow);
        }

        holder.getCafeName().setText(invitationItemModel.getCafe().getName());

        // The secondary id doubles as the time value passed to the relative-time formatter.
        holder.getSubmissionTime().setText(TimeFormatter.formatRelativeTime(invitationItemModel.getSecondaryId()));
    }

    /**
     * This reattaches the context to both listeners and forces every visible row to rebind, which
     * requests its images again.
     */
    public void restoreBitmap() {
        cafeImageDownloaderListener.setContext(context);
        userImageDownloaderListener.setContext(context);
        notifyDataSetChanged();
    }

    /**
     * Both listeners are detached first, then every recorded bitmap is released. The set is
     * cleared so later binds start a fresh record.
     */
    public void releaseBitmap() {
        cafeImageDownloaderListener.setContext(null);
        userImageDownloaderListener.setContext(null);
        ImageUtils.releaseBitmaps(imageViewSet);
        imageViewSet.clear();
    }
}
