/*
 * Builds a POST request whose body is the stored parameters as a UTF-8 URL-encoded form, plus any
 * stored headers. createRequest takes the bare request from createEntityRequest, which subclasses
 * override to change the method. It then adds headers with addHeader, so they sit beside the gzip
 * header, and sets the form entity. Both lists are held by reference, so changes made after the
 * setters show up in the next request.
 */
package jp.quatenex.android.common.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import jp.quatenex.android.common.exception.AssertionException;

public class PostRequestFactory implements RequestFactory {
  private ArrayList<NameValuePair> params;
  private ArrayList<NameValuePair> headers;

  protected HttpEntityEnclosingRequestBase createEntityRequest(final String url) {
    HttpPost req = new HttpPost(url);
    RequestHelper.addGzipHeader(req);
    return req;
  }

  @Override
  public HttpUriRequest createRequest(final String url) {
    HttpEntityEnclosingRequestBase req = createEntityRequest(url);

    if (headers != null) {
      for (NameValuePair header : headers) {
        req.addHeader(header.getName(), header.getValue());
      }
    }

    HttpEntity entity = buildEntity();
    req.setEntity(entity);
    return req;
  }

  /**
   * @param params
   *          Parameter
   */
  public final void setParams(final ArrayList<NameValuePair> params) {
    this.params = params;
  }

  /**
   * ヘッダ設定
   * 
   * @param headers
   *          header
   */
  public final void setHeaders(final ArrayList<NameValuePair> headers) {
    this.headers = headers;
  }

  private HttpEntity buildEntity() {
    try {
      // For params a=1 and b="x y" the body is "a=1&b=x+y"; UTF-8 is always supported, so the
      // catch is not expected to run.
      return new UrlEncodedFormEntity(params, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionException(e);
    }
  }
}
