package jp.quatenex.cafe.android.api.http;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Apache HTTP의 {@link NameValuePair}를 사용할 때 이 인터페이스를 구현한다.
 */
public interface ParamsSupplier extends ApiRequest {

	/**
	 * key=value 형태의 파라미터 리스트를 리턴한다.
	 */
	ArrayList<NameValuePair> getParams();
}
