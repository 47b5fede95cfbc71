/*
 * Keeps the list of linked social accounts, filled from the "items" array of a streamed response
 * and searched or pruned by provider.
 */
package jp.quatenex.cafe.android.api.model.share;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.common.share.service.SocialProvider;

public class SnsInfoListModel extends AbstractBaseModel implements Serializable, JacksonPayload {
	private List<SnsInfoModel> items = new ArrayList<SnsInfoModel>();

	public final List<SnsInfoModel> getItems() {
		return items;
	}

	public final void setItems(List<SnsInfoModel> items) {
		this.items = items;
	}

	/**
	 * Linear scan that compares enums by identity and returns the first match, or null when no
	 * item has that provider.
	 */
	public final SnsInfoModel findByProvider(SocialProvider providerType) {
		for (SnsInfoModel item : items)
			if (item.getProviderType() == providerType)
				return item;
		return null;
	}

	/**
	 * Removes only the first item for the provider, so a duplicate stays; returns false when
	 * nothing matches.
	 */
	public final boolean removeByProvider(SocialProvider providerType) {
		SnsInfoModel target = findByProvider(providerType);
		if (target != null)
			return items.remove(target);
		return false;
	}

	public final void addItem(SnsInfoModel item) {
		if (item != null)
			items.add(item);
	}

	/**
	 * Only arrays and objects are acted on; scalar values at this level are passed over.
	 */
	@Override
	public final void parse(JsonParser parser) throws IOException {
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();

			token = parser.nextToken();
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.skipChildren();
			} else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
				if (fieldName.equals("items")) {
					// The callback shares this parser, so each element is consumed from the same
					// stream before the loop's next nextToken.
					JsonStreamUtils.forEachObjectValue(parser, new SnsInfoListCallback(this, parser));
				} else {
					parser.skipChildren();
				}
			}
			token = parser.nextToken();
		}
	}

	@Override
	public final boolean isEmpty2() {
		// A null list, which setItems can install, counts as empty.
		return (items == null) ? true : items.isEmpty();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
}
