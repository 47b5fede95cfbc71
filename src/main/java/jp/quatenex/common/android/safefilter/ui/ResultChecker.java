/*
 * Tells whether a response body is a successful test reply by parsing it into a new
 * NetworkTestResponse on each call; only a testMessage of exactly "SUCCESS" counts as valid.
 */
package jp.quatenex.common.android.safefilter.ui;

import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.common.android.safefilter.check.ContentValidator;
import jp.quatenex.common.android.safefilter.model.NetworkTestResponse;

/** SafeFilter 判定結果判別 */
final class ResultChecker implements ContentValidator {
    @Override
    public final boolean isValid(String content) {
        PayloadJacksonParser<NetworkTestResponse> parser = new PayloadJacksonParser<NetworkTestResponse>(new NetworkTestResponse());
        parser.setJson(content);
        parser.parseResponse();
        return parser.getPayload().isSuccess();
    }
}
