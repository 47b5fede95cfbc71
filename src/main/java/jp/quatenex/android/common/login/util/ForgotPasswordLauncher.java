package jp.quatenex.android.common.login.util;

import android.content.Context;

import jp.quatenex.android.common.login.WebViewActivity;
import jp.quatenex.android.common.login.helper.WebPageType;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.LoginConfig;

/**
 * Opens a page of the login server (password reminder, terms, account) in WebViewActivity.
 */
public final class ForgotPasswordLauncher {

    private ForgotPasswordLauncher() {
    }

    public static void launch(Context context, ForgotPasswordType type) {
        start(context, type.path, R.string.loginForgotPassword);
    }

    public static void launch(Context context, PageType type) {
        start(context, type.path, type == PageType.rules ? R.string.loginChkRules
                : type == PageType.privacy ? R.string.loginChkPrivacy : R.string.loginChkNaver);
    }

    public static void open(Context context, WebPageType type) {
        start(context, type.path, R.string.loginAccount);
    }

    /** The page opens under the title of the words that led to it. */
    private static void start(Context context, String path, int title) {
        WebViewActivity.start(context, LoginConfig.getServerUrl() + path, context.getString(title));
    }
}
