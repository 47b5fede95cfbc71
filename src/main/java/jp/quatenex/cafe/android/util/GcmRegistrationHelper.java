/*
 * Decides whether the device should be registered for push messages, and drives C2DMReceiver to
 * match. Registration happens only when some push setting is on and the Google Services Framework
 * is installed. Otherwise, if the caller asks for a post check, polling is stopped when push is
 * off, and both the device registration and the push subscription for LoginManager's token are
 * dropped.
 */
package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.cafe.android.service.C2DMReceiver;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.service.AlarmScheduler;
import jp.quatenex.common.android.service.PollingSettings;

public final class GcmRegistrationHelper {

    public static void registerGcmIfNeeded(final Context context, boolean postCheck) {
        final boolean isPushMode = PollingSettings.isAnyPushable();
        final boolean isGoogleServiceFrameWorkInstalled = C2DMReceiver.isGsfInstalled(context);

        if (isPushMode && isGoogleServiceFrameWorkInstalled) {
            final String regId = PollingSettings.getRegistrationId();

            // An empty stored id means no registration exists yet, so a fresh one is requested
            // directly.
            if (TextUtils.isEmpty(regId)) {
                if (DebugConfig.isDebugEnabled()) {
                    Log.d("GCM", "1. request register from " + context.getClass().getName() + " (regId is empty)");
                }
                C2DMReceiver.register(context);
            } else if (PollingSettings.isMigratedToGcm()) {
                C2DMReceiver.requestRegisterAsync(context);
            } else {
                if (DebugConfig.isDebugEnabled()) {
                    Log.d("GCM", "1. request register from " + context.getClass().getName() + " (regId exists)");
                }
                C2DMReceiver.unregisterPushDevice(context, regId, true);
                C2DMReceiver.register(context);
            }
        } else if (postCheck) {
            if (!isPushMode) {
                AlarmScheduler.stopPolling();
            }
            C2DMReceiver.unregister(context);
            String mainUserId = LoginManager.getToken();
            C2DMReceiver.unregisterMainPush(context, mainUserId);
        }
    }
}
