package jp.quatenex.cafe.android.enums;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import jp.quatenex.cafe.R;

/**
 * Language of a cafe or of a user's chosen languages, sent to the server by its code. The order of
 * the constants follows the language icons in CafeLanguageListModel (OTHER takes the
 * multi-language one).
 */
public enum CafeLanguageType implements Parcelable {

    ENGLISH("en", R.drawable.settings_main_lang01, R.drawable.settings_sub_lang01),
    SPANISH("es", R.drawable.settings_main_lang02, R.drawable.settings_sub_lang02),
    FRENCH("fr", R.drawable.settings_main_lang03, R.drawable.settings_sub_lang03),
    KOREA("ko", R.drawable.settings_main_lang04, R.drawable.settings_sub_lang04),
    JAPANESE("ja", R.drawable.settings_main_lang05, R.drawable.settings_sub_lang05),
    RUSSIAN("ru", R.drawable.settings_main_lang06, R.drawable.settings_sub_lang06),
    THILAND("th", R.drawable.settings_main_lang07, R.drawable.settings_sub_lang07),
    CHINESE_TRADITIONAL("zh_TW", R.drawable.settings_main_lang08, R.drawable.settings_sub_lang08),
    CHINESE_SIMPLIFIED("zh_CN", R.drawable.settings_main_lang09, R.drawable.settings_sub_lang09),
    ARABIC("ar", R.drawable.settings_main_lang10, R.drawable.settings_sub_lang10),
    OTHER("etc", R.drawable.settings_main_lang11, R.drawable.settings_sub_lang11),
    UNDEFINE("", R.drawable.settings_main_lang11, R.drawable.settings_sub_lang11);

    public static final Parcelable.Creator CREATOR = new LanguageTypeCreator();

    private final String code;
    private final int mainIconResId;
    private final int subIconResId;

    CafeLanguageType(String code, int mainIconResId, int subIconResId) {
        this.code = code;
        this.mainIconResId = mainIconResId;
        this.subIconResId = subIconResId;
    }

    public final int getMainIconResId() {
        return mainIconResId;
    }

    public final int getSubIconResId() {
        return subIconResId;
    }

    public final int getSmallIconResId() {
        return subIconResId;
    }

    public final String getCode() {
        return code;
    }

    /**
     * A null or unknown code gives UNDEFINE.
     */
    public static CafeLanguageType fromCode(String code) {
        for (CafeLanguageType type : values()) {
            if (type.code.equalsIgnoreCase(code)) {
                return type;
            }
        }
        return UNDEFINE;
    }

    /**
     * Chinese is told apart by country: Taiwan and Hong Kong give traditional, any other simplified.
     * A language with no constant gives UNDEFINE.
     */
    public static CafeLanguageType fromLocale(Locale locale) {
        if (locale == null) {
            return UNDEFINE;
        }
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            return "TW".equals(country) || "HK".equals(country) ? CHINESE_TRADITIONAL : CHINESE_SIMPLIFIED;
        }
        CafeLanguageType type = fromCode(language);
        return type == OTHER ? UNDEFINE : type;
    }

    /**
     * The device's language, or ENGLISH when it has no constant.
     */
    public static CafeLanguageType getDefault() {
        CafeLanguageType type = fromLocale(Locale.getDefault());
        return type == UNDEFINE ? ENGLISH : type;
    }

    static CafeLanguageType fromParcel(Parcel source) {
        return fromCode(source.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }
}
