/*
 * Asynchronous task that reports a new registration id to the server as a GCM device and records
 * the result locally. executeExceptionSafely succeeds only when the server returns a non-empty
 * push setting. On success the id is stored and the install is marked as migrated to GCM; a
 * failure or an exception clears the stored id.
 */
package jp.quatenex.cafe.android.service;

import android.util.Log;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.cafe.android.api.model.user.DevicePushInfo;
import jp.quatenex.cafe.android.api.model.user.PushSettingModel;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.common.android.service.PollingSettings;

final class SetPushSettingTask implements TaskListener {
	
	UserSettingsApi api = new UserSettingsApiImpl();
	DevicePushInfo pushRequest;

	public SetPushSettingTask(String registrationId) {
		DevicePushInfo request = new DevicePushInfo();
		request.setDeviceToken(registrationId);
		request.setDeviceType(C2DMReceiver.DEVICE_TYPE_GCM); // GCM 으로 전송.
		request.setPushAppType("CAFE");
		this.pushRequest = request;
	}

	@Override
	public boolean executeExceptionSafely() {
		if (DebugConfig.isEnabled())
			Log.d("GCM", "5. SetPushSettingAsyncTask.execute() : regId=" + pushRequest.getDeviceToken());
		PushSettingModel setting = api.getPushSetting(pushRequest);

		// A null or empty response counts as failure and leads to onFailed.
		return !(setting == null || setting.isEmpty2());
	}
	
	@Override
	public void onSucceeded() {
		if (DebugConfig.isEnabled())
			Log.d("GCM", "6. SetPushSettingAsyncTask.onSucceeded() : regId=" + pushRequest.getDeviceToken());
		// This stored id is the one that getDeviceIdHash in C2DMReceiver later hashes to compare
		// incoming device tokens.
		PollingSettings.setRegistrationId(pushRequest.getDeviceToken());
        PollingSettings.markMigratedToGcm();
	}
	
	@Override
	public void onFailed() {
		PollingSettings.setRegistrationId("");
	}
	@Override
	public void onException(Exception e, String msg) {
		PollingSettings.setRegistrationId("");
	}
}
