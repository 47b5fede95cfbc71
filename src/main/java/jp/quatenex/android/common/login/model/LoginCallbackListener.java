package jp.quatenex.android.common.login.model;

import jp.quatenex.common.android.login.LoginSession;

public interface LoginCallbackListener extends LoginSession {

    /** 
     * 저장된 로그인 정보를 읽어온다.
     */
    void load();

    /**
     * 웹 화면을 열기 전에 WebView 의 쿠키를 지워야 하는지 여부.
     */
    boolean shouldClearCookies();
}
