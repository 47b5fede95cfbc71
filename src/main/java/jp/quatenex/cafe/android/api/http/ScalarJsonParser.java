package jp.quatenex.cafe.android.api.http;

/**
 * 서버의 result: 항목이 순수한 스칼라 타입인 경우를 파싱할 때 사용한다.
 * T 가 Boolean인 경우를 예로 들면, {"result" : "true"} 와 같은 형태로 서버에서 보내지는 경우 사용될 수 있다.
 */
public abstract class ScalarJsonParser<T> extends JsonResponseParser<T> {

	/**
	 * Stays null when the response has no scalar "result", because onResultString is then never
	 * called.
	 */
	private T value;

	@Override
	protected final void onResultString(String resultString) {
		value = convert(resultString);
	}

	/**
	 * String으로 받은 데이터를 읽어들여 T 타입으로 변환한다.
	 * @param resultString String type으로 변환된 결과 값
	 */
	public abstract T convert(String resultString);

	@Override
	public final T getResult() {
		return value;
	}
}
