package jp.quatenex.android.common.login.model;

import jp.quatenex.common.android.login.LoginSession;

public interface LoginCallbackListener extends LoginSession {

    /** 
     * 저장된 로그인 정보를 읽어온다.
     */
    void load();
}
