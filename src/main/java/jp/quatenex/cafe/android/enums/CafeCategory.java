/*
 * Ties each cafe category's numeric id to an icon drawable, a short string name and a title string
 * resource. Callers look up by id through the static getters, which all share one linear search
 * and fall back to UNDEFINED's resources for an unknown id.
 */
package jp.quatenex.cafe.android.enums;

import jp.quatenex.cafe.R;

public enum CafeCategory {
    CATEGORY_RECOMMEND(100, R.drawable.icon_category_01, "osusume", R.string.hiroba_recommend),
    CATEGORY_EVERYDAY(1, R.drawable.icon_category_02, "dailylife",
            R.string.category_everyday_life),
    CATEGORY_ENTERTAINMENT(7, R.drawable.icon_category_03, "entertainment",
            R.string.category_culture_entertainment),
    CATEGORY_FAMILY(6, R.drawable.icon_category_04, "home", R.string.category_family_children),
    CATEGORY_ANIMALS(3, R.drawable.icon_category_05, "pet", R.string.category_pets_animals),
    CATEGORY_BEAUTY(2, R.drawable.icon_category_06, "fashion", R.string.category_fashion_beauty),
    CATEGORY_SPORTS(5, R.drawable.icon_category_07, "sports", R.string.category_sports_outdoors),
    CATEGORY_ACADEMIC(8, R.drawable.icon_category_08, "knowledge", R.string.category_academic),
    CATEGORY_FRIENDSHIP(4, R.drawable.icon_category_09, "rapport", R.string.category_reunite),
    CATEGORY_ETC(9, R.drawable.icon_category_10, "etc", R.string.category_other),
    CATEGORY_NEW(0, R.drawable.icon_category_11, "newcafe", R.string.new_cafe),
    UNDEFINED(0, R.drawable.search_icon_category_01, "undefined", R.string.cafe_category);

    /**
     * Numeric category id; ids are not in declaration order, and both CATEGORY_NEW and UNDEFINED
     * use 0.
     */
    private final int id;

    private final int iconRes;

    /**
     * Short string name per category; it is separate from the enum's own name().
     */
    private final String name;

    private final int titleRes;

    private CafeCategory(int id, int iconRes, String name, int titleRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
        this.titleRes = titleRes;
    }

    /**
     * Returns the first match in declaration order, so id 0 gives CATEGORY_NEW rather than
     * UNDEFINED; UNDEFINED is reached only when no id matches, for example 42.
     */
    private static CafeCategory findByType(int type) {
        for (CafeCategory category : values()) {
            if (category.id == type) {
                return category;
            }
        }
        return UNDEFINED;
    }

    /**
     * An unknown id yields UNDEFINED's search icon instead of failing.
     */
    public static int getIconResById(int id) {
        return findByType(id).iconRes;
    }

    public static String getNameById(int id) {
        return findByType(id).name;
    }

    public static int getTitleResById(int id) {
        return findByType(id).titleRes;
    }

    public final int getId() {
        return id;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    /**
     * Same result as getTitleResById, kept under a second name.
     */
    public static int getTextByCode(int id) {
        return getTitleResById(id);
    }
}
