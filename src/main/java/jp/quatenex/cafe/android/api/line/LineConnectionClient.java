/*
 * Calls the server's LINE connection endpoints. disconnect, connect and getConnection all target
 * "/user/connection/line", each through a different client type, while getFriends queries
 * "/user/lineFriend/friends". Every method builds its own client per call, so nothing is shared
 * between calls. connect sends the LINE auth fields as a JSON body and turns the result object
 * into a LineAuthModel. The other methods parse replies with BooleanJsonParser or with a
 * PayloadJacksonParser seeded with an empty model.
 */
package jp.quatenex.cafe.android.api.line;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.cafe.android.api.http.BooleanJsonParser;
import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.JsonApiClient;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.http.QueryApiClient;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.api.model.line.LineAuthModel;
import jp.quatenex.cafe.android.api.model.line.LineFriendListModel;
import jp.quatenex.cafe.android.util.JsonUtils;
import jp.quatenex.line.android.sdk.auth.LineAuth;

import org.json.JSONException;
import org.json.JSONObject;

public final class LineConnectionClient extends ApiClient
    implements LineConnectionSource
{

    @Override
    public final boolean disconnect()
    {
        QueryApiClient client = QueryApiClient.create();
        client.setParser(new BooleanJsonParser());
        client.setBasePath("/user/connection/line");
        // The parser's result is cast to Boolean and unboxed, so the parser must yield a non-null
        // Boolean here.
        return ((Boolean)client.execute()).booleanValue();
    }

    @Override
    public final LineAuthModel connect(LineAuth auth)
    {
        JsonApiClient client = new JsonApiClient();
        JSONObject json = new JSONObject();
        LineAuthModel model;
        try
        {
            json.put("accessToken", auth.getAccessToken());
            // Only the expiry is converted to a string before sending, e.g. 3600 becomes "3600";
            // the other three fields go in as LineAuth returns them.
            json.put("expireTime", String.valueOf(auth.getExpire()));
            json.put("lineMid", auth.getMid());
            json.put("refreshToken", auth.getRefreshToken());
            model = LineAuthModel.fromJson(JsonUtils.parseResultObject(client.postJson("/user/connection/line", json)));
        }
        catch(JSONException e)
        {
            // Neither this method nor the interface declares ApiException, so it must be
            // unchecked; a JSONException from building the body or parsing the reply reaches
            // callers as that runtime exception.
            throw new ApiException(e);
        }
        return model;
    }

    @Override
    public final LineAuthModel getConnection()
    {
        EtagApiClient client = new EtagApiClient(new PayloadJacksonParser(new LineAuthModel()));
        client.setBasePath("/user/connection/line");
        return (LineAuthModel)client.execute();
    }

    @Override
    public final LineFriendListModel getFriends(long cafeId)
    {
        EtagApiClient client = new EtagApiClient(new PayloadJacksonParser(new LineFriendListModel()));
        LineFriendQuery query = new LineFriendQuery(this, cafeId);
        // The extra headers depend on the cafe id and are set before execute; the LineFriendQuery
        // adds "?cafeId=" unless the id is 0.
        client.setExtraHeaders(createHeaders(cafeId));
        client.setBasePath("/user/lineFriend/friends");
        return (LineFriendListModel)client.execute(query);
    }
}
