/*
 * Calls the note and notification endpoints, building each query from optional values where zero
 * or null means the parameter is left out. List and badge reads go through an EtagApiClient that
 * is given the requestHeaders map as its Etag cache. Note deletion and validity use QueryApiClient
 * and JsonApiClient without that map. setRequestHeaders must run before those reads for the cache
 * map to be non-null; the map is held by reference, so the caller and this object share it.
 */
package jp.quatenex.cafe.android.api.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.cafe.android.api.http.BooleanJsonParser;
import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.JsonApiClient;
import jp.quatenex.cafe.android.api.http.PathParams;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.http.QueryApiClient;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.api.model.user.NavigableNoteItemtModel;
import jp.quatenex.cafe.android.api.model.user.NoteListModel;
import jp.quatenex.cafe.android.api.model.user.NotificationListModel;
import jp.quatenex.cafe.android.enums.Polarity;
import jp.quatenex.cafe.android.util.JsonUtils;
import jp.quatenex.cafe.android.util.QueryStringBuilder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description Users notes API implement
 */
public final class NoteApiImpl extends ApiClient implements NoteApi {
	/**
	 * Null until setRequestHeaders runs; passed to setEtagCache in getRefreshedNotes,
	 * getReceivedNotes, getBadgeInfo and both notification reads.
	 */
	private HashMap<String, String> requestHeaders;

	@Override
	public final NavigableNoteItemtModel getNoteSlide(long userId) {
		EtagApiClient<NavigableNoteItemtModel> client = new EtagApiClient<NavigableNoteItemtModel>(
				new PayloadJacksonParser<NavigableNoteItemtModel>(
						new NavigableNoteItemtModel()));
		// Formats the id into the path, e.g. 7 gives /note/7/slide; no query and no Etag cache are
		// attached.
		client.setBasePath(String.format("/note/%s/slide", userId));
		return client.execute();
	}

	@Override
	public final NoteListModel getRefreshedNotes(long lastAccessed) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A zero lastAccessed leaves the parameter out, so the server gets only fetchSize; e.g.
		// 1000 adds lastAccessed=1000 ahead of fetchSize=20.
		if (0L != lastAccessed) {
			params.add(new BasicNameValuePair("lastAccessed", Long
					.toString(lastAccessed)));
		}
		// Page size is fixed at 20 here, unlike getReceivedNotes, where the caller chooses it.
		params.add(new BasicNameValuePair("fetchSize", Integer.toString(20)));
		String query = QueryStringBuilder.build(params);

		EtagApiClient<NoteListModel> client = new EtagApiClient<NoteListModel>(
			new PayloadJacksonParser<NoteListModel>(new NoteListModel())
		);
		PathParams request = new RefreshNoteListRequest(this, query);
		client.setBasePath("/app/refresh/notes");
		client.setEtagCache(this.requestHeaders);
		return client.execute(request);
	}

	@Override
	public final boolean deleteNote(long cafeId) {
		// The reply is parsed by BooleanJsonParser, and returning it as a boolean unboxes it, so a
		// null parse result would throw NullPointerException.
		QueryApiClient<Boolean> client = QueryApiClient.create();
		client.setParser(new BooleanJsonParser());
		client.setBasePath(String.format("/note/%s", Long.toString(cafeId)));
		return client.execute();
	}

	@Override
	public final boolean isNoteValid(long cafeId) {
		// Sends an empty JSON object through putJson to /note/{id} and reads the boolean from the
		// reply with parseResultBoolean; a JSONException becomes ApiException.
		JsonApiClient client = new JsonApiClient();
		JSONObject requestObj = new JSONObject();
		try {
			String responseObj = client.putJson(
					String.format("/note/%s", Long.toString(cafeId)), requestObj
			);
			return JsonUtils.parseResultBoolean(responseObj);
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	@Override
	public final NoteListModel getReceivedNotes(long cursor, int fetchSize,
			Polarity direction) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each filter is added only when set; e.g. (0, 30, null) yields just fetchSize=30 followed
		// by isReadAll=false.
		if (0L != cursor) {
			params.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
		}

		if (fetchSize != 0) {
			params.add(new BasicNameValuePair("fetchSize", Integer
					.toString(fetchSize)));
		}

		if (direction != null) {
			params
					.add(new BasicNameValuePair("directionType", direction
							.getCode()));
		}
		// isReadAll=false is added on every call, whatever the other arguments are.
		params.add(new BasicNameValuePair("isReadAll", "false"));
		String query = QueryStringBuilder.build(params);

		EtagApiClient<NoteListModel> client = new EtagApiClient<NoteListModel>(
				new PayloadJacksonParser<NoteListModel>(new NoteListModel()));
		PathParams request = new ReceivedNoteListRequest(this, query);
		client.setBasePath("/note/received");
		client.setEtagCache(this.requestHeaders);
		return client.execute(request);
	}

	@Override
	public final void setRequestHeaders(HashMap<String, String> requestHeaders) {
		// Keeps the caller's map itself rather than a copy, so a change made by either side is
		// seen by the next request.
		this.requestHeaders = requestHeaders;
	}

	@Override
	public final BadgeItemModel getBadgeInfo() {
		EtagApiClient<BadgeItemModel> client = new EtagApiClient<BadgeItemModel>(
				new PayloadJacksonParser<BadgeItemModel>(new BadgeItemModel()));
		client.setBasePath("/app/badge/info");
		client.setEtagCache(this.requestHeaders);
		return client.execute();
	}

	@Override
	public final NotificationListModel getRefreshedNotifications(
			long lastAccessed) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Unlike getRefreshedNotes, no fetchSize is added here, so a zero lastAccessed yields an
		// empty parameter list.
		if (0L != lastAccessed) {
			params.add(new BasicNameValuePair("lastAccessed", Long
					.toString(lastAccessed)));
		}
		String query = QueryStringBuilder.build(params);

		EtagApiClient<NotificationListModel> client = new EtagApiClient<NotificationListModel>(
				new PayloadJacksonParser<NotificationListModel>(
						new NotificationListModel()));
		PathParams request = new RefreshNotificationListRequest(this, query);
		client.setBasePath("/app/refresh/notifications");
		client.setEtagCache(this.requestHeaders);
		return client.execute(request);
	}

	@Override
	public final NotificationListModel getNotifications(long timestampCursor,
			int fetchSize, Polarity direction) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same optional pattern as getReceivedNotes, but the cursor is keyed timestampCursor and
		// no isReadAll is added.
		if (0L != timestampCursor) {
			params.add(new BasicNameValuePair("timestampCursor", Long
					.toString(timestampCursor)));
		}

		if (fetchSize != 0) {
			params.add(new BasicNameValuePair("fetchSize", Integer
					.toString(fetchSize)));
		}

		if (direction != null) {
			params
					.add(new BasicNameValuePair("directionType", direction
							.getCode()));
		}
		String query = QueryStringBuilder.build(params);

		EtagApiClient<NotificationListModel> client = new EtagApiClient<NotificationListModel>(
				new PayloadJacksonParser<NotificationListModel>(
						new NotificationListModel()));
		PathParams request = new NotificationListRequest(this, query);
		client.setBasePath("/app/notifications");
		client.setEtagCache(this.requestHeaders);
		return client.execute(request);
	}
}
