/*
 * Logs out on a background thread started through BaseLoginTask.start, optionally wrapping the
 * call in the loading dialog. It then posts the outcome to the activity's UI thread and clears
 * LineAuthManager's tasks.
 */
package jp.quatenex.line.android.sdk.auth.model;

import android.app.Activity;

import java.io.IOException;

import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.AuthCallback;
import jp.quatenex.line.android.sdk.auth.LineAuthError;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LineAuthManager;
import jp.quatenex.line.android.sdk.auth.api.LoginApi;

public final class LogoutTask extends BaseLoginTask {

	private final String accessToken;

	final AuthCallback listener;

	/**
	 * Set only when the logout call throws; LogoutCallbackRunnable reads it.
	 */
	LineAuthException error = null;

	public LogoutTask(Activity activity, String title, String accessToken, AuthCallback listener) {
		super(activity, title);
		this.listener = listener;
		this.accessToken = accessToken;
	}

	@Override
	public final void run() {
		if (ServerConfig.getEnabled()) {
			showLoading();
		}
		try {
            // The boolean result is ignored, because LoginApi.logout either returns true or
            // throws.
            LoginApi.logout(accessToken);
		} catch (IOException e) {
			error = new LineAuthException(LineAuthError.NETWORK_ERROR, e.getMessage());
		} catch (Exception e) {
			error = new LineAuthException(LineAuthError.INTERNAL_ERROR, e.getMessage());
		} finally {
			if (ServerConfig.getEnabled()) {
				hideLoading();
			}
		}
		activity.runOnUiThread(new LogoutCallbackRunnable(this));
        LineAuthManager.clearTasks();
	}

}
