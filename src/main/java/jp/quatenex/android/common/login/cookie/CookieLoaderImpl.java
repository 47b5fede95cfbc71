/*
 * Stores the cookies of a CookieStore as a JSON array, one object per cookie, under a single key
 * in a preferences file, and rebuilds a BasicCookieStore from that array. save(null) removes the
 * key, so a later load returns null, the same as when nothing was ever saved.
 */
package jp.quatenex.android.common.login.cookie;

import java.util.Date;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves the login cookies as a JSON list in the preferences "loginCookies".
 */
public final class CookieLoaderImpl implements CookieLoader {

    private static final String PREFS = "loginCookies";
    private static final String KEY = "cookies";

    private final Context context;

    public CookieLoaderImpl(Context context) {
        this.context = context;
    }

    @Override
    public CookieStore load() {
        // A missing key means nothing was saved. This is distinct from a saved empty array, which
        // loads as an empty store.
        String json = prefs().getString(KEY, null);
        if (json == null) {
            return null;
        }
        BasicCookieStore store = new BasicCookieStore();
        try {
            JSONArray list = new JSONArray(json);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // A missing "name" or unreadable JSON throws JSONException. The catch below then
                // returns null, dropping every saved cookie, not only the broken one.
                BasicClientCookie cookie = new BasicClientCookie(item.getString("name"), item.optString("value", null));
                cookie.setDomain(item.optString("domain", null));
                cookie.setPath(item.optString("path", null));
                // Absent fields fall back to version 0 and not secure. A cookie saved without an
                // expiry date comes back without one.
                cookie.setVersion(item.optInt("version"));
                cookie.setSecure(item.optBoolean("secure"));
                if (item.has("expiry")) {
                    cookie.setExpiryDate(new Date(item.getLong("expiry")));
                }
                store.addCookie(cookie);
            }
        } catch (JSONException e) {
            return null;
        }
        return store;
    }

    @Override
    public void save(CookieStore cookieStore) {
        SharedPreferences.Editor editor = prefs().edit();
        if (cookieStore == null) {
            editor.remove(KEY);
        } else {
            JSONArray list = new JSONArray();
            try {
                for (Cookie cookie : cookieStore.getCookies()) {
                    JSONObject item = new JSONObject();
                    item.put("name", cookie.getName());
                    // Android's JSONObject.put with a null value leaves the key out, so a null
                    // value, domain or path is not written and optString returns null on load.
                    item.put("value", cookie.getValue());
                    item.put("domain", cookie.getDomain());
                    item.put("path", cookie.getPath());
                    item.put("version", cookie.getVersion());
                    item.put("secure", cookie.isSecure());
                    if (cookie.getExpiryDate() != null) {
                        // Expiry is kept as milliseconds since the epoch and read back with new
                        // Date(long).
                        item.put("expiry", cookie.getExpiryDate().getTime());
                    }
                    list.put(item);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            editor.putString(KEY, list.toString());
        }
        // commit writes synchronously, before save returns.
        editor.commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }
}
