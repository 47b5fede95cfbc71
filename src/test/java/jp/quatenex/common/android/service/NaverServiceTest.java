/*
 * Robolectric tests of NaverService and the polling alarm it schedules. A boot broadcast must
 * start the service, and creating it must schedule one repeating alarm at the screen-on interval
 * from the integer resources. Screen broadcasts then swap that interval and record the screen
 * status in PollingSettings, and destroying the service must leave no screen receiver. The second
 * test resolves the service that the alarm's PendingIntent would start and runs it. The third
 * turns every pushable preference off first and checks that the receivers then record the screen
 * status but keep the alarm's interval.
 */
package jp.quatenex.common.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.service.PollingService;

/**
 * The background service: started at boot, it keeps the polling alarm in step with the screen
 * and the network through its receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class NaverServiceTest {

    @Test
    public void bootStartsTheServiceWhichFollowsScreenAndNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        // the device has started: the manifest's boot receiver starts the service
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts and service starts are queued on the main looper, so it is run before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService takes the oldest recorded start, which must be the one the boot
        // broadcast caused.
        assertEquals(NaverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Robolectric only records a startService call, so onCreate is run here by hand, and this
        // instance's receivers and alarm are the ones checked.
        ServiceController<NaverService> controller = Robolectric.buildService(NaverService.class).create();
        // "alarm" is the value of Context.ALARM_SERVICE.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService("alarm"));
        int screenOn = app.getResources().getInteger(R.integer.C2DMON_SCREENON);
        int screenOff = app.getResources().getInteger(R.integer.C2DMON_SCREENOFF);
        // Right after onCreate the screen counts as on, so the first schedule repeats at the
        // screen-on interval.
        assertEquals(screenOn, alarms.peekNextScheduledAlarm().getIntervalMs());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OFF", PollingSettings.getScreenStatus());
        assertEquals(screenOff, alarms.peekNextScheduledAlarm().getIntervalMs());
        // one repeating alarm, replaced, not added to
        assertEquals(1, alarms.getScheduledAlarms().size());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screenOn, alarms.peekNextScheduledAlarm().getIntervalMs());
        // The interval in force is also kept in PollingSettings, not only in the alarm.
        assertEquals(screenOn, PollingSettings.getCurrentPollingInterval());

        // destroy runs onDestroy; with no receiver left for SCREEN_OFF, the service's screen
        // receiver has been unregistered.
        controller.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    /** The polling alarm, when it goes off, runs the polling service that the manifest gives its action. */
    @Test
    public void thePollingAlarmRunsThePollingService() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(NaverService.class).create();
        // the service that the system starts for the alarm's intent (an app of target 17 may name it by its action)
        Intent started = shadowOf(shadowOf((AlarmManager) app.getSystemService("alarm")).peekNextScheduledAlarm().operation)
                .getSavedIntent();
        // Flags 0 resolve against the manifest's service filters. A null result is turned into a
        // null name, so a missing match fails the assertion instead of throwing.
        ResolveInfo to = app.getPackageManager().resolveService(started, 0);
        assertEquals(PollingService.class.getName(), to == null ? null : to.serviceInfo.name);
        // The saved intent is delivered with flags 0 and start id 1; the test passes as long as
        // onCreate and onStartCommand throw nothing.
        Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void receiversLeaveTheAlarmAloneWhenNothingIsPushable() {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the service created below
        // already reads every pushable flag as false.
        app.getSharedPreferences("SERVICEPREF", 0).edit()
                .putBoolean("androidLikePushable", false).putBoolean("androidCommentPushable", false)
                .putBoolean("androidJoinPostCommentPushable", false).putBoolean("androidSummonPushable", false)
                .putBoolean("androidNoteCafeJoinRequestPushable", false)
                .putBoolean("androidNoteCafeJoinResponsePushable", false)
                .putBoolean("androidNoteInvitationPushable", false)
                .putBoolean("androidNoteCafeManagerAuthChangePushable", false).commit();
        Robolectric.buildService(NaverService.class).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService("alarm"));
        // The interval set by onCreate, kept to compare after the broadcasts.
        long before = alarms.peekNextScheduledAlarm().getIntervalMs();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Both broadcasts are delivered by the single idle below, so neither the screen nor the
        // network receiver may reschedule.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // the status is recorded, but the alarm keeps the screen-on interval
        assertEquals("OFF", PollingSettings.getScreenStatus());
        assertEquals(before, alarms.peekNextScheduledAlarm().getIntervalMs());
    }
}
