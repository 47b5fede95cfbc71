/*
 * Streams a response with Jackson and walks the top-level object one field at a time. A nonzero
 * "errorCode" ends parsing with an exception. A "result" object or array goes to the subclass's
 * parseResult, a string "result" is rejected, and every other field is skipped. Call setJson or
 * setStream first, then parseResponse. Every parse failure reaches the caller as ApiException.
 */
package jp.quatenex.cafe.android.api.http;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.CancelledException;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.util.NumberParser;

/**
 * Jackson 라이브러리를 사용해 응답을 파싱하는 경우에 사용한다.
 */
public abstract class JacksonResponseParser<T> implements ResponseParser<T> {

	private static final TagLogger logger = new TagLogger("JacksonParser");

    /**
     * When both are set, the stream is parsed and the string is ignored.
     */
    private String json;
	private InputStream stream;

    @Override
	public final void setJson(String json) {
        this.json = json;
    }

	@Override
	public final void setStream(InputStream stream) {
		this.stream = stream;
	}

	@Override
	public final void parseResponse() {
        AssertionException.checkTrue(stream != null || json != null);
        JsonFactory factory = new JsonFactory();

        JsonParser parser;
        try {
            if (stream != null) {
                parser = factory.createJsonParser(stream);
            } else {
                parser = factory.createJsonParser(json);
            }
            // On empty input nextToken returns null, which fails the START_OBJECT test and leads
            // to "Json format not matched".
            parser.nextToken();
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
            	String simpleName = "";
                // Each pass reads a field name and then moves to its value. parseResult must
                // therefore stop on the closing token of its object or array, or the next name
                // will be read from the wrong place.
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    simpleName = parser.getCurrentName();
                    parser.nextToken();
                    // A nonzero errorCode ends parsing. The remaining fields are scanned for
                    // errorMessage and an exception is always thrown. A "result" that appeared
                    // before errorCode has already gone to parseResult.
                    if (simpleName.equals("errorCode") && !"0".equals(parser.getText())) {
                    	// A number 0 has the text "0" and lets parsing continue. Any other value,
                    	// such as 150101, is kept here.
                    	int errorCode = NumberParser.parseInt(parser.getText());
                        ApiError error = new ApiError();
                        // set error information.
                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            simpleName = parser.getCurrentName();
                            parser.nextToken();
                            if (simpleName.equals("errorCode")) {
                                error.errorCode = NumberParser.parseInt(parser.getText());
                            } else if (simpleName.equals("errorMessage")) {
                                error.errorMessage = parser.getText();
                            } else {
                                parser.skipChildren();
                            }
                        }
                        // Restores the first errorCode seen, in case a later duplicate key
                        // overwrote it in the inner loop.
                        error.errorCode = errorCode;
                        if (DebugConfig.isDebug()) {
                            logger.debug("Jackson errorResult=" + error.toString());
                        }
                        // Same mapping as the org.json parsers: 401 gives CancelledException, and
                        // 150101 gives NotModifiedException("150101").
                        if (error.isAuthError()) {
                            throw new CancelledException();
                        } else if (error.isNotFound() || error.isAccessDenied()) {
                            throw new NotModifiedException(Integer.toString(error.errorCode));
                        } else {
                            throw new HttpStatusException(error.errorMessage, error.errorCode);
                        }
                    } else if (simpleName.equals("result")) {
                        // A number, boolean or null "result" matches no case and is silently
                        // ignored.
                        switch (parser.getCurrentToken()) {
                        case START_OBJECT:
                        case START_ARRAY:
                            parseResult(parser);
                            break;
                        case VALUE_STRING:
                            throw new ApiException("Until Now, simple type is using Json built-in Parser");
                        }
                    } else {
                        // For a scalar value skipChildren does nothing. For an object or array it
                        // jumps to the matching end token.
                        parser.skipChildren();
                    }
                }
            } else {
                throw new ApiException("Json format not matched");
            }
        } catch (JsonParseException e) {
            throw new ApiException(e);
        } catch (IOException e) {
            throw new ApiException(e);
        }
	}

    /**
     * "result" 키 아래의 오브젝트나 배열을 파싱한다.
     *
     * @param parser
     */
	protected abstract void parseResult(JsonParser parser) throws IOException;
}
