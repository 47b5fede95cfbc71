package jp.quatenex.common.android.login;

import jp.quatenex.line.android.sdk.auth.LineAuth;

/**
 * LINE 연동 정보를 받는 콜백. 연동 정보가 없으면 null 이 전달될 수 있다.
 */
public interface LineAuthCallback {

    void onLineAuthReady(LineAuth lineAuth);
}
