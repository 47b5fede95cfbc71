/*
 * Carries out a LINE connection request on an async job and reacts to its outcome. The constructor
 * in use fixes the method and one input, and the other input stays null. executeExceptionSafely
 * stores the returned model, and onSucceeded later reads it for GET. Failure and exception paths
 * clear the saved auth for POST and hand any callback an empty LineAuth. A status matching the
 * already-exists code clears the saved auth instead and returns without calling the callback.
 */
package jp.quatenex.cafe.android.api.auth;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.line.LineConnectionSource;
import jp.quatenex.cafe.android.api.line.LineConnectionClient;
import jp.quatenex.cafe.android.api.model.line.LineAuthModel;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.common.android.login.LineAuthCallback;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.auth.LineAuth;

final class LoginTask implements TaskListener {

	/**
	 * Set once. The task reads it nowhere else, so it only records the launcher that created it.
	 */
	final LoginLauncher launcher;
	HttpMethod method;
	LineAuth lineAuth;
	LineAuthCallback callback;
	/**
	 * Filled by executeExceptionSafely for POST and GET. It stays null for DELETE.
	 */
	LineAuthModel lineAuthModel;

	public LoginTask(LoginLauncher launcher, HttpMethod method,
			LineAuth lineAuth) {
		this.launcher = launcher;
		this.method = method;
		this.lineAuth = lineAuth;
	}

	public LoginTask(LoginLauncher launcher, HttpMethod method,
			LineAuthCallback callback) {
		this.launcher = launcher;
		this.method = method;
		this.callback = callback;
	}

	@Override
	public final boolean executeExceptionSafely() {
		// For POST and GET the result is true only when the model's user hash is empty. For
		// example, a model with any user hash yields false.
		boolean result = true;
		LineConnectionSource lineConnectionClient = new LineConnectionClient();

		switch (method) {
		case POST:
			this.lineAuthModel = lineConnectionClient.connect(lineAuth);
			result = !lineAuthModel.isUserHashEmpty() ? false : true;
			break;
		case DELETE:
			result = lineConnectionClient.disconnect();
			break;
		case GET:
		default:
			lineAuthModel = lineConnectionClient.getConnection();
			result = !lineAuthModel.isUserHashEmpty() ? false : true;
			break;
		}
		return result;
	}

	@Override
	public final void onFailed() {
		handleFailure();
	}

	@Override
	public final void onSucceeded() {
		switch (method) {
		case POST:
			LoginManager.saveLineAuth(null);
			break;
		case DELETE:
			break;
		case GET:
			// Null when the task was built with a LineAuth.
			if (callback != null) {
				callback.onLineAuthReady(lineAuthModel.getLineAuth());
			}
		}
	}

	@Override
	public final void onException(Exception e, String inidcator) {
		if (e instanceof HttpStatusException) {
			// Only this status code is exempt. Any other HttpStatusException or other exception
			// falls through to handleFailure.
			if (((HttpStatusException) e).statusCode == ErrorCode.LINE_CONNECTION_ALREADY_EXISTS
					.getCode()) {
				LoginManager.saveLineAuth(null);
				return;
			}
		}
		handleFailure();
	}

	private void handleFailure() {
		switch (method) {
		case POST:
			LoginManager.saveLineAuth(null);
			break;
		case DELETE:
			break; // do nothing
		case GET:
		default:
			break;
		}
		// On any failure a waiting callback still gets a fresh, empty LineAuth, so callers are not
		// left without a reply.
		if (callback != null) {
			callback.onLineAuthReady(new LineAuth());
		}
	}
}
