/*
 * Implements the user-settings calls with three client styles. JsonApiClient sends putJson or
 * postJson bodies, and JsonUtils unwraps the reply. QueryApiClient, and in one case EtagApiClient,
 * pairs with BooleanJsonParser for the removal calls. EtagApiClient with a PayloadJacksonParser
 * serves the reads and searches. Search methods collect optional BasicNameValuePair entries, build
 * a query string with QueryStringBuilder, wrap it in a PathParams holder and execute it against a
 * base path, adding headers from createHeaders where a cafe id applies. Raw types are used, so
 * results are cast back to their model type, and every JSONException surfaces as the unchecked
 * ApiException.
 */
package jp.quatenex.cafe.android.api.user;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.cafe.android.api.http.BooleanJsonParser;
import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.JsonApiClient;
import jp.quatenex.cafe.android.api.http.PathParams;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.http.QueryApiClient;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserListModel;
import jp.quatenex.cafe.android.api.model.user.BlacklistUserListModel;
import jp.quatenex.cafe.android.api.model.user.CafeUserSettings;
import jp.quatenex.cafe.android.api.model.user.DevicePushInfo;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.model.user.NoteConfigurationModel;
import jp.quatenex.cafe.android.api.model.user.PushSettingModel;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.SuggestUserListModel;
import jp.quatenex.cafe.android.enums.LoginState;
import jp.quatenex.cafe.android.enums.MemberRole;
import jp.quatenex.cafe.android.util.JsonUtils;
import jp.quatenex.cafe.android.util.QueryStringBuilder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserSettingsApiImpl extends ApiClient implements UserSettingsApi {
	@Override
	public final MyInfoModel getMyInfo(CafeUserSettings target)
	  {
	    JsonApiClient client = new JsonApiClient();
	    try {
	      // Sends the description part of the settings to /user/{name}, e.g. name "u1" targets
	      // /user/u1; the reply is unwrapped with parseResultObject before MyInfoModel.fromJson.
	      JSONObject job = target.toDescriptionJson();
	      String responeObjText = client.putJson("/user/" + target.getName(), job);
	      JSONObject responeObj = JsonUtils.parseResultObject(responeObjText);
	      return MyInfoModel.fromJson(responeObj);
	    } catch (JSONException e) {
	      throw new ApiException(e);
	    }
	  }

	  @Override
	  public final MyInfoModel getLanguage(CafeUserSettings settings)
	  {
	    JsonApiClient client = new JsonApiClient();
	    try {
	      // Same flow as getMyInfo, but with only the language JSON, sent to
	      // /user/{name}/language.
	      JSONObject job = settings.toLanguageJson();
	      String responeObjText = client.putJson("/user/" + settings.getName() + "/language", job);
	      JSONObject responeObj = JsonUtils.parseResultObject(responeObjText);
	      return MyInfoModel.fromJson(responeObj);
	    } catch (JSONException e) {
	      throw new ApiException(e);
	    }
	  }

	  @Override
	  public final MyInfoModel getConfiguration(CafeUserSettings settings)
	  {
	    JsonApiClient client = new JsonApiClient();
	    try {
	      // Sends the push part of the settings; the path segment A after configuration is the
	      // same on every call.
	      JSONObject job = settings.toPushJson();
	      String responeObjText = client.putJson("/user/" + settings.getName() + "/configuration/A", job);
	      JSONObject responeObj = JsonUtils.parseResultObject(responeObjText);
	      return MyInfoModel.fromJson(responeObj);
	    } catch (JSONException e) {
	      throw new ApiException(e);
	    }
	  }

	  @Override
	  public final NoteConfigurationModel getNoteConfiguration(String hash)
	  {
	    // A bodyless read with no query and no cafe headers; the cast is needed because the client
	    // is a raw type.
	    EtagApiClient client = new EtagApiClient(
	      new PayloadJacksonParser(new NoteConfigurationModel()));
	    client.setBasePath("/user/" + hash + "/noteConfiguration");
	    return (NoteConfigurationModel)client.execute();
	  }

	  @Override
	  public final boolean updateNoteConfiguration(CafeUserSettings settings)
	  {
	    JsonApiClient client = new JsonApiClient();
	    try {
	      // Returns only the parsed result flag, not a model, so callers learn whether it
	      // succeeded but get no updated values.
	      JSONObject job = settings.toNoteJson();
	      String responeObj = client.putJson("/user/" + settings.getName() + "/noteConfiguration/A", job);
	      return JsonUtils.parseResultBoolean(responeObj);
	    } catch (JSONException e) {
	      throw new ApiException(e);
	    }
	  }

	  @Override
	  public final MyInfoModel setAppMode(String userHash, LoginState appMode)
	  {
	    JsonApiClient client = new JsonApiClient();
	    try {
	      JSONObject requestObj = new JSONObject();
	      // The mode is sent as its code under appUserModeTypeNew; a null appMode throws
	      // NullPointerException before any request is made.
	      requestObj.put("appUserModeTypeNew", appMode.getCode());
	      String responeObjText = client.putJson("/user/" + userHash + "/appMode", requestObj);
	      JSONObject responeObj = JsonUtils.parseResultObject(responeObjText);
	      return MyInfoModel.fromJson(responeObj);
	    } catch (JSONException e) {
	      throw new ApiException(e);
	    }
	  }

	  @Override
	  public final PushSettingModel getPushSetting(DevicePushInfo pushInfo)
	  {
	    JsonApiClient client = new JsonApiClient();
	    try {
	      // Uses postJson, the only post call in this class, with the device info JSON as the
	      // body; the reply becomes a PushSettingModel through fromJsonObject.
	      String responeObjText = client.postJson("/push/setting", pushInfo.toJson());
	      JSONObject responeObj = JsonUtils.parseResultObject(responeObjText);
	      return PushSettingModel.fromJsonObject(responeObj);
	    } catch (JSONException e) {
	      throw new ApiException(e);
	    }
	  }

	  @Override
	  public final boolean removePushSettingByHash(DevicePushInfo pushInfo)
	  {
	    QueryApiClient client = QueryApiClient.create();
	    client.setParser(new BooleanJsonParser());
	    // The query value comes from getPushSubtype; e.g. token t and subtype s give
	    // /push/setting/t/CAFE?userHash=s, joined by plain concatenation.
	    String path = "/push/setting/" + pushInfo.getDeviceToken() + "/CAFE?userHash=" + pushInfo.getPushSubtype();
	    client.setBasePath(path);
	    // Unboxing throws NullPointerException if the parser yields null instead of a Boolean; the
	    // other removal methods share this rule.
	    return ((Boolean)client.execute()).booleanValue();
	  }

	  @Override
	  public final boolean removeDeviceTokenSetting(DevicePushInfo pushInfo)
	  {
	    QueryApiClient client = QueryApiClient.create();
	    client.setParser(new BooleanJsonParser());
	    // Differs from removeCafePushSetting only by the deviceTokenHash segment and by using
	    // QueryApiClient.
	    String path = "/push/setting/deviceTokenHash/" + pushInfo.getDeviceToken() + "/CAFE";
	    client.setBasePath(path);
	    return ((Boolean)client.execute()).booleanValue();
	  }

	  @Override
	  public final boolean removeCafePushSetting(DevicePushInfo pushInfo)
	  {
	    // Built with EtagApiClient.create rather than QueryApiClient, for the path
	    // /push/setting/{token}/CAFE.
	    EtagApiClient client = EtagApiClient.create();
	    client.setParser(new BooleanJsonParser());
	    String path = "/push/setting/" + pushInfo.getDeviceToken() + "/CAFE";
	    client.setBasePath(path);
	    return ((Boolean)client.execute()).booleanValue();
	  }

	  @Override
	  public final SearchListModel searchUsers(String query, long cafeId, long cursor)
	  {
	    List params = new ArrayList();
	    // q and cafeId are always sent, cursor only when it is non-zero, and fetchSize is fixed at
	    // 20; e.g. ("ab", 5, 0) gives q=ab, cafeId=5, fetchSize=20.
	    params.add(new BasicNameValuePair("q", query));
	    params.add(new BasicNameValuePair("cafeId", Long.toString(cafeId)));
	    if (0L != cursor) {
	      params.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
	    }
	    params.add(new BasicNameValuePair("fetchSize", Integer.toString(20)));
	    // The query parameter is reused to hold the built string, so the raw search text is no
	    // longer available after this line.
	    query = QueryStringBuilder.build(params);
	    EtagApiClient client = new EtagApiClient(
	      new PayloadJacksonParser(new SearchListModel()));
	    PathParams request = new SearchUserRequest(this, query);
	    client.setExtraHeaders(createHeaders(cafeId));
	    client.setBasePath("/search/user");
	    return (SearchListModel)client.execute(request);
	  }

	  @Override
	  public final boolean isBlacklisted(String userHash)
	  {
	    JsonApiClient client = new JsonApiClient();
	    JSONObject requestObj = new JSONObject();
	    try {
	      // Sends an empty JSON object with putJson to /user/blacklist/{hash} and returns the
	      // parsed result flag.
	      String responeObj = client.putJson("/user/blacklist/" + userHash, requestObj);
	      return JsonUtils.parseResultBoolean(responeObj);
	    } catch (JSONException e) {
	      throw new ApiException(e);
	    }
	  }

	  @Override
	  public final boolean removeFromBlacklist(String userHash)
	  {
	    QueryApiClient client = QueryApiClient.create();
	    client.setParser(new BooleanJsonParser());
	    // Same path as isBlacklisted, but through QueryApiClient with no body and
	    // BooleanJsonParser.
	    String path = "/user/blacklist/" + userHash;
	    client.setBasePath(path);
	    return ((Boolean)client.execute()).booleanValue();
	  }

	  @Override
	  public final BlacklistUserListModel getBlacklist(long cursor)
	  {
	    List params = new ArrayList();
	    // The argument is used only as the paging cursor, and zero leaves it out; the page size is
	    // fixed at 100 and no cafe headers are sent.
	    if (0L != cursor) {
	      params.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
	    }
	    params.add(new BasicNameValuePair("fetchSize", Integer.toString(100)));
	    String query = QueryStringBuilder.build(params);
	    EtagApiClient client = new EtagApiClient(
	      new PayloadJacksonParser(new BlacklistUserListModel()));
	    PathParams request = new BlacklistRequest(this, query);
	    client.setBasePath("/user/blacklist");
	    return (BlacklistUserListModel)client.execute(request);
	  }

	  public final SearchListModel searchCafeMembers(String query, long cafeId, String sortType, long cursor)
	  {
	    // Filters by MemberRole.MEMBER with no invite cafe, because an inviteCafeId of 0 is left
	    // out of the query.
	    return searchCafeMembersFiltered(query, cafeId, MemberRole.MEMBER, sortType, cursor, 0L);
	  }

	  public final SearchListModel searchCafeMembersFiltered(String query, long cafeId, MemberRole cafeMembershipType, String sortType, long cursor, long inviteCafeId)
	  {
	    List params = new ArrayList();
	    // query must not be null because trim is called on it; a blank or all-space query returns
	    // an empty SearchListModel without any request.
	    if (TextUtils.isEmpty(query.trim())) {
	      return new SearchListModel();
	    }
	    params.add(new BasicNameValuePair("q", query));
	    params.add(new BasicNameValuePair("cafeMembershipType", cafeMembershipType.getCode()));
	    // A null or empty sortType is skipped, because TextUtils.isEmpty treats both the same way.
	    if (!TextUtils.isEmpty(sortType)) {
	      params.add(new BasicNameValuePair("cafeMemberSortType", sortType));
	    }
	    if (0L != cursor) {
	      params.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
	    }
	    // Page size is 50; inviteCafeId is appended last, and only when it is non-zero, e.g. 9
	    // adds inviteCafeId=9.
	    params.add(new BasicNameValuePair("fetchSize", Integer.toString(50)));
	    if (0L != inviteCafeId) {
	      params.add(new BasicNameValuePair("inviteCafeId", Long.toString(inviteCafeId)));
	    }
	    query = QueryStringBuilder.build(params);
	    EtagApiClient client = new EtagApiClient(
	      new PayloadJacksonParser(new SearchListModel()));
	    PathParams request = new CafeMemberSearchRequest(this, query);
	    client.setExtraHeaders(createHeaders(cafeId));
	    // cafeId goes into the path and is also passed to createHeaders for the request headers.
	    client.setBasePath("/search/cafemember/" + Long.toString(cafeId));
	    return (SearchListModel)client.execute(request);
	  }

	  public final ApprovalUserListModel getWaitingApprovals(String query, long cafeId, long cursor)
	  {
	    // Passes the type code W; getRejectedApprovals differs only by passing R.
	    return getApprovalHistories(query, cafeId, "W", cursor);
	  }

	  public final ApprovalUserListModel getRejectedApprovals(String query, long cafeId, long cursor)
	  {
	    return getApprovalHistories(query, cafeId, "R", cursor);
	  }

	  private ApprovalUserListModel getApprovalHistories(String query, long cafeId, String approvalHistoryType, long cursor)
	  {
	    List params = new ArrayList();
	    // q is added without any blank check, so an empty query still sends a request, unlike
	    // searchCafeMembersFiltered.
	    params.add(new BasicNameValuePair("q", query));
	    params.add(new BasicNameValuePair("approvalHistoryType", approvalHistoryType));
	    if (0L != cursor) {
	      params.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
	    }
	    params.add(new BasicNameValuePair("fetchSize", Integer.toString(50)));
	    query = QueryStringBuilder.build(params);
	    EtagApiClient client = new EtagApiClient(
	      new PayloadJacksonParser(new ApprovalUserListModel()));
	    PathParams request = new ApprovalHistoryRequest(this, query);
	    client.setExtraHeaders(createHeaders(cafeId));
	    client.setBasePath("/search/approvalHistories/" + Long.toString(cafeId));
	    return (ApprovalUserListModel)client.execute(request);
	  }

	  @Override
	  public final SuggestUserListModel getSuggestUsersByKeyword(String keyword, long cafeId, long parentId, long postId, long parentCommentId)
	  {
	    List params = new ArrayList();
	    // q is always added, and postId and parentCommentId only when they are non-zero; parentId
	    // goes into the path, e.g. cafe 3 and parentId 8 give /search/summonSuggest/3/8.
	    params.add(new BasicNameValuePair("q", keyword));

	    if (postId != 0L) {
	      params.add(new BasicNameValuePair("postId", Long.toString(postId)));
	    }

	    if (parentCommentId != 0L) {
	      params.add(new BasicNameValuePair("parentCommentId", Long.toString(parentCommentId)));
	    }
	    // keyword now holds the built query string, not the search text.
	    keyword = QueryStringBuilder.build(params);

	    EtagApiClient client = new EtagApiClient(
	      new PayloadJacksonParser(new SuggestUserListModel()));
	    PathParams request = new SummonSuggestRequest(this, keyword);
	    client.setExtraHeaders(createHeaders(cafeId));
	    client.setBasePath("/search/summonSuggest/" + Long.toString(cafeId) + "/" + Long.toString(parentId));

	    return (SuggestUserListModel)client.execute(request);
	  }

	  @Override
	  public final SuggestUserListModel getSuggestUsers(long cafeId, long postId, long parentId, long parentCommentId)
	  {
	    List params = new ArrayList();

	    // Same optional postId and parentCommentId as the keyword variant but without q, so when
	    // both are zero the query is built from an empty list.
	    if (postId != 0L) {
	      params.add(new BasicNameValuePair("postId", Long.toString(postId)));
	    }

	    if (parentCommentId != 0L) {
	      params.add(new BasicNameValuePair("parentCommentId", Long.toString(parentCommentId)));
	    }
	    String query = QueryStringBuilder.build(params);

	    EtagApiClient client = new EtagApiClient(
	      new PayloadJacksonParser(new SuggestUserListModel()));
	    PathParams request = new GenericParams(this, query);
	    client.setExtraHeaders(createHeaders(cafeId));
	    // The base path ends in the cafe id and parentId, e.g. 3 and 8 give
	    // /search/summonSuggestNoKeyword/3/8.
	    client.setBasePath("/search/summonSuggestNoKeyword/" + Long.toString(cafeId) + "/" + Long.toString(parentId));
	    return (SuggestUserListModel)client.execute(request);
	  }
}
