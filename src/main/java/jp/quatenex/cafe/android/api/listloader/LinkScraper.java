/*
 * Looks up page information for a URL through the scrape service and reports the outcome to a
 * LinkScrapeListener. executeExceptionSafely stores the fetched model in a field and onResult
 * reads that field, so onResult depends on the fetch having run first on the same instance.
 * fetchLinkModel returns a model parsed from the JSON body when the response is 200 with valid
 * JSON, and otherwise a model built from the URL alone.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Scanner;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.api.model.post.LinkModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class LinkScraper implements ResultCallback {
	
	private final String url;
	private LinkScrapeListener listener;
	private LinkModel model;
	
	public LinkScraper(String url, LinkScrapeListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final boolean executeExceptionSafely() {
		model = fetchLinkModel(url);
		// A null model or one whose isEmpty2 is true yields false, which sends onResult to
		// onFailed.
		return model != null && !model.isEmpty2();
	}

	@Override
	public final void onResult(boolean result, Exception e) {
		// With no listener the result is dropped.
		if (listener != null) {
			if(result) {
				listener.onLoaded(model);
			} else {
				// 불완전 한 데이터 및 에러 처리.
				listener.onFailed();
			}
		}
	}
	
	private static LinkModel fetchLinkModel(final String url) {
		String scrapUriString;
		try {
			// The whole target URL is percent-encoded so characters such as ? and & stay inside
			// the single url parameter.
			scrapUriString = String.format("/api/v1/pageinfo/get.json?url=%s", URLEncoder.encode(url, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			scrapUriString = String.format("/api/v1/pageinfo/get.json?url=%s", URLEncoder.encode(url));
		}
		scrapUriString = AppConfig.scrapUrl + scrapUriString;
		
		HttpEntity e = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpResponse hc = httpClient.execute(new HttpGet(scrapUriString));
			e = hc.getEntity();
			if(hc.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	
				e = hc.getEntity();
	
				InputStream is = e.getContent();
				Scanner s = null;
				try
				{
					s = new Scanner(is);
					// \A matches only at the start of input, so next() returns the entire body as
					// one token.
					String result = s.useDelimiter("\\A").next();
					
					if(DebugConfig.isDebug())
						Log.d("SCRAP", "scrap result=" + result);
	
					try {
						JSONObject resultJSON = new JSONObject(result);
						return LinkModel.fromScrapResult(resultJSON, url);
					} catch (JSONException _e) {
						_e.printStackTrace();
					}
				}
				finally
				{
					is.close();
				}
			}
		}
		catch (IOException _e)
		{
			_e.printStackTrace();
		}
		finally {
			// The entity is consumed on every path, including non-200 responses, and the
			// connection manager is then shut down.
			if (e != null) {
				try {
					e.consumeContent();
				} catch (IOException _e2) {
					_e2.printStackTrace();
				}
			}
			
			if(httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	
		// Reached after a non-200 status, an IOException or a JSONException, so callers get a
		// URL-only model instead of null.
		return LinkModel.fromUrl(url);
	}

}
