/*
 * Runs the search requests for cafes, for posts (either globally or inside one cafe) and for the
 * combined hiroba search. Each method builds an ordered list of name-value pairs. It then appends
 * the user's saved languages and the device-locale language through addLanguageParams and turns
 * the list into a query string. That string goes to a fresh EtagApiClient as a PathParams object
 * under a fixed base path. A new empty model of the expected type is given to the Jackson parser
 * for each call, and the two post searches share buildPostQuery.
 */
package jp.quatenex.cafe.android.api.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.post.SearchPostListModel;
import jp.quatenex.cafe.android.api.model.search.NewSearchListModel;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeSortOrder;
import jp.quatenex.cafe.android.helper.AppContextHolder;
import jp.quatenex.cafe.android.util.QueryStringBuilder;
import jp.quatenex.cafe.android.util.UserPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class SearchApiImpl extends ApiClient implements SearchApi {
	private HashMap<String, String> headers;

	@Override
	public final SearchPostListModel searchPostsInCafe(long cafeId, String param, long cursor) {

		EtagApiClient<SearchPostListModel> client = new EtagApiClient<SearchPostListModel>(new PayloadJacksonParser<SearchPostListModel>(new SearchPostListModel()));
		String query = buildPostQuery(param, 300, cursor, CafeSortOrder.ACCURACY);
		client.setBasePath("/search/" + cafeId + "/posts");
		// Only the in-cafe search sends extra headers, built from the cafe id, and its sort is
		// always accuracy rather than a caller choice.
		client.setExtraHeaders(createHeaders(cafeId));
		return client.execute(new CafePostsQuery(this, query));
	}

	/**
	 * Needs a non-null param, because its byte length in the default charset is read. The passage
	 * size is that length when it exceeds 300, otherwise postPassageSize. Both callers pass 300,
	 * so a 120-byte query gives 300 and a 450-byte query gives 450. A cursor of 0 stands for the
	 * first page and is left out of the query.
	 */
	private static String buildPostQuery(String param, int postPassageSize, long cursor, CafeSortOrder order) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", param));
		int byteLength = param.getBytes().length;
		int passageSize = byteLength > 300 ? byteLength : postPassageSize;
		params.add(new BasicNameValuePair("postPassageSize", Integer.toString(passageSize)));
		params.add(new BasicNameValuePair("postFetchSize", Integer.toString(20)));
		if (cursor != 0L) {
			params.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
		}
		params.add(new BasicNameValuePair("searchPostSortType", order.getCode()));
		addLanguageParams(params);
		return QueryStringBuilder.toQueryString(params);
	}


	@Override
	public final SearchPostListModel searchPosts(String param, long cursor, CafeSortOrder order) {

		EtagApiClient<SearchPostListModel> client = new EtagApiClient<SearchPostListModel>(new PayloadJacksonParser<SearchPostListModel>(new SearchPostListModel()));
		String query = buildPostQuery(param, 300, cursor, order);
		client.setBasePath("/search/posts");
		return client.execute(new PostsQuery(this, query));
	}

	@Override
	public final CafeListModel searchCafe(String param, CafeSortOrder sort) {
		// With cursor 0, searchCafeWithCursor omits the cursor parameter, so this fetches the
		// first page.
		return searchCafeWithCursor(param, 0L, sort);
	}

	@Override
	public final CafeListModel searchCafeWithCursor(String param, long cursor, CafeSortOrder sort) {
		EtagApiClient<CafeListModel> client = new EtagApiClient<CafeListModel>(new PayloadJacksonParser<CafeListModel>(new CafeListModel()));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", param));
		// Cafe search asks for 20 results and, unlike the post searches, sends no passage size.
		params.add(new BasicNameValuePair("fetchSize",
				Integer.toString(20)));
		if (cursor != 0) {
			params.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
		}
		params.add(new BasicNameValuePair("searchCafeSortType", sort.getCode()));
		addLanguageParams(params);
		String query = QueryStringBuilder.toQueryString(params);
		client.setBasePath("/search/cafe");
		return client.execute(new CafeQuery(this, query));
	}

	@Override
	public final void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * Each value is added only when non-empty, so a request may carry neither, either or both. All
	 * callers add them last, after their own parameters.
	 */
	private static void addLanguageParams(List<NameValuePair> params) {
		// The languages come from saved user preferences read through the application context,
		// while uaLanguage follows the device's default locale.
		String languages = UserPreferences.loadLanguages(AppContextHolder.getInstance().getContext()).joinTypeCodes();
		String uaLanguage = CafeLanguageType.fromLocale(Locale.getDefault()).getCode();
		if (!TextUtils.isEmpty(languages)) {
			// 복수 언어 검색
			params.add(new BasicNameValuePair("languages", languages));
		}

		if (!TextUtils.isEmpty(uaLanguage)) {
			// User-Language
			params.add(new BasicNameValuePair("uaLanguage", uaLanguage));
		}
	}

	@Override
	public final NewSearchListModel searchHiroba(String param) {
		EtagApiClient<NewSearchListModel> client = new EtagApiClient<NewSearchListModel>(new PayloadJacksonParser<NewSearchListModel>(new NewSearchListModel()));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", param));
		// Each passage size grows to the query's byte length when that is longer. An 80-byte query
		// gives cafePassageSize 80 and postPassageSize 300; a 400-byte query gives 400 for both.
		int byteLength = param.getBytes().length;
		int cafePassageSize = byteLength > 50 ? byteLength : 50;
		int postPassageSize = byteLength > 300 ? byteLength : 300;
		params.add(new BasicNameValuePair("cafePassageSize", Integer.toString(cafePassageSize)));
		// Asks for 3 cafes and 5 posts for this combined result.
		params.add(new BasicNameValuePair("cafeFetchSize", Integer.toString(3)));
		params.add(new BasicNameValuePair("postPassageSize", Integer.toString(postPassageSize)));
		params.add(new BasicNameValuePair("postFetchSize", Integer.toString(5)));
		addLanguageParams(params);
		String query = QueryStringBuilder.toQueryString(params);
		client.setBasePath("/search/hiroba");
		return client.execute(new HirobaQuery(this, query));
	}
}
