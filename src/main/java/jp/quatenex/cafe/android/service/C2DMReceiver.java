/*
 * Handles this device's push registration and incoming push messages through the C2DM intents.
 * register sends a REGISTER service intent with the sender id. It is throttled by the static
 * lastRegisterTime, and several paths reset that value. When a REGISTRATION broadcast brings an id
 * with no error or unregistered extra, a logged-in user gets a SetPushSettingTask run
 * asynchronously. A RECEIVE broadcast is parsed into a BadgeItemModel. If it carries a device
 * token and either all push is off or the token differs from this device's hashed registration id,
 * the server is asked to drop that token; otherwise PollingService is started.
 */
package jp.quatenex.cafe.android.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.helper.SimpleAsyncJob;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.SafeParser;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.service.PollingSettings;

import org.json.JSONObject;

public class C2DMReceiver extends BroadcastReceiver {

	private static final String TAG = C2DMReceiver.class.getSimpleName();

	/** registerDevice API 호출 때문에 중복되는 것 방지하기 위함 */
	public static Date lastRegisterTime = null;

	/**
	 * DEVICE_TYPE is sent before the install has migrated to GCM, and DEVICE_TYPE_GCM after it.
	 */
	public static String DEVICE_TYPE = "ANDROID";
	public static String DEVICE_TYPE_GCM = "ANDROID_GCM";

	/**
	 * Register C2DM, at most once within five seconds
	 * 
	 * @param context
	 */
	public static void register(Context context) {
		if (DebugConfig.isEnabled())
			Log.d("GCM", "2. register(context)");

		// lastRegisterTime is set only when it was null, so the five-second window counts from the
		// first call after a reset and not from the latest call; for example, a call 3000 ms after
		// that stamp gives pt = 3000, which is under 5000, so it returns.
		if (lastRegisterTime == null) {
			lastRegisterTime = new Date(System.currentTimeMillis());
		} else {
			Date currentTime = new Date(System.currentTimeMillis());
			long pt = currentTime.getTime() - lastRegisterTime.getTime();

			CafeLog.debug("C2DMRegister date gap:" + pt);

			if (pt < (5 * 1000)) {
				CafeLog.debug("C2DMRegister date gap under 5Sec");
				return;
			}
		}

		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// The 'app' extra is a broadcast PendingIntent that identifies this application to the
		// registration service.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", context.getResources().getString(R.string.C2DM_SENDER));

		try {
			// A failure to start the registration service is ignored.
			context.startService(registrationIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * Unregister C2DM
	 * 
	 * @param context
	 */
	public static void unregister(Context context) {
		// Resetting the throttle lets the next register call run at once.
		lastRegisterTime = null;

		Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		unregIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		try {
			context.startService(unregIntent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		CafeLog.debug("C2DMReceiver.onReceive(): intent=" + intent);

		if (intent == null || intent.getAction() == null)
			return;

		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {

			String registrationId = intent.getStringExtra("registration_id");

			if (DebugConfig.isEnabled())
				Log.d("GCM", "3. handleRegistration() : regId=" + registrationId);

			CafeLog.debug("C2DM Registration id : " + registrationId);

			// Error and unregistered replies end handling without changing any stored state.
			if (intent.getStringExtra("error") != null) {
				return;
			}

			if (intent.getStringExtra("unregistered") != null) {
				return;
			}

			if (registrationId == null) {
				return;
			}

			try {
				if (DebugConfig.isEnabled())
					Log.d("GCM", "4. registerPushToExampleServer() : regId=" + registrationId);

				// Clearing the throttle lets a later register call go through at once.
				lastRegisterTime = null;
				// Without a login the new registration id is never sent to the server or stored.
				if (!LoginManager.isLoggedIn()) {
					CafeLog.warn("pushCafeServerRegister login info fail");
					return;
				}
				// SetPushSettingTask stores the id only when the server returns a non-empty
				// setting.
				new SimpleAsyncJob(new SetPushSettingTask(registrationId)).execute();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.d(TAG, "Push setting fail");
			}

		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {

			CafeLog.debug("Push from C2DM => " + intent.toString());

			String payload = intent.getStringExtra("content");
			if (payload == null || "".equals(payload)) {
				return;
			}

			// When parsing fails, the catch only logs and the model keeps whatever fields were
			// set; isEmpty2 then decides whether anything usable was read.
			BadgeItemModel badgeItem = new BadgeItemModel();
			try {
				JSONObject json = new JSONObject(payload);
				
				JSONObject result = json.optJSONObject("result");

	            // If the payload has no 'result' object, optJSONObject returns null and this call
	            // throws, which the catch below absorbs like any other parse failure.
	            if (result.has("d")) {
	                JSONObject message = result.getJSONObject("d");
	                badgeItem.setInvitationCount(message.optInt("ic"));
	                badgeItem.setUserName(message.optString("un"));
	                badgeItem.setDeviceToken(message.optString("dt"));
	            }
	            
	            // A missing or unparsable 't' value gives a timestamp of 0.
	            badgeItem.setTimestamp(SafeParser.parseLongOrZero(result.optString("t")));
	        } catch (Exception e) {
	            Log.d(TAG, "Push message invalid");
	        }

			// invalid push message
			if (badgeItem.isEmpty2()) {
				return;
			}

			// A message without a device token skips the unregister check and goes straight to
			// starting PollingService.
			if (badgeItem.getDeviceToken() != null && !"".equals(badgeItem.getDeviceToken())) {

				// unregister conditions
				String deviceTokenHash = badgeItem.getDeviceToken();

				boolean needUnregister = false;
				if (!PollingSettings.isAnyPushable()) { // 푸시 설정 off
					CafeLog.debug("pushsetting off need to unregister");
					needUnregister = true;
				} else {
					// The token is compared with the MD5 hex of the locally stored registration
					// id, and any mismatch asks the server to remove that token.
					if (deviceTokenHash != null && !deviceTokenHash.equals(getDeviceIdHash())) {
						needUnregister = true;
					}
					if (!needUnregister) {
						CafeLog.debug("not need to unregister");
					}
				}

				// delete other register device
				if (needUnregister) {
					
					Log.d(TAG, "delete unused device token : " + badgeItem.getDeviceToken());
					// The device type sent follows whether this install has migrated to GCM.
					if (PollingSettings.isMigratedToGcm()) {
						unregisterPushDevice(context, badgeItem.getDeviceToken(), false);
					} else {
						unregisterPushDevice(context, badgeItem.getDeviceToken(), true);
					}					
					// Once an unregister is issued, PollingService is not started.
					return;
				}
			}

			try {
				context.startService(new Intent(context, PollingService.class));
			} catch (Exception e) {
			}
		}
	}

	public static void unregisterMainPush(Context context, String hashedId) {
		// Uses the GCM device type after migration and the default one before it;
		// UnregisterPushTask then clears the stored registration id whatever the server answers.
		boolean useDefaultType = !PollingSettings.isMigratedToGcm();

		lastRegisterTime = null;
		CafeLog.debug("unregister main push info");
		
		String deviceType = DEVICE_TYPE;
		if (!useDefaultType) {
			deviceType = DEVICE_TYPE_GCM;
		}				
		new SimpleAsyncJob(new UnregisterPushTask(context, hashedId, deviceType), true).execute();
	}

    public static void unregisterPushDevice(Context context, String hashedId, boolean useDefaultType) {
        String deviceType = DEVICE_TYPE;
        lastRegisterTime = null;
        if (!useDefaultType) {
        	deviceType = DEVICE_TYPE_GCM;	
        }
        // When no user is logged in, nothing is sent, although the throttle has already been
        // reset.
        if (LoginManager.isLoggedIn()) {
        	new SimpleAsyncJob(new UnregisterDeviceTask(context, hashedId, deviceType), true).execute();
        }
    }
    
	
	public static void requestRegisterAsync(Context context) {
		// RegisterDeviceRequest removes the server push setting and then clears the stored id and
		// calls register.
		new SimpleAsyncJob(new RegisterDeviceRequest(context), false).execute();
	}
	
	// 고유 ID 값 구하기
	private static String getDeviceIdHash() {
		// Gives an empty string when no registration id is stored or MD5 is unavailable; otherwise
		// it gives the 32-character lowercase hex of the id's MD5 digest.
		String device_id_hash = "";
		if (!"".equals(PollingSettings.getRegistrationId())) {
			try {
				MessageDigest md;
				md = MessageDigest.getInstance("MD5");
				md.update(PollingSettings.getRegistrationId().getBytes());
				byte[] bMD5 = md.digest();
				md.reset();
				device_id_hash = new String(toHex(bMD5));
			} catch (NoSuchAlgorithmException e) {
			}
		}

		return device_id_hash;
	}

	private static String toHex(byte[] b) {
		StringBuffer desc = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Runs twice for each byte, with j = 1 and then j = 0, writing the high nibble and
			// then the low one; for example, byte 0xA5 (-91) gives (b >>> 4) & 0xf = 10, written
			// as 'a', then b & 0xf = 5, written as '5'.
			for (int j = 1;; j--) {
				int octit = (b[i] >>> (j * 4)) & 0xf;
				if (0 <= octit && octit <= 9) {
					desc.append((char) ('0' + octit));
				} else {
					desc.append((char) ('a' + (octit - 0xa)));
				}

				if (j <= 0) {
					break;
				}
			}
		}
		return desc.toString();
	}


	/**
	 * Returns true only on API level 8 or later when the com.google.android.gsf package is
	 * installed; both failures are thrown as UnsupportedOperationException and turned into false
	 * by the outer catch.
	 */
	public static boolean isGsfInstalled(Context context) {
		try {
			// Assure sufficient Android version
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
			}

			PackageManager pm = context.getPackageManager();

			try {
				pm.getPackageInfo("com.google.android.gsf", 0);
				return true;
			} catch (PackageManager.NameNotFoundException notFound) {
				throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
			}
		} catch (UnsupportedOperationException uoe) {
			return false;
		}

	}
}
