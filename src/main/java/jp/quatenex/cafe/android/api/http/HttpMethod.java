package jp.quatenex.cafe.android.api.http;

/**
 * JSON body를 전송할 때 사용할 HTTP 메서드.
 */
public enum HttpMethod {
    /**
     * JsonRequestBuilder sends PUT for any value that is not POST.
     */
    POST, PUT
}
