/*
 * Keeps five public profile fields in memory and copies them to and from one preferences file.
 * load and save each cover all five fields, so call load before reading and save after changing
 * them.
 */
package jp.quatenex.android.common.login.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Profile of the logged-in user (email, nickname, profile URL, mid, the linked LINE id), kept in
 * preferences after a login and cleared when the login fails.
 */
public final class LoginInfoStore {

    static final String PREFS = "loginInfoStore";

    private final Context context;

    public String email;
    public String nickname;
    public String profileUrl;
    public String mid;
    public String lineId;

    public LoginInfoStore(Context context) {
        this.context = context;
    }

    public void load() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
        // A key that was never saved reads as null.
        email = prefs.getString("email", null);
        nickname = prefs.getString("nickname", null);
        profileUrl = prefs.getString("profileUrl", null);
        mid = prefs.getString("mid", null);
        lineId = prefs.getString("lineId", null);
    }

    public void save() {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS).edit();
        // On Android, putString with a null value removes the key, so a null field is stored as
        // absent and loads back as null.
        editor.putString("email", email);
        editor.putString("nickname", nickname);
        editor.putString("profileUrl", profileUrl);
        editor.putString("mid", mid);
        editor.putString("lineId", lineId);
        editor.commit();
    }

    public void clear() {
        email = null;
        nickname = null;
        profileUrl = null;
        mid = null;
        lineId = null;
        // Saving after nulling every field removes all five keys from the file.
        save();
    }
}
