/*
 * Reads and writes per-user settings in the "USERINFO" SharedPreferences file: profile fields, the
 * language list, the badge model with its ETag, a rolling list of cafe ids, and several UI flags.
 * Methods taking a Context use the caller's context. The others use AppContextHolder's context and
 * are synchronized on the class, so read-modify-write steps such as addCafeId cannot interleave
 * among them. Every write uses commit, which writes synchronously.
 */
package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.StringTokenizer;

import jp.quatenex.cafe.android.api.model.post.CafeLanguageListModel;
import jp.quatenex.cafe.android.api.model.user.BadgeItemWithEtagModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.helper.AppContextHolder;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.LoginState;
import jp.quatenex.cafe.android.enums.PhotoSource;
import jp.quatenex.cafe.android.enums.UiLanguage;

import org.json.JSONArray;

public final class UserPreferences {
    public static MyInfoModel loadMyInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        MyInfoModel myself = new MyInfoModel();
        try {
            myself.setName(prefs.getString("name", ""));
            myself.setProfileImage(prefs.getString("profileImage", ""));
            myself.setOid(prefs.getString("oid", ""));
            myself.setUserHash(prefs.getString("userHash", ""));
            myself.setDescription(prefs.getString("description", ""));
            // The mode is stored as a LoginState ordinal, and UNKNOWN is the default. It is set
            // last, so if an out-of-range ordinal throws, the swallowed exception still leaves the
            // earlier fields filled in.
            myself.setAppUserModeType(LoginState.values()[prefs.getInt("appUserModeTypeNew", LoginState.UNKNOWN.ordinal())]);
        } catch (Exception e) {
        }
        return myself;
    }

    public static void saveMyInfo(Context context, MyInfoModel model) {
        SharedPreferences prefs = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userHash", model.getUserHash());
        editor.putString("profileImage", model.getProfileImage());
        editor.putString("oid", model.getOid());
        // The "name" key receives getUserId here, and loadMyInfo reads that key back through
        // setName.
        editor.putString("name", model.getUserId());
        editor.putString("description", model.getDescription());
        editor.putInt("appUserModeTypeNew", model.getAppUserModeType().ordinal());

        editor.commit();
    }

    public static boolean saveLanguages(Context context, CafeLanguageListModel languageList) {
        SharedPreferences prefs = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        return prefs.edit().putString("languages", languageList.toJsonString()).commit();
    }

    public static CafeLanguageListModel loadLanguages(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        // A missing entry defaults to an empty JSON array string.
        String jsonString = prefs.getString("languages", new JSONArray().toString());
        CafeLanguageListModel model = CafeLanguageListModel.fromJson(jsonString);

        // An empty saved list on a device whose locale maps to UNDEFINE gets ENGLISH and OTHER.
        // This default is returned only and not written back.
        if (model.isEmpty2() &&
                CafeLanguageType.fromLocale(Locale.getDefault()) == CafeLanguageType.UNDEFINE) {
            model.getLanguages().add(CafeLanguageType.ENGLISH);
            model.getLanguages().add(CafeLanguageType.OTHER);
        }
        return model;
    }

    private static SharedPreferences getUserPreferences() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
    }

    public static synchronized BadgeItemWithEtagModel loadBadgeItemWithEtag() {
        final SharedPreferences prefs = getUserPreferences();
        final String badgeWithEtagJson = prefs.getString("badgeWithEtag", "");
        return BadgeItemWithEtagModel.fromJsonString(badgeWithEtagJson);
    }

    public static synchronized void saveBadgeItemWithEtag(final BadgeItemWithEtagModel model) {
        final SharedPreferences prefs = getUserPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("badgeWithEtag", model.toJsonString());
        editor.commit();
    }

    public static synchronized boolean containsCafeId(final long cafeId) {
        String desc = "";
        try {
            desc = getUserPreferences().getString("cafeDescription", "");
        } catch (Exception e) {
        }
        // Ids are stored as "12.345.", each followed by a dot. Prefixing a dot lets ".id." match
        // only whole ids: 345 finds ".345.", while 34 does not match. A read failure leaves the
        // string empty and returns false.
        return ("." + desc).indexOf("." + cafeId + ".") >= 0;
    }

    public static synchronized void addCafeId(final long cafeId) {
        final String key = "cafeDescription";
        String desc = getUserPreferences().getString(key, "");
        StringTokenizer st = new StringTokenizer(desc, ".");
        int arraySize = st.countTokens();
        // keep at most 1000 ids by dropping the oldest one
        if (arraySize >= 1000) {
            // Cuts everything up to and including the first dot, which is the oldest id, so
            // "12.345." becomes "345.". Ids are appended without a duplicate check, so the same id
            // can appear more than once.
            desc = desc.substring(desc.indexOf(".") + 1, desc.length());
        }
        SharedPreferences.Editor editor = getUserPreferences().edit();
        editor.putString(key, desc + cafeId + ".");
        editor.commit();
    }

    public static synchronized void setVideoAlertShown() {
        final SharedPreferences.Editor editor = getUserPreferences().edit();
        editor.putBoolean("videoAlertHasShown", true);
        editor.commit();
    }

    public static synchronized boolean isVideoAlertShown() {
        return getUserPreferences().getBoolean("videoAlertHasShown", false);
    }

    public static synchronized void setGalleryType(final PhotoSource type) {
        final SharedPreferences.Editor editor = getUserPreferences().edit();
        editor.putString("galleryType", type.getValue());
        editor.commit();
    }

    public static synchronized PhotoSource getGalleryType() {
        // PhotoSource.valueOf looks up a constant by name and throws IllegalArgumentException for
        // a string that matches no constant.
        return PhotoSource.valueOf(getUserPreferences().getString("galleryType", PhotoSource.NOTSELECTED.getValue()));
    }

    public static synchronized void setDisplayLanguage(final UiLanguage uiLanguage) {
        final SharedPreferences.Editor editor = getUserPreferences().edit();
        editor.putInt("displayLanguage", uiLanguage.ordinal());
        editor.commit();
    }

    public static synchronized UiLanguage getDisplayLanguage() {
        // The fallback comes from the app's current configuration locale. -1 marks "never set",
        // and any stored index that isValidIndex rejects also falls back to that locale.
        final UiLanguage defaultLanguage = UiLanguage.fromLocale(AppContextHolder.getInstance().getContext().getResources().getConfiguration().locale);
        final int languageIndex = getUserPreferences().getInt("displayLanguage", -1);
        return UiLanguage.isValidIndex(languageIndex) ? UiLanguage.values()[languageIndex] : defaultLanguage;
    }

    public static synchronized void setShouldModifySquareLanguageByServer(final boolean shouldModify) {
        final SharedPreferences.Editor editor = getUserPreferences().edit();
        editor.putBoolean("shouldModifySquareLanguageByServer", shouldModify);
        editor.commit();
    }

    public static synchronized boolean shouldModifySquareLanguageByServer() {
        // Defaults to true until it is explicitly set to false.
        return getUserPreferences().getBoolean("shouldModifySquareLanguageByServer", true);
    }
}
