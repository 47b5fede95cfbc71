/*
 * Posts or removes the app's single status-bar notification, which summarises new note and badge
 * counts from a BadgeItemModel. showNotification shows nothing when push is off entirely, or when
 * a stored login name exists and differs from the item's user name. Otherwise it builds a
 * comma-joined body and an intent that opens MainContainerActivity on a chosen tab. It then posts
 * through notifyNotification, or cancels when both counts are zero. Posting and cancelling share
 * one fixed id, so each new notification replaces the previous one.
 */
package jp.quatenex.cafe.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import jp.quatenex.android.common.login.store.LoginStore;
import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.common.android.service.PollingSettings;

public final class NotificationHelper {
    Context context = null;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public final void showNotification(final BadgeItemModel item) {
        boolean needToShowSoundPush = false;
        if (!PollingSettings.isAnyPushable()) {
            needToShowSoundPush = true;
        } else {
            LoginStore login = new LoginStore(this.context);
            login.load();
            if (null != login.userName) {
                // A null stored user name leaves the flag false, so the notification is still
                // processed.
                if (!item.getUserName().equals(login.userName)) {
                    needToShowSoundPush = true;
                }
            }
        }
        if (!needToShowSoundPush) {
            String summary = getTagPrefix() + "cafe";
            StringBuffer buff = new StringBuffer();
            // The note count is formatted with setting_new_notification and the badge count with
            // setting_new_note. With both positive, the two texts are joined by ", ". With only
            // one positive, no separator is added.
            if (item.getTotalNoteCount() > 0) {
                buff.append(String.format(this.context.getResources().getString(R.string.setting_new_notification), item.getTotalNoteCount()));
            }
            if (item.getTotalNoteCount() > 0 && item.getTotalBadgeCount() > 0) {
                buff.append(", ");
            }
            if (item.getTotalBadgeCount() > 0) {
                buff.append(String.format(this.context.getResources().getString(R.string.setting_new_note), item.getTotalBadgeCount()));
            }

            Intent i = new Intent(this.context, MainContainerActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainContainerActivity to the front
            // instead of stacking a new instance.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The notice tab is chosen whenever there are notes; otherwise the message tab is
            // used. The choice is sent as a MainTab ordinal under "currentTabIndex".
            if (item.getTotalNoteCount() > 0) {
                CafeLog.debug("NotificationUtil :0");
                i.putExtra("currentTabIndex", MainTab.MYPAGE_NOTICE.ordinal());
            } else {
                CafeLog.debug("NotificationUtil :1");
                i.putExtra("currentTabIndex", MainTab.MYPAGE_MESSAGE.ordinal());
            }

            // When both counts are zero, any earlier notification is removed rather than posting
            // one with an empty body.
            if (item.getTotalBadgeCount() == 0 && item.getTotalNoteCount() == 0) {
                CafeLog.debug("caccel noti");
                cancelNotification();
            } else {
                CafeLog.debug("popup noti");

                String noticeMessage = buff.toString();
                notifyNotification(summary, noticeMessage, i, item.isSoundable());
            }
        }
    }

    /**
     * Builds and posts the notification, using the prefixed summary as ticker text, and plays the
     * default sound only when alertable is true.
     */
    private void notifyNotification(final String title, final String body, final Intent i, final boolean alertable) {
        NotificationManager mgr = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = null;
        
        String summary = getTagPrefix() + "cafe";
        long now = System.currentTimeMillis();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the tab index from the latest call wins.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // Before Honeycomb, the legacy constructor and setLatestEventInfo are used. Newer releases
        // use Notification.Builder, which also sets a large icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            note = new Notification(R.drawable.icon_status, summary, now);
            note.setLatestEventInfo(this.context, title, body, contentIntent);
        } else {
            Notification.Builder builder = new Notification.Builder(this.context);
            builder.setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setTicker(summary)
                    .setSmallIcon(R.drawable.icon_status)
                    .setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon));
            note = builder.getNotification();
        }
        // AUTO_CANCEL removes the notification once the user taps it.
        note.flags |= Notification.FLAG_AUTO_CANCEL;
        if (alertable) {
            note.defaults |= Notification.DEFAULT_SOUND;
        }

        // This id must match the one in cancelNotification for the cancel to remove this
        // notification.
        mgr.notify(19770914, note);
    }

    public final void cancelNotification() {
        try {
            NotificationManager mgr = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancel(19770914);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-release builds prefix titles with "[BETA-GCM] " or "[BETA-C2DM] " depending on the
     * migration flag; release builds add no prefix.
     */
    private static String getTagPrefix() {
        if (AppConfig.appPhase != BuildPhase.RELEASE) {
            return PollingSettings.isMigratedToGcm() ? "[BETA-GCM] " : "[BETA-C2DM] ";
        }
        return "";
    }
}
