/*
 * Asynchronous task that removes this device's push setting on the server. The setting is named by
 * the locally stored registration id, and the given hash is sent as the push subtype. Whatever
 * happens, every callback clears the stored registration id.
 */
package jp.quatenex.cafe.android.service;

import android.content.Context;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.user.DevicePushInfo;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.common.android.service.PollingSettings;

final class UnregisterPushTask implements TaskListener {
	String deviceToken;
	Context context;
	String deviceType;

	UnregisterPushTask(Context context, String hashedId, String deviceType) {
		this.context = context;
		deviceToken = hashedId;
		this.deviceType = deviceType;
	}

	@Override
	public boolean executeExceptionSafely() {
		boolean unregister = true;
		UserSettingsApi userSettingsApi = new UserSettingsApiImpl();

		String registrationId = PollingSettings.getRegistrationId();
		// With no stored id there is nothing to remove on the server, so the task reports success
		// and onSucceeded still clears the id.
		if (registrationId == null || "".equals(registrationId)) {
			return unregister;
		}

		DevicePushInfo param = new DevicePushInfo();
		param.setDeviceToken(registrationId);
		param.setDeviceType(deviceType);
		param.setPushAppType("CAFE");
		// The hash passed in goes in the subtype field, while the device token field carries the
		// raw stored registration id.
		param.setPushSubtype(deviceToken);
		unregister = userSettingsApi.removePushSettingByHash(param);
		return unregister;
	}
	@Override
	public void onSucceeded() {
		PollingSettings.setRegistrationId("");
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
