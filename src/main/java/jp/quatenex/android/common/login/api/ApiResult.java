/*
 * Carries the login result code and user hash read from response headers.
 */
package jp.quatenex.android.common.login.api;

final class ApiResult {
    /**
     * -1 marks that no result header was found.
     */
    public int loginResult = -1;
    public String hash;
}
