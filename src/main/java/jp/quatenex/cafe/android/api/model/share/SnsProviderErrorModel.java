/*
 * Holds one error reported for a social provider: a numeric code, a message and the provider. It
 * is read from a Jackson parser or set through the setters by SnsProviderErrorListModel.fromJson.
 * The defaults are 0, an empty string and FACEBOOK, which parse keeps when a key is absent.
 */
package jp.quatenex.cafe.android.api.model.share;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.common.share.service.SocialProvider;

public final class SnsProviderErrorModel implements Serializable, JacksonPayload {
	private int code = 0;
	private String message = "";
	private SocialProvider providerType = SocialProvider.FACEBOOK;

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final SocialProvider getProviderType() {
		return providerType;
	}

	public final void setProviderType(SocialProvider providerType) {
		this.providerType = providerType;
	}

	@Override
	public final void parse(JsonParser parser) throws IOException {
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			token = parser.nextToken();
			// Object and array values both go to parser.skipChildren(), so only scalar values reach the name
			// checks.
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				parser.skipChildren();
			} else if (fieldName.equals("code")) {
				// The code arrives as text and is converted by NumberParser.parseInt, whether the
				// JSON value was a number or a string.
				code = NumberParser.parseInt(parser.getText());
			} else if (fieldName.equals("message")) {
				message = parser.getText();
			} else if (fieldName.equals("providerType")) {
				providerType = SocialProvider.fromProviderName(parser.getText());
			}
			token = parser.nextToken();
		}
	}

	public static SnsProviderErrorModel fromParser(JsonParser parser) throws IOException {
		SnsProviderErrorModel that = new SnsProviderErrorModel();
		that.parse(parser);
		return that;
	}
}
