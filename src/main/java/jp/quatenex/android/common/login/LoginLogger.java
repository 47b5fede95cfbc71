package jp.quatenex.android.common.login;

import jp.quatenex.android.base.log.Logger2;

/**
 * Single shared Logger2 named "login". Being abstract, the class cannot be instantiated.
 */
public abstract class LoginLogger {
    
    public static final Logger2 logger = new Logger2("login");
}
