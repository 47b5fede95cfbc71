package jp.quatenex.cafe.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.quatenex.common.android.service.PollingSettings;

/**
 * Push messages: a message for this device wakes PollingService, which turns the badge into a
 * notification; a message for another registration does not.
 */
@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

    private static String md5Hex(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void push(String deviceToken) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("content", "{\"result\":{\"d\":{\"ic\":1,\"un\":\"me\",\"dt\":\"" + deviceToken + "\"},\"t\":\"1700000000000\"}}");
        new C2DMReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void aMessageForThisDeviceStartsPolling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PollingSettings.setRegistrationId("registration-1");

        push(md5Hex("registration-1"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aMessageForAnotherRegistrationOrWithoutContentIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PollingSettings.setRegistrationId("registration-1");

        push(md5Hex("registration-2"));
        new C2DMReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE"));

        assertNull(shadowOf(app).getNextStartedService());
    }
}
