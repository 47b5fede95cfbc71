package jp.quatenex.android.common.login.model;

import android.content.Context;

/**
 * Reads the logged-in user's name (the nickname kept by LoginInfoStore); null when nobody is
 * logged in.
 */
public final class UserNameLoader {

    private final Context context;

    public String userName;

    public UserNameLoader(Context context) {
        this.context = context;
    }

    public void load() {
        LoginInfoStore store = new LoginInfoStore(context);
        store.load();
        userName = store.nickname;
    }
}
