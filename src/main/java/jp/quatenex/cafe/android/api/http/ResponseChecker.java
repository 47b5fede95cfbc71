/*
 * Checks each response status for one HttpApiClient.
 */
package jp.quatenex.cafe.android.api.http;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.cafe.android.exception.NotModifiedException;

import org.apache.http.HttpResponse;

/**
 * HTTP 응답의 상태 코드를 검사하는 클라이언트.
 */
final class ResponseChecker extends SimpleHttpClient {

	final HttpApiClient<?> owner;

	ResponseChecker(HttpApiClient<?> owner) {
		super();
		this.owner = owner;
	}

    @Override
	protected final void checkResponse(HttpResponse response) {
        // A response or status line that is null fails with ApiException before the status is
        // read.
        ApiException.checkNotNull(response);
        ApiException.checkNotNull(response.getStatusLine());
        int status = response.getStatusLine().getStatusCode();
        // A 304 becomes NotModifiedException only when the owner uses conditional requests, as
        // EtagApiClient does once it has an etagCache. This test runs before the general check.
        if (owner.usesConditionalRequest() && status == 304) {
            throw new NotModifiedException("not modified");
        }
        HttpStatusException.checkStatus(status);
	}
}
