/*
 * Names the connection operation a login task runs: create, fetch or remove.
 */
package jp.quatenex.cafe.android.api.auth;

enum HttpMethod {
	POST, GET, DELETE
}
