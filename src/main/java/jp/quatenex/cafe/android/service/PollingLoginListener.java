/*
 * Login callback for PollingService: a successful login starts a badge request, and a failed one
 * stops the service.
 */
package jp.quatenex.cafe.android.service;

import jp.quatenex.common.android.login.LoginActionListener;

final class PollingLoginListener implements LoginActionListener {
	final PollingService service;

	PollingLoginListener(PollingService service) {
		this.service = service;
	}

	@Override
	public void onLoginSucceeded() {
		PollingService.startPolling();
	}

	@Override
	public void onLoginFailed() {
		service.stopSelf();
	}
}
