/*
 * Reads the WebView cookies for the login page URL until an NJID_SAT_OPENID cookie appears, and
 * then ends the activity. When that cookie is found and parsed, an INPENALTY status ends the
 * activity with an error. An empty or null mid cancels with RESULT_CANCELED. Otherwise the
 * njid_inf and NJID_AUT values are copied in and the activity finishes with the result. With no
 * openid cookie yet, the run posts the activity's stopSyncTask again after 200 ms.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;
import android.webkit.CookieManager;

import java.util.HashMap;

import jp.quatenex.android.base.util.StringUtils;

/**
 * 로그인 페이지의 쿠키에 openid 정보가 생길 때까지 200ms 간격으로 확인한다.
 */
final class OpenIdCookiePollTask implements Runnable {
    
    OpenIdCookiePollTask(LoginOpenIdActivity activity) {
        attempts = 0;
        this.activity = activity;
    }
    
    public final void reset() {
        attempts = 0;
    }

    @Override
    public final void run() {
        // Nothing is posted again while activity.resumed is false, so polling stops until
        // something posts the task again, such as OpenIdWebViewClient.onPageFinished.
        if (activity.resumed) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(activity.loginUrl);
            if (!StringUtils.isEmpty(cookie)) {
                HashMap<String, String> cookieMap = LoginOpenIdActivity.parseCookies(cookie);
                String openId = cookieMap.get("NJID_SAT_OPENID");
                if (openId != null) { // got cookie!
                    OpenIdCookieInfo cookieInfo = LoginOpenIdActivity.parseOpenIdResponse(openId);
                    // equalsIgnoreCase is called on status, so parseOpenIdResponse must return
                    // info with a non-null status here.
                    if (cookieInfo.status.equalsIgnoreCase("INPENALTY")) {
                        LoginOpenIdActivity.finishWithError(activity, cookieInfo);
                        return;
                    }
                    if (cookieInfo.mid == null || cookieInfo.mid.length() == 0) {
                        activity.setResult(Activity.RESULT_CANCELED);
                        activity.finish();
                        return;
                    }
                    cookieInfo.njidInfo = cookieMap.get("njid_inf");
                    cookieInfo.njidAut = cookieMap.get("NJID_AUT");
                    LoginOpenIdActivity.finishWithResult(activity, cookieInfo);
                    return;
                }
            }
            activity.handler.postDelayed(activity.stopSyncTask, 200L);
        }
    }

    private int attempts;

    final LoginOpenIdActivity activity;
}
