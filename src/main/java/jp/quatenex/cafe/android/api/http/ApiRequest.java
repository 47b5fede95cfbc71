package jp.quatenex.cafe.android.api.http;

/**
 * API 요청 파라미터를 나타내는 마커 인터페이스.
 */
public interface ApiRequest {
}
