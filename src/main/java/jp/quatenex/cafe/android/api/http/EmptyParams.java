package jp.quatenex.cafe.android.api.http;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 파라미터가 없는 요청을 처리할 때 사용한다.
 */
public final class EmptyParams implements ParamsSupplier {

	/**
	 * @see jp.quatenex.cafe.android.api.http.ParamsSupplier#getParams()
	 */
	@Override
	public ArrayList<NameValuePair> getParams() {
		// Each call returns a fresh list, so a caller can add to it without affecting other
		// requests.
		return new ArrayList<NameValuePair>();
	}

}
