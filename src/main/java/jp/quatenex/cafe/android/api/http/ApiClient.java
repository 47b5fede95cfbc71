/*
 * Sends ApiRequests over HttpExecutor and turns responses into text, a live stream or a Bitmap.
 * Each call first builds a context whose cookie store copies the cookies held by LoginManager. A
 * 200 body is read, and gzip is unwrapped when Content-Encoding says so. A 304 becomes
 * NotModifiedException and other statuses become NetworkException. Every call replaces the shared
 * connection field. close() therefore shuts down only the executor from the latest call, which
 * matters after openStream. Text bodies that are JSON are also checked for an errorCode before
 * being returned.
 */
package jp.quatenex.cafe.android.api.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.cafe.android.api.model.StringMapModel;
import jp.quatenex.cafe.android.api.request.ApiRequest;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.http.HttpExecutor;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.login.LoginManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class ApiClient {

	/**
	 * Replaced by a new executor at the start of each request method. It is not safe to share one
	 * client across concurrent calls.
	 */
	private HttpExecutor connection;
	BeanContainer logger = BeanContainerImpl.getInstance();

	/**
	 * Copies cookies into a fresh store rather than using LoginManager's store directly. Cookies
	 * set by a response therefore land only in this per-request store.
	 */
	private static HttpContext createHttpContext() {

		HttpContext localContext = new BasicHttpContext();

		CookieStore cookieStore = new BasicCookieStore();

		CookieStore loginInfo = LoginManager.getCookieStore();

		if (loginInfo != null) {
			for (Cookie cookie : loginInfo.getCookies()) {
				cookieStore.addCookie(cookie);
			}
		}

		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		return localContext;
	}

	/**
	 * Returns the body as text. A 304 or an interrupted read becomes NotModifiedException, and
	 * other statuses or I/O errors, timeouts included, become NetworkException.
	 */
	public final String executeForString(ApiRequest apiRequest) {
		String string = null;
		connection = new HttpExecutor();

		HttpEntity entity = null;

		try {
			final HttpContext httpContext = createHttpContext();
			// createRequest builds a new request on each call. The one sent below is a second
			// instance, and this one only supplies the URL for log messages.
			String url = apiRequest.createRequest().getURI().toString();

			logger.getOrCreateBean(StringMapModel.class);

			HttpResponse response = connection.executeRequest(
					apiRequest.createRequest(), httpContext);

			ApiException.checkNotNull(response);
			ApiException.checkNotNull(response.getStatusLine());

			int istatusCode = response.getStatusLine().getStatusCode();

			switch (istatusCode) {
			case HttpStatus.SC_OK: {
				entity = response.getEntity();

				Header contentEncodingHeader = response
						.getFirstHeader("Content-Encoding");

				// Compared case-insensitively, so "GZIP" also triggers decompression.
				if (contentEncodingHeader != null
						&& contentEncodingHeader.getValue().equalsIgnoreCase(
								"gzip")) {
					InputStream is = new GZIPInputStream(entity.getContent());
					string = readStream(is);
					try {
						is.close();
					} catch (Exception e) {
					}
				} else {
					string = EntityUtils.toString(entity);
				}
				break;
			}
			case HttpStatus.SC_NOT_MODIFIED: {
				CafeLog.debug("304 not modified: " + url);
				throw new NotModifiedException("not modified: " + url);
			}
			default: {
				CafeLog.error("HTTP STATUS : " + istatusCode);
				try {
					CafeLog.error("HTTP RESPONSE : "
							+ EntityUtils.toString(response.getEntity()));
				} catch (Exception e) {
					CafeLog.error("FATAL ERROR - UNABLE TO RETRIEVE RESPONSE");
				}

				// Caught below and rethrown as NetworkException, after the error body has been
				// logged.
				throw new IOException();
			}
			}

		} catch (OutOfMemoryError e) {
			try {
				ImageUtils.clearMemoryCaches();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			throw new NetworkException(e);
		} catch (InterruptedIOException e) {
			// A timeout is a subclass of InterruptedIOException, so it must be tested first. Any
			// other interrupted read is reported as not modified.
			if (e instanceof SocketTimeoutException) {
				throw new NetworkException(e);
			}
			throw new NotModifiedException("Interrupt exception");
		} catch (IOException e) {
			throw new NetworkException(e);
		} finally {
			// Runs on success and failure alike. It releases the executor and then drains the
			// entity, if one was taken on the 200 path.
			try {
				if (connection != null) {
					connection.shutdown();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// JSON bodies carrying an errorCode are turned into exceptions,
		// except for auth errors
		if (string != null && !"".equals(string) && !string.startsWith("<?xml")) {
			try {
				JSONObject temp = new JSONObject(string);
				if (temp.has("errorCode")) {
					ApiError error = ApiError.fromJson(temp);
					if (!error.isAuthError()) {
						if (error.isNotFound() || error.isAccessDenied()) {
							throw new NotModifiedException(Integer
									.toString(error.errorCode));
						}
					}
				}
			} catch (JSONException e) {
				throw new ApiException(e);
			}
		}
		return string;
	}

	/**
	 * readLine drops line terminators, so "a\nb" comes back as "ab". An IOException partway
	 * through returns whatever was read so far, and the text is decoded with the platform's
	 * default charset.
	 */
	private static String readStream(InputStream is) {

		StringBuffer result = new StringBuffer("");
		BufferedReader bufferedReader = null;
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(is);
			bufferedReader = new BufferedReader(inputStreamReader);

			String line;

			while ((line = bufferedReader.readLine()) != null) {
				result.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (Exception ex) {
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception ex) {
				}
			}
		}

		return result.toString();
	}

	/**
	 * The returned stream is still tied to the open connection, so the caller must call close()
	 * when done.
	 */
	public final InputStream openStream(ApiRequest apiRequest) {

		connection = new HttpExecutor();

		// Stays null only if a branch throws. The 200 path always assigns the entity's content
		// stream.
		InputStream inputStream = null;

		try {
			final HttpContext httpContext = createHttpContext();
			String url = apiRequest.createRequest().getURI().toString();
			logger.getOrCreateBean(StringMapModel.class);
			HttpResponse response = connection.executeRequest(
					apiRequest.createRequest(), httpContext);

			ApiException.checkNotNull(response);
			ApiException.checkNotNull(response.getStatusLine());

			int istatusCode = response.getStatusLine().getStatusCode();

			// Unlike executeForString, nothing here shuts the connection on an error status. Only
			// the thrown exception reaches the caller.
			switch (istatusCode) {
			case HttpStatus.SC_OK: {

				HttpEntity entity = response.getEntity();

				Header contentEncodingHeader = response
						.getFirstHeader("Content-Encoding");

				if (contentEncodingHeader != null
						&& contentEncodingHeader.getValue().equalsIgnoreCase(
								"gzip")) {
					inputStream = new GZIPInputStream(entity.getContent());
				} else {
					inputStream = entity.getContent();
				}
				break;
			}
			case HttpStatus.SC_NOT_MODIFIED: {
				CafeLog.debug("304 not modified: " + url);
				throw new NotModifiedException("not modified: " + url);
			}
			default: {
				CafeLog.error("HTTP STATUS : " + istatusCode);
				CafeLog.error("FATAL ERROR - UNABLE TO RETRIEVE RESPONSE");

				throw new IOException();
			}
			}

		} catch (IOException e) {
			throw new NetworkException(e);
		}

		return inputStream;
	}

	/**
	 * Shuts down only the executor from the most recent request method.
	 */
	public final void close() {
		if (connection != null) {
			connection.shutdown();
		}
	}

	/**
	 * Parses an XML response with a SAX handler. A missing stream or a parse error is logged and
	 * leaves the handler as it was.
	 */
	protected static void parseXml(InputStream is, DefaultHandler handler) {
		if (is == null) {
			return;
		}
		try {
			// Namespace aware, so that the handlers get the element names as localName.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(is, handler);
		} catch (Exception e) {
			CafeLog.error("XML PARSE ERROR : " + e);
		}
	}

	public final Bitmap fetchBitmap(ApiRequest apiRequest) {

		Bitmap result = null;

		connection = new HttpExecutor();
		try {
			final HttpContext httpContext = createHttpContext();
			HttpResponse response = connection.executeRequest(
					apiRequest.createRequest(), httpContext);

			// The status line is not null-checked here. Any status other than 200 is reported
			// through the IOException path, which yields null.
			int istatusCode = response.getStatusLine().getStatusCode();
			if (istatusCode != HttpStatus.SC_OK) {
				throw new IOException("Http status - "
						+ response.getStatusLine().getStatusCode());
			}

			Header contentEncodingHeader = response
					.getFirstHeader("Content-Encoding");

			if (contentEncodingHeader != null
					&& contentEncodingHeader.getValue().equalsIgnoreCase("gzip")) {
				// Decoding finishes before the finally block shuts down the connection. A body
				// BitmapFactory cannot decode also gives null.
				result = BitmapFactory.decodeStream(new GZIPInputStream(
						response.getEntity().getContent()));
			} else {
				result = BitmapFactory.decodeStream(response.getEntity()
						.getContent());
			}

		} catch (IOException e) {
			CafeLog.error("getResponseAsBitmap(): see error log for details");
			e.printStackTrace();
		} finally {
			try {
				if (connection != null) {
					connection.shutdown();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * Builds the cafe header map, for example cafeId 42 gives {"X-CAFE": "42"}.
	 */
	protected static HashMap<String, String> createHeaders(long cafeId) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("X-CAFE", Long.toString(cafeId));
		return headers;
	}

}
