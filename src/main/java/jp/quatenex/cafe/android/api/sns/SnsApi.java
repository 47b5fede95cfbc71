/*
 * Talks to the social-provider endpoints: linking an account, listing or checking existing links,
 * listing a provider's friends, and posting announcements or shares. The JSON-body calls are
 * static and use a JsonApiClient. They wrap any JSONException from building or reading JSON in
 * ApiException, which must be unchecked since none of these methods declares it. The query calls
 * are instance methods that build a PathParams object for an EtagApiClient, which parses the
 * response with Jackson. Provider-specific paths are made from the provider name or the request
 * title in lower case.
 */
package jp.quatenex.cafe.android.api.sns;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.JsonApiClient;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.api.model.share.SnsAnnounceRequest;
import jp.quatenex.cafe.android.api.model.share.SnsFriendListModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoListModel;
import jp.quatenex.cafe.android.api.model.share.SnsInfoModel;
import jp.quatenex.cafe.android.api.model.share.SnsPostRequest;
import jp.quatenex.cafe.android.api.model.share.SnsProviderErrorListModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.JsonUtils;
import jp.quatenex.cafe.android.util.QueryStringBuilder;
import jp.quatenex.common.share.service.SocialProvider;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class SnsApi extends ApiClient {

	/**
	 * Sends displayName, providerType and providerUserId, with userHash nested inside a user
	 * object, through putJson. It then reads the result object as an SnsInfoModel.
	 */
	public static SnsInfoModel connect(String displayName, SocialProvider provider, String providerUserId, String userHash) {
		JsonApiClient client = new JsonApiClient();

		try {
			JSONObject userInfo = new JSONObject();
			userInfo.put("userHash", userHash);

			JSONObject json = new JSONObject();
			json.put("displayName", displayName);
			json.put("providerType", provider.getProviderName());
			json.put("providerUserId", providerUserId);
			json.put("user", userInfo);

			return SnsInfoModel.fromJson(JsonUtils.parseResultObject(client.putJson("/social/connect", json)));
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	/**
	 * Fetches the connection list from /social/connect using ConnectQuery, whose path is empty.
	 */
	public final SnsInfoListModel createHttpContext() {
		EtagApiClient<SnsInfoListModel> client = new EtagApiClient<SnsInfoListModel>(new PayloadJacksonParser<SnsInfoListModel>(new SnsInfoListModel()));
		client.setBasePath("/social/connect");
		return client.execute(new ConnectQuery(this));
	}

	/**
	 * The provider name and the user id reach the server only through the query string that
	 * CheckConnectedQuery formats.
	 */
	public final SnsInfoListModel checkConnected(SocialProvider provider, String providerUserId) {
		EtagApiClient<SnsInfoListModel> client = new EtagApiClient<SnsInfoListModel>(new PayloadJacksonParser<SnsInfoListModel>(new SnsInfoListModel()));
		client.setBasePath("/social/connect/check");
		return client.execute(new CheckConnectedQuery(this, provider, providerUserId));
	}

	public static SnsProviderErrorListModel executeForString(SnsAnnounceRequest request) {
		try {
			JsonApiClient client = new JsonApiClient();
			// Headers come from the request's cafe id, and the dev-server setting is switched on
			// before the combined announcement is posted. The result is parsed as an
			// SnsProviderErrorListModel.
			client.setHeaders(createHeaders(request.getCafeId()));
			client.setUseDevServer(true);
			return SnsProviderErrorListModel.fromJson(JsonUtils
					.parseResultObject(client.postJson("/social/announce/combine", request.toJson())));
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	public final SnsFriendListModel listFriends(SocialProvider provider, String oauthAccessToken, String oauthAccessTokenSecret, long cursor, long globalCursor) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("providerType", provider.getProviderName()));
		params.add(new BasicNameValuePair("accessToken", oauthAccessToken));
		// The secret is sent only when it is not blank; every other parameter is always sent.
		if (!CafeTextUtils.isBlank(oauthAccessTokenSecret)) {
			params.add(new BasicNameValuePair("secret", oauthAccessTokenSecret));
		}
		params.add(new BasicNameValuePair("fetchSize", Integer.toString(100)));
		// Unlike the search calls, both cursors are sent even when they are 0.
		params.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
		params.add(new BasicNameValuePair("globalCursor", Long.toString(globalCursor)));
		String query = QueryStringBuilder.toQueryString(params);
		EtagApiClient<SnsFriendListModel> client = new EtagApiClient<SnsFriendListModel>(new PayloadJacksonParser<SnsFriendListModel>(new SnsFriendListModel()));
		client.enableDevServer();
		// The path segment is the provider name lower-cased in the default locale; for example, a
		// name of ABC gives /social/abc/friends.
		client.setBasePath("/social/" + provider.getProviderName().toLowerCase() + "/friends");
		return client.execute(new FriendsQuery(this, query));
	}

	public static boolean shareSns(SnsPostRequest request) {
		try {
			JsonApiClient client = new JsonApiClient();
			client.setHeaders(createHeaders(request.getCafeId()));
			client.setUseDevServer(true);
			// The share path uses the request title in lower case, and the response is read as a
			// boolean result.
			return JsonUtils.parseResultBoolean(client.postJson("/social/" + request.getTitle().toLowerCase() + "/share", request.toJsonObject()));
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}
}
