/*
 * Builds the app's cafe-related HTTP requests and turns the replies into model objects, booleans
 * or priority levels. Request methods create a new client on each call. Reads use an EtagApiClient
 * whose PayloadJacksonParser is seeded with an empty model of the result type. Yes/no checks use a
 * QueryApiClient, ParamApiClient or EtagApiClient with a BooleanJsonParser. Writes post or put a
 * JSON body through JsonApiClient and read the reply with JsonUtils. Many calls attach headers
 * from createHeaders keyed by a cafe id, paged lists add the user's language settings through
 * addCommonParams, and JSON failures are rethrown as ApiException.
 */
package jp.quatenex.cafe.android.api.cafe;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.cafe.android.api.http.BooleanJsonParser;
import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.JsonApiClient;
import jp.quatenex.cafe.android.api.http.ParamApiClient;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.http.QueryApiClient;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.board.BoardsModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeAndBoardListModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemRequestPutModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.CategoryListModel;
import jp.quatenex.cafe.android.api.model.cafe.RepresentCafeListModel;
import jp.quatenex.cafe.android.api.model.post.CafePostSource;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserListModel;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserModel;
import jp.quatenex.cafe.android.api.model.user.ManagerDetailModel;
import jp.quatenex.cafe.android.api.model.user.MemberDetailModel;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ApprovalStatus;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.enums.ManagerType;
import jp.quatenex.cafe.android.enums.Polarity;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.AppContextHolder;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.JsonUtils;
import jp.quatenex.cafe.android.util.QueryStringBuilder;
import jp.quatenex.cafe.android.util.UserPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CafeApiClient extends ApiClient implements CafeApi {
	
	/**
	 * Set only by saveCafeSettings, which replaces the whole map and keeps the caller's reference
	 * rather than a copy.
	 */
	private HashMap<String,String> extraHeaders;
	
	@Override
	public final CafeItemModel getCafeById(long id) {
        EtagApiClient client = new EtagApiClient<CafeItemModel>(new PayloadJacksonParser<CafeItemModel>(new CafeItemModel()));
		client.setBasePath("/cafe/" + Long.toString(id));
		
		client.setExtraHeaders(createHeaders(id));
		return (CafeItemModel) client.execute();
	}
	
	@Override
	public final CafeItemModel getCafeByName(String url) {
		EtagApiClient client = new EtagApiClient<CafeItemModel>(new PayloadJacksonParser<CafeItemModel>(new CafeItemModel()));
		// The caller's url is joined into the path as given, so it must already be a usable path
		// segment, and the fixed r=cafe query travels inside the base path instead of in a query
		// object.
		client.setBasePath("/cafe/url/" + url + "?r=cafe");
		return (CafeItemModel) client.execute();
	}
	
	@Override
	public final CafeAndBoardListModel getCafeAndBoards(long cafeId) {
		EtagApiClient client = new EtagApiClient<CafeAndBoardListModel>(new PayloadJacksonParser<CafeAndBoardListModel>(new CafeAndBoardListModel()));
		client.setBasePath("/cafe/cafeNboards/" + cafeId);
		
        client.setExtraHeaders(createHeaders(cafeId));
		return (CafeAndBoardListModel)client.execute();
	}

	@Override
	public final CafeAndBoardListModel getCafeAndBoardsByName(String url) {
		EtagApiClient client = new EtagApiClient<CafeAndBoardListModel>(new PayloadJacksonParser<CafeAndBoardListModel>(new CafeAndBoardListModel()));
		client.setBasePath("/cafe/url/" + url);
		return (CafeAndBoardListModel)client.execute();
	}

	
	@Override
	public final BoardsModel getBoards(long cafeId) {
		EtagApiClient client = new EtagApiClient<BoardsModel>(new PayloadJacksonParser<BoardsModel>(new BoardsModel()));
		// This path starts with the cafe id itself rather than /cafe/.
		client.setBasePath("/" + cafeId + "/boards");
        client.setExtraHeaders(createHeaders(cafeId));
		return (BoardsModel)client.execute();
	}

	@Override
	public final BoardsModel getBoardsForMenu(long cafeId) {
		EtagApiClient client = new EtagApiClient<BoardsModel>(new PayloadJacksonParser<BoardsModel>(new BoardsModel()));
		// Same shape as getBoards but asks for the writable subset, still parsed into a
		// BoardsModel.
		client.setBasePath("/" + cafeId + "/boards/writable");
		client.setExtraHeaders(createHeaders(cafeId));
		return (BoardsModel)client.execute();
	}

	@Override
	public final CafeListModel getMyCafeList() {
		EtagApiClient client = new EtagApiClient<CafeListModel>(new PayloadJacksonParser<CafeListModel>(new CafeListModel()));
		client.setBasePath("/hiroba/cafes/hot");
		// The query parameters come from HotCafesQuery, which is handed this client; no cafe
		// headers are sent.
		return (CafeListModel)client.execute(new HotCafesQuery(this));
	}

	@Override
	public final CafeListModel getRecommendedCafeList() {
		EtagApiClient client = new EtagApiClient<CafeListModel>(new PayloadJacksonParser<CafeListModel>(new CafeListModel()));
		client.setBasePath("/hiroba/cafes/new");
		return (CafeListModel)client.execute(new NewCafesQuery(this));
	}

	@Override
	public final CafeListModel getFavoriteCafeList() {
		EtagApiClient client = new EtagApiClient<CafeListModel>(new PayloadJacksonParser<CafeListModel>(new CafeListModel()));
		client.setBasePath("/cafes/joined/newposted");
		return (CafeListModel)client.execute();
	}

	/**
	 * Builds a paged request for /cafes/osusume. No category value is sent, so paging depends on
	 * the cursor and the fixed fetch size of 20.
	 */
	@Override
	public final CafeListModel getCafeListByCategory(long cursor) {

	    final List<NameValuePair> nvpList = new ArrayList<NameValuePair>();

	    nvpList.add(new BasicNameValuePair("fetchSize", Integer.toString(20)));
		
		// A cursor of 0 sends no cursor parameter at all; any other value, such as 1234, is sent
		// as cursor=1234 between fetchSize and directionType.
		if (cursor != 0) {
			nvpList.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
		}
		nvpList.add(new BasicNameValuePair("directionType", Polarity.NEGATIVE.getCode()));
		
		// url build
		final String path = QueryStringBuilder.build(addCommonParams(nvpList));

		EtagApiClient client = new EtagApiClient<CafeListModel>(new PayloadJacksonParser<CafeListModel>(new CafeListModel()));
		client.setBasePath("/cafes/osusume");
		return (CafeListModel)client.execute(new OsusumeCafesQuery(this, path));
	}

	@Override
	public final boolean sendInvite(final CafePostSource postSource) {
		try {
			JsonApiClient client = new JsonApiClient();
			client.setHeaders(createHeaders(postSource.getCafe().getId()));
			client.setUseDevServer(postSource.isAvailable());
			// The uaLanguage value is the device's default Locale mapped through
			// CafeLanguageType.fromLocale, so the same invitation can carry a different language
			// on another device.
			String json = client.postJson("/invite?uaLanguage=" + CafeLanguageType.fromLocale(Locale.getDefault()).getCode(), postSource.toJson());
			return JsonUtils.parseResultBoolean(json);
			
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	@Override
	public final boolean isCafeNameAvailable(String url) {
		EtagApiClient client = EtagApiClient.create();
		client.setParser(new BooleanJsonParser());
		try {
			// UTF-8 is a charset every Java platform must support, so the catch branch below is
			// not expected to run; encoding lets names with spaces or non-ASCII characters pass in
			// the query.
			client.setBasePath("/cafe/validate/name?value=" + URLEncoder.encode(url, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Unboxing the Boolean throws NullPointerException if the parser yields null.
		return (Boolean) client.execute();
	}
	

	@Override
	public final CafeListModel getCafeListByKeyword(String category) {
        EtagApiClient client = new EtagApiClient<CafeListModel>(new PayloadJacksonParser<CafeListModel>(new CafeListModel()));
		// The category string becomes the first path segment as given, followed by /cafes/combine;
		// CombinedCafesQuery supplies the query.
		client.setBasePath("/" + category + "/cafes/combine");
		return (CafeListModel)client.execute(new CombinedCafesQuery(this));
	}

	@Override
	public final CafeListModel getCafeList() {
		EtagApiClient client = new EtagApiClient<CafeListModel>(new PayloadJacksonParser<CafeListModel>(new CafeListModel()));
		client.setBasePath("/cafes/favorite");
		return (CafeListModel)client.execute();
	}

	@Override
	public final CafeListModel getNewCafeList() {
		EtagApiClient client = new EtagApiClient<CafeListModel>(new PayloadJacksonParser<CafeListModel>(new CafeListModel()));
		client.setBasePath("/cafes/favorite/zero");
		return (CafeListModel)client.execute();
	}

	@Override
	public final boolean hasPendingJoin(final long cafeId, String invitation) {
		try {
			JsonApiClient client = new JsonApiClient();
			final JSONObject request = new JSONObject();
			client.setHeaders(createHeaders(cafeId));
			// A non-null invitation is appended as the invitation query parameter without
			// encoding; null selects the plain member path.
			String json = (invitation != null) ?
					client.postJson("/cafe/" + cafeId + "/member?invitation=" + invitation, request) :
					client.postJson("/cafe/" + cafeId + "/member", request);
			return JsonUtils.parseResultBoolean(json);
			
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	@Override
	public final boolean isJoinRequested(final long cafeId, final String message) {
		try {
			JsonApiClient client = new JsonApiClient();
			final JSONObject request = new JSONObject();
			request.put("applyMessage", message);
			request.put("approvalCafe", new JSONObject().put("id", cafeId));
			request.put("approvalType", "WAIT");
			client.setHeaders(createHeaders(cafeId));
			String json = client.postJson("/cafe/approvalHistory/request", request);
			return JsonUtils.parseResultBoolean(json);
			
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	@Override
	public final boolean isCafeAdmin(long cafeId, String userHash) {
		// Asks a boolean endpoint for one member of the cafe, addressed by the userHash path
		// segment.
		QueryApiClient client = QueryApiClient.create();
		client.setParser(new BooleanJsonParser());
		client.setBasePath("/cafe/" + cafeId + "/member/" + userHash);
		client.setExtraHeaders(createHeaders(cafeId));
		return (Boolean) client.execute();
	}

	@Override
	public final boolean reorderBoards(final List<BoardModel> boards, final long cafeId) {
		final JsonApiClient client = new JsonApiClient();
		JSONObject json;
		try {
			json = new JSONObject();
			
			JSONArray array = new JSONArray();
			
			for (int i = 0; i < boards.size(); i++) {
				BoardModel board = boards.get(i);
				
				JSONObject cur = new JSONObject();
				
				cur.put("id", board.getId());
				cur.put("position", i);
				
				array.put(i, cur);
			}
			
			json.put("boards", array);
			
			client.setHeaders(createHeaders(cafeId));
			String resultJson = client.putJson("/cafe/" + cafeId + "/boardorder", json);
			
			return JsonUtils.parseResultBoolean(resultJson);
			
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	@Override
	public final CategoryListModel createHttpContext() {
		EtagApiClient client = new EtagApiClient<CategoryListModel>(new PayloadJacksonParser<CategoryListModel>(new CategoryListModel()));
		client.setBasePath("/categories");
		return (CategoryListModel)client.execute();
	}

	@Override
	public final CafeItemModel updateCafe(CafeItemModel cafe) {
		return addBoardToCafe(cafe, null);
	}
	
	@Override
	public final CafeItemModel addBoardToCafe(CafeItemModel cafe, BoardModel board) {
		
		CafeItemRequestPutModel cafeModel = new CafeItemRequestPutModel(cafe);
		cafeModel.setBoard(board);
		
		final JsonApiClient client = new JsonApiClient();
		JSONObject json;
		try {
			json = new JSONObject();
			
			// cafe
			json.put("id", cafe.getId());
			json.put("name", cafe.getName());
			json.put("description", cafe.getDescription());
			
			// postDefaultBoard is written only for a non-null board with a non-zero id, so a board
			// id of 0 is treated as no board.
			if (cafeModel.getBoard() != null && cafeModel.getBoard().getId() != 0) {
				json.put("postDefaultBoard", new JSONObject().put("id", cafeModel.getBoard().getId()));	
			}

			json.put("type", cafe.getCafeType().getCode());
			json.put("publicType", cafe.getPublicType().getValue());
			
			// A blank welcome message is left out rather than sent.
			if (!CafeTextUtils.isBlank(cafe.getWelcomeMessage())) {
				json.put("welcomeMessage", cafe.getWelcomeMessage());
			}
			json.put("primaryLanguageCode", cafe.getPrimaryLanguage().getCode());
			
			// Secondary language codes are sent in list order only when the list is non-empty;
			// null or empty omits the key.
			if (cafe.getSecondlyLanguages() != null && cafe.getSecondlyLanguages().size() > 0 ) {

				JSONArray languages = new JSONArray();
				
				for (CafeLanguageType type : cafe.getSecondlyLanguages()) {
					languages.put(type.getCode());
				}
				json.put("secondlyLanguageCodes", languages);
			}
			
			// A category id of 0 omits the category object; for id 12 the body gets
			// "category":{"id":12}.
			if (cafe.getCategory().getId() != 0) {
				json.put("category", new JSONObject().put("id", cafeModel.getCategory().getId()));
			}
            json.put("thumbnailUrl", cafe.getThumbnailUrl());
            json.put("oid", cafe.getOid());
			
			client.setHeaders(createHeaders(cafe.getId()));
			String resultJson = client.putJson("/cafe/" + cafeModel.getId(), json);
			return CafeItemModel.fromJsonObject(JsonUtils.parseResultObject(resultJson));
			
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	@Override
	public final CafeItemModel createCafe(String name, String description, CafeOpenType openType, long categoryId, JoinType joinType, String oid, String welcomeMessage, CafeLanguageType primaryLanguage, List<CafeLanguageType> secondaryLanguageList) {
		
		final JsonApiClient client = new JsonApiClient();
		
		JSONObject json;
		try {
			json = new JSONObject();
			
			// cafe
			json.put("name", name);
			json.put("url", name);
			json.put("publicType", openType);
			// oid, description and welcomeMessage are optional and are left out when empty or
			// blank.
			if (!CafeTextUtils.isEmpty(oid)) {
				json.put("oid", oid);
			}
			json.put("type", joinType.getCode());
			if (!CafeTextUtils.isBlank(description)) {
				json.put("description", description);
			}
			if (!CafeTextUtils.isBlank(welcomeMessage)) {
				json.put("welcomeMessage", welcomeMessage);
			}
			json.put("primaryLanguageCode", primaryLanguage.getCode());
			
			if (secondaryLanguageList != null && secondaryLanguageList.size() > 0 ) {

				JSONArray languages = new JSONArray();
				
				for (CafeLanguageType type : secondaryLanguageList) {
					languages.put(type.getCode());
				}
				json.put("secondlyLanguageCodes", languages);
			}
			
			JSONObject cateJson = new JSONObject();
			// The category id is sent as a string, so categoryId 12 gives "category":{"id":"12"};
			// 0 leaves the category out.
			if (categoryId != 0) {
				cateJson.put("id", Long.toString(categoryId));
				json.put("category", cateJson);
			}
			
			String resultJson = client.postJson("/cafe", json);
			
			return CafeItemModel.fromJsonObject(JsonUtils.parseResultObject(resultJson));
			
		} catch (JSONException e) {
			throw new ApiException(e);
		}

		
	}
	
	/**
	 * Fixes the page size at 50 and passes includeUserId 0 to searchCafeMembers.
	 */
	public final SearchListModel searchMembers(long cafeId, String term, long cursor) {
		int fetchSize = 50;
		long includeUserId = 0;
		return searchCafeMembers(cafeId, includeUserId, term, fetchSize, cursor);
	}
	
	@Override
	public final SearchListModel searchCafeMembers(long cafeId, long includeUserId, String term, int fetchSize, long cursor) {
        EtagApiClient client = new EtagApiClient<SearchListModel>(new PayloadJacksonParser<SearchListModel>(new SearchListModel()));
		CafeMembersQuery query = new CafeMembersQuery(this, fetchSize, cursor, includeUserId, term);
		client.setExtraHeaders(createHeaders(cafeId));
		client.setBasePath("/cafe/" + cafeId + "/members");
		return (SearchListModel)client.execute(query);
	}
	
	/**
	 * Chooses the WAIT status for getApprovalHistories.
	 */
	public final ApprovalUserListModel getWaitingApprovals(long cafeId, long cursor) {
		return getApprovalHistories(ApprovalStatus.WAIT, cafeId, cursor);
	}

	/**
	 * Chooses the REJECT status for getApprovalHistories.
	 */
	public final ApprovalUserListModel getRejectedApprovals(long cafeId, long cursor) {
		return getApprovalHistories(ApprovalStatus.REJECT, cafeId, cursor);
	}

	/**
	 * The status code forms the last path segment, e.g. /{cafeId}/approvalHistories/ followed by
	 * the WAIT code, and the cursor goes to ApprovalHistoriesQuery.
	 */
	private ApprovalUserListModel getApprovalHistories(ApprovalStatus status, long cafeId, long cursor) {
		EtagApiClient client = new EtagApiClient<ApprovalUserListModel>(new PayloadJacksonParser<ApprovalUserListModel>(new ApprovalUserListModel()));
		ApprovalHistoriesQuery query = new ApprovalHistoriesQuery(this, cursor);
		client.setExtraHeaders(createHeaders(cafeId));
		client.setBasePath("/" + cafeId + "/approvalHistories/" + status.getCode());
		return (ApprovalUserListModel)client.execute(query);
	}

	/**
	 * Pages the cafe's blacklisted members through BlacklistQuery, parsed like a member search.
	 */
	public final SearchListModel getBlacklist(long cafeId, long cursor) {
		EtagApiClient client = new EtagApiClient<SearchListModel>(new PayloadJacksonParser<SearchListModel>(new SearchListModel()));
		BlacklistQuery query = new BlacklistQuery(this, cursor);
		client.setBasePath("/cafe/" + cafeId + "/members/black");
		client.setExtraHeaders(createHeaders(cafeId));
		return (SearchListModel)client.execute(query);
	}

	/**
	 * Static, so callers need no instance. This uses the same path as removeFromBlacklist; only
	 * the client class differs (ParamApiClient with setHeaders here, QueryApiClient with
	 * setExtraHeaders there).
	 */
	public final static boolean addToBlacklist(final long cafeId, final String userHash) {
		ParamApiClient client = ParamApiClient.create();
		client.setParser(new BooleanJsonParser());
		client.setBasePath("/cafe/" + cafeId + "/member/blacklist/" + userHash);
		client.setHeaders(createHeaders(cafeId));
		return (Boolean) client.execute();
	}
	
	public final static boolean removeFromBlacklist(long cafeId, String userHash) {
		QueryApiClient client = QueryApiClient.create();
		client.setParser(new BooleanJsonParser());
		client.setBasePath("/cafe/" + cafeId + "/member/blacklist/" + userHash);
		client.setExtraHeaders(createHeaders(cafeId));
		return (Boolean) client.execute();
	}

	@Override
	public final boolean isCafeOpen(long cafeId) {
        EtagApiClient client = EtagApiClient.create();
        client.setParser(new BooleanJsonParser());

		if (CafeTextUtils.isEmpty(null)) {
			client.setBasePath("/cafe/" + cafeId + "/member/joined");
		} else {
			client.setBasePath("/cafe/" + cafeId + "/member/" + (String) null + "/joined");
		}
		client.setExtraHeaders(createHeaders(cafeId));
		return (Boolean) client.execute();
	}
	
	@Override
	public final UserModel getCafeUser(long cafeId, String userHash) {
		final JsonApiClient client = new JsonApiClient();
		JSONObject json;
		try {
			json = new JSONObject();
			client.setHeaders(createHeaders(cafeId));
			String resultJson = client.putJson("/cafe/" + cafeId + "/member/blacklist/user/" + userHash, json);
			return UserModel.fromJson(JsonUtils.parseResultObject(resultJson));
			
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}
	
	@Override
	public final CafeListModel getRecentCafeList(long cafeId) {
		EtagApiClient client = new EtagApiClient<CafeListModel>(new PayloadJacksonParser<CafeListModel>(new CafeListModel()));
		client.setBasePath("/cafes/related/" + cafeId);
		client.setExtraHeaders(createHeaders(cafeId));
		return (CafeListModel)client.execute();
	}
	
	@Override
	public final CafeListModel getPopularCafeList(long categoryId) {
		long cursor = 0;
		return getJoinedCafeList(categoryId, cursor);
	}

	
	@Override
	public final CafeListModel getJoinedCafeList(final long categoryId, long cursor) {
		final List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
		
		nvpList.add(new BasicNameValuePair("categoryId", Long.toString(categoryId)));
		nvpList.add(new BasicNameValuePair("fetchSize", Integer.toString(20)));
		
		// As in getCafeListByCategory, a cursor of 0 sends no cursor parameter.
		if (cursor != 0) {
			nvpList.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
		}
		
		// url build
		final String path = QueryStringBuilder.build(addCommonParams(nvpList));

		EtagApiClient client = new EtagApiClient<CafeListModel>(new PayloadJacksonParser<CafeListModel>(new CafeListModel()));
		client.setBasePath("/category/" + Long.toString(categoryId) + "/cafes");
		return (CafeListModel)client.execute(new CategoryCafesQuery(this, path));
	}

	

	@Override
	public final boolean isCafeBlocked(long cafeId) {
        ParamApiClient client = ParamApiClient.create();
        client.setParser(new BooleanJsonParser());
        client.setBasePath("/cafe/" + cafeId + "/read");
        client.setHeaders(createHeaders(cafeId));
        return (Boolean)client.execute();
	}

	@Override
	public final boolean hasMembership(long cafeId, String invitation) {
		try {
			JsonApiClient client = new JsonApiClient();
			final JSONObject request = new JSONObject();
			client.setHeaders(createHeaders(cafeId));
			String json = (invitation != null) ?
					client.postJson("/cafe/" + cafeId + "/approvalHistory/member?invitation=" + invitation, request) :
					client.postJson("/cafe/" + cafeId + "/approvalHistory/member", request);
			return JsonUtils.parseResultBoolean(json);
			
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}
	
	/**
	 * Static read of one member's detail by userHash, with headers keyed by the cafe.
	 */
	public final static MemberDetailModel getMemberDetail(long cafeId, String userHash) {
		EtagApiClient client = new EtagApiClient<MemberDetailModel>(new PayloadJacksonParser<MemberDetailModel>(new MemberDetailModel()));
		client.setBasePath("/cafe/" + cafeId + "/member/" + userHash + "/detail");
		client.setExtraHeaders(createHeaders(cafeId));
		return (MemberDetailModel)client.execute();
	}
	
	/**
	 * Static read of one approval history entry, addressed by cafe id and history id.
	 */
	public final static ApprovalUserModel getApprovalDetail(long cafeId, long approvalHistoryId) {
		EtagApiClient client = new EtagApiClient<ApprovalUserModel>(new PayloadJacksonParser<ApprovalUserModel>(new ApprovalUserModel()));
		client.setBasePath("/cafe/" + cafeId + "/approvalHistory/detail/" + approvalHistoryId);
		client.setExtraHeaders(createHeaders(cafeId));
		return (ApprovalUserModel)client.execute();
	}

	/**
	 * Chooses the "REJECT" action for processApproval.
	 */
	public final static boolean rejectRequest(long requestId, String rejectMessage, String userHash) {
		return processApproval("REJECT", requestId, rejectMessage, userHash);
	}
	
	/**
	 * Chooses the "APPROVED" action for processApproval.
	 */
	public final static boolean approveRequest(long requestId, String message, String userHash) {
		return processApproval("APPROVED", requestId, message, userHash);
	}
	
	/**
	 * Posts
	 * {"approvalCafe":{"id":"<requestId>"},"approvalType":action,"processMessage":message,"requester":{"userHash":hash}},
	 * with the request id written as a string. The catch takes any Exception, so a runtime failure
	 * from the client is also wrapped in a new ApiException.
	 */
	private final static boolean processApproval(String action, long requestId, String approvalMessage, String userHash) {
		try {
			JSONObject body = new JSONObject();
			JSONObject cafeItemModel = new JSONObject();
			cafeItemModel.put("id", String.valueOf(requestId));
			JSONObject userModel = new JSONObject();
			userModel.put("userHash", userHash);
			body.put("approvalCafe", cafeItemModel);
			body.put("approvalType", action);
			body.put("processMessage", approvalMessage);
			body.put("requester", userModel);
			JsonApiClient client = new JsonApiClient();
			client.setHeaders(createHeaders(requestId));
			String response = client.postJson( "/cafe/approvalHistory/admin/process" , body);
			return JsonUtils.parseResultBoolean(response);

		} catch (Exception t) {
			throw new ApiException(t);
		}
	}
	
	@Override
	public final void saveCafeSettings(HashMap<String, String> extraHeaders) {
		this.extraHeaders = extraHeaders;
	}
	
	// Appends the user's language settings to the query parameters.
	static List<NameValuePair> addCommonParams(List<NameValuePair> params) {
		String deviceLanguages = UserPreferences.loadLanguages(
				AppContextHolder.getInstance().getContext()).joinTypeCodes();
		String uaLanguage = CafeLanguageType.fromLocale(Locale.getDefault()).getCode();
		if (!TextUtils.isEmpty(deviceLanguages))
			params.add(new BasicNameValuePair("languages", deviceLanguages));

		if (!TextUtils.isEmpty(uaLanguage))
			params.add(new BasicNameValuePair("uaLanguage", uaLanguage));

		return params;
	}

	@Override
	public final RepresentCafeListModel getRepresentCafeList(int categoryId) {
		final EtagApiClient client = new EtagApiClient<RepresentCafeListModel>(new PayloadJacksonParser<RepresentCafeListModel>(new RepresentCafeListModel()));
		client.setBasePath("/representCafes");

		final List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
		
		nvpList.add(new BasicNameValuePair("fetchSize", Integer.toString(20)));
		// A category id of 0 adds no extra parameter, which asks for every category.
		if (categoryId != 0) {
			nvpList.add(new BasicNameValuePair("categoryId", Integer
					.toString(categoryId)));
		}

		final String query = QueryStringBuilder
				.build(addCommonParams(nvpList));

		return (RepresentCafeListModel) client
				.execute(new RepresentCafesQuery(this, query));

	}
	
	@Override
	public final PriorityLevel getCafeStatus(long cafeId) {
		try {
			final JSONObject body = new JSONObject();
			final JsonApiClient client = new JsonApiClient();
			client.setHeaders(createHeaders(cafeId));
			final String response = client.postJson("/favorite/high/" + cafeId, body);
			JSONObject object =  JsonUtils.parseResultObject(response);
			
			String priorityType = object.getString("priorityType");
			return PriorityLevel.fromValue(priorityType);

		} catch (Exception t) {
			throw new ApiException(t);
		}
	}

	@Override
	public final boolean isCafeMuted(long cafeId) {
		final QueryApiClient client = QueryApiClient.create();
		client.setParser(new BooleanJsonParser());
		client.setBasePath("/favorite/high/" + cafeId);
		client.setExtraHeaders(createHeaders(cafeId));
		return (Boolean) client.execute();
	}
	
	@Override
	public final PriorityLevel getCafeRole(long cafeId) {
		try {
			final JSONObject body = new JSONObject();
			final JsonApiClient client = new JsonApiClient();
			client.setHeaders(createHeaders(cafeId));
			final String response = client.postJson("/favorite/zero/" + cafeId, body);
			JSONObject object =  JsonUtils.parseResultObject(response);
			
			String priorityType = object.getString("priorityType");
			return PriorityLevel.fromValue(priorityType);

		} catch (Exception t) {
			throw new ApiException(t);
		}
	}
	
	@Override
	public final boolean isCafeHidden(long cafeId) {
		final QueryApiClient client = QueryApiClient.create();
		client.setParser(new BooleanJsonParser());
		client.setBasePath("/favorite/zero/" + cafeId);
		client.setExtraHeaders(createHeaders(cafeId));
		return (Boolean) client.execute();
	}

	@Override
	public final boolean isCafeClosed(long cafeId) {
		try {
			final JSONObject body = new JSONObject();
			final JsonApiClient client = new JsonApiClient();
			client.setHeaders(createHeaders(cafeId));
			final String response = client.postJson("/favorite/low/" + cafeId, body);
			return JsonUtils.parseResultBoolean(response);

		} catch (Exception t) {
			throw new ApiException(t);
		}
		
	}

	/**
	 * Sends the manager types as a JSON array of their toString values in list order with
	 * putJsonArray; an empty list sends []. The array replaces the authorities for the userHash at
	 * the path.
	 */
	public final static boolean updateManagerAuth(long cafeId, ArrayList<ManagerType> list, String userHash) {
		JsonApiClient client = new JsonApiClient();
		JSONArray json = null;
		try {
			json = new JSONArray();
			for (int i = 0; i < list.size(); i++){
				ManagerType type = list.get(i);
				json.put(type.toString());
			}
			client.setHeaders(createHeaders(cafeId));
			String resultJson = client.putJsonArray("/cafe/" + cafeId + "/member/manager/auth/" + userHash, json);
			return JsonUtils.parseResultBoolean(resultJson);
			
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}
	
	/**
	 * Uses the same manager auth path as updateManagerAuth through QueryApiClient, returning the
	 * parsed boolean.
	 */
	public final static boolean deleteManagerAuth(long cafeId, String userHash) {
		QueryApiClient client = QueryApiClient.create();
		client.setParser(new BooleanJsonParser());
		client.setBasePath("/cafe/" + cafeId + "/member/manager/auth/" + userHash);
		client.setExtraHeaders(createHeaders(cafeId));
		return (Boolean) client.execute();
	}
	
	/**
	 * Pages the cafe's managers through ManagersQuery, parsed like a member search.
	 */
	public final SearchListModel getManagers(long cafeId, long cursor) {
		EtagApiClient client = new EtagApiClient<SearchListModel>(new PayloadJacksonParser<SearchListModel>(new SearchListModel()));
		ManagersQuery query = new ManagersQuery(this, cursor);
		client.setExtraHeaders(createHeaders(cafeId));
		client.setBasePath("/cafe/" + cafeId + "/members/manager");
		return (SearchListModel)client.execute(query);
	}
	
	/**
	 * Static read of one manager's detail, with headers keyed by the cafe.
	 */
	public final static ManagerDetailModel getManagerDetail(long cafeId, String userHash) {
		EtagApiClient client = new EtagApiClient<ManagerDetailModel>(new PayloadJacksonParser<ManagerDetailModel>(new ManagerDetailModel()));
		client.setBasePath("/cafe/" + cafeId + "/member/manager/auth/" + userHash + "/detail");
		client.setExtraHeaders(createHeaders(cafeId));
		return (ManagerDetailModel)client.execute();
	}
	
}
