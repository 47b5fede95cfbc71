/*
 * Holds authentication fields in a LineAuth (access token, expiry, mid, refresh token) plus a
 * separate user hash. The object can be filled in two ways: by streaming a JSON object through
 * parse, or from an org.json JSONObject through fromJson. Both read the same five keys.
 */
package jp.quatenex.cafe.android.api.model.line;

import org.codehaus.jackson.JsonParser;

import org.codehaus.jackson.JsonToken;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.line.android.sdk.auth.LineAuth;

import org.json.JSONObject;

public final class LineAuthModel
    implements JacksonPayload
{

    private LineAuth lineAuth;
    private String userHash;

    public LineAuthModel()
    {
        lineAuth = new LineAuth();
        // userHash starts as an empty string rather than null, so getUserHash and isUserHashEmpty
        // have a value to work with when the JSON never supplies the key.
        userHash = "";
    }

    public final LineAuth getLineAuth()
    {
        return lineAuth;
    }

    public final String getUserHash()
    {
        return userHash;
    }

    public final boolean isUserHashEmpty()
    {
        return CafeTextUtils.isEmpty(userHash);
    }

    @Override
    public final void parse(JsonParser parser) throws IOException
    {
        // Reads key by key until END_OBJECT. A nested object or array is skipped whole, even under
        // a known key. Scalars are taken as text, and unknown scalar keys fall through the chain
        // with no effect.
        do
        {
            if(parser.nextToken() == JsonToken.END_OBJECT)
                break;
            String s = parser.getCurrentName();
            parser.nextToken();
            if(parser.getCurrentToken() == JsonToken.START_OBJECT)
            {
                parser.skipChildren();
                continue;
            }
            if(parser.getCurrentToken() == JsonToken.START_ARRAY)
            {
                parser.skipChildren();
                continue;
            }
            if(s.equals("accessToken"))
            {
                lineAuth.setAccessToken(parser.getText());
                continue;
            }
            if(s.equals("expireTime"))
            {
                // expireTime arrives as text and is turned into a long by NumberParser before it
                // is stored as the expiry.
                lineAuth.setExpire(NumberParser.parseLong(parser.getText()));
                continue;
            }
            if(s.equals("lineMid"))
            {
                lineAuth.setMid(parser.getText());
                continue;
            }
            if(s.equals("refreshToken"))
            {
                lineAuth.setRefreshToken(parser.getText());
                continue;
            }
            if(s.equals("userHash"))
                userHash = parser.getText();
        } while(true);
    }

    /**
     * Unlike parse, every key is read with optString, so a key missing from the JSONObject still
     * sets its field to optString's fallback instead of leaving the constructor default.
     */
    public static LineAuthModel fromJson(JSONObject jsonobject)
    {
        LineAuthModel lineauthmodel = new LineAuthModel();
        lineauthmodel.lineAuth.setAccessToken(jsonobject.optString("accessToken"));
        lineauthmodel.lineAuth.setExpire(NumberParser.parseLong(jsonobject.optString("expireTime")));
        lineauthmodel.lineAuth.setMid(jsonobject.optString("lineMid"));
        lineauthmodel.lineAuth.setRefreshToken(jsonobject.optString("refreshToken"));
        lineauthmodel.userHash = jsonobject.optString("userHash");
        return lineauthmodel;
    }
}
