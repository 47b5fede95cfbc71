/*
 * Asynchronous task that asks the server to remove one device token's push setting for the CAFE
 * app. The hashedId it is given is sent as the device token, together with the chosen device type.
 * The server result only decides success or failure, and every callback does nothing.
 */
package jp.quatenex.cafe.android.service;

import android.content.Context;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.user.DevicePushInfo;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;

final class UnregisterDeviceTask implements TaskListener  {
	
	String deviceToken;
	Context context;
	String deviceType;
	
	UnregisterDeviceTask(Context context, String hashedId, String deviceType) {
		this.context = context;
		deviceToken = hashedId;
		this.deviceType = deviceType;
	}

	@Override
	public boolean executeExceptionSafely() {
		UserSettingsApi userSettingsApi = new UserSettingsApiImpl();

		DevicePushInfo param = new DevicePushInfo();
		param.setDeviceToken(deviceToken);
		param.setDeviceType(deviceType);
		param.setPushAppType("CAFE");
		return userSettingsApi.removeDeviceTokenSetting(param);
	}
	
	@Override
	public void onSucceeded() { }

	@Override
	public void onFailed() { }

	@Override
	public void onException(Exception e, String msg) { }
}
