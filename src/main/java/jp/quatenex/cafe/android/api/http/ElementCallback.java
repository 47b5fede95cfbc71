package jp.quatenex.cafe.android.api.http;

import java.io.IOException;

/**
 * JSON 배열의 요소마다 호출되는 콜백.
 */
public interface ElementCallback {
	/**
	 * Receives no argument, so implementations read the element from the parser they share with
	 * the caller.
	 */
	public void onElement() throws IOException;
}
