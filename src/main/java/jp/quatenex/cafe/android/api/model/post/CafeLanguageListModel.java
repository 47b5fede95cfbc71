/*
 * Holds the language types chosen for a post and converts them to a tab icon, a comma-joined code
 * string and a JSON array of codes, and reads them back from that array. equals ignores order and
 * repeats: two non-empty lists match when their sizes agree and getPresenceFlags marks the same
 * enum constants. The list crosses a Parcel as a typed list, read back with
 * CafeLanguageType.CREATOR.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.enums.CafeLanguageType;

import org.json.JSONArray;

public class CafeLanguageListModel extends AbstractBaseModel {

    private ArrayList<CafeLanguageType> languages;

    public CafeLanguageListModel() {
        languages = new ArrayList<CafeLanguageType>();
    }
    
    /**
     * Stores the given list itself, not a copy, and that list may be null; isEmpty2 counts null as
     * empty.
     */
    public CafeLanguageListModel(ArrayList<CafeLanguageType> languages) {
        this.languages = languages;
    }

    public final ArrayList<CafeLanguageType> getLanguages() {
        return languages;
    }
    
    /**
     * Indexed by CafeLanguageType ordinal, so the entry order follows the enum's declaration
     * order; the last entry is the multi-language icon.
     */
    private static final int[] ICON_RES_IDS = {R.drawable.tab_icon_lang_01, R.drawable.tab_icon_lang_02, R.drawable.tab_icon_lang_03, R.drawable.tab_icon_lang_04, R.drawable.tab_icon_lang_05, R.drawable.tab_icon_lang_06, R.drawable.tab_icon_lang_07, R.drawable.tab_icon_lang_08, R.drawable.tab_icon_lang_09, R.drawable.tab_icon_lang_10, R.drawable.tab_icon_multilang};
    /**
     * One language gives its own icon, or the multi-language icon when it is UNDEFINE. An empty
     * list falls back to the default language's icon, and two or more entries give the
     * multi-language icon. Example: a list holding only the constant with ordinal 2 returns
     * ICON_RES_IDS[2], tab_icon_lang_03.
     */
    public final int getIconResId() {
        int resId;
        
        if (languages.size() == 1) {
            CafeLanguageType language = languages.get(0);
            if (language == CafeLanguageType.UNDEFINE) {
                resId = R.drawable.tab_icon_multilang;
            } else {
                resId = ICON_RES_IDS[language.ordinal()];
            }
        } else if (languages.isEmpty()) {
            resId = ICON_RES_IDS[CafeLanguageType.getDefault().ordinal()];
        } else {
            resId = R.drawable.tab_icon_multilang;
        }
        
        return resId;
    }

    @Override
    public final boolean isEmpty2() {
        return languages == null || languages.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        
        if (o instanceof CafeLanguageListModel) {
            CafeLanguageListModel model = (CafeLanguageListModel) o;
            if (isEmpty2() && model.isEmpty2()) {
                result = true;
            } else if (!isEmpty2() && !model.isEmpty2() && languages.size() == model.languages.size()) {
                boolean[] presences1 = getPresenceFlags();
                boolean[] presences2 = model.getPresenceFlags();
                boolean breakExternal = false;
                for (int i = 0; i < presences1.length; i ++) {
                    if (presences1[i] != presences2[i]) {
                        breakExternal = true;
                        break;
                    }
                }
                if (!breakExternal) {
                    result = true;
                }
            }
        }
        
        return result;
    }

    /**
     * Appends each code plus a comma in list order, then trims the last comma, so [A, B] gives
     * "codeA,codeB". An empty or null list gives "".
     */
    public final String joinTypeCodes() {
        if (isEmpty2()) {
            return "";
        }
        
        StringBuilder builder = new StringBuilder();
        for (CafeLanguageType language : languages) {
            builder.append(language.getCode()).append(",");
        }
        
        String ret = builder.toString();
        if (ret.endsWith(",")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        
        return ret;
    }

    public final String toJsonString() {
        JSONArray array = new JSONArray();
        for (CafeLanguageType language : languages) {
            array.put(language.getCode());
        }
        return array.toString();
    }

    /**
     * Any parse failure, such as text that is not a JSON array, prints the stack trace and returns
     * an empty model. Codes already read are dropped, so callers see bad input as an empty list.
     */
    public static CafeLanguageListModel fromJson(String string) {
        ArrayList<CafeLanguageType> list = new ArrayList<CafeLanguageType>();
        
        try {
            JSONArray array = new JSONArray(string);
            for (int i = 0; i < array.length(); i ++) {
                list.add(CafeLanguageType.fromCode(array.getString(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CafeLanguageListModel();
        }

        return new CafeLanguageListModel(list);
    }

    /**
     * Holds one flag per enum constant, true when the list contains it. Both models produce arrays
     * of the same length, so equals can compare them index by index.
     */
    private boolean[] getPresenceFlags() {
        boolean[] flags = new boolean[CafeLanguageType.values().length];
        for (int i = 0; i < flags.length; i ++) {
            flags[i] = languages.contains(CafeLanguageType.values()[i]);
        }
        return flags;
    }
    
    // ============================================================================
    // Parcelable implementation

    public static final Parcelable.Creator<CafeLanguageListModel> CREATOR = new CafeLanguageListCreator();

    public CafeLanguageListModel(Parcel in) {
        languages = new ArrayList<CafeLanguageType>();
        in.readTypedList(languages, CafeLanguageType.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(languages);
    }
}
