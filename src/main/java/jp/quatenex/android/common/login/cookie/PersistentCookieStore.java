/*
 * Builds an in-memory cookie store seeded once, at construction, from what CookieLoaderImpl saved.
 * This class writes nothing back when the store changes later.
 */
package jp.quatenex.android.common.login.cookie;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

import android.content.Context;

/**
 * Cookie store that starts with the saved login cookies.
 */
public final class PersistentCookieStore extends BasicCookieStore {

    private static final long serialVersionUID = 1L;

    public PersistentCookieStore(Context context) {
        super();
        CookieStore saved = new CookieLoaderImpl(context).load();
        // With nothing saved, or unreadable saved data, the store starts empty.
        if (saved != null) {
            for (Cookie cookie : saved.getCookies()) {
                addCookie(cookie);
            }
        }
    }
}
