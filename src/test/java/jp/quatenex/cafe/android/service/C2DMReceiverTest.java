/*
 * Exercises push registration and delivery. register broadcasts a registration id and waits until
 * PollingSettings holds it. push broadcasts a receive intent whose content carries the MD5 of a
 * registration id, and the tests check whether PollingService is started. The first test inserts a
 * new comment notification, runs the service by hand, and waits for a status bar notification and
 * a higher launcher badge. The store is reset after each test.
 */
package jp.quatenex.cafe.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppRun;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeRun;
import jp.quatenex.common.android.service.PollingSettings;
import jp.quatenex.stubs.CafeStore;
import jp.quatenex.stubs.Json;
import jp.quatenex.stubs.StubServer;

/**
 * Push messages and badge polling: the device registers with the server, a push for it starts
 * PollingService, which fetches the badge and turns news into the status bar notification and the
 * launcher's badge.
 */
@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

    @After
    public void putTheServersDataBack() {
        StubServer.get().store().reset();
    }

    /**
     * A shadow of the app's notification manager, so the posted notifications can be listed.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void push(String registrationId) throws Exception {
        // BigInteger(1, digest) reads the MD5 as a positive number, and %032x prints it as 32
        // lowercase hex digits, zero-padded so that leading zero bytes are kept.
        byte[] digest = MessageDigest.getInstance("MD5").digest(registrationId.getBytes());
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The digest goes in the dt field. A dt made from another id starts no service, while
        // content with no dt still starts polling.
        intent.putExtra("content", "{\"result\":{\"d\":{\"ic\":1,\"un\":\"hana\",\"dt\":\""
                + String.format("%032x", new BigInteger(1, digest)) + "\"},\"t\":\"1700000000000\"}}");
        AppRun.app().sendBroadcast(intent);
        // Idling lets the receiver run before the caller checks the started services.
        AppRun.idle();
    }

    private static void register(final String registrationId) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        intent.putExtra("registration_id", registrationId);
        AppRun.app().sendBroadcast(intent);
        // The stored id may change after the broadcast returns, so the helper waits until
        // PollingSettings reports the new one.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return registrationId.equals(PollingSettings.getRegistrationId());
            }
        }));
    }

    @Test
    public void aPushBecomesANotificationAndTheBadge() throws Exception {
        MainContainerActivity main = AppRun.startLoggedIn();
        register("registration-1");
        final TextView badge = (TextView) main.findViewById(R.id.total_badge_text);
        // An empty badge counts as zero; otherwise the shown number is the baseline that the badge
        // must exceed.
        final int before = badge.getText().length() > 0 ? Integer.parseInt(badge.getText().toString()) : 0;
        // news after the launch's badge: a new comment on hana's post
        StubServer.get().store().insert("notifications", Json.map("userHash", "u-hana", "notificationType", "COMMENT",
                "postId", 1002L, "actors", Arrays.asList("u-ken"), "created", CafeStore.now()));

        push("registration-1");
        Intent started = shadowOf(AppRun.app()).getNextStartedService();
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started service without running it, so the test builds
        // PollingService from that intent and calls startCommand itself.
        Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // Both a posted notification and a badge above the baseline are required; the
                // badge is parsed only once its text is non-empty.
                return notifications().size() > 0 && badge.getText().length() > 0
                        && Integer.parseInt(badge.getText().toString()) > before;
            }
        }));
        Notification note = notifications().getAllNotifications().get(0);
        assertTrue(shadowOf(note).getContentText().toString().contains("new notifications"));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void aPushForAnotherRegistrationStartsNothing() throws Exception {
        AppRun.startLoggedIn();
        register("registration-1");

        push("registration-2");

        // Null means the receiver started no service for the digest of registration-2.
        assertNull(shadowOf(AppRun.app()).getNextStartedService());
    }

    @Test
    public void aPushWithoutADeviceTokenStartsThePolling() throws Exception {
        AppRun.startLoggedIn();
        register("registration-1");

        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The same content as push, but without the dt field.
        intent.putExtra("content", "{\"result\":{\"d\":{\"ic\":1,\"un\":\"hana\"},\"t\":\"1700000000000\"}}");
        AppRun.app().sendBroadcast(intent);
        AppRun.idle();

        Intent started = shadowOf(AppRun.app()).getNextStartedService();
        assertNotNull("the push started no service", started);
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
    }

    /** A new registration id that the server fails to take (a filtering network blocks the API): no id stays stored. */
    @Test
    public void aRegistrationTheServerFailsKeepsNoId() {
        AppRun.startLoggedIn();
        register("registration-1");
        // The API is blocked before the second id arrives, so that registration's request to the
        // server fails.
        CafeRun.blockTheApi(true);

        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        intent.putExtra("registration_id", "registration-2");
        AppRun.app().sendBroadcast(intent);

        assertTrue("the stored id stays", AppRun.waitFor(() -> "".equals(PollingSettings.getRegistrationId())));
    }
}
