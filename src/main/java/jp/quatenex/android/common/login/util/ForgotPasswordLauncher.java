package jp.quatenex.android.common.login.util;

import android.content.Context;

import jp.quatenex.android.common.login.WebViewActivity;
import jp.quatenex.android.common.login.helper.WebPageType;
import jp.quatenex.common.android.login.LoginConfig;

/**
 * Opens a page of the login server (password reminder, terms, account) in WebViewActivity.
 */
public final class ForgotPasswordLauncher {

    private ForgotPasswordLauncher() {
    }

    public static void launch(Context context, ForgotPasswordType type) {
        start(context, type.path);
    }

    public static void launch(Context context, PageType type) {
        start(context, type.path);
    }

    public static void open(Context context, WebPageType type) {
        start(context, type.path);
    }

    private static void start(Context context, String path) {
        WebViewActivity.start(context, LoginConfig.getServerUrl() + path, null);
    }
}
