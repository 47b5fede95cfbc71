package jp.quatenex.cafe.android.api.http;

import java.util.HashMap;

import jp.quatenex.android.common.http.RequestFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Path 파라미터를 사용하고 GET 방식으로 요청하는 편의 클래스.
 *
 * @param <T>
 *
 */
public final class EtagApiClient<T> extends HttpApiClient<T> {
	public static <T> EtagApiClient<T> create() {
		return new EtagApiClient<T>();
	}

	/**
	 * Maps URL to ETag. The map is supplied by the caller and filled in place by onResponse, so
	 * entries persist across calls.
	 */
	HashMap<String, String> etagCache;
	HashMap<String, String> extraHeaders;

	/**
	 * 기본 생성자. 이 생성자를 호출한 후에는 {@link #setParser(ResponseParser)}를 이용해 미리 파서를 지정해 주어야 한다.
	 */
	public EtagApiClient() {
	}

	/**
	 * 파서를 미리 지정해 두는 경우에만 사용한다.
	 *
	 * @param parser
	 */
	public EtagApiClient(ResponseParser<T> parser) {
		super(parser);
	}

	/**
	 * Path 파라미터 없이 API call을 수행한다(see {@link #buildUrl(ApiRequest)},
	 * {@link #createRequestBuilder(ApiRequest)})
	 */
	public final T execute() {
		return execute(new EmptyPathParams());
	}

	@Override
	public final String buildUrl(ApiRequest apiRequest) {
		PathParams pathParams = (PathParams) apiRequest;
		// The path is appended exactly as returned. A null request throws NullPointerException
		// here, whereas QueryApiClient accepts null.
		return getBaseUrl() + basePath + pathParams.getPath();
	}

	@Override
	public final RequestFactory createRequestBuilder(ApiRequest apiRequest) {
		return new EtagRequest(this);
	}

	public final void setEtagCache(HashMap<String, String> etagCache) {
		this.etagCache = etagCache;
	}

	public final void setExtraHeaders(HashMap<String, String> extraHeaders) {
		this.extraHeaders = extraHeaders;
	}

	@Override
	protected final boolean usesConditionalRequest() {
		// Once a cache is set, a 304 reply throws NotModifiedException, and callers must keep and
		// reuse their earlier result.
		return etagCache != null;
	}

	@Override
	protected final void onResponse(String url, HttpResponse response) {
		if (etagCache != null) {
			// Stored under the URL passed to onResponse. EtagRequest looks entries up by the URL
			// it is built with.
			Header etagHeader = response.getFirstHeader("ETag");
			if (etagHeader != null) {
				etagCache.put(url, etagHeader.getValue());
			}
		}
	}

}
