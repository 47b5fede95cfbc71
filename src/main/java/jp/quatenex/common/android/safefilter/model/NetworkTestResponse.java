/*
 * Holds the network test API reply and reads it from a Jackson token stream, keeping only the
 * testMessage field.
 */
package jp.quatenex.common.android.safefilter.model;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.text.TextUtils;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;

/**
 * テストAPIのレスポンス<br>
 * 成功: <code>{ "testMessage" : "SUCCESS" }</code>
 *
 * @see jp.quatenex.cafe.android.api.http.PayloadJacksonParser
 */
public final class NetworkTestResponse implements JacksonPayload {
    private String testMessage = "";

    /**
     * True only when testMessage is exactly "SUCCESS", case-sensitive; the initial empty string
     * gives false.
     */
    public final boolean isSuccess() {
        if (!TextUtils.isEmpty(testMessage) && testMessage.equals("SUCCESS")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void parse(JsonParser jp) throws IOException {
        // Reads until END_OBJECT; skipChildren consumes the END_OBJECT of any nested object, so
        // the loop stops only at the end of the object being parsed.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if (jp.getCurrentToken() == JsonToken.START_OBJECT || jp.getCurrentToken() == JsonToken.START_ARRAY) {
                jp.skipChildren();
                continue;
            } else {
                if (fieldName.equals("testMessage")) {
                    testMessage = jp.getText();
                }
            }
        }
    }
}
