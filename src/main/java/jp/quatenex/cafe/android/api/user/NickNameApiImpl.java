/*
 * Reads and writes a user's nickname in one cafe, always against the path /user/{cafeId}/nickname
 * with headers from the inherited createHeaders. A read goes through an EtagApiClient that takes a
 * userHash path parameter. updateNickName looks at which of the old and new values are blank and
 * then returns null, posts, puts, or runs a QueryApiClient call that has no body. The post and put
 * helpers send {"nickname": value}, unwrap the reply with JsonUtils.parseResultObject and wrap any
 * JSONException in the unchecked ApiException.
 */
package jp.quatenex.cafe.android.api.user;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.JsonApiClient;
import jp.quatenex.cafe.android.api.http.PathParams;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.http.QueryApiClient;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.api.model.user.NickNameModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class NickNameApiImpl extends ApiClient implements NickNameApi {
	@Override
	public final NickNameModel fetchNickName(long cafeId, String userHash) {
		EtagApiClient<NickNameModel> client = new EtagApiClient<NickNameModel>(
				new PayloadJacksonParser<NickNameModel>(new NickNameModel())
		);

		// getPath yields "?userHash=" plus the hash, e.g. "?userHash=ab" for userHash "ab"; with
		// cafeId 12 the base path becomes /user/12/nickname.
		PathParams request = new UserHashQueryBuilder(this, userHash);
		client.setExtraHeaders(createHeaders(cafeId));
		client.setBasePath(String.format("/user/%s/nickname", cafeId));
		return client.execute(request);
	}

	@Override
	public final NickNameModel updateNickName(long cafeId, String origin, String nickName) {
		// Create, replace or delete the nickname depending on which of the old and new values are set
		if (CafeTextUtils.isBlank(origin) && CafeTextUtils.isBlank(nickName)) {
			// Both values blank means there is nothing to change, so no request is sent and
			// callers must handle a null result.
			return null;
		}

		if (CafeTextUtils.isBlank(origin) && !CafeTextUtils.isBlank(nickName)) {
			return postNickName(cafeId, nickName);
		}

		if (!CafeTextUtils.isBlank(origin) && !CafeTextUtils.isBlank(nickName)) {
			return putNickName(cafeId, nickName);
		}

		// Old value set and new one blank: a bodyless QueryApiClient call on the nickname path,
		// whose reply is parsed into a NickNameModel the same way as the fetch.
		if (!CafeTextUtils.isBlank(origin) && CafeTextUtils.isBlank(nickName)) {
			QueryApiClient<NickNameModel> client = new QueryApiClient<NickNameModel>(
					new PayloadJacksonParser<NickNameModel>(new NickNameModel())
			);
			client.setExtraHeaders(createHeaders(cafeId));
			client.setBasePath(String.format("/user/%s/nickname", Long.toString(cafeId)));
			return client.execute();
		}
		return null;
	}

	/**
	 * Same shape as putNickName, differing only in postJson versus putJson; updateNickName has
	 * already checked that nickName is not blank.
	 */
	private static NickNameModel postNickName(long cafeId, String nickName) {
		JsonApiClient client = new JsonApiClient();
		try {
			JSONObject requestObj = new JSONObject();
			requestObj.put("nickname", nickName);
			client.setHeaders(createHeaders(cafeId));
			String responseObjText = client.postJson(
					String.format("/user/%s/nickname", Long.toString(cafeId)), requestObj
			);
			JSONObject responseObj = JsonUtils.parseResultObject(responseObjText);
			return NickNameModel.fromJson(responseObj);
		} catch (JSONException e) {
			// JSONException is checked, so it is wrapped in ApiException, which needs no throws
			// clause and so can reach callers of updateNickName.
			throw new ApiException(e);
		}
	}

	private static NickNameModel putNickName(long cafeId, String nickName) {
		JsonApiClient client = new JsonApiClient();
		try {
			JSONObject requestObj = new JSONObject();
			requestObj.put("nickname", nickName);
			client.setHeaders(createHeaders(cafeId));
			String responseObjText = client.putJson(
					String.format("/user/%s/nickname", Long.toString(cafeId)), requestObj
			);
			JSONObject responseObj = JsonUtils.parseResultObject(responseObjText);
			return NickNameModel.fromJson(responseObj);
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}
}
