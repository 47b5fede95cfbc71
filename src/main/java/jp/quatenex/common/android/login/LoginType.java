package jp.quatenex.common.android.login;

/**
 * AccountInfoNewActivity 의 로그인 종류. 종류에 따라 화면 구성이 달라진다.
 */
enum LoginType {
	LOGIN_NAVER_JAPAN, LOGIN_OAUTH, LOGIN_LINE, LOGIN_OAUTH_AND_LINE
}
