/*
 * Holds a page of per-provider errors with cursors and a total count, built either by streaming a
 * Jackson parser or from an org.json object. The streaming path hands each element of the "items"
 * array to ProviderErrorListCallback, which parses it with SnsProviderErrorModel on the same
 * parser. The org.json path builds each error by hand through the setters.
 */
package jp.quatenex.cafe.android.api.model.share;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.common.share.service.SocialProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SnsProviderErrorListModel implements Serializable, JacksonPayload {
	private long nextCursor = 0;
	private long previousCursor = 0;
	private int totalCount = 0;
	private List<SnsProviderErrorModel> items = new ArrayList<SnsProviderErrorModel>();

	public final List<SnsProviderErrorModel> getItems() {
		return items;
	}

	@Override
	public final void parse(JsonParser parser) throws IOException {
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			token = parser.nextToken();
			// Objects, and every array except "items", go to parser.skipChildren().
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				if (fieldName.equals("items")) {
					JsonStreamUtils.forEachObjectValue(parser, new ProviderErrorListCallback(this, parser));
				} else {
					parser.skipChildren();
				}
			} else if (fieldName.equals("previousCursor")) {
				previousCursor = NumberParser.parseLong(parser.getText());
			} else if (fieldName.equals("nextCursor")) {
				nextCursor = NumberParser.parseLong(parser.getText());
			} else if (fieldName.equals("totalCount")) {
				totalCount = NumberParser.parseInt(parser.getText());
			}
			token = parser.nextToken();
		}
	}

	/**
	 * A null object gives an empty model with zero cursors and a zero count.
	 */
	public static SnsProviderErrorListModel fromJson(JSONObject json) throws JSONException {
		SnsProviderErrorListModel that = new SnsProviderErrorListModel();
		if (json != null) {
			that.previousCursor = NumberParser.parseLong(json.optString("previousCursor"));
			that.nextCursor = NumberParser.parseLong(json.optString("nextCursor"));
			that.totalCount = NumberParser.parseInt(json.optString("totalCount"));

			// getJSONArray throws JSONException when "items" is missing or is not an array, and
			// getJSONObject does the same for a non-object element.
			JSONArray jsonList = json.getJSONArray("items");
			int count = jsonList.length();
			for (int i = 0; i < count; i++) {
				List<SnsProviderErrorModel> list = that.items;
				JSONObject itemJson = jsonList.getJSONObject(i);
				SnsProviderErrorModel item = new SnsProviderErrorModel();
				if (itemJson != null) {
					// Absent keys give 0 for code and an empty string for message.
					item.setCode(itemJson.optInt("code"));
					item.setMessage(itemJson.optString("message"));
					item.setProviderType(SocialProvider.fromProviderName(itemJson.optString("providerType")));
				}
				list.add(item);
			}
		}
		return that;
	}

	/**
	 * A model with a nonzero totalCount but no parsed items still reports empty.
	 */
	public final boolean isEmpty() {
		return items == null || items.isEmpty();
	}
}
