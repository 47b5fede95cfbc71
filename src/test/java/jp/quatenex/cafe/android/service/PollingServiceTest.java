package jp.quatenex.cafe.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.helper.BadgeManager;

/**
 * Badge polling: a badge result that PollingService asked for becomes the status bar
 * notification when it carries news of a category whose push is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

    private static ShadowNotificationManager notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static BadgeItemModel badge(long commentTime, int commentCount, int invitationCount) {
        BadgeItemModel badge = new BadgeItemModel();
        badge.setUserName("me");
        badge.setCommentModifiedTime(commentTime);
        badge.setCommentCount(commentCount);
        badge.setInvitationCount(invitationCount);
        return badge;
    }

    @Test
    public void newCommentsBecomeANotification() {
        Robolectric.buildService(PollingService.class).create().get();

        BadgeManager.getInstance().notifyBadgeUpdated(badge(1000L, 2, 1), PollingService.class.getName());

        Notification note = notifications().getNotification(19770914);
        assertNotNull(note);
        assertEquals("2 new notifications, 1 new notes", shadowOf(note).getContentText().toString());
        assertTrue((note.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void otherRequestsAndOldNewsNotifyNothing() {
        Robolectric.buildService(PollingService.class).create().get();

        // asked for by someone else
        BadgeManager.getInstance().notifyBadgeUpdated(badge(1000L, 2, 0), "MainContainerActivity");
        // nothing newer than the stored times
        BadgeManager.getInstance().notifyBadgeUpdated(badge(0L, 2, 0), PollingService.class.getName());

        assertEquals(0, notifications().size());
    }
}
