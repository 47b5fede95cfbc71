package jp.quatenex.cafe.android.service;

import android.content.Context;
import android.util.Log;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.cafe.android.api.model.user.DevicePushInfo;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.common.android.service.PollingSettings;

/**
 * Removes the CAFE push setting for the stored id, then clears the id and starts a new
 * registration.
 */
final class RegisterDeviceRequest extends AbstractTask {
	Context context;

	RegisterDeviceRequest(Context context) {
		this.context = context;
	}
	@Override
	public boolean executeExceptionSafely() {
		UserSettingsApi userSettingsApi = new UserSettingsApiImpl();
		DevicePushInfo request = new DevicePushInfo();
		request.setDeviceToken(PollingSettings.getRegistrationId());
		request.setDeviceType(C2DMReceiver.DEVICE_TYPE_GCM); // GCM 으로 전송.
		request.setPushAppType("CAFE");
		boolean updateSetting = userSettingsApi.removeCafePushSetting(request);
		// The task counts as done when removeCafePushSetting returns true.
		return updateSetting;
	}
	
	@Override
	public void onSucceeded() {
		if (DebugConfig.isEnabled()) {
			Log.d("GCM", "1. request register from " + this.getClass().getName()); 
		}
		// The stored id is cleared even if register then returns early inside its five-second
		// window.
		PollingSettings.setRegistrationId("");
		C2DMReceiver.register(context); // 내부에서 중복 여부를 판단함.
	}
}
