package jp.quatenex.android.common.login.store;

import android.content.Context;

import jp.quatenex.android.common.login.model.LoginInfoStore;

/**
 * Reads the logged-in user's name (the nickname kept by LoginInfoStore); null when nobody is
 * logged in.
 */
public final class LoginStore {

    private final Context context;

    public String userName;

    public LoginStore(Context context) {
        this.context = context;
    }

    public void load() {
        LoginInfoStore store = new LoginInfoStore(context);
        store.load();
        userName = store.nickname;
    }
}
