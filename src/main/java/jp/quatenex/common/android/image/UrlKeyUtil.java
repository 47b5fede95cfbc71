package jp.quatenex.common.android.image;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Url 에 대한 유틸리티를 제공하는 클래스
 */
public final class UrlKeyUtil {

	/**
	 * URL 의 파일 부분으로 해시값을 생성하여 반환한다. URL 형식이 아니면 전체 문자열의 해시값을 반환한다.
	 * 
	 * @param url
	 */
	public static int urlHash(String url) {
		try {
			URL key = new URL(url);
			// Only path and query count, so the same file on different hosts gives the same hash.
			return key.getFile().hashCode();
		} catch (MalformedURLException e) {
			return url.hashCode();
		}
	}
}
