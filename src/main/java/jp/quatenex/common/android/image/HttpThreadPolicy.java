package jp.quatenex.common.android.image;

/**
 * Per-thread switch read by HttpForbidInterceptor: a thread that sets forbidden to TRUE may not make
 * image HTTP requests.
 */
final class HttpThreadPolicy {
	static final ThreadLocal<Boolean> forbidden = new ThreadLocal<Boolean>();

	private HttpThreadPolicy() {
	}
}
