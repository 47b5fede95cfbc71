/*
 * Performs the automatic re-login for a LoginController and forwards the outcome to the
 * controller's listener. It first tries to keep the persisted session alive through
 * checkLoginStatus. Failing that, it does a full login with the stored account and writes the new
 * cookies and hash into the controller's PersistentLogin.
 */
package jp.quatenex.android.common.login.flow;

import org.apache.http.client.CookieStore;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.login.api.NaverLoginApi;
import jp.quatenex.android.common.login.api.RemoteLoginService;
import jp.quatenex.android.common.login.model.LoginResponse;

final class AutoLoginCallback implements TaskListener {
    final LoginController controller;
    RemoteLoginService remoteLoginService;
    LoginResponse loginResponse;

    AutoLoginCallback(LoginController controller) {
        this.controller = controller;
        remoteLoginService = new NaverLoginApi();
    }

    @Override
    public final boolean executeExceptionSafely() {
        // Throws if the account stopped being loggable after execute checked it.
        AssertionException.checkTrue(controller.account.isLoggable());
        boolean success = true;
        // A session the server still accepts is refreshed, saved and reported as success. A
        // rejected one is cleared, so the full login below starts from an empty stored state.
        if (controller.persistentLogin.isLoggedIn()) {
            CookieStore cookieStore;
            cookieStore = remoteLoginService.checkLoginStatus(controller.persistentLogin.cookieStore);

            if (cookieStore != null) {
                controller.persistentLogin.cookieStore = cookieStore;
                controller.persistentLogin.save();
                return success;
            } else {
                controller.persistentLogin.clear();
            }
        }

        // Reached when there was no persisted login or the server rejected it. Exceptions from
        // either network call propagate to the task running this callback.
        loginResponse = new LoginHelper().login(controller.context, controller.account);
        success = loginResponse.isSuccess();
        if (success) {
            controller.persistentLogin.cookieStore = loginResponse.cookieStore;
            controller.persistentLogin.userHash = loginResponse.userHash;
        }
        return success;
    }

    @Override
    public final void onSucceeded() {
        AssertionException.checkNotNull(controller.listener);
        controller.listener.onSuccess();
    }

    @Override
    public final void onFailed() {
        LoginController.logger.debug("AutoLoginAsyncCommand fail");
        // A plain failure passes no exception and an empty code, unlike onException.
        controller.listener.onFailure(null, "");
    }

    @Override
    public final void onException(Exception e, String code) {
        LoginController.logger.debug(code, e);
        controller.listener.onFailure(e, code);
    }
}
