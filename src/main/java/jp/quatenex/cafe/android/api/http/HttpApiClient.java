/*
 * Runs one API call per execute. The ResponseChecker connection, the URL from the subclass's
 * buildUrl and the onResponse hook come first, then the body goes to the configured ResponseParser
 * and its result is returned. Subclasses supply buildUrl and createRequestBuilder and may override
 * onResponse and usesConditionalRequest. A parser must be set, by constructor or setParser, before
 * execute. A JacksonResponseParser takes the streaming path and any other parser takes the string
 * path.
 */
package jp.quatenex.cafe.android.api.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.http.JsonClient;
import jp.quatenex.android.common.http.JsonHttpClient;
import jp.quatenex.android.common.http.RequestFactory;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.login.LoginManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public abstract class HttpApiClient<T> {

	protected static final TagLogger logger = new TagLogger("HandyHttpClient");

	protected  boolean useCache = false;

	protected String basePath;
	private boolean devServerEnabled = false;

	/**
	 * The same parser instance serves every execute on this client, so the parse result belongs to
	 * the most recent call.
	 */
	protected ResponseParser<? extends T> parser;

	BeanContainer httpConfig = BeanContainerImpl.getInstance();

	/**
	 * Called with the built URL before any of the body is read, so an override sees the headers
	 * while the entity is still unread.
	 */
	protected void onResponse(String url, HttpResponse response) {
		// 리스폰스가 들어왔을때 후처리해야 할 사항이 생긴다면 오버라이드해서 사용한다.
	}

	/**
	 * 기본 생성자. 이 생성자를 호출한 후에는 {@link #setParser(ResponseParser)}를 이용해 미리 파서를 지정해 주어야 한다.
	 */
	public HttpApiClient() {
	}

	/**
	 * 파서를 미리 지정해 두는 경우에만 사용한다.
	 * @param parser
	 */
	public HttpApiClient(ResponseParser<? extends T> parser) {
		this.parser = parser;
	}

	/**
	 * 파서 결과값으로 사용하길 원하는 객체 타입을 결정한다.
	 * @param parser
	 */
	public final void setParser(ResponseParser<T> parser) {
		this.parser = parser;
	}

	/**
	 * URL 제작을 위한 기본 경로를 지정한다. 각각의 API call 요청에서는 이 기본 path에 이어지는 path나 query를 지정해야 한다.
	 *
	 * @param basePath
	 */
	public final void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * 개발 서버용 기본 URL을 사용하도록 설정한다.
	 */
	public final void enableDevServer() {
		this.devServerEnabled = true;
	}

	/**
	 * 실제 API execution acting point
	 *
	 * @param apiRequest
	 */
	public final T execute(ApiRequest apiRequest) {
		// Fails before any connection is created.
		AssertionException.checkNotNull(parser);
		if (parser instanceof JacksonResponseParser) {
			return executeStream(apiRequest);
		}
		return executeJson(apiRequest);
	}


	private T executeStream(ApiRequest apiRequest) {
		long ts = System.currentTimeMillis();
        SimpleHttpClient httpClient = createConnection(apiRequest);
		InputStream stream = null;
		String url;
		HttpResponse httpResponse;
		HttpEntity httpEntity;
		// A failure while building the URL or sending the request leaves before the second try is
		// entered. That try's finally never runs, so the client is shut down here instead.
		try {
			url = buildUrl(apiRequest);

			CafeLog.debug("Request URL : " + url);

			httpResponse = httpClient.execute(url);
			httpEntity = httpResponse.getEntity();
		} catch (RuntimeException e) {
			httpClient.shutdown();
			throw e;
		}
		try {
			onResponse(url, httpResponse);
			// A gzip body is unwrapped here because every request factory in this package asks for
			// gzip.
			Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
			if(contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				stream = new GZIPInputStream(httpEntity.getContent());
			} else {
				stream = httpEntity.getContent();
			}
			long parseStartTs = System.currentTimeMillis();

			if (DebugConfig.isDebug()) {
				// The \A delimiter makes next() return the whole stream as one string. An empty
				// body makes next() throw NoSuchElementException, which is not an IOException and
				// so passes through unwrapped.
				String getJsonString = new Scanner(stream).useDelimiter("\\A").next();
				// The logged text is split into 1024-character pieces. A 2500-character body logs
				// pieces 0–1024, 1024–2048 and 2048–2500 between the start and end markers.
				int BUF_SIZE =	1024;
				if(getJsonString.length() > BUF_SIZE) {
					List<String> jsonStrings = new ArrayList<String>();
					int start = 0;
					logger.debug("#### jackson getJsonString : start ####");
					while(true) {
						int endIndex = Math.min(getJsonString.length(), start + BUF_SIZE);
						String subStr = getJsonString.substring(start, endIndex);
						jsonStrings.add(subStr);
						logger.debug(subStr);
						if(endIndex >= getJsonString.length()) {
							logger.debug("#### jackson getJsonString : end ####");
							break;
						}
						start = endIndex;
					}
				}else {
					logger.debug("jackson getJsonString=" +  getJsonString);
				}
				// In debug mode the parser gets the text, not the stream. The stream is still
				// closed in the finally block.
				parser.setJson(getJsonString);
			}else {
				parser.setStream(stream);
			}
			parser.parseResponse();

			logger.debug(String.format("jackson parse (%d ms, %s)",
					System.currentTimeMillis() - parseStartTs, apiRequest));
			return parser.getResult();
		} catch (IOException e) {
			throw new ApiException(e);
		} finally {
			try {
				if(stream != null) {
					stream.close();
				}
			}catch(IOException e) {
				logger.error(e);
			}

			try {
				// An ApiException thrown here replaces the result or exception that the try block
				// produced.
				httpEntity.consumeContent();
			} catch (IOException e) {
				throw new ApiException("consumeContent error : " + httpResponse,e);
			}

			httpClient.shutdown();

			logger.debug(String.format("jackson execute (%d ms, %s)",
					System.currentTimeMillis() - ts, apiRequest));
		}

	}
	/**
	 * Reads the whole body as a string with JsonHttpClient.readBody on the same connection and
	 * passes it to setJson. This path exists because JsonResponseParser rejects setStream.
	 */
	private T executeJson(ApiRequest apiRequest) {
		long ts = System.currentTimeMillis();
		try {
			// The local copy and this.parser refer to the same object.
			ResponseParser<? extends T> parser = this.parser;
            SimpleHttpClient httpClient = createConnection(apiRequest);
			String url = buildUrl(apiRequest);
			JsonClient jsonClient = new JsonHttpClient(httpClient);
			HttpResponse httpResponse;
			try {
				httpResponse = httpClient.execute(url);
			} catch (RuntimeException e) {
				httpClient.shutdown();
				throw e;
			}
			onResponse(url, httpResponse);
			String getJsonResponseString = jsonClient.readBody(httpResponse);
			parser.setJson(getJsonResponseString);
			long parseStartTs = System.currentTimeMillis();
			this.parser.parseResponse();
			logger.debug(String.format("json parse (%d ms, %s)",
					System.currentTimeMillis() - parseStartTs, apiRequest));
			return this.parser.getResult();
		} finally {
			logger.debug(String.format("json execute (%d ms, %s)",
					System.currentTimeMillis() - ts, apiRequest));
		}
	}

	private SimpleHttpClient createConnection(ApiRequest apiRequest) {
		// The checker keeps this client, so its status check can ask usesConditionalRequest.
		SimpleHttpClient httpClient = new ResponseChecker(this);

		httpClient.setRequestFactory(createRequestBuilder(apiRequest));

		// Session cookies are attached only while logged in, and otherwise the client's own cookie
		// handling applies.
		if (LoginManager.isLoggedIn()) {
			httpClient.setCookieStore(LoginManager.getCookieStore());
		}
		return httpClient;
	}

	/**
	 * 각각의 API call 타입에 따라서 변하는 URL을 구성할 때 사용한다.
	 *
	 * @param apiRequest
	 */
	public abstract String buildUrl(ApiRequest apiRequest);

	/**
	 * API call시 사용할 request를 타입에 따라 만들어 리턴한다.
	 *
	 * @param apiRequest
	 */
	public abstract RequestFactory createRequestBuilder(ApiRequest apiRequest);

	/**
	 * 304 응답을 NotModified로 처리하는 조건부 요청을 사용하는지 여부.
	 */
	protected boolean usesConditionalRequest() {
		// With false, a 304 is not turned into NotModifiedException and is left to
		// HttpStatusException.checkStatus.
		return false;
	}

	protected final String getBaseUrl() {
		// enableDevServer switches every later URL to AppConfig.baseSecureUrl.
		return devServerEnabled ? AppConfig.baseSecureUrl : AppConfig.baseUrl;
	}
}
