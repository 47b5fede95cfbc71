/*
 * Outcome categories that a LoginTask reports to its listener.
 */
package jp.quatenex.common.android.login;

/**
 * 로그인 결과<br>
 */
enum LoginResult {

	SUCCESS, SERVER_ERROR, NETWORK_ERROR

}
