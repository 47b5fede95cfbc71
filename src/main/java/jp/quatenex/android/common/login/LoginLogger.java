package jp.quatenex.android.common.login;

import jp.quatenex.android.base.log.TagLogger;

/**
 * Single shared TagLogger named "login". Being abstract, the class cannot be instantiated.
 */
public abstract class LoginLogger {
    
    public static final TagLogger logger = new TagLogger("login");
}
