package jp.quatenex.cafe.android.api.model.line;

import a.a.a.k;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.g.TextUtils2;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.line.android.sdk.auth.LineAuth;

import org.json.JSONObject;

/**
 * Login credentials plus the user hash. This is not Parcelable; it is filled either from the
 * streaming parser or from a JSONObject.
 */
public final class LineAuthModel
    implements JacksonPayload
{

    private LineAuth lineAuth;
    private String userHash;

    public LineAuthModel()
    {
        lineAuth = new LineAuth();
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
        return TextUtils2.isEmpty(userHash);
    }

    @Override
    public final void parse(a.a.a.g parser) throws IOException
    {
        do
        {
            if(parser.a() == k.END_OBJECT)
                break;
            String s = parser.d();
            parser.a();
            if(parser.c() == k.START_OBJECT)
            {
                parser.b();
                continue;
            }
            if(parser.c() == k.START_ARRAY)
            {
                parser.b();
                continue;
            }
            // The key-to-setter mapping must match fromJson(JSONObject): accessToken to b,
            // expireTime to a(long), lineMid to a(String), refreshToken to c.
            if(s.equals("accessToken"))
            {
                lineAuth.b(parser.f());
                continue;
            }
            if(s.equals("expireTime"))
            {
                lineAuth.a(NumberParser.parseLong(parser.f()));
                continue;
            }
            if(s.equals("lineMid"))
            {
                lineAuth.a(parser.f());
                continue;
            }
            if(s.equals("refreshToken"))
            {
                lineAuth.c(parser.f());
                continue;
            }
            if(s.equals("userHash"))
                userHash = parser.f();
        } while(true);
    }

    /**
     * optString returns "" for a missing key, so an absent field becomes an empty string rather
     * than null, and expireTime is parsed from that string.
     */
    public static LineAuthModel fromJson(JSONObject jsonobject)
    {
        LineAuthModel lineauthmodel = new LineAuthModel();
        lineauthmodel.lineAuth.b(jsonobject.optString("accessToken"));
        lineauthmodel.lineAuth.a(NumberParser.parseLong(jsonobject.optString("expireTime")));
        lineauthmodel.lineAuth.a(jsonobject.optString("lineMid"));
        lineauthmodel.lineAuth.c(jsonobject.optString("refreshToken"));
        lineauthmodel.userHash = jsonobject.optString("userHash");
        return lineauthmodel;
    }
}
