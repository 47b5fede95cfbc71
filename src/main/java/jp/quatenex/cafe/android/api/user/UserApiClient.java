/*
 * Implements the user API by creating a new EtagApiClient for each call, wrapping a
 * PayloadJacksonParser around a fresh empty model of the expected type. Each method sets the base
 * path and, for some calls, query parameters and extra headers, then executes. The methods here
 * keep no state of their own between calls, so they can be called in any order.
 */
package jp.quatenex.cafe.android.api.user;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ActionTargetType;
import jp.quatenex.cafe.android.util.QueryStringBuilder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class UserApiClient extends ApiClient implements UserApi {
	
	@Override
	public final MyInfoModel getMyInfo(String userHash) {
		// getMyInfo and getUser request the same path and differ only in the model the response is
		// parsed into.
		EtagApiClient<MyInfoModel> client = new EtagApiClient<MyInfoModel>(new PayloadJacksonParser(new MyInfoModel()));
		client.setBasePath("/user/" + userHash);
		return client.execute();
	}

	@Override
	public final UserModel getUser(String userHash) {
		EtagApiClient<UserModel> client = new EtagApiClient<UserModel>(new PayloadJacksonParser(new UserModel()));
		client.setBasePath("/user/" + userHash);
		return client.execute();
	}
	
	@Override
	public final UserModel getUserByName(String name) {
		EtagApiClient<UserModel> client = new EtagApiClient<UserModel>(new PayloadJacksonParser(new UserModel()));
		client.setBasePath("/user/name/" + name);
		return client.execute();
	}
	
	@Override
	public final ActivityCafeListModel getActivityCafes(String userHash) {
		// cursor is fixed at zero, so the cursor parameter below is never added, and fetchSize
		// requests the largest page size an int allows; the query thus carries only userHash and
		// fetchSize, while userHash also appears in the path.
		final long cursor = 0;
		final int fetchSize = Integer.MAX_VALUE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userHash", userHash));
		if (0 != cursor) {
			params.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
		}
		params.add(new BasicNameValuePair("fetchSize", Integer.toString(fetchSize)));
		String urlQuery = QueryStringBuilder.build(params);

		EtagApiClient<ActivityCafeListModel> client = new EtagApiClient<ActivityCafeListModel>(new PayloadJacksonParser(
				new ActivityCafeListModel()));
		ActivityCafesParams p = new ActivityCafesParams(this, urlQuery);
		client.setBasePath("/user/" + userHash + "/activityCafes");
		return client.execute(p);
	}

	@Override
	public final ActivityCafeModel getActivity(String userHash, long activityId) {
		EtagApiClient<ActivityCafeModel> client = new EtagApiClient<ActivityCafeModel>(new PayloadJacksonParser(new ActivityCafeModel()));
		// Extra headers come from the inherited createHeaders, given the activity id.
		client.setExtraHeaders(createHeaders(activityId));
		client.setBasePath("/user/" + userHash + "/activity/" + String.valueOf(activityId));
		return client.execute();
	}

	@Override
	public final PostListModel getPostList(String userHash, long cafeId, ActionTargetType targetType, long cursor) {
		// Returns an empty list without any request when userHash is null or cafeId is zero.
		if (userHash == null || cafeId == 0) {
			return new PostListModel();
		}
		// The same counts are sent on every call; callers cannot change them.
		final int    commentCount = 2;
		final int    replyCount = 2;
		final int    likeCount = 7;
		final int    fetchSize = 20;
		
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userHash",        userHash));
        params.add(new BasicNameValuePair("cafeId",          Long.toString(cafeId)));
        params.add(new BasicNameValuePair("commentCount",    Integer.toString(commentCount)));
        params.add(new BasicNameValuePair("replyCount",      Integer.toString(replyCount)));
        params.add(new BasicNameValuePair("likeCount",       Integer.toString(likeCount)));
        params.add(new BasicNameValuePair("fetchSize",       Integer.toString(fetchSize)));
        // A zero cursor means the first page and is left out of the query; any other value is sent
        // as is.
        if (0 != cursor) {
        	params.add(new BasicNameValuePair("cursor",      Long.toString(cursor)));
        }
        String urlQuery = QueryStringBuilder.build(params);
        
        EtagApiClient<PostListModel> client = new EtagApiClient<PostListModel>(new PayloadJacksonParser(new PostListModel()));
        PostListParams p = new PostListParams(this, urlQuery);
        // Headers are derived from cafeId, as getActivity derives them from the activity id.
        client.setExtraHeaders(createHeaders(cafeId));
        
        StringBuilder builder = new StringBuilder("/user/");         
        builder.append(userHash);
        // COMMENT maps to commentedposts, LIKE to likedposts, and POST and any other type to
        // posts; for userHash u1 and LIKE the base path is /user/u1/likedposts.
        switch (targetType) {
		case COMMENT:
			builder.append("/commentedposts");
			break;
		case LIKE:
			builder.append("/likedposts");
			break;
		case POST:
			builder.append("/posts");
			break;
		default:
			builder.append("/posts");
			break;
		}
        client.setBasePath(builder.toString());
        return client.execute(p);
	}
}
