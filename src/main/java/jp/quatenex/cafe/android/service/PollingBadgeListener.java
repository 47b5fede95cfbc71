/*
 * Receives badge updates from BadgeManager for PollingService and decides whether to show a
 * notification. It ignores updates tagged for any other requester and fills in a missing user name
 * through UserNameLoader. It does nothing while the app is in the foreground and the screen status
 * is not OFF. Each category is checked against its PollingSettings switch and its stored time, and
 * any category with a newer modified time turns the notification on; its sound switch can also
 * mark the badge soundable. The admin-operation category has no switch and makes the badge
 * soundable whenever it is newer.
 */
package jp.quatenex.cafe.android.service;

import android.text.TextUtils;

import jp.quatenex.android.common.login.model.UserNameLoader;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.helper.BadgeListener;
import jp.quatenex.cafe.android.util.NotificationHelper;
import jp.quatenex.common.android.service.PollingSettings;

final class PollingBadgeListener implements BadgeListener {
    
    final PollingService service;

    PollingBadgeListener(PollingService service) {
        this.service = service;
    }

    @Override
    public final void onBadgeUpdated(BadgeItemModel badge, Object tag) {
        // Only updates requested with PollingService's class name as the tag are handled; the tag
        // must not be null, because equals is called on it.
        if (!tag.equals(PollingService.class.getName()) || badge == null) {
            return;
        }
        if (TextUtils.isEmpty(badge.getUserName())) {
            UserNameLoader loader = new UserNameLoader(service);
            loader.load();
            // The loaded name is used only when the loader produced one.
            if (loader.userName != null) {
                badge.setUserName(loader.userName);
            }
        }
        // Being in the foreground is not enough to skip: if the stored screen status is OFF,
        // notifications still go out.
        if (service.isAppInForeground(service) && !PollingSettings.getScreenStatus().equals("OFF")) {
            return;
        }
        boolean showNotification = false;
        // The test is strict: a badge comment time of 1000 against a stored 900 triggers, but
        // equal times do not.
        if (PollingSettings.isCommentPushable() && badge.getCommentModifiedTime() > PollingSettings.getCommentTime()) {
            // Sound flags are only ever set; a later category with sound off does not clear a flag
            // set earlier.
            if (PollingSettings.isCommentSoundable()) {
                badge.setSoundable(true);
            }
            showNotification = true;
        }
        if (PollingSettings.isJoinPostCommentPushable() && badge.getJoinPostModifiedTime() > PollingSettings.getJoinPostCommentTime()) {
            if (PollingSettings.isJoinPostCommentSoundable()) {
                badge.setSoundable(true);
            }
            showNotification = true;
        }
        if (PollingSettings.isLikePushable() && badge.getLikeModifiedTime() > PollingSettings.getLikeTime()) {
            if (PollingSettings.isLikeSoundable()) {
                badge.setSoundable(true);
            }
            showNotification = true;
        }
        if (PollingSettings.isSummonPushable() && badge.getSummonModifiedTime() > PollingSettings.getSummonTime()) {
            if (PollingSettings.isSummonSoundable()) {
                badge.setSoundable(true);
            }
            showNotification = true;
        }
        if (PollingSettings.isNoteInvitationPushable() && badge.getInvitationModifiedTime() > PollingSettings.getInvitationTime()) {
            if (PollingSettings.isNoteInvitationSoundable()) {
                badge.setSoundable(true);
            }
            showNotification = true;
        }
        if (PollingSettings.isNoteCafeJoinRequestPushable() && badge.getCafeJoinRequestModifiedTime() > PollingSettings.getJoinRequestTime()) {
            if (PollingSettings.isNoteCafeJoinRequestSoundable()) {
                badge.setSoundable(true);
            }
            showNotification = true;
        }
        if (PollingSettings.isNoteCafeJoinResponsePushable() && badge.getCafeJoinResponseModifiedTime() > PollingSettings.getJoinResponseTime()) {
            if (PollingSettings.isNoteCafeJoinResponseSoundable()) {
                badge.setSoundable(true);
            }
            showNotification = true;
        }
        if (PollingSettings.isNoteCafeManagerAuthChangePushable() && badge.getCafeManagerAuthModifiedTime() > PollingSettings.getCafeManagerAuthTime()) {
            if (PollingSettings.isNoteCafeManagerAuthChangeSoundable()) {
                badge.setSoundable(true);
            }
            showNotification = true;
        }
        if (badge.getAdminOperationModifiedTime() > PollingSettings.getAdminOperationTime()) {
            badge.setSoundable(true);
            showNotification = true;
        }
        if (showNotification) {
            // All triggered categories share one notification, and no stored times are updated
            // here.
            new NotificationHelper(service).showNotification(badge);
        }
    }

    @Override
    public final void onBadgeFailed() {
    }
}
